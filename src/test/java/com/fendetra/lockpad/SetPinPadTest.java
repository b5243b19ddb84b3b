/*
 * Tests the first-run screen where a new PIN is typed twice on an on-screen number pad. A touch on
 * a field picks which one the pad writes into; key10 deletes one digit on a click and the whole
 * field on a long click, and key12 submits. A match starts Login and stores the PIN; a mismatch
 * keeps the screen open.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.EditText;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.SetPIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPinPadTest extends AppDriver {

    private static String text(SetPIN setPin, int id) {
        return ((EditText) setPin.findViewById(id)).getText().toString();
    }

    private static void tap(SetPIN setPin, int id) {
        // Only an ACTION_UP touch is sent, as the field reacts to it by becoming the one the pad
        // types into.
        setPin.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void numberPadFillsEnterThenConfirmAndAMatchSetsThatPin() {
        SetPIN setPin = Robolectric.setupActivity(SetPIN.class);
        type(setPin, "1239");
        // key10 drops the last digit: "1239" becomes "123".
        setPin.findViewById(R.id.key10).performClick();
        assertEquals("123", text(setPin, R.id.set_pin_enter));
        // A long press on key10 clears the whole field.
        setPin.findViewById(R.id.key10).performLongClick();
        assertEquals("", text(setPin, R.id.set_pin_enter));
        type(setPin, "2580");

        // The pad now writes into the confirm field.
        tap(setPin, R.id.set_pin_confirm);
        type(setPin, "2581");
        setPin.findViewById(R.id.key10).performClick();
        // "2581", then one deletion, then "0" gives "2580" in the confirm field, while the enter
        // field keeps its own value.
        type(setPin, "0");
        assertEquals("2580", text(setPin, R.id.set_pin_enter));
        assertEquals("2580", text(setPin, R.id.set_pin_confirm));

        tap(setPin, R.id.set_pin_enter);
        // After touching the enter field, the long-press clear empties only that field.
        setPin.findViewById(R.id.key10).performLongClick();
        assertEquals("", text(setPin, R.id.set_pin_enter));
        assertEquals("2580", text(setPin, R.id.set_pin_confirm));
        type(setPin, "2580");

        setPin.findViewById(R.id.key12).performClick();
        nextStarted(setPin, Login.class);
        // The database file only gets content once the PIN is stored, so the wait ends when the
        // app is ready for the new PIN.
        waitFor(() -> setPin.getDatabasePath("NotesManager.db").length() > 0);
        // The new PIN "2580" must open the notes.
        nextStarted(enterPin("2580"), MainActivity.class);
    }

    @Test
    public void mismatchShowsReConfirmPinAndClearsOnlyTheConfirmField() {
        SetPIN setPin = Robolectric.setupActivity(SetPIN.class);
        type(setPin, "1234");
        // With the confirm field still empty, submitting gives no toast, keeps the screen and
        // stores nothing.
        setPin.findViewById(R.id.key12).performClick(); // confirm still empty: nothing happens
        assertNull(ShadowToast.getLatestToast());

        tap(setPin, R.id.set_pin_confirm);
        type(setPin, "1243");
        setPin.findViewById(R.id.key12).performClick();
        // A mismatch ("1234" against "1243") asks for the confirmation again.
        assertEquals("Re-Confirm Pin", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", text(setPin, R.id.set_pin_enter));
        assertEquals("", text(setPin, R.id.set_pin_confirm));
        // No PIN flag is written and no screen starts after a mismatch.
        assertNull(setPin.getSharedPreferences("data", 0).getString("boolean", null));
        assertNull(shadowOf(setPin).getNextStartedActivity());
        assertFalse(setPin.isFinishing());

        // The confirm field keeps focus after it is cleared, so retyping needs no touch before
        // submitting.
        type(setPin, "1234"); // the pad still types into the confirm field
        setPin.findViewById(R.id.key12).performClick();
        nextStarted(setPin, Login.class);
    }
}
