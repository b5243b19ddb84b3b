/*
 * Robolectric tests of MainActivity's notes list: date labels and star toggling, the four sort
 * orders and how they are kept, search as text is typed, and the rating prompt. openList makes a
 * new install, unlocks it and inserts the notes before MainActivity is built, so the list loads
 * them on its first start. restart clears the static state, sort order included, and unlocks
 * again, so anything that lasts must come from the stored preferences.
 */
package com.fendetra.lockpad;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import com.fendetra.lockpad.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NotesListTest extends AppDriver {

    /**
     * English month abbreviation, day, year, then hour and minute with AM or PM.
     */
    static String stored(Calendar c) {
        return new SimpleDateFormat("LLL d, yyyy h:mm a", Locale.ENGLISH).format(c.getTime());
    }

    static String[] note(String title, String body) {
        // Star 1 and deleted 1 make a live, unstarred note dated now.
        return new String[]{title, body, stored(Calendar.getInstance()), "1", "1"};
    }

    /** A new install unlocked, with notes {title, body, date, star, deleted} stored first. */
    static MainActivity openList(String[]... notes) {
        setPin("1234");
        Login login = enterPin("1234");
        // Inserted after Login has opened the database but before MainActivity exists, so its
        // first load includes them.
        for (String[] n : notes) MainActivity.insertData(n[0], n[1], n[2], n[3], n[4]);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class)).setup().get();
    }

    static List<View> rows(MainActivity main) {
        // Idles first so that the list reflects the latest tap or query, then collects one row
        // view for each adapter position.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(SelectTest.row(list, i));
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> titles(MainActivity main) {
        return SelectTest.shown(main);
    }

    static int starIcon(View row) {
        // Reads which resource the star's drawable was created from, so icons are compared by
        // resource id.
        return shadowOf(((ImageButton) row.findViewById(R.id.display_starred)).getDrawable()).getCreatedFromResId();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
    }

    /** A new process (static state cleared, sort order included) unlocks again. */
    static MainActivity restart() throws Exception {
        // sortBy is a private static field. Reflection resets it to null as a new process would,
        // and newProcess clears the login state.
        java.lang.reflect.Field sortBy = MainActivity.class.getDeclaredField("sortBy");
        sortBy.setAccessible(true);
        sortBy.set(null, null);
        new NotesListTest().newProcess();
        return unlock("1234");
    }

    @Test
    public void listShowsLiveNotesWithDatesAndAStarThatToggles() {
        Calendar thisYear = Calendar.getInstance();
        // Picks a month of this year other than the current one (January, or December in January),
        // on day 5. The note is then neither today nor last year.
        thisYear.set(Calendar.MONTH, thisYear.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.DECEMBER : Calendar.JANUARY);
        thisYear.set(Calendar.DAY_OF_MONTH, 5);
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        MainActivity main = openList(new String[]{"Old", "b", stored(lastYear), "2", "1"},
                new String[]{"Early", "b", stored(thisYear), "1", "1"},
                new String[]{"Trashed", "b", stored(Calendar.getInstance()), "1", "2"}, note("New", "b"));

        List<View> rows = rows(main);
        // Trashed is left out of the live list.
        assertEquals(asList("New", "Early", "Old"), titles(main));
        // A note from today shows "Today", one from earlier this year shows month and day, and one
        // from an earlier year shows only the year.
        assertEquals("Today", text(rows.get(0), R.id.display_date));
        assertEquals(new SimpleDateFormat("LLL d", Locale.ENGLISH).format(thisYear.getTime()),
                text(rows.get(1), R.id.display_date));
        assertEquals(String.valueOf(lastYear.get(Calendar.YEAR)), text(rows.get(2), R.id.display_date));
        assertEquals(R.drawable.ic_grade_golden_24dp, starIcon(rows.get(2)));
        assertEquals(R.drawable.ic_star_unselected, starIcon(rows.get(0)));

        for (String star : new String[]{"2", "1"}) {
            rows(main).get(0).findViewById(R.id.display_starred).performClick();
            // New was inserted fourth, so its id is 4, and index 3 of getNoteData is its star.
            // Each tap flips the star between 2 and 1 and swaps the icon to match.
            assertEquals(star, MainActivity.getNoteData("4")[3]);
            assertEquals(star.equals("2") ? R.drawable.ic_grade_golden_24dp : R.drawable.ic_star_unselected,
                    starIcon(rows(main).get(0)));
        }
    }

    @Test
    public void eachSortOrderIsShownStoredAndKeptOnTheNextStart() throws Exception {
        MainActivity main = openList(note("B", ""), note("C", ""), note("A", ""));
        // B, C and A are inserted in that order. The default shows them as A, C, B, and the dialog
        // first has button 1 checked.
        assertEquals(asList("A", "C", "B"), titles(main));
        int[] buttons = {R.id.radio_btn2, R.id.radio_btn3, R.id.radio_btn4, R.id.radio_btn1};
        // The orders after pressing buttons 2, 3, 4 and 1 in turn: button 2 gives insertion order,
        // button 3 A to Z, button 4 Z to A, and button 1 the default again.
        String[][] orders = {{"B", "C", "A"}, {"A", "B", "C"}, {"C", "B", "A"}, {"A", "C", "B"}};
        int checked = R.id.radio_btn1;
        for (int i = 0; i < 4; i++) {
            shadowOf(main).clickMenuItem(R.id.action_sort_by);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((RadioButton) dialog.findViewById(checked)).isChecked());
            dialog.findViewById(buttons[i]).performClick();
            // The stored SortBy is the pressed button's number. For i=0, (0+1)%4+1 gives "2" for
            // button 2, and for i=3, 4%4+1 gives "1" for button 1.
            assertEquals("" + ((i + 1) % 4 + 1), prefs().getString("SortBy", null));
            assertEquals(asList(orders[i]), titles(main));
            // After restart the order must come back from the preference alone, since the static
            // field was cleared. The next dialog must then have the last pressed button checked.
            main = restart();
            assertEquals(asList(orders[i]), titles(main));
            checked = buttons[i];
        }
    }

    @Test
    public void searchShowsLiveNotesMatchingTitleOrBodyAsYouType() {
        MainActivity main = openList(note("Buy milk", "today"), note("Call Bob", "about the milk"),
                note("Plan", "nothing"), new String[]{"milk", "milk in trash", stored(Calendar.getInstance()), "1", "2"});
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.app_bar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery("milk", false);
        // Buy milk matches by its title and Call Bob by its body. The trashed note titled milk
        // stays out.
        assertEquals(asList("Call Bob", "Buy milk"), titles(main));
        search.setQuery("Bob's", false);
        // The apostrophe is matched as text, and no note contains "Bob's".
        assertEquals(asList(), titles(main));
        search.setQuery("", false);
        // An empty query shows every live note again.
        assertEquals(asList("Plan", "Call Bob", "Buy milk"), titles(main));
    }

    @Test
    public void ratingIsAskedOnlyOnTheFifthUnratedOpen() throws Exception {
        prefs().edit().putString("appOpenCounter", "4").apply();
        // Starts the app once with the counter stored as the string "4".
        openList();
        prefs().edit().putString("appOpenCounter", "5").putString("AppRated", "Yes").apply();
        // With AppRated at Yes, a start with the counter at 5 shows no dialog.
        restart();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        prefs().edit().putString("AppRated", "No").apply();
        restart();
        // After AppRated is set back to No, the next start shows the prompt. Its cancel button
        // sets the counter back to "0".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("0", prefs().getString("appOpenCounter", null));

        prefs().edit().putString("appOpenCounter", "5").apply();
        MainActivity main = restart();
        // The rate button stores AppRated as Yes and starts an activity whose data opens the app's
        // market page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_action).performClick();
        assertEquals("Yes", prefs().getString("AppRated", null));
        assertEquals("market://details?id=com.fendetra.lockpad",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
