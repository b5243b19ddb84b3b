/*
 * Tests the Settings screen and the Change PIN screen it opens: the two checkboxes store choices
 * in the "data" preferences, backup and restore copy the notes database, and a PIN change keeps
 * the notes readable under the new PIN. The helpers build fresh activities, so each check reads
 * state as stored, not as held in a view.
 */
package com.fendetra.lockpad;

import static com.fendetra.lockpad.SelectTest.openWith;
import static com.fendetra.lockpad.SelectTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.fendetra.lockpad.activities.ChangePIN;
import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.Settings;
import com.fendetra.lockpad.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Settings and the Change PIN screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppDriver {

    static CheckBox box(int id) {
        // A new Settings is built on every call, so the checkbox state comes from what is stored
        // rather than from an earlier screen.
        return (CheckBox) Robolectric.setupActivity(Settings.class).findViewById(id);
    }

    static boolean pref(String key) {
        // A missing key reads as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getBoolean(key, false);
    }

    static Settings settings(MainActivity main) {
        // Drawer item 3 opens Settings from the list.
        DrawerTest.drawer(main, 3);
        return Robolectric.buildActivity(Settings.class, nextStarted(main, Settings.class)).setup().get();
    }

    /** Types old, new and confirm on ChangePIN's number pad (touching each field) and submits. */
    static ChangePIN change(Intent intent, String old, String pin, String confirm) {
        ChangePIN screen = Robolectric.buildActivity(ChangePIN.class, intent).setup().get();
        // The pad writes into the old-PIN field at first, so the old PIN needs no touch; the new
        // and confirm fields are touched one after the other before typing.
        type(screen, old);
        for (int field : new int[]{R.id.set_pin_enter, R.id.set_pin_confirm}) {
            screen.findViewById(field).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            type(screen, field == R.id.set_pin_enter ? pin : confirm);
        }
        screen.findViewById(R.id.key12).performClick();
        return screen;
    }

    @Test
    public void quickNoteSwitchHidesAndShowsTheLoginButton() {
        setPin("1234");
        CheckBox quickNote = box(R.id.checkbox1);
        // The quick note switch is on by default after a PIN is set.
        assertTrue(quickNote.isChecked());
        quickNote.performClick();
        assertFalse(box(R.id.checkbox1).isChecked());
        // Switched off, the lock screen hides its new-note button, keeping its place as INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, Robolectric.setupActivity(Login.class)
                .findViewById(R.id.fab_new_note).getVisibility());
        // The first screen's box is still live, so clicking it again turns the switch back on.
        quickNote.performClick();
        assertEquals(View.VISIBLE, Robolectric.setupActivity(Login.class)
                .findViewById(R.id.fab_new_note).getVisibility());
    }

    @Test
    public void autoEmptyTrashStoresItsChoice() {
        setPin("1234");
        CheckBox autoEmpty = box(R.id.checkbox2);
        autoEmpty.performClick();
        // The choice is stored as a boolean under "Auto_Empty_Trash", which is off by default.
        assertTrue(pref("Auto_Empty_Trash"));
        autoEmpty.performClick();
        assertFalse(pref("Auto_Empty_Trash"));
    }

    @Test
    public void restoreBringsBackTheBackedUpNotes() {
        MainActivity main = openWith("Kept 1 1");
        Settings settings = settings(main);
        settings.findViewById(R.id.btn_backup).performClick();
        // Backup writes Lockpad.db to external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Lockpad.db").length() > 0);

        // The note added after the backup must be gone after the restore.
        MainActivity.insertData("Later", "", "Mar 5, 2024", "1", "1");
        settings.findViewById(R.id.btn_restore).performClick();
        // Locking and unlocking again reopens the data, so the restored copy is what gets read.
        main.unActivatePIN();
        unlock("1234");
        assertEquals(Arrays.asList("Kept"), titles(MainActivity.getAllData()));
    }

    @Test
    public void settingsLeftAfterChangePinIsClosed() {
        setPin("1234");
        ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class).setup();
        settings.get().findViewById(R.id.btn_changePIN).performClick();
        settings.pause().stop();
        // Change PIN was clicked, but stopping Settings at this point does not finish it.
        assertFalse(settings.get().isFinishing());
        settings.restart().start().resume().pause().stop();
        // Once the user comes back and leaves again, Settings finishes rather than staying on the
        // back stack.
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void changedPinUnlocksTheNotesAndTheOldOneNoLonger() {
        MainActivity main = openWith("Secret 1 1");
        Settings settings = settings(main);
        settings.findViewById(R.id.btn_changePIN).performClick();
        ChangePIN screen = change(nextStarted(settings, ChangePIN.class), "1234", "5678", "5678");
        // A successful change shows "PIN Changed" and closes the screen.
        assertEquals("PIN Changed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        main.unActivatePIN();
        enterPin("1234");
        // After the change, the old PIN no longer unlocks the notes, and the new one opens the
        // same note.
        assertFalse(LoginData.pinActive);
        unlock("5678");
        assertEquals(Arrays.asList("Secret"), titles(MainActivity.getAllData()));
    }

    @Test
    public void wrongOldPinOrUnconfirmedNewPinChangesNothing() {
        MainActivity main = openWith("Secret 1 1");
        // Three failures: a wrong old PIN, a confirmation that differs, and an empty old PIN. None
        // closes the screen.
        assertFalse(change(new Intent(), "4321", "5678", "5678").isFinishing());
        assertFalse(change(new Intent(), "1234", "5678", "5679").isFinishing());
        assertFalse(change(new Intent(), "", "5678", "5678").isFinishing());
        // Only the last toast can be read, so "Wrong PIN" is checked for the empty old PIN.
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());

        main.unActivatePIN();
        // None of the attempts stored 5678, so 1234 still opens the note.
        enterPin("5678");
        assertFalse(LoginData.pinActive);
        unlock("1234");
        assertEquals(Arrays.asList("Secret"), titles(MainActivity.getAllData()));
    }
}
