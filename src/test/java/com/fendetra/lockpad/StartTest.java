/*
 * Follows a new install from the start screen: SuperMainActivity stores an open count of "1" as a
 * string and starts Login, and Login, finding no PIN set, goes on to SetPIN. It does not use the
 * AppDriver helpers, so no PIN is set beforehand.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.SetPIN;
import com.fendetra.lockpad.activities.SuperMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void newInstallCountsTheOpenAndGoesToSetPin() {
        SuperMainActivity start = Robolectric.setupActivity(SuperMainActivity.class);
        assertEquals("1", start.getSharedPreferences("data", 0).getString("appOpenCounter", null));
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());

        Login loginActivity = Robolectric.buildActivity(Login.class, login).setup().get();
        // Login decides on SetPIN in posted work, so the looper is idled before its next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SetPIN.class.getName(),
                shadowOf(loginActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
