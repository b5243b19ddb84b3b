/*
 * Runs a screen where the user changes the app PIN using an on-screen number pad instead of the
 * soft keyboard. Three text fields hold the old PIN, the new PIN and its confirmation, and
 * touching a field makes it the target that every keypad press writes to. Pressing the set button
 * checks the old entry against LoginData.masterKey, requires the two new entries to be non-empty
 * and equal, then hands the new PIN to MainActivity.ChangePIN and closes the screen. onCreate also
 * loads a flag and a salt string from the "data" preferences, and generateKey offers a static
 * PBKDF2 key derivation.
 */
package com.fendetra.lockpad.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.LoginData;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class ChangePIN extends AppCompatActivity {

    /**
     * takeInput is the field the keypad currently writes to; it aliases one of the other three
     * fields and is swapped by their touch listeners.
     */
    private EditText EnterOldPIN,EnterNewPIN,ConfirmNewPIN,takeInput;

    Button setPin;
    SharedPreferences sharedPreferences;
    boolean SecurityUpgradeAvailed;
    /**
     * Static, so the value is shared by every instance of this activity; it is the empty string
     * when the "publicKey" preference is absent.
     */
    static String SaltString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pin);
        Toolbar bar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(bar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EnterOldPIN=(EditText)findViewById(R.id.EnterOldPIN);
        EnterNewPIN=(EditText)findViewById(R.id.set_pin_enter);
        ConfirmNewPIN=(EditText)findViewById(R.id.set_pin_confirm);
        setPin = (Button) findViewById(R.id.key12);
        sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
        // Both values default when the preference file has no entry: false for the flag and "" for
        // the salt.
        SecurityUpgradeAvailed = sharedPreferences.getBoolean("SecurityUpgradeAvailed",false);
        SaltString = sharedPreferences.getString("publicKey","");
        // Starts the keypad on the old-PIN field, so digits pressed before any field is touched go
        // there.
        takeInput=(EditText)findViewById(R.id.EnterOldPIN);
        // Must come after setContentView, because the findViewById calls inside numPad only find
        // views in the inflated layout.
        numPad();
        EnterOldPIN.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled=false;
                // Acts only on the finger-up event and returns true then, so that event is
                // consumed and focus is set only by the calls below.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    EnterNewPIN.clearFocus();
                    ConfirmNewPIN.clearFocus();
                    EnterOldPIN.requestFocus();
                    // Looks up the same view as EnterOldPIN, making the old-PIN field the keypad
                    // target until another field is touched.
                    takeInput = (EditText)findViewById(R.id.EnterOldPIN);
                    handled=true;
                }
                return handled;
            }
        });

        EnterNewPIN.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled=false;
                if(event.getAction()==MotionEvent.ACTION_UP){
                    EnterOldPIN.clearFocus();
                    ConfirmNewPIN.clearFocus();
                    EnterNewPIN.requestFocus();
                    takeInput = (EditText)findViewById(R.id.set_pin_enter);
                    handled=true;
                }
                return handled;
            }
        });

        ConfirmNewPIN.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled=false;
                if(event.getAction()==MotionEvent.ACTION_UP){
                    EnterOldPIN.clearFocus();
                    EnterNewPIN.clearFocus();
                    ConfirmNewPIN.requestFocus();
                    takeInput = (EditText)findViewById(R.id.set_pin_confirm);
                    handled=true;
                }
                return handled;
            }
        });

        setPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreChangePinProcess();
            }
        });
    }

    //Key Generation
    public static String generateKey(char[] passphraseOrPin, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Derives 256 bits (32 bytes) over 1000 iterations of HMAC-SHA1; Base64.DEFAULT turns
        // those 32 bytes into 44 characters followed by a newline.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec(passphraseOrPin, salt, 1000, 256);
        SecretKey tmp = factory.generateSecret(spec);
        return Base64.encodeToString(tmp.getEncoded(),Base64.DEFAULT);
    }

    /**
     * Validates the three fields in order and stops at the first failing check: old PIN empty, old
     * PIN not equal to LoginData.masterKey, new PIN empty, confirmation empty, new PIN and
     * confirmation not equal.
     */
    public void PreChangePinProcess()
    {
        String MasterKey = EnterOldPIN.getText().toString();

        String NewPIN = EnterNewPIN.getText().toString();
        String ConfirmPIN = ConfirmNewPIN.getText().toString();

        // An empty old entry shows "Wrong PIN" and resets the field before any comparison is made.
        if ((EnterOldPIN.getText().toString().equals("")) || (EnterOldPIN.getText().toString().length() <= 0)) {
            Toast.makeText(getApplicationContext(), "Wrong PIN", Toast.LENGTH_SHORT).show();
            EnterOldPIN.setText("");

        } else {
            if (MasterKey != null) {
                // Plain string comparison against the static LoginData.masterKey, so it depends on
                // that field being filled before this screen runs.
                if (MasterKey.equals(LoginData.masterKey)) {
                    if ((EnterNewPIN.getText().toString().equals("")) || (EnterNewPIN.getText().toString().length() <= 0)) {
                        Toast.makeText(getApplicationContext(), "Please Confirm New PIN", Toast.LENGTH_SHORT).show();
                    } else {
                        if ((ConfirmNewPIN.getText().toString().equals("")) || (ConfirmNewPIN.getText().toString().length() <= 0)) {
                            Toast.makeText(getApplicationContext(), "Re-Confirm New PIN", Toast.LENGTH_SHORT).show();
                            // Only the confirmation field is cleared here; the new-PIN entry is
                            // kept.
                            ConfirmNewPIN.setText("");
                        } else {
                            // When the two entries differ, none of the branches runs: no message
                            // is shown and all fields keep their text.
                            if (NewPIN.equals(ConfirmPIN)) {
                                // MainActivity.ChangePIN is a static call, so it runs without a
                                // reference to any MainActivity instance; finish then closes this
                                // screen.
                                MainActivity.ChangePIN(NewPIN);
                                Toast.makeText(getApplicationContext(), "PIN Changed", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                } else {
                    // Reached when a non-empty old entry does not match LoginData.masterKey.
                    Toast.makeText(getApplicationContext(), "Please Enter New PIN", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Wires the keypad: key1 to key9 append their digit, key11 appends 0 and key10 deletes; key12
     * is the set button wired in onCreate. Each digit rebuilds the text, e.g. "12" plus a press of
     * 3 gives "123".
     */
    public void numPad()
    {
        Button numPad1 = (Button) findViewById(R.id.key1);
        numPad1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads takeInput when clicked, not when wired, so a later touch on another field
                // redirects later presses.
                takeInput.setText(takeInput.getText().toString()+"1");
            }
        });
        Button numPad2 = (Button) findViewById(R.id.key2);
        numPad2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"2");
            }
        });
        Button numPad3 = (Button) findViewById(R.id.key3);
        numPad3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"3");
            }
        });
        Button numPad4 = (Button) findViewById(R.id.key4);
        numPad4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"4");
            }
        });
        Button numPad5 = (Button) findViewById(R.id.key5);
        numPad5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"5");
            }
        });
        Button numPad6 = (Button) findViewById(R.id.key6);
        numPad6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"6");
            }
        });
        Button numPad7 = (Button) findViewById(R.id.key7);
        numPad7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"7");
            }
        });
        Button numPad8 = (Button) findViewById(R.id.key8);
        numPad8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "8");
            }
        });
        Button numPad9 = (Button) findViewById(R.id.key9);
        numPad9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "9");
            }
        });


        Button numPad0 = (Button) findViewById(R.id.key11);
        numPad0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString()+"0");
            }
        });

        ImageButton numPad_back = (ImageButton) findViewById(R.id.key10);
        numPad_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String WhatsInBox = takeInput.getText().toString();
                // On an empty field the press does nothing; otherwise the last character goes,
                // e.g. "123" becomes "12".
                if(WhatsInBox.length()>0){
                    String newWhatsInBox = WhatsInBox.substring(0,WhatsInBox.length()-1);
                    takeInput.setText(newWhatsInBox);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow reports android.R.id.home because onCreate turned on
        // setDisplayHomeAsUpEnabled; navigateUpFromSameTask then moves to the parent activity
        // declared for this one.
        if(item.getItemId()==android.R.id.home)
        {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lifecycle overrides only log under the "[BroadcastReceiver]" tag after calling
        // through to the superclass.
        Log.i("[BroadcastReceiver]","ChangePIN OnPause Called");
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.i("[BroadcastReceiver]","ChangePIN OnStop Called");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("[BroadcastReceiver]","ChangePIN OnDestroy Called");
    }

}
