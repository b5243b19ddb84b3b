/*
 * Checks that a PIN set through the AppDriver helpers gates the notes: a wrong entry is refused
 * and a right one opens MainActivity. LoginData.pinActive is a static flag, so the test reads it
 * directly after each attempt to see whether the app counts itself unlocked.
 */
package com.fendetra.lockpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fendetra.lockpad.activities.Login;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.data.LoginData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest extends AppDriver {

    @Test
    public void rightPinUnlocksAndWrongPinIsRefused() {
        setPin("1234");
        // Once a PIN exists, the shared preferences file "data" holds the string "true" under the
        // key "boolean"; other tests expect null there before any PIN is stored.
        assertEquals("true", org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("data", 0).getString("boolean", null));

        Login login = enterPin("4321");
        assertFalse(LoginData.pinActive);
        // The refusal is shown only as a toast, so the latest toast text is the evidence that the
        // wrong PIN was checked and rejected.
        assertEquals("Incorrect PIN.\nPlease Re-Enter PIN", ShadowToast.getTextOfLatestToast());
        // A refused entry empties the PIN field, so the next attempt starts from zero digits.
        assertEquals(0, ((EditText) login.findViewById(R.id.pin_enter)).length());

        MainActivity main = unlock("1234");
        assertTrue(LoginData.pinActive);
        assertFalse(main.isFinishing());
    }
}
