/*
 * Robolectric tests of when the app locks. Screen-off and screen-on broadcasts go to the
 * application, and the main looper is advanced in simulated time, so the three-second wait after
 * screen off needs no real sleep. A lock must clear pinActive, finish MainActivity and close the
 * shared database. The launcher path from SuperMainActivity through Login to MainActivity must
 * then reach the same stored note again. Further cases cover leaving the app, a MainActivity
 * created while locked, and that no screen receiver remains once the screens are destroyed.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.NewNote;
import com.fendetra.lockpad.activities.SuperMainActivity;
import com.fendetra.lockpad.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockTest extends AppDriver {

    /**
     * Sends the broadcast to the application's registered receivers, then runs the main-looper
     * tasks due within the given time, delayed ones included.
     */
    private static void screen(String action, long thenMillis) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
    }

    /** Locked: the database is closed and the next start from the launcher asks for the PIN. */
    private static void assertLockedThenNextStartAsksForPin(MainActivity main) {
        assertFalse(LoginData.pinActive);
        assertTrue(main.isFinishing());
        // Any RuntimeException counts as a closed database. A call that returns normally fails the
        // test.
        try {
            MainActivity.getAllData();
            fail("the notes database is still open");
        } catch (RuntimeException closed) {
            // the shared handle was closed
        }
        // A launcher start with a PIN already set must go to Login.
        SuperMainActivity start = Robolectric.setupActivity(SuperMainActivity.class);
        Login login = Robolectric.buildActivity(Login.class, nextStarted(start, Login.class)).setup().get();
        waitFor(() -> login.findViewById(R.id.main_layout).isShown());
        type(login, "1234");
        login.findViewById(R.id.key12).performClick();
        waitFor(login::isFinishing);
        nextStarted(login, MainActivity.class);
        // The single stored note shows that the same encrypted database opens again with the PIN
        // after the lock.
        assertEquals(1, MainActivity.getAllData().size());
    }

    @Test
    public void screenOffForThreeSecondsLocks() {
        setPin("1234");
        MainActivity main = unlock("1234");
        MainActivity.insertData("Plan", "secret", "Mar 5, 2024", "1", "1");
        screen(Intent.ACTION_SCREEN_OFF, 3000);
        assertLockedThenNextStartAsksForPin(main);
    }

    @Test
    public void screenOnWithinThreeSecondsKeepsItUnlocked() {
        setPin("1234");
        MainActivity main = unlock("1234");
        // 2000 ms is under the three-second wait, so the screen-on broadcast arrives first. The
        // following 5000 ms must then pass without a lock.
        screen(Intent.ACTION_SCREEN_OFF, 2000);
        screen(Intent.ACTION_SCREEN_ON, 5000);
        assertTrue(LoginData.pinActive);
        assertFalse(main.isFinishing());
        // This test inserts no note, so a count of 0 without an exception shows the database is
        // still open.
        assertEquals(0, MainActivity.getAllData().size());
    }

    @Test
    public void leavingTheAppLocks() {
        setPin("1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(enterPin("1234"), MainActivity.class)).setup();
        MainActivity.insertData("Plan", "secret", "Mar 5, 2024", "1", "1");
        main.pause().stop();
        assertLockedThenNextStartAsksForPin(main.get());
    }

    @Test
    public void aNotesListCreatedWhileLockedOnlyOpensLogin() {
        setPin("1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(enterPin("1234"), MainActivity.class)).setup();
        // Destroying MainActivity after the lock leaves pinActive false. The next MainActivity,
        // created with no intent, must finish at once and start Login.
        main.pause().stop().destroy();
        ActivityController<MainActivity> locked = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(locked.get().isFinishing());
        nextStarted(locked.get(), Login.class);
        locked.destroy();
    }

    @Test
    public void closedScreensLeaveNoScreenReceiverBehind() {
        setPin("1234");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                nextStarted(enterPin("1234"), MainActivity.class)).setup();
        // Opens NewNote over MainActivity so that both screens are stopped and destroyed.
        // Afterwards no receiver for screen off may remain in the application.
        main.get().findViewById(R.id.fab_new_note).performClick();
        ActivityController<NewNote> note =
                Robolectric.buildActivity(NewNote.class, nextStarted(main.get(), NewNote.class)).setup();
        main.pause().stop();
        note.pause().stop().destroy();
        main.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
    }
}
