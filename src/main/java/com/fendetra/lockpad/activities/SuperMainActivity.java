/*
 * Acts as a launch step: it clears the login state in LoginData, checks Google Play Services,
 * starts the Login activity, bumps a launch counter in the "data" preferences file, and finishes
 * itself. The static sharedPreferences set here is also used by generateKeyString, which creates a
 * random AES key and stores it in the same file. That method therefore works only after this
 * activity's onCreate has run in the process.
 */
package com.fendetra.lockpad.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.LoginData;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class SuperMainActivity extends AppCompatActivity {
    private static final String KEY = "data";
    /**
     * Static so generateKeyString can reach it; it stays null until onCreate assigns it.
     */
    static SharedPreferences sharedPreferences;
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_main);

        // Clears the shared login state before Login starts, leaving no key and no active PIN.
        LoginData.masterKey = "";
        LoginData.pinActive = false;

        // Check Google Play Services available or not
        if (checkPlayServices()) {
            Log.i("TAG", "This device is supported.");
        }
        startActivity(new Intent(this, Login.class));   // Starting Login Activity.

        sharedPreferences = getSharedPreferences(KEY, 0); // 0 - for private mode
        // The counter is stored as a string and parsed below; a missing key reads as "0".
        String appOpenCounterString = sharedPreferences.getString("appOpenCounter", "0");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int appOpenCounter = Integer.parseInt(appOpenCounterString);
        // Counts launches up to 5 and then stops writing. Example: "4" becomes "5"; at "5" nothing
        // changes.
        if (appOpenCounter < 5) {
            appOpenCounter += 1;
            editor.putString("appOpenCounter", appOpenCounter + "");
            editor.apply();
        }
        // Finishes right after Login is started, so this activity does not stay in the back stack.
        finish();   // Finishing SuperMain.
    }

    // Generate and store encryption key
    //--------------------------------------------
    public static void generateKeyString() throws NoSuchAlgorithmException {
        SecureRandom secureRandom = new SecureRandom();
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // A 256-bit key from a new SecureRandom; its 32 raw bytes become 44 Base64 characters plus
        // the trailing line break that Base64.DEFAULT adds.
        keyGenerator.init(256, secureRandom);
        SecretKey key = keyGenerator.generateKey();
        String keyString = Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("publicKey", keyString);
        editor.apply();
    }

    /**
     * Returns true only when Play Services reports SUCCESS; a user-recoverable error shows the
     * resolution dialog and still returns false, and any other error logs and returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil
                        .getErrorDialog(resultCode, this,
                                PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("TAG", "This device is not supported.");
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_super_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
