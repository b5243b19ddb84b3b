/*
 * Covers quick notes, which are written from the lock screen or from another app's share without
 * unlocking, and kept in a separate QuickNotes table through QuickNoteDbHelper. Entering the right
 * PIN moves them into the Notes table that DatabaseHandler opens with that PIN and empties
 * QuickNotes. The helpers below read both tables as one flat string, so a whole table can be
 * compared in a single assertion.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.QuickNote;
import com.fendetra.lockpad.helpers.DatabaseHandler;
import com.fendetra.lockpad.helpers.QuickNoteDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickNoteTest extends AppDriver {

    /** The rows of a table as "a|b|c;" lines. */
    private static String rows(Cursor c) {
        // Each row becomes "title|body|star;" in cursor order, so an empty table gives "".
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) {
            s.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append(';');
        }
        // The cursor is closed here so callers can pass a fresh query inline without keeping a
        // reference.
        c.close();
        return s.toString();
    }

    private static String quickNotes() {
        // try-with-resources closes the helper and its database after the read, so a later open in
        // the app is not blocked by one left open here.
        try (QuickNoteDbHelper helper = new QuickNoteDbHelper(RuntimeEnvironment.getApplication())) {
            return rows(helper.getReadableDatabase().rawQuery("SELECT Title, Body, Star FROM QuickNotes", null));
        }
    }

    private static ActivityController<QuickNote> share(String text) {
        // A plain-text ACTION_SEND with EXTRA_TEXT is what another app sends when it shares text,
        // so QuickNote is started as a share target.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // setup() runs create, start and resume, so the note is on screen with the shared text
        // already in place.
        return Robolectric.buildActivity(QuickNote.class, send).setup();
    }

    @Test
    public void quickNotesWrittenWithoutUnlockingMergeIntoTheNotes() {
        setPin("1234");
        Login login = Robolectric.setupActivity(Login.class);
        // The lock screen shows main_layout only after its startup work, so the new-note button is
        // clicked only once it is visible.
        waitFor(() -> login.findViewById(R.id.main_layout).isShown());
        login.findViewById(R.id.fab_new_note).performClick();
        // The button leaves the lock screen: Login finishes and hands over to QuickNote, whose
        // intent is taken from nextStarted.
        assertTrue(login.isFinishing());
        QuickNote note = Robolectric.buildActivity(QuickNote.class, nextStarted(login, QuickNote.class))
                .setup().get();
        ((EditText) note.findViewById(R.id.note_title)).setText("Milk");
        ((EditText) note.findViewById(R.id.note_body)).setText("two litres");
        // Starring stores Star as "2", against "1" for an unstarred note, as the expected rows
        // below show.
        shadowOf(note).clickMenuItem(R.id.action_star);
        note.findViewById(R.id.fab_new_note).performClick();
        assertTrue(note.isFinishing());

        ActivityController<QuickNote> shared = share("call Bob at five");
        assertEquals("call Bob at five", ((EditText) shared.get().findViewById(R.id.note_body)).getText().toString());
        // Pausing and stopping the shared note is what saves it; its title becomes "call..." from
        // the body "call Bob at five".
        shared.pause().stop();
        assertEquals("Milk|two litres|2;call...|call Bob at five|1;", quickNotes());

        // Unlocking merges both quick notes into Notes and clears QuickNotes, so each of the next
        // three assertions checks one side of that move.
        unlock("1234");
        assertEquals(2, MainActivity.getAllData().size());
        assertEquals("", quickNotes());
        // Ordering by _id gives insertion order, so the merged rows must match the quick notes
        // exactly, in the same order and with no extra blank row.
        assertEquals("exactly the two quick notes, no empty row",
                "Milk|two litres|2;call...|call Bob at five|1;",
                rows(new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase("1234")
                        .query("Notes", new String[] {"Title", "Body", "Star"}, null, null, null, null, "_id")));
    }

    @Test
    public void discardSavesNothingAndEmptyNotesAreNotSaved() {
        ActivityController<QuickNote> shared = share("secret draft");
        // Discard first asks through a dialog; Cancel must close the dialog and leave the note
        // open.
        shadowOf(shared.get()).clickMenuItem(R.id.action_discard);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shared.get().isFinishing());
        shadowOf(shared.get()).clickMenuItem(R.id.action_discard);
        // Confirming the discard finishes the activity, and the later empty QuickNotes check shows
        // nothing was saved on the way out.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_action).performClick();
        assertTrue(shared.get().isFinishing());
        shared.pause().stop();

        // Built with no intent, the note starts empty; clicking save and then stopping must not
        // store a blank row.
        ActivityController<QuickNote> empty = Robolectric.buildActivity(QuickNote.class).setup();
        empty.get().findViewById(R.id.fab_new_note).performClick();
        empty.pause().stop();
        // A send with no type opens an empty note.
        Robolectric.buildActivity(QuickNote.class,
                new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "no type")).setup().pause().stop();
        // Neither the discarded share, the empty note nor the typeless send left a row behind.
        assertEquals("", quickNotes());
    }
}
