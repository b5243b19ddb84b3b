/*
 * Robolectric tests of the drawer in MainActivity. Helpers open the drawer, tap a row and idle the
 * main looper. The tests then check the toolbar title, the note titles shown and the toolbar menu.
 * The notes come from SelectTest's launchWith and openWith. The first test also checks that
 * opening Settings does not lock the app. The second checks that the empty-trash item appears and
 * acts only in Trash.
 */
package com.fendetra.lockpad;

import static com.fendetra.lockpad.SelectTest.launchWith;
import static com.fendetra.lockpad.SelectTest.openWith;
import static com.fendetra.lockpad.SelectTest.shown;
import static com.fendetra.lockpad.SelectTest.texts;
import static com.fendetra.lockpad.SelectTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.Settings;
import com.fendetra.lockpad.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppDriver {

    /**
     * Opens the drawer without animation and idles the main looper so that the fragment's list has
     * its rows before they are looked up.
     */
    static View drawerList(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.drawerList);
    }

    /** Opens the drawer and taps its row: 0 Notes, 1 Starred, 2 Trash, 3 Settings. */
    static void drawer(MainActivity main, int position) {
        // The tap reaches NavigationDrawerFragment.itemClicked. Idling afterwards lets
        // MainActivity update its list and title before the caller checks them.
        SelectTest.row(drawerList(main), position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.app_bar)).getTitle().toString();
    }

    /**
     * Idles first so that the toolbar menu reflects the list just chosen before its items are
     * checked.
     */
    static Menu menu(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.app_bar)).getMenu();
    }

    /**
     * Per the assertions below, Fav is starred and Binned is in the trash, so Starred shows only
     * Fav and Trash shows only Binned.
     */
    static final String[] NOTES = {"Plain 1 1", "Fav 2 1", "Binned 2 2"};

    @Test
    public void drawerSwitchesListsAndOpensSettingsWithoutLocking() {
        ActivityController<MainActivity> controller = launchWith(NOTES);
        MainActivity main = controller.get();
        assertEquals(Arrays.asList("Notes", "Starred", "Trash", "Settings"),
                texts(drawerList(main), R.id.nav_list_title));

        drawer(main, 1);
        assertEquals("Starred", title(main));
        assertEquals(Arrays.asList("Fav"), shown(main));
        drawer(main, 2);
        assertEquals("Trash", title(main));
        assertEquals(Arrays.asList("Binned"), shown(main));

        // The Settings row sets MainActivity.CurrentActivity before starting Settings. Because of
        // that, stopping MainActivity afterwards keeps pinActive true and does not finish it. The
        // restart then still shows the Trash list.
        drawer(main, 3);
        nextStarted(main, Settings.class);
        controller.pause().stop();
        assertTrue(LoginData.pinActive);
        assertFalse(main.isFinishing());
        controller.restart().resume();
        assertEquals("Trash", title(main));
        assertEquals(Arrays.asList("Binned"), shown(main));
        drawer(main, 0);
        // The Notes list is titled with the app's name rather than with "Notes".
        assertEquals("Lock Pad", title(main));
        assertEquals(Arrays.asList("Fav", "Plain"), shown(main));
    }

    @Test
    public void emptyTrashIsOfferedOnlyInTrashAndDeletesOnlyTrashedNotes() {
        MainActivity main = openWith(NOTES);
        // The empty-trash item is hidden in Notes and Starred and shown only in Trash, where
        // search is hidden instead.
        assertFalse(menu(main).findItem(R.id.action_emptyTrash).isVisible());
        drawer(main, 1);
        assertFalse(menu(main).findItem(R.id.action_emptyTrash).isVisible());
        drawer(main, 2);
        assertTrue(menu(main).findItem(R.id.action_emptyTrash).isVisible());
        assertFalse(menu(main).findItem(R.id.action_search).isVisible());

        // Emptying the trash clears the shown list and removes only Binned from the database,
        // while the two live notes stay in getAllData.
        shadowOf(main).clickMenuItem(R.id.action_emptyTrash);
        assertEquals(0, shown(main).size());
        assertEquals(0, MainActivity.getAllDeletedNotes().size());
        assertEquals(Arrays.asList("Fav", "Plain"), titles(MainActivity.getAllData()));
    }
}
