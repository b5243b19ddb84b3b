/*
 * Tests ShowNote, the screen for one note: it edits title and body in place, saves when left,
 * stars, shares, trashes, restores and deletes forever. Notes are put in place through openList
 * from NotesListTest. Each result is read back with MainActivity.getNoteData, whose fields are
 * used here as title, body, date, star ("2" starred) and deleted ("2" in trash).
 */
package com.fendetra.lockpad;

import static com.fendetra.lockpad.NotesListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.fendetra.lockpad.activities.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ShowNoteTest extends AppDriver {

    /**
     * A date from the past, so any change made while saving can be seen.
     */
    static final String OLD = "Jan 1, 2020 1:00 AM";

    static ShowNote show(String id) {
        // The note id goes as a string extra named "id".
        return show(new Intent().putExtra("id", id));
    }

    static ShowNote show(Intent intent) {
        ShowNote note = Robolectric.buildActivity(ShowNote.class, intent).setup().get();
        // Idling runs work the screen posts at start, such as building the toolbar menu.
        shadowOf(Looper.getMainLooper()).idle();
        return note;
    }

    static String[] stored(String id) {
        return MainActivity.getNoteData(id);
    }

    static void confirm(ShowNote note, int action) {
        shadowOf(note).clickMenuItem(action);
        // Confirming the dialog's action button leaves the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_action).performClick();
        assertTrue(note.isFinishing());
    }

    @Test
    public void tappedNoteIsEditedAndSavedOnBackWithANewDate() {
        MainActivity main = openList(new String[]{"Old title", "Body", OLD, "1", "1"});
        rows(main).get(0).performClick();
        ShowNote note = show(nextStarted(main, ShowNote.class));
        // The screen shows the stored date as it is.
        assertEquals(OLD, text(note.getWindow().getDecorView(), R.id.Show_note_date));
        // Tapping the title text shows an EditText holding the same title for editing.
        note.findViewById(R.id.Show_note_title1).performClick();
        EditText title = (EditText) note.findViewById(R.id.Show_note_title2);
        assertTrue(title.isShown());
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");
        // Back saves the edit and finishes the screen.
        note.onBackPressed();

        assertTrue(note.isFinishing());
        assertEquals("New title|Body", stored("1")[0] + "|" + stored("1")[1]);
        // The edited note gets the current date, checked only up to the day: "LLL d, yyyy " in
        // English, such as "Mar 5, 2024 ".
        assertTrue(stored("1")[2].startsWith(new SimpleDateFormat("LLL d, yyyy ", Locale.ENGLISH).format(new Date())));
    }

    @Test
    public void unchangedNoteKeepsItsDateUpSavesAnEditAndTheStarToggles() {
        openList(new String[]{"T", "Body", OLD, "1", "1"});
        ShowNote note = show("1");
        // Opening the body editor without changing it must not count as an edit.
        note.findViewById(R.id.Show_note_body1).performClick();
        // The star is saved at once, before leaving the screen, and the icon turns golden.
        shadowOf(note).clickMenuItem(R.id.action_star);
        assertEquals("2", stored("1")[3]);
        assertEquals(R.drawable.ic_grade_golden_24dp, shadowOf(((Toolbar) note.findViewById(R.id.app_bar))
                .getMenu().findItem(R.id.action_star).getIcon()).getCreatedFromResId());
        note.onBackPressed();
        assertTrue(note.isFinishing());
        // With no text changed, the old date stays.
        assertEquals(OLD, stored("1")[2]);

        note = show("1");
        shadowOf(note).clickMenuItem(R.id.action_star);
        assertEquals("1", stored("1")[3]);
        note.findViewById(R.id.Show_note_body1).performClick();
        ((EditText) note.findViewById(R.id.Show_note_body2)).setText("Body 2");
        // The toolbar's up button saves an edit just as back does, and the date changes.
        shadowOf(note).clickMenuItem(android.R.id.home);
        assertTrue(note.isFinishing());
        assertEquals("Body 2", stored("1")[1]);
        assertNotEquals(OLD, stored("1")[2]);
    }

    @Test
    public void shareSendsTheNoteAndMoveToTrashAsksFirst() {
        openList(new String[]{"T", "Body", OLD, "1", "1"});
        ShowNote note = show("1");
        shadowOf(note).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(note).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " T", send.getAction() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the body, a blank line and "Sent from : Lock Pad".
        assertEquals("Body\n\nSent from : Lock Pad", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(note).clickMenuItem(R.id.action_discard);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(note.isFinishing());
        // Cancelling the trash dialog keeps the note out of trash.
        assertEquals("1", stored("1")[4]);
        confirm(note, R.id.action_discard);
        // Confirming marks the note deleted ("2") and closes the screen.
        assertEquals("2", stored("1")[4]);
    }

    @Test
    public void trashedNoteOffersOnlyRestoreAndDeleteForever() {
        openList(new String[]{"A", "a", OLD, "1", "2"}, new String[]{"B", "b", OLD, "1", "2"});
        ShowNote note = show("1");
        Menu menu = ((Toolbar) note.findViewById(R.id.app_bar)).getMenu();
        // A note in trash has the title "Trash" and only restore and delete forever in its menu.
        assertEquals("Trash", note.getSupportActionBar().getTitle());
        for (int id : new int[]{R.id.action_share, R.id.action_star, R.id.action_discard, R.id.action_restore}) {
            assertEquals(id == R.id.action_restore, menu.findItem(id).isVisible());
        }
        assertTrue(menu.findItem(R.id.action_delete_forever).isVisible());
        confirm(note, R.id.action_restore);
        // Restoring sets the deleted flag back to "1".
        assertEquals("1", stored("1")[4]);

        confirm(show("2"), R.id.action_delete_forever);
        // Deleting forever removes the row, so its title reads null while note 1 stays.
        assertNull(stored("2")[0]);
        assertEquals("A", stored("1")[0]);
    }
}
