package com.fendetra.lockpad.activities;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.fendetra.lockpad.R;
import com.fendetra.lockpad.helpers.QuickNoteDbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Quick note screen that writes straight to the QuickNotes table with QuickNoteDbHelper. It can
 * start with text shared from another app, and it saves on stop unless the note was already saved
 * or discarded.
 */
public class QuickNote extends AppCompatActivity {

    /**
     Menu Icon
     */
    private MenuItem star;
    /**
     Edit Texts
     */
    private EditText title, body;
    /**
     Date TextView
     */
    private TextView date;
    /**
     Initializing the floating action button
     */
    FloatingActionButton fab;
    /**
     Quick Note database helper
     */
    QuickNoteDbHelper quickNoteDbHelper;
    /**
     Input Id
     */
    long id;
    /**
     Boolean for fab
     */
    boolean fabPressed = false;
    /**
     Star check.
     */
    String starCheckString = "1";

    /**
     * Running the activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_note);

        /**
         Initializing toolbar
        */
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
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
                if (!body.getText().toString().equals("") && body.getText().toString().length() > 0 || !title.getText().toString().equals("") && title.getText().toString().length() > 0) {
                    makeNewNote();
                    // This is set after makeNewNote, which has already called finish(), so the
                    // onStop that follows skips a second insert.
                    fabPressed = true;
                }
            }
        });

        /**
         * Showing the current date
         * from user's system
         */
        Calendar c = Calendar.getInstance();
        // Unlike in NewNote, the date shown here includes the time, for example "Mar 5, 2024 3:07
        // PM".
        SimpleDateFormat sdf = new SimpleDateFormat("LLL d, yyyy h:mm a", Locale.ENGLISH);
        String date_text = sdf.format(c.getTime());
        date.setText(date_text);

        /**
         * QuickNote Database Helper
         */
        quickNoteDbHelper = new QuickNoteDbHelper(getApplicationContext());

        /**
         * Taking text shared from other apps
         */
        Intent receivedIntent = getIntent();
        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();

        // The action and the type are checked for null first: a send may come with no type.
        if (receivedAction != null && receivedAction.equals(Intent.ACTION_SEND) && receivedType != null && receivedType.startsWith("text/")) {

            String receivedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
            // A send can carry no text extra, and in that case the body stays empty.
            if (receivedText != null) {

                body.setText(receivedText);
            }
        }
    }

    /**
     * Saving the note when the activity stops, unless already saved
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Any way of leaving the screen other than the save button or discard (home key, another
        // app taking over) saves the note here. Empty notes still only finish.
        if (!fabPressed) {
            makeNewNote();
        }
    }

    /**
     * Creates new note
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

                /*
                    Split the note body by space
                */
                String[] arr = new_note_body.split(" ", 2); // Split The body into 2 strings
                // The first word before the first space becomes the title: "hello world" gives
                // "hello...".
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

            // The field id gets the new row id here. The local id in onOptionsItemSelected is a
            // separate variable.
            id = insertData(new_note_title, new_note_body, new_note_date, new_note_star, new_note_delete);

            // SQLiteDatabase.insert returns -1 when the row could not be written.
            if (id < 0) {
                Toast.makeText(getApplicationContext(), "Unable To Save Note", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Note Saved", Toast.LENGTH_SHORT).show();
            }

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
     * database insertion method
     * @param title
     * @param body
     * @param date
     * @param star
     * @param delete
     * @return id
     */
    public long insertData(String title, String body, String date, String star, String delete){

        /**
         * Open the database and the data is going to write
         */
        SQLiteDatabase sqLiteDatabase = quickNoteDbHelper.getWritableDatabase();

        /**
         * Initializes a new empty set of values
         */
        ContentValues contentValues = new ContentValues();

        /**
         * Setting the entries
         */
        contentValues.put("Title", title);
        contentValues.put("Body", body);
        contentValues.put("Date", date);
        contentValues.put("Star", star);
        // These column names must match the QuickNotes table that QuickNoteDbHelper creates.
        contentValues.put("Deleted_NOTE", delete);

        /**
         * Inserting Data In database
         */
        id = sqLiteDatabase.insert("QuickNotes", null, contentValues);
        quickNoteDbHelper.close();
        return id;
    }

    /**
     * Menu Part
     * @param menu
     * @return works or not
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_quick_note, menu);
        star = menu.findItem(R.id.action_star);
        return true;
    }

    /**
     * Menu Part
     * @param item
     * @return works or not
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        if (id == R.id.action_discard){
            final Dialog dialog = new Dialog(this, R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(false);
            Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button) dialog.findViewById(R.id.btn_dialog_action);

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip the save in onStop
                    fabPressed = true;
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
            // Up opens Login as well as navigating to the parent, and it does not save the note
            // before leaving.
            startActivity(new Intent(this, Login.class));
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * icon change method
     */
    private void changeStarStatus(){
        // Same toggle as in NewNote: "1" means not starred and "2" means starred. It needs star to
        // be set by onCreateOptionsMenu.
        if (starCheckString.equals("1")){
            star.setIcon(R.drawable.ic_grade_golden_24dp);
            starCheckString = "2";
        } else {
            star.setIcon(R.drawable.ic_grade_white_24dp);
            starCheckString = "1";
        }
    }
}
