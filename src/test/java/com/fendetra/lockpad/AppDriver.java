package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.SetPIN;
import com.fendetra.lockpad.data.LoginData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Drives the app as a user does: the number pads, the screens each one starts, and the waits for
 * the app's own threads. The app keeps its login state in static fields, which a new process
 * would clear; each test starts as a new process.
 */
public abstract class AppDriver {

    /**
     * Runs before every test so it starts locked, with no key and MainActivity as the current
     * screen. Otherwise an unlocked state left by one test would carry into the next.
     */
    @Before
    public void newProcess() {
        LoginData.pinActive = false;
        LoginData.masterKey = "";
        MainActivity.CurrentActivity = MainActivity.class.getSimpleName();
    }

    /** Idles the main looper until the condition holds: the app works on its own threads too. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // At most 2000 rounds with 10 ms sleeps, so about 20 s plus idle time before "timed
            // out". The condition is checked after each idle, so one that already holds costs a
            // single pass.
            for (int i = 0; i < 2000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test.
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Presses the digits of a PIN on the screen's number pad (key11 is 0). */
    public static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // '0' maps to key11 and '1' to '9' map to key1 to key9. Only digits have a key.
            int key = digit == '0' ? 11 : digit - '0';
            activity.findViewById(activity.getResources().getIdentifier("key" + key, "id",
                    activity.getPackageName())).performClick();
        }
    }

    public static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Also takes the intent off the started queue, so a second call looks at the next start.
        // If nothing was started, the intent is null and this throws.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A new install: SetPIN chooses the PIN and waits until the encrypted database exists. */
    public static void setPin(String pin) {
        SetPIN setPin = Robolectric.setupActivity(SetPIN.class);
        type(setPin, pin);
        // The confirm button is driven by a touch-up event, not a click, so a raw ACTION_UP is
        // dispatched.
        setPin.findViewById(R.id.set_pin_confirm).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        type(setPin, pin);
        setPin.findViewById(R.id.key12).performClick();
        // The database is written off the main thread. Waiting for a non-empty file keeps the next
        // steps from racing it.
        waitFor(() -> RuntimeEnvironment.getApplication().getDatabasePath("NotesManager.db").length() > 0);
        nextStarted(setPin, Login.class);
        // Put back to locked so the Login that follows starts as a fresh launch would.
        LoginData.pinActive = false;
    }

    /** Types the PIN into a new Login screen and presses unlock; returns the Login screen. */
    public static Login enterPin(String pin) {
        Login login = Robolectric.setupActivity(Login.class);
        waitFor(() -> login.findViewById(R.id.main_layout).isShown());
        type(login, pin);
        login.findViewById(R.id.key12).performClick();
        // Ends either when Login finishes after a good PIN or when the entry field is empty again.
        waitFor(() -> login.isFinishing() || ((EditText) login.findViewById(R.id.pin_enter)).length() == 0);
        return login;
    }

    /** Unlocks with the PIN and opens the notes list that Login starts. */
    public static MainActivity unlock(String pin) {
        Login login = enterPin(pin);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class))
                .setup().get();
    }
}
