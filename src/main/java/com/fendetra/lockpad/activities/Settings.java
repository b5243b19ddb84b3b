/*
 * Presents app settings: a Quick Note checkbox and an empty-trash checkbox saved to the "data"
 * preferences file, a button that opens the PIN change screen, and actions that copy the notes
 * database file to and from external storage. A screen receiver is registered in onCreate and
 * removed in onDestroy, and it closes the screen when the display stays off. onStop also closes it
 * whenever the user leaves for anything other than the PIN screen. InSubActivity links these: the
 * PIN button sets it so the next onStop keeps Settings alive, and that onStop clears it again.
 */
package com.fendetra.lockpad.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.fendetra.lockpad.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class Settings extends AppCompatActivity {

    CheckBox QuickNoteEnable;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Button ChangePIN;
    /**
     * True only between tapping Change PIN and the following onStop; while it is set, onStop does
     * not finish this activity.
     */
    boolean InSubActivity = false;
    /**
     * Names the preferences file, not a key; SuperMainActivity opens the same "data" file, so both
     * screens share one store.
     */
    private static final String KEY_SAVED_PIN = "data";


    // Screen OFF Listener
    private Handler handler = new Handler();

    /**
     * Handles both screen-on and screen-off; wasScreenOn holds the latest state so a delayed check
     * can see whether the screen came back.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        public boolean wasScreenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("[BroadcastReceiver]", "Screen ON");
                wasScreenOn = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("[BroadcastReceiver]", "Screen OFF");
                wasScreenOn = false;

                // Each screen-off posts its own check 2000 ms later, which reads the flag at that
                // moment. Example: off at 0 s and on at 1.5 s sets the flag true, so the check at
                // 2 s does nothing; staying off past 2 s finishes Settings.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!wasScreenOn) {
                            Log.i("[BroadcastReceiver]", "Screen still OFF After 5sec");
                            finish();
                        }
                    }
                }, 2000);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Mode 0 is private mode; the editor is created once here and reused by both checkbox
        // handlers.
        sharedPreferences = getSharedPreferences(KEY_SAVED_PIN, 0);
        editor = sharedPreferences.edit();

        QuickNoteEnable = (CheckBox) findViewById(R.id.checkbox1);
        ChangePIN = (Button) findViewById(R.id.btn_changePIN);

        ChangePIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before Settings stops, so the onStop caused by this launch sees
                // it and skips finish.
                startActivity(new Intent(getApplicationContext(), ChangePIN.class));
                InSubActivity = true;
            }
        });

        // Only the Quick Note box is restored from preferences; an absent key counts as enabled.
        SetUserPreferences();

        // One receiver is registered with two filters; the single unregisterReceiver in onDestroy
        // removes both registrations.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public void SetUserPreferences() {
        boolean QuickNoteSettings = sharedPreferences.getBoolean("Quick_Note_Enabled", true);
        if (QuickNoteSettings) {
            QuickNoteEnable.setChecked(true);
        } else {
            QuickNoteEnable.setChecked(false);
        }
    }

    /**
     * Stores the box state under Auto_Empty_Trash with commit, which writes synchronously, whereas
     * the Quick Note handler uses the asynchronous apply.
     */
    public void EmptyTrashSetting(View view) {
        boolean checked = ((CheckBox) view).isChecked();

        if (!checked) {
            editor.putBoolean("Auto_Empty_Trash", false);
            editor.commit();
        } else {
            editor.putBoolean("Auto_Empty_Trash", true);
            editor.commit();
        }
    }

    public void QuickNoteSettings(View view) {
        boolean checked = ((CheckBox) view).isChecked();

        if (!checked) {
            editor.putBoolean("Quick_Note_Enabled", false);
            editor.apply();
        } else {
            editor.putBoolean("Quick_Note_Enabled", true);
            editor.apply();
        }
    }

    /**
     * Copies NotesManager.db from the app's database directory to Lockpad.db at the root of
     * external storage, overwriting any earlier backup.
     */
    public void BackUpNotes(View view) throws IOException {
        File dbPath = this.getDatabasePath("NotesManager.db");
        Log.d("TAG", dbPath + "");
        File BackUpDb = new File(Environment.getExternalStorageDirectory(), "Lockpad.db");
        copy(dbPath, BackUpDb);
        Log.d("TAG", BackUpDb + "");
    }

    /**
     * Reverse of BackUpNotes: overwrites the live database file with Lockpad.db; if the backup is
     * missing, FileInputStream throws before the target is opened, so the database is left
     * untouched.
     */
    public void RestoreNotes(View view) throws IOException {
        File dbPath = this.getDatabasePath("NotesManager.db");
        copy(new File(Environment.getExternalStorageDirectory(), "Lockpad.db"), dbPath);
    }


    /**
     * try-with-resources closes both streams even when the transfer throws; opening the output
     * stream truncates dst first.
     */
    public void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Up goes to the parent activity through NavUtils instead of simply finishing.
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("[BroadcastReceiver]", "Settings OnPause Called");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving to anything other than the PIN screen, such as Home or the app switcher, ends
        // Settings.
        if (InSubActivity == false) {
            finish();
        }
        // Back from Change PIN, leaving Settings finishes it again.
        InSubActivity = false;
        Log.i("[BroadcastReceiver]", "Settings OnStop Called");
        // Resets the shared CurrentActivity marker to MainActivity whenever Settings leaves the
        // foreground.
        MainActivity.CurrentActivity = "MainActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

}
