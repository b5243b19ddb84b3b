/*
 * Tests selection mode on the notes list: a long press starts a contextual action bar, taps add or
 * remove notes, and the bar's actions work on the selection. The static helpers here are shared
 * with other tests. They set up an unlocked list with given notes, lay out the RecyclerView so its
 * rows exist, read row texts and find the bar and its buttons. A failing step leaves the test
 * where it stopped.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.data.InfoNoteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SelectTest extends AppDriver {

    /** New install, PIN 1234, notes "title star deleted" (oldest first; '2' = yes), unlocked. */
    static MainActivity openWith(String... notes) {
        return launchWith(notes).get();
    }

    static ActivityController<MainActivity> launchWith(String... notes) {
        setPin("1234");
        Activity login = enterPin("1234");
        for (String note : notes) {
            String[] n = note.split(" ");
            MainActivity.insertData(n[0], n[0] + " body", "Mar 5, 2024", n[1], n[2]);
        }
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class)).setup();
    }

    static View row(View list, int position) {
        // RecyclerView binds view holders only during layout, so it is measured and laid out at a
        // fixed 480x2000 first; without this, findViewHolderForAdapterPosition returns null and
        // the caller fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(Activity main, int position) {
        return row(main.findViewById(R.id.list), position);
    }

    /** The text each row of the list shows in textId, top to bottom. */
    static List<String> texts(View list, int textId) {
        // Idling the main looper runs posted adapter updates first, so the count and texts reflect
        // the latest changes.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static List<String> shown(Activity main) {
        return texts(main.findViewById(R.id.list), R.id.display_title);
    }

    static List<String> titles(List<InfoNoteList> notes) {
        return notes.stream().map(note -> note._note_title).collect(Collectors.toList());
    }

    /** The contextual bar, or null when selection mode is off. */
    static ActionBarContextView bar(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        ActionBarContextView bar = (ActionBarContextView) main.findViewById(R.id.action_mode_bar);
        // The bar view can stay in the hierarchy after selection ends, so it only counts when it
        // is also shown.
        return bar != null && bar.isShown() ? bar : null;
    }

    static boolean offered(Activity main, int action) {
        View button = bar(main).findViewById(action);
        return button != null && button.isShown();
    }

    /** Taps an action of the contextual bar; returns the latest dialog. */
    static Dialog tap(Activity main, int action) {
        // The action must be offered before it is tapped, so a hidden button fails here rather
        // than as a click on nothing.
        assertTrue(offered(main, action));
        bar(main).findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressSelectsNotesAndMovesThemToTrash() {
        MainActivity main = openWith("A 1 1", "B 1 1",
                "C 1 1");
        // Notes were inserted A, B, C, and the list shows the newest first.
        assertEquals(Arrays.asList("C", "B", "A"), shown(main));
        row(main, 0).performLongClick();
        // The bar title is the count of selected notes: the long press selects one, and a plain
        // tap while the bar is up adds a second.
        assertEquals("1", bar(main).getTitle().toString());
        row(main, 1).performClick();
        assertEquals("2", bar(main).getTitle().toString());

        press(tap(main, R.id.action_discard_selected), R.id.btn_dialog_action);
        assertNull(bar(main));
        assertEquals(Arrays.asList("A"), shown(main));
        // The discarded notes are in trash rather than gone, listed newest first like the main
        // list.
        assertEquals(Arrays.asList("C", "B"), titles(MainActivity.getAllDeletedNotes()));
    }

    @Test
    public void shareOnlyWithOneSelectedAndTappingTheLastOneEndsSelection() {
        MainActivity main = openWith("A 1 1", "B 1 1");
        // Row 0 is B, the newer of the two notes.
        row(main, 0).performLongClick();
        assertTrue(offered(main, R.id.action_share_selected));
        row(main, 1).performClick();
        // With two notes selected, share is hidden, because it sends only one note.
        assertFalse(offered(main, R.id.action_share_selected));
        // Tapping a selected row deselects it, bringing the count back to 1 and share back into
        // the bar.
        row(main, 1).performClick();
        assertEquals("1", bar(main).getTitle().toString());
        assertTrue(offered(main, R.id.action_share_selected));

        tap(main, R.id.action_share_selected);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("B", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the body, a blank line and the app name; the subject is the title.
        assertEquals("B body\n\nSent from : " + main.getString(R.string.app_name),
                send.getStringExtra(Intent.EXTRA_TEXT));

        row(main, 0).performClick();
        assertNull(bar(main));
        // Deselecting the last note ends selection mode, and the tap does not open the note.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void trashOffersRestoreAndDeleteForeverOnly() {
        MainActivity main = openWith("A 1 1", "B 1 2",
                "C 1 2");
        // Drawer item 2 opens the trash, which lists only notes whose deleted flag is "2".
        DrawerTest.drawer(main, 2);
        assertEquals(Arrays.asList("C", "B"), shown(main));
        row(main, 1).performLongClick();
        assertFalse(offered(main, R.id.action_share_selected));
        assertFalse(offered(main, R.id.action_discard_selected));

        // Cancelling the restore dialog keeps both notes in trash.
        press(tap(main, R.id.action_restore_selected), R.id.btn_dialog_cancel);
        assertEquals(Arrays.asList("C", "B"), titles(MainActivity.getAllDeletedNotes()));
        press(tap(main, R.id.action_restore_selected), R.id.btn_dialog_action);
        assertEquals(Arrays.asList("C"), shown(main));
        // The restored B goes back among the live notes, newest first ahead of A.
        assertEquals(Arrays.asList("B", "A"), titles(MainActivity.getAllData()));

        row(main, 0).performLongClick();
        press(tap(main, R.id.action_delete_selected), R.id.btn_dialog_action);
        assertEquals(0, shown(main).size());
        // Deleting C forever empties the trash and leaves the live notes as they were.
        assertEquals(Arrays.asList("B", "A"), titles(MainActivity.getAllData()));
    }
}
