/*
 * Robolectric tests of NewNote. Each test opens it from MainActivity's new-note button, fills the
 * title and body, and checks what the save button, back, up, the star item and the discard dialog
 * store. The results show that an empty title becomes the body's first word plus "...". Pressing
 * star twice brings the flag back to 1. A note with both fields empty is never stored.
 */
package com.fendetra.lockpad;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import com.fendetra.lockpad.activities.*;
import com.fendetra.lockpad.data.InfoNoteList;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NewNoteTest extends AppDriver {

    /**
     * In Robolectric the button only records the intent it starts, so the NewNote it names is
     * built and set up here from that intent.
     */
    static NewNote newNote(MainActivity main, String title, String body) {
        main.findViewById(R.id.fab_new_note).performClick();
        NewNote note = Robolectric.buildActivity(NewNote.class, nextStarted(main, NewNote.class)).setup().get();
        ((EditText) note.findViewById(R.id.note_title)).setText(title);
        ((EditText) note.findViewById(R.id.note_body)).setText(body);
        return note;
    }

    /** Stored notes, oldest first, as "title|body|star". */
    static List<String> saved() {
        // getAllData returns the newest note first, so adding each one at index 0 reverses the
        // list into creation order.
        List<String> notes = new ArrayList<>();
        for (InfoNoteList n : MainActivity.getAllData()) {
            notes.add(0, n._note_title + "|" + n._note_body + "|" + n._note_star);
        }
        return notes;
    }

    @Test
    public void newNoteWithTitleBodyAndStarIsSavedByTheSaveButton() {
        setPin("1234");
        NewNote note = newNote(unlock("1234"), "Shopping", "eggs and flour");
        // Star sets the flag to 2 before the save button stores the note.
        shadowOf(note).clickMenuItem(R.id.action_star);
        note.findViewById(R.id.fab_new_note).performClick();

        assertTrue(note.isFinishing());
        assertEquals(asList("Shopping|eggs and flour|2"), saved());
        // Only the date part, with its trailing space, is compared, so a change of minute during
        // the test cannot fail it.
        assertTrue(MainActivity.getAllData().get(0)._note_date.startsWith(
                new SimpleDateFormat("LLL d, yyyy ", Locale.ENGLISH).format(new Date())));
    }

    @Test
    public void backAndUpSaveAndAnEmptyTitleBecomesTheBodysFirstWord() {
        setPin("1234");
        MainActivity main = unlock("1234");
        newNote(main, "", "buy milk today").onBackPressed();
        NewNote up = newNote(main, "", "groceries");
        shadowOf(up).clickMenuItem(R.id.action_star);
        // A second star press turns the flag back to 1, so groceries is saved unstarred.
        shadowOf(up).clickMenuItem(R.id.action_star);
        shadowOf(up).clickMenuItem(android.R.id.home);
        assertTrue(up.isFinishing());
        newNote(main, "Title only", "").onBackPressed();

        // "buy milk today" gives the title "buy..." from its first word, and a title with an empty
        // body is kept as it is.
        assertEquals(asList("buy...|buy milk today|1", "groceries...|groceries|1", "Title only||1"), saved());
    }

    @Test
    public void discardDialogAndEmptyNotesSaveNothing() {
        setPin("1234");
        MainActivity main = unlock("1234");
        NewNote note = newNote(main, "Secret", "text");
        shadowOf(note).clickMenuItem(R.id.action_discard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes only the dialog and leaves the note open. The dialog's action button then
        // closes the note without saving.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(note.isFinishing());
        shadowOf(note).clickMenuItem(R.id.action_discard);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_action).performClick();
        assertTrue(note.isFinishing());

        NewNote empty = newNote(main, "", "");
        // With title and body empty the save button does nothing, while back closes the screen and
        // stores nothing.
        empty.findViewById(R.id.fab_new_note).performClick();
        assertFalse(empty.isFinishing());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(asList(), saved());
    }
}
