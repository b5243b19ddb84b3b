package com.fendetra.lockpad.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.fendetra.lockpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen for writing a new note. The note is handed to MainActivity.insertData on the save button,
 * on back and on up, and the activity also closes itself once the screen has been off for a while.
 */
public class NewNote extends AppCompatActivity {

    /**
     * Menu Icon
     */
    private MenuItem star;
    /**
     * Edit Texts
     */
    private EditText title, body;
    /**
     * New Note date
     */
    private TextView date;
    /**
     * Floating Action Button
     */
    FloatingActionButton fab;
    /**
     * Handler to call method
     */
    private Handler handler = new Handler();
    /**
     * Flag to detect note's star status
     */
    String starCheckString = "1";

    /**
     * Run the code when activity will be called
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_note);

        /**
         * Initializing toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar has been given the
        // toolbar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /**
         * Initializing Edit Texts
         */
        title = (EditText) findViewById(R.id.note_title);
        body = (EditText) findViewById(R.id.note_body);
        date = (TextView) findViewById(R.id.note_date);

        /**
         * Initializing Floating Action Button
         */
        fab = (FloatingActionButton) findViewById(R.id.fab_new_note);

        /**
         * Call Method and checking note body and title when user press fab
         */
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A note is saved if either field has text. The equals("") and length() > 0 tests
                // say the same thing, so each pair acts as one check. A single space counts as
                // text.
                if (!body.getText().toString().equals("") && body.getText().toString().length() > 0 || !title.getText().toString().equals("") && title.getText().toString().length() > 0) {
                    makeNewNote();
                }
            }
        });

        /**
         * Showing the current date
         * from user's system
         */
        Calendar c = Calendar.getInstance();
        // This is a date only, such as "Mar 5, 2024". The saved note uses a longer pattern with
        // the time.
        SimpleDateFormat sdf = new SimpleDateFormat("LLL d, yyyy", Locale.ENGLISH);
        String date_text = sdf.format(c.getTime());
        date.setText(date_text);

        /**
         * Listening for screen on and off
         */
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // Screen on and off can only be received by a receiver registered in code, so both actions
        // go to the same receiver object.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

    }

    /**
     * Getting the case be getting back arrow
     * pressed to call method and close activity
     */
    @Override
    public void onBackPressed() {

        // Back always goes through makeNewNote, which saves a non-empty note and then finishes in
        // every case.
        makeNewNote();
    }

    /**
     * Declaring the method
     */
    public void makeNewNote() {

        /**
         * Check title and body fields for blank title and blank body
         */
        if (!body.getText().toString().equals("") && body.getText().toString().length() > 0 || !title.getText().toString().equals("") && title.getText().toString().length() > 0){

            /**
             Setting string
         */
            String new_note_title = title.getText().toString();
            String new_note_body = body.getText().toString();

            /**
             * Check title and body fields for blank title
             */

            if (title.getText().toString().equals("") && title.getText().toString().length() == 0) {
                // With no title, the first word of the body plus "..." becomes the title.
                Log.i("[BroadcastReceiver]", "No Title");
            /*
                Split the note body by space
            */

                String[] arr = new_note_body.split(" ", 2); // Split The body into 2 strings
                // split(" ", 2) cuts at the first space only. "buy milk today" gives "buy", so the
                // title is "buy...". A body with no space becomes the whole title. A body starting
                // with a space gives an empty first word, so the title is just "...".
                String word = arr[0];   // get the first word

                /**
                 Set First Word to title only if title
                 field is empty
                 */

                new_note_title = word + "...";

            }

            /**
             Setting the date
             */
            Calendar c = Calendar.getInstance();
            // Example of this format: "Mar 5, 2024 3:07 PM". Locale.ENGLISH keeps the month names
            // in English on every device.
            SimpleDateFormat sdf = new SimpleDateFormat("LLL d, yyyy h:mm a", Locale.ENGLISH);
            String new_note_date = sdf.format(c.getTime());
            date.setText(new_note_date);

            /**
             Setting the star
             */
            String new_note_star = starCheckString;

            /**
             Setting the deleted note
             */
            String new_note_delete = "1";

            // The star value is "1" for not starred and "2" for starred, as set by
            // changeStarStatus. The delete flag is always "1" for a new note.
            MainActivity.insertData(new_note_title, new_note_body, new_note_date, new_note_star, new_note_delete);
            // Tells MainActivity to reload its list when it comes back into view.
            MainActivity.needRefresh = true;

            /**
             * Finishing or closing the activity or page
             */
            finish();
        } else {

            /**
             * if body and title is blank then
             * just finish the activity
             */
            finish();
        }
    }

    /**
     * Menu Part
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_note, menu);
        // star stays null until the menu is inflated. changeStarStatus depends on this having run.
        star = menu.findItem(R.id.action_star);
        return true;
    }

    /**
     * Menu Part
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_discard){
            // setCancelable(false) means the dialog can only be closed with its two buttons.
            final Dialog dialog = new Dialog(this, R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(false);
            Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button) dialog.findViewById(R.id.btn_dialog_action);

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discard finishes without calling makeNewNote, so nothing is saved.
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        if (id == R.id.action_star){
            changeStarStatus();
        }

        if (id == android.R.id.home) {
            // makeNewNote calls finish() itself, and navigateUpFromSameTask then starts the parent
            // activity as well.
            makeNewNote();

            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Broadcast receiver
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // This holds the latest screen state, so the delayed check can see whether the screen came
        // back on in the meantime.
        public boolean wasScreenOn = true;
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("[BroadcastReceiver]", "Screen ON");
                wasScreenOn = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("[BroadcastReceiver]", "Screen OFF");
                wasScreenOn = false;
                // Close the note if the screen stays off
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!wasScreenOn) {
                            Log.i("[BroadcastReceiver]", "Screen still OFF After 5sec");
                            // The delay is 2000 ms, and the screen must still be off when it runs.
                            // This finish does not save, so any text still being typed is dropped.
                            finish();
                        }
                    }
                }, 2000);
            }
        }
    };

    /**
     * Star icon change method
     */
    private void changeStarStatus(){
        // This toggles between "1" and "2". It must run after onCreateOptionsMenu has set star.
        if (starCheckString.equals("1")){
            star.setIcon(R.drawable.ic_grade_golden_24dp);
            starCheckString = "2";
        } else {
            star.setIcon(R.drawable.ic_grade_white_24dp);
            starCheckString = "1";
        }
    }

    /**
     * Setting current activity in Main
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Marks MainActivity as the current screen once this one is no longer visible.
        MainActivity.CurrentActivity = "MainActivity";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }
}
