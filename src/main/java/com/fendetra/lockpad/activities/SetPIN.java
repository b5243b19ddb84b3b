/*
 * Lets the user choose a PIN on an on-screen keypad, typing it twice, and then opens the encrypted
 * notes database with it. The digit and backspace keys all write into whichever box takeInput
 * points at. Touching either box moves focus there and repoints takeInput, so the keypad and the
 * touch listeners share that one field. The set key checks that both boxes hold the same non-empty
 * text. It then records in shared preferences that a PIN is active, opens the SQLCipher database
 * on a worker thread with the PIN as key, and hands over to Login.
 */
package com.fendetra.lockpad.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.LoginData;
import com.fendetra.lockpad.helpers.DatabaseHandler;

import net.sqlcipher.database.SQLiteDatabase;

public class SetPIN extends AppCompatActivity {

    /**
     * EditText And AppCompatActivity
     */
    private EditText pinEnter, pinConfirm;
    /**
     * Target of every keypad press; it starts as the enter box and is reassigned by the two touch
     * listeners below.
     */
    private EditText takeInput;
    /**
     * Shared Preference
     */
    private static final String KEY_SAVED_PIN = "data";
    /**
     * SQL Helper Approach
     */
    private DatabaseHandler databaseHandler;
    /**
     * Encrypted database
     */
    static SQLiteDatabase sqLiteDatabase;

    /**
     * Method when Activity Created And There Is A Saved Instance State
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, key1 to key12 included, or
        // findViewById returns null and setting the listeners fails.
        setContentView(R.layout.activity_set_pin);

        /**
         * Toolbar initializing
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        /**
         * EditText initializing
         */
        pinEnter = (EditText) findViewById(R.id.set_pin_enter);
        pinConfirm = (EditText) findViewById(R.id.set_pin_confirm);

        /**
         * NumPad Buttons initializing
         */
        Button setPin = (Button) findViewById(R.id.key12);

        /**
         * Initialize EditText
         */
        takeInput = (EditText) findViewById(R.id.set_pin_enter);

        /**
         * Calling The Method
         */
        numPad();

        /**
         * Firstly Default focus was on Enter PIN edit text box
         */

        /**
         * Touch or focus on box to enter
         */
        pinConfirm.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stays false for every touch except the release, so the press and any move still
                // go on to the box itself.
                boolean focus = false;
                // Only the release switches boxes, and returning true then keeps that release from
                // reaching the box's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    pinEnter.clearFocus();
                    pinConfirm.requestFocus();
                    // From here on the digit keys and backspace act on the confirm box.
                    takeInput = (EditText) findViewById(R.id.set_pin_confirm);
                    focus = true;
                }

                return focus;
            }
        });
        pinEnter.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean focus = false;
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    pinConfirm.clearFocus();
                    pinEnter.requestFocus();
                    // Mirror of the confirm listener: keypad input goes back to the enter box.
                    takeInput = (EditText) findViewById(R.id.set_pin_enter);
                    focus = true;
                }
                return focus;
            }
        });

        /**
         * Click on set button
         */

        setPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * Pin Enter And Confirm Box Can't Be Empty
                 */
                if (!pinEnter.getText().toString().equals("") && pinEnter.getText().toString().length() > 0 && !pinConfirm.getText().toString().equals("") && pinConfirm.getText().toString().length() > 0){
                    /**
                     * if Pin Enter And Confirm Are Equal Then
                     * Mark The Pin As Set And Open The Database With It
                     */
                    if (pinEnter.getText().toString().equals(pinConfirm.getText().toString())) {

                        // The equality check just above makes this the same text as the enter box,
                        // e.g. both "4821". It is final so the worker thread below can read it.
                        final String valuePIN = pinConfirm.getText().toString();

                        // Only flags go into this preferences file; the PIN itself is passed only
                        // to the database open below.
                        SharedPreferences sharedPreferences = getSharedPreferences(KEY_SAVED_PIN, Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // What is written under the key "boolean" is the string "true", not a
                        // boolean value.
                        editor.putString("boolean", "true");
                        editor.putBoolean("Quick_Note_Enabled", true);
                        // Marks the PIN as active in memory through the static field as well as in
                        // preferences.
                        LoginData.pinActive = true;
                        // apply saves the edits in the background and returns at once, without
                        // waiting for the write.
                        editor.apply();

                        // load sqlcipher native library
                        SQLiteDatabase.loadLibs(getApplicationContext());
                        // initialize SQLiteOpenHelper
                        databaseHandler = new DatabaseHandler(getApplicationContext());


                        // get writable database
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Opens or creates the encrypted database with the PIN as its key,
                                // off the main thread; the handle lands in the static field shared
                                // by the class.
                                sqLiteDatabase = databaseHandler.getWritableDatabase(valuePIN);
                            }
                        }).start();
                        // Login is started right away; nothing here waits for the worker thread to
                        // finish the open.
                        Intent intent = new Intent(getApplicationContext(), Login.class);
                        startActivity(intent);
                        // Removes this screen from the back stack, so Back from Login does not
                        // return here.
                        finish();

                    /**
                     * if Wrong Pin Reset The Confirm Box And Ask To Write Correct Pin
                     */
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Re-Confirm Pin", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // On a mismatch only the confirm box is cleared, so the first entry stays
                        // and just the second is retyped.
                        pinConfirm.setText("");
                    }
                }
            }
        });
    }

    /**
     * Method to work with keyboard numbers
     */
    public void numPad(){

        // Each digit key appends its digit to the text of the box takeInput points at, e.g. "12"
        // followed by key 3 gives "123".
        Button numPad1 = (Button) findViewById(R.id.key1);
        numPad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "1");
            }
        });

        Button numPad2 = (Button) findViewById(R.id.key2);
        numPad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "2");
            }
        });

        Button numPad3 = (Button) findViewById(R.id.key3);
        numPad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "3");
            }
        });

        Button numPad4 = (Button) findViewById(R.id.key4);
        numPad4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "4");
            }
        });

        Button numPad5 = (Button) findViewById(R.id.key5);
        numPad5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "5");
            }
        });

        Button numPad6 = (Button) findViewById(R.id.key6);
        numPad6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "6");
            }
        });

        Button numPad7 = (Button) findViewById(R.id.key7);
        numPad7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "7");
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

        // The zero key sits at id key11, between backspace at key10 and the set key at key12.
        Button numPad0 = (Button) findViewById(R.id.key11);
        numPad0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeInput.setText(takeInput.getText().toString() + "0");
            }
        });

        ImageButton numPad_back = (ImageButton) findViewById(R.id.key10);
        numPad_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box chosen by the last touch, so backspace acts on the same box the
                // digits go to.
                String textInBox = takeInput.getText().toString();

                // The guard keeps substring(0, -1) from throwing on an empty box; with text, "123"
                // becomes "12".
                if (textInBox.length() > 0) {
                    // Check for at least one character to delete.
                    String newText = textInBox.substring(0, textInBox.length() - 1);
                    takeInput.setText(newText);
                }
            }
        });

        // A long press on backspace empties the whole current box at once.
        numPad_back.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                takeInput.setText("");
                // Returning false leaves the long press unconsumed, so the click on release also
                // runs; the box is then empty and the length check makes that click do nothing.
                return false;
            }
        });
    }

    /**
     * Creating Menu
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_set_pin, menu);
        // Returning true makes the inflated menu show in the toolbar.
        return true;
    }

    /**
     * When Click On Item In Menu
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed here and does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
