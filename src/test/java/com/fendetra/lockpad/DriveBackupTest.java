/*
 * Robolectric tests of the database backup, kept as files/drive/LockPadBackup.db. The first test
 * follows a new install. After SetPIN and a Login screen, the backup must equal the encrypted
 * database byte for byte, and locking after a new note must rewrite it until the two match again.
 * The second test takes the network away and checks that Login goes on without touching the
 * backup, showing a toast instead.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.SetPIN;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest extends AppDriver {

    /**
     * These fields are set up for each test instance, after Robolectric has created that test's
     * application, so each test has its own database and backup paths.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final File database = app.getDatabasePath("NotesManager.db");
    private final File backup = new File(new File(app.getFilesDir(), "drive"), "LockPadBackup.db");

    /**
     * A missing file reads as an empty array, so the comparisons inside waitFor keep waiting until
     * the file appears instead of throwing.
     */
    private static byte[] bytes(File file) {
        try {
            return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A null info leaves no active network at all. The DISCONNECTED info below is a network that
     * exists but is not connected.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    @Test
    public void databaseIsUploadedAfterSetPinAndUpdatedOnLock() {
        setPin("1234");
        Login login = Robolectric.setupActivity(Login.class);
        // Waits for both at once: the upload runs on another thread, and the PIN pad is shown only
        // once Login has finished starting.
        waitFor(() -> backup.isFile() && login.findViewById(R.id.main_layout).isShown());
        byte[] firstUpload = bytes(backup);
        assertArrayEquals(bytes(database), firstUpload);

        type(login, "1234");
        login.findViewById(R.id.key12).performClick();
        waitFor(login::isFinishing);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, nextStarted(login, MainActivity.class)).setup();
        MainActivity.insertData("Plan", "secret", "Mar 5, 2024", "1", "1");
        // Stopping MainActivity locks the app, which uploads again. The first wait sees the file
        // change; the second waits until the upload holds the current database contents.
        main.pause().stop();
        waitFor(() -> !Arrays.equals(firstUpload, bytes(backup)));
        waitFor(() -> Arrays.equals(bytes(database), bytes(backup)));

        // The next start finds the backup; its download fails here, so the local notes stay.
        unlock("1234");
        // The toast reports the failed download, and the one local note is still there.
        assertEquals("Sync Incomplete", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.getAllData().size());
    }

    @Test
    public void withoutANetworkLoginSkipsDrive() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Login newUser = Robolectric.setupActivity(Login.class);
        // With no PIN set, Login finishes and starts SetPIN even without a network.
        assertTrue(newUser.isFinishing());
        nextStarted(newUser, SetPIN.class);

        setPin("1234");
        network(null);
        Login returning = Robolectric.setupActivity(Login.class);
        // An offline returning user still gets the PIN pad, with the no-network toast, and idling
        // the looper shows that no backup is written.
        assertEquals("Sync Incomplete - No Network Access", ShadowToast.getTextOfLatestToast());
        assertTrue(returning.findViewById(R.id.main_layout).isShown());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(backup.exists());
    }
}
