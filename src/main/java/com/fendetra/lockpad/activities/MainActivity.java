/*
 * Shows the user's notes from an encrypted SQLCipher database and keeps the app locked whenever
 * the user leaves it. The database handle and the query helpers are static, so other screens can
 * read and write notes through this class. Three list views (all notes, starred, trash) are chosen
 * by the action bar title; each builds a new adapter, and long clicks start an action mode for
 * bulk moves to trash, restores, deletes and shares. Screen-off, onStop and the login check all
 * lead to the same lock path: clear LoginData.pinActive, close the database, upload the database
 * file to Google Drive when a network is up, and finish. On start, rows from a separate QuickNotes
 * database are merged into Notes and that table's id sequence is reset.
 */
package com.fendetra.lockpad.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.plus.Plus;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.melnykov.fab.FloatingActionButton;
import com.fendetra.lockpad.R;
import com.fendetra.lockpad.adapters.AdapterNoteList;
import com.fendetra.lockpad.data.InfoNoteList;
import com.fendetra.lockpad.data.LoginData;
import com.fendetra.lockpad.fragments.NavigationDrawerFragment;
import com.fendetra.lockpad.helpers.DatabaseHandler;
import com.fendetra.lockpad.helpers.QuickNoteDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sqlcipher.SQLException;

/**
 * Acts as the list adapter's click and star listener, as the search view's query and close
 * listener, and as the Google API client's connection callbacks, so every event source on this
 * screen reports back to this one class.
 */
public class MainActivity extends AppCompatActivity implements AdapterNoteList.ListClickListener , AdapterNoteList.StarClickListener, SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener


{

    /**
     * Names the screen this activity last launched. onStop locks only when this still equals
     * MainActivity's simple name, so each launcher sets it just before startActivity; then the
     * stop caused by covering this screen with NewNote or ShowNote does not lock. The value
     * "RateUs" keeps the app unlocked while the store page is open, and onResume clears it.
     */
    public static String CurrentActivity=MainActivity.class.getSimpleName();

    /**
     * Created in onCreate; ChangePIN uses it to reopen the encrypted database under a new key.
     */
    static DatabaseHandler databaseHandler;
    static QuickNoteDbHelper quickNoteDbHelper;
    /**
     * The encrypted notes database that every static helper below queries. It must be open before
     * any of them runs; unActivatePIN closes it, and ChangePIN replaces it after a rekey.
     */
    static net.sqlcipher.database.SQLiteDatabase sqLiteDatabase;
    /**
     * The QuickNotes database. getQuickNote opens it, and the helper is closed again before that
     * method returns, so getDataFromQuickNote works only during the merge.
     */
    static SQLiteDatabase QuickNoteDB;
    Context context;


    /**
     * Holds the name of the preferences file, not a key inside it. It is the same "data" name that
     * onCreate and the sort dialog pass as a literal, so the sort choice and the rate counters
     * live in one file.
     */
    private static final String KEY_SAVED_PIN = "data";
    AdapterNoteList adapterNoteList;
    SharedPreferences sharedPreferences;
    /**
     * Static so the adapter-reload methods can finish whatever selection mode is open. It is null
     * until the first long click.
     */
    static ActionMode actionMode;
    String CAB_Title;
    /**
     * The WHERE clause that showResults builds and getSearchNotes reads. In views where
     * showResults sets nothing, it keeps its last value.
     */
    static String searchWhere ;
    /**
     * The ORDER BY text passed to every list query. It is set from the stored "SortBy" choice in
     * onCreate and again by each radio button in the sort dialog.
     */
    static String sortBy;
    static Boolean needRefresh = false;
    /**
     * Row count of QuickNotes, read in getQuickNote; it also sets the loop bound in
     * mergeQuickNotesToMainDB.
     */
    long QuickNote_counts;

    /**
     * Bound to the main thread's looper because it is created while the activity is built. The
     * delayed lock and the delayed dialog dismissals both post here.
     */
    private Handler handler = new Handler();

    RecyclerView recyclerView;

    /**
     * Locks the app when the screen stays off. A screen-off event schedules a check, and a
     * screen-on that arrives before the check runs cancels the lock through the shared flag.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Shared between onReceive and the delayed runnable. The runnable reads its value when it
        // runs, not when it was posted.
        public boolean wasScreenOn = true;
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("[BroadcastReceiver]", "MyReceiver");
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i("[BroadcastReceiver]", "Screen ON");
                wasScreenOn = true;
            }

            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.i("[BroadcastReceiver]", "Screen OFF");
                wasScreenOn = false;

                // Waits 3000 ms, then locks only if no ACTION_SCREEN_ON arrived in between.
                // Example: screen off at t=0 and on at t=2 s sets the flag back to true, so the
                // check at t=3 s does nothing. Each screen-off posts its own check.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(wasScreenOn==false){
                            Log.i("[BroadcastReceiver]", "Screen still OFF After 5sec");
                            unActivatePIN();
                        }

                    }
                }, 3000);
            }
        }
    };

    /**
     * Selection-mode flag as the strings "YES" and "NO". itemClicked reads it to decide whether a
     * short tap opens a note or toggles its selection.
     */
    String CAB_Active = "NO";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar =  (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Lock Pad");

        // A locked app starts Login and finishes here, and the rest of this method is skipped.
        checkPinActive();
        if (isFinishing()) return;

        // The click sets CurrentActivity after starting NewNote but before this activity stops, so
        // the stop that follows does not lock the app.
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab_new_note);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NewNote.class));
                CurrentActivity = NewNote.class.getSimpleName();
            }
        });

    // Attaches the drawer fragment to the layout's DrawerLayout and the toolbar so the home button
    // toggles the drawer.
    NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
    drawerFragment.setup(R.id.fragment_navigation_drawer, (DrawerLayout)findViewById(R.id.drawer_layout),toolbar);


        sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        String sortBtnSelected = sharedPreferences.getString("SortBy", "1");
        // Maps the stored choice to an ORDER BY clause; for example "3" gives "Title ASC". A value
        // outside 1 to 4 leaves sortBy as it was, which is null on a first start, and the query
        // then has no ORDER BY.
        switch (sortBtnSelected) {
            case "1":
                sortBy = "_id DESC ";
                break;
            case "2":
                sortBy = "_id ASC";
                break;
            case "3":
                sortBy = "Title ASC";
                break;
            case "4":
                sortBy = "Title DESC";
                break;
        }


        recyclerView = (RecyclerView)findViewById(R.id.list);
        // Loading the full list here needs sqLiteDatabase to be open, which the checkPinActive
        // return above makes sure of.
        adapterNoteList = new AdapterNoteList(getApplicationContext(), getAllData());
        recyclerView.setAdapter(adapterNoteList);
        adapterNoteList.setListClickListener(this);
        adapterNoteList.setStarClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Opens the same "data" file again through the constant, so the rate counter and the rate
        // flag come from the file that holds the sort choice.
        sharedPreferences = getSharedPreferences(MainActivity.KEY_SAVED_PIN,MODE_PRIVATE);
        String appOpenCounterString = sharedPreferences.getString("appOpenCounter","0");
        String appRated = sharedPreferences.getString("AppRated","No");

        // The rate dialog appears only when the stored counter is exactly "5" and the app is not
        // yet marked rated. Choosing "not yet" in the dialog resets the counter to "0".
        if(appOpenCounterString.equals("5") && appRated.equals("No")){
            RateUs();
        }


        // The screen receivers are registered here and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        // Handles a search intent that launched the activity, so a search started from outside
        // opens straight into results.
        handleIntent(getIntent());

        // The quick notes are merged here. This reads and inserts through the static
        // sqLiteDatabase, so it expects that database to be open already. The checkPinActive
        // return above guards it.
        getQuickNote();

        // Must be set before ChangePIN runs, because ChangePIN reopens the database through it.
        databaseHandler = new DatabaseHandler(getApplicationContext());

        // One client serves the Plus account API and the Drive API. Sync later uses it to read the
        // account name and write the backup, and failed connections go to onConnectionFailed for
        // resolution.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(com.google.android.gms.drive.Drive.API)
                .addScope(com.google.android.gms.drive.Drive.SCOPE_FILE)
                .addScope(com.google.android.gms.drive.Drive.SCOPE_APPFOLDER)
                .build();

        // With no network the client is not connected here. Sync calls blockingConnect itself when
        // it needs the client.
        if(isNetworkAvailable()){
            mGoogleApiClient.connect();
        }
    }


    /**
     * Returns false when there is no active network or it is not connected. The lock path uses it
     * so that no upload starts while offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


        @Override
    protected void onStart() {
        super.onStart();
        Log.i("[BroadcastReceiver]","OnStart Called");
        // Checks the lock again when the activity comes back from the background. Finishing here
        // sends the user to Login instead of showing the notes.
        checkPinActive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("[BroadcastReceiver]","OnResume Called");
        // The check runs before the refresh, so a locked app goes to Login without querying the
        // database.
        checkPinActive();
        refreshNoteList();
        // Clears the marker that RateUs sets before opening the store, so the next onStop locks as
        // usual.
        if(CurrentActivity.equals("RateUs"))
            CurrentActivity = MainActivity.class.getSimpleName();

    }

    /**
     * Reloads whichever of the three views is current, picked by the action bar title that the
     * three loaders set. A title matching none of them reloads nothing.
     */
    public void refreshNoteList(){

        if(getSupportActionBar().getTitle() =="Trash"){
            getDeletedNotes();
        }

        if(getSupportActionBar().getTitle() =="Starred"){
            getStarredNotes();
        }
        if(getSupportActionBar().getTitle() =="Lock Pad"){

            getAllNotes();

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("[BroadcastReceiver]","OnPause Called");


    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("[BroadcastReceiver]","OnStop Called");

        // Locks only when the user left the app itself. If a tap on a note set CurrentActivity to
        // ShowNote, the stop caused by ShowNote covering this screen leaves the PIN active.
        if(CurrentActivity.equals(MainActivity.class.getSimpleName())) {
            Log.i("[BroadcastReceiver]", "Lock and Sync");
            unActivatePIN();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("[BroadcastReceiver]","OnDestroy Called");
        // A locked start returned from onCreate before the receiver was registered.
        if (recyclerView != null) unregisterReceiver(broadcastReceiver);


    }


    //Adding SearchView
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
   // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Connects the search widget to this activity. Every text change and every submit calls
        // showResults, so results update while the user types.
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        return true;
    }



    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem search = menu.findItem(R.id.action_search);
        // Positions 1 and 2 follow the item order in menu_main. In Trash the second item is
        // hidden, the third is shown and search is hidden; every other view gets the reverse. Each
        // loader calls invalidateOptionsMenu, so this runs again after each view change.
        if(getSupportActionBar().getTitle() =="Trash"){
            menu.getItem(1).setVisible(false);
            menu.getItem(2).setVisible(true);
            search.setVisible(false);
        }else{
            menu.getItem(1).setVisible(true);
            menu.getItem(2).setVisible(false);
            search.setVisible(true);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Reprocesses the intent the activity was started with; it only shows results if that
        // intent was ACTION_SEARCH.
        if (id == R.id.action_search) {
            handleIntent(getIntent());
            return true;
        }
        else if(id == R.id.action_emptyTrash){
            // Permanently removes every row with Deleted_NOTE='2', then reloads the now empty
            // Trash view.
            emptyTrash();
            getDeletedNotes();
        }
        else if(id==R.id.action_sort_by){
            // Builds the sort dialog. Each radio button stores its choice, reloads the current
            // view and closes the dialog 100 ms later, so the tapped button shows as checked
            // before the dialog goes away.
            final Dialog dialog = new Dialog(this,R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog_sortby);
            dialog.setCancelable(true);
            SharedPreferences sharedPreferences = getSharedPreferences("data",Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            // Pre-checks the radio button for the stored choice; "1" is the default when nothing
            // is stored.
            String sortBtnSelected = sharedPreferences.getString("SortBy","1");
            RadioButton radioBtn1 = (RadioButton)dialog.findViewById(R.id.radio_btn1);
            RadioButton radioBtn2 = (RadioButton)dialog.findViewById(R.id.radio_btn2);
            RadioButton radioBtn3 = (RadioButton)dialog.findViewById(R.id.radio_btn3);
            RadioButton radioBtn4 = (RadioButton)dialog.findViewById(R.id.radio_btn4);

            switch(sortBtnSelected){
                case "1":
                    radioBtn1.setChecked(true);
                    break;
                case "2":
                    radioBtn2.setChecked(true);
                    break;
                case "3":
                    radioBtn3.setChecked(true);
                    break;
                case "4":
                    radioBtn4.setChecked(true);
                    break;
            }

            dialog.show();

            radioBtn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy = "_id DESC";
                    editor.putString("SortBy", "1");
                    editor.apply();

                    // Only Starred is reloaded in place. Any other view, Trash included, reloads
                    // the full list.
                    if(getSupportActionBar().getTitle()=="Starred"){
                        getStarredNotes();
                    }
                    else {
                        getAllNotes();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);
                }
            });

            radioBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy = "_id ASC";
                    editor.putString("SortBy", "2");
                    editor.apply();

                    if(getSupportActionBar().getTitle()=="Starred"){
                        getStarredNotes();
                    }
                    else {
                        getAllNotes();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);

                }
            });

            radioBtn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy = "Title ASC";
                    editor.putString("SortBy", "3");
                    editor.apply();

                    if(getSupportActionBar().getTitle()=="Starred"){
                        getStarredNotes();
                    }
                    else {
                        getAllNotes();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);

                }
            });

            radioBtn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortBy = "Title DESC";
                    editor.putString("SortBy", "4");
                    editor.apply();

                    if(getSupportActionBar().getTitle()=="Starred"){
                        getStarredNotes();
                    }
                    else {
                        getAllNotes();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 100);

                }
            });

        }

        // Items handled above other than search still fall through here, including the home button
        // that the drawer toggle uses.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the sharedPreferences field, which onCreate last pointed at the "data" file, so the
     * counter and rated flag written here are the ones onCreate reads.
     */
    private void RateUs() {

    final SharedPreferences.Editor editor = sharedPreferences.edit();
    final Dialog dialog = new Dialog(this,R.style.Theme_UserDialog);
        dialog.setContentView(R.layout.dialog_rateus);
        dialog.setCancelable(true);

        TextView msg = (TextView)dialog.findViewById(R.id.dialog_msg);
        Button cancel = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
        Button action = (Button)dialog.findViewById(R.id.btn_dialog_action);

        msg.setText("If you like LockPad, then please take a moment to rate us on the Play Store.");
        cancel.setText("Not Yet, Remind Me Later");
        action.setText("Rate LockPad");

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The marker is set before the store opens, so onStop does not lock the app while
                // the store page covers it.
                CurrentActivity = "RateUs";
                editor.putString("AppRated","Yes");
                editor.apply();
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=com.fendetra.lockpad");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Tries the store app's market URI first; if no activity handles it,
                // ActivityNotFoundException leads to the web page instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.fendetra.lockpad")));
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the counter to "0" means the prompt shows again once the counter
                // reaches "5" again.
                editor.putString("appOpenCounter","0");
                editor.apply();
                dialog.dismiss();

            }
        });

        dialog.show();



}


    //Sends the user back to the login screen and closes this activity when the PIN is not active.

    public void checkPinActive(){

        // LoginData.pinActive is a static flag. unActivatePIN clears it and ChangePIN sets it, and
        // the unshown Login screen presumably sets it when the PIN is accepted.
        boolean pinActive = LoginData.pinActive;
        if (pinActive == false) {
            Intent startNewIntent = new Intent(this,Login.class);
            startActivity(startNewIntent);
            this.finish();
        }

    }

    /**
     * The steps run in a fixed order: the flag is cleared so any screen that checks it goes back
     * to Login, the database handle is closed, the backup upload starts, and the activity
     * finishes.
     */
    public void unActivatePIN(){

        LoginData.pinActive = false;
        Log.i("[BroadcastReceiver]", "PIN Unactivated");
        sqLiteDatabase.close();
        // SyncBackup uploads the database file from disk, so it is started only after the handle
        // is closed.
        SyncBackup();
        this.finish();
    }

/**
 * A long click always toggles the note's selection. A short click toggles it only while selection
 * mode is active; otherwise it opens ShowNote with the note id as the "id" extra.
 */
public void itemClicked(View view, String id, Boolean isLongClick){

    if(isLongClick){
        noteLongClick(view,id);
    }
    if(!isLongClick){

        if(CAB_Active.equals("YES")){
            noteLongClick(view,id);
        }
        else{
            // Set before startActivity so the stop caused by ShowNote appearing does not lock the
            // app.
            CurrentActivity = ShowNote.class.getSimpleName();
            Intent intent = new Intent(getApplicationContext(), ShowNote.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

}


    public void noteLongClick(View view, String id) {

        // The id comes from the _id column as text. A value that is not a number would throw
        // NumberFormatException here.
        int idName = Integer.parseInt(id);

        // Selection mode starts before the toggle, because myToggleSelection sets the title on
        // actionMode and needs it to be non-null.
        if(CAB_Active.equals("NO")){
            startCAB();
        }

        myToggleSelection(idName);
        toggleSelectionColor(view);

    }


    /**
     * The row's own background records whether it is selected: white means selected. A white row
     * becomes transparent with a white card; any other colour becomes white with a grey card. The
     * background must be a ColorDrawable, or the cast throws ClassCastException.
     */
    public void toggleSelectionColor(View view){

        CardView card= (CardView)view.findViewById(R.id.card_view);

        ColorDrawable viewColor = (ColorDrawable) view.getBackground();
        int colorId = viewColor.getColor();
          if(colorId == Color.WHITE){
                    card.setCardBackgroundColor(Color.WHITE);
                    view.setBackgroundColor(Color.TRANSPARENT);
                  }
         else {
                    card.setCardBackgroundColor(Color.parseColor("#e8e8e8"));
                    view.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Sets the flag before starting the action mode; the mode's callbacks then build its menu. The
     * status bar colour change runs only on Lollipop and later.
     */
    public void startCAB() {
        CAB_Active = "YES";
        actionMode=startSupportActionMode(new ActionBarCallBack());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

         changeStatusBarColor();

        }
    }

    /**
     * Toggles the status bar between the dark primary colour and the selection-mode colour. It is
     * called on entering and on leaving selection mode.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void changeStatusBarColor() {
        try {

            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws the system bar background
            // and the status bar is not translucent, so both flags are set first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Compares the current colour with the selection colour to decide which way to switch.
            // Any exception is printed and the colour is left as it was.
            if (window.getStatusBarColor() == getResources().getColor(R.color.CAB_color)) {
                window.setStatusBarColor(getResources().getColor(R.color.primary_color_dark));
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.CAB_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void myToggleSelection(int idx) {
        adapterNoteList.toggleSelection(idx);
        String title = getString(R.string.selected_count,
                adapterNoteList.getSelectedItemCount());

        // The selection count becomes the action mode title; for example, three selected notes
        // show "3".
        int sc = adapterNoteList.getSelectedItemCount();
        CAB_Title = Integer.toString(sc);
        Log.d("BroadCast", "" + sc);
        actionMode.setTitle(CAB_Title);
        // The menu is rebuilt only at counts 1 and 2, because only crossing between one and many
        // changes whether share is visible. Going from 1 to 2 hides share, and going from 2 back
        // to 1 shows it again.
        if (sc == 1) {
            actionMode.invalidate();
        }
        if (sc == 2) {
            actionMode.invalidate();
        }
        // With nothing selected, the flag is cleared and the current view reloads; each loader
        // finishes the action mode, which ends selection mode.
        if (sc == 0) {

            CAB_Active = "NO";

            if(getSupportActionBar().getTitle()=="Trash")
                getDeletedNotes();

            if(getSupportActionBar().getTitle()=="Starred")
                getStarredNotes();

            if(getSupportActionBar().getTitle()=="Lock Pad")
                getAllNotes();

        }
    }


    /**
     * Builds and handles the selection-mode menu. Its actions act on the ids the adapter reports
     * as selected, and finishing the mode brings the list back to normal.
     */
    class ActionBarCallBack implements ActionMode.Callback
    {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item)
        {
            int id = item.getItemId();
            // Share uses only the first selected id. onPrepareActionMode shows share only when
            // exactly one note is selected.
            if (id == R.id.action_share_selected) {
                String row_id = adapterNoteList.getSelectedItems()[0];
                String[] noteData = getNoteData(row_id);
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // getNoteData returns Title at index 0 and Body at index 1, so these become the
                // share subject and text, with a line naming the app added to the text.
                String shareTitle = noteData[0];
                String shareBody = noteData[1];
                String shareFrom = "Sent from : " + getString(R.string.app_name);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "\n\n"+shareFrom);
                startActivity(Intent.createChooser(sharingIntent, "Share Note"));

        }

            if (id == R.id.action_discard_selected) {

                // The ids and the count are captured before the dialog opens. Finishing the action
                // mode clears the adapter's selections, so reading them later would find nothing.
                final String[] rowIdArray = adapterNoteList.getSelectedItems();
                final int numberOfIndexes = adapterNoteList.selectedItems.size();
                final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_UserDialog);
                dialog.setContentView(R.layout.dialog);
                dialog.setCancelable(true);

                TextView msg = (TextView)dialog.findViewById(R.id.dialog_msg);
                Button cancel = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
                Button action = (Button)dialog.findViewById(R.id.btn_dialog_action);

                msg.setText("Move to trash ?");
                action.setText("MOVE");

                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0;i<numberOfIndexes;i++){

                            // Deleted_NOTE "2" is the value getAllDeletedNotes lists, so the note
                            // moves to Trash and drops out of the main and starred lists.
                            updateDeleteStatus(rowIdArray[i], "2");

                        }
                        // Finishing the mode runs onDestroyActionMode, which clears the selection
                        // and reloads the current view without the moved notes.
                        actionMode.finish();
                        dialog.dismiss();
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

        if (id == R.id.action_restore_selected) {

            // Captured up front for the same reason as in discard: finishing the mode clears the
            // selection.
            final String[] rowIdArray = adapterNoteList.getSelectedItems();
            final int numberOfIndexes = adapterNoteList.selectedItems.size();

            final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);

            TextView msg = (TextView)dialog.findViewById(R.id.dialog_msg);
            Button cancel = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button)dialog.findViewById(R.id.btn_dialog_action);

            // The message names the count when more than one note is selected; for example, three
            // notes give "Restore 3 Notes ?".
            if(numberOfIndexes==1)
                msg.setText("Restore Note ?");
            else
                msg.setText("Restore "+numberOfIndexes+" Notes ?");

            action.setText("RESTORE");


            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for(int i = 0;i<numberOfIndexes;i++){

                        // Deleted_NOTE "1" is the value the main and starred queries require, so
                        // restored notes show in those lists again.
                        updateDeleteStatus(rowIdArray[i], "1");
                    }

                    actionMode.finish();
                    dialog.dismiss();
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
            if (id == R.id.action_delete_selected) {


                // Captured before the dialog for the same reason as in discard and restore.
                final String[] rowIdArray = adapterNoteList.getSelectedItems();
                final int numberOfIndexes = adapterNoteList.selectedItems.size();


                final Dialog dialog = new Dialog(MainActivity.this,R.style.Theme_UserDialog);
                dialog.setContentView(R.layout.dialog);
                dialog.setCancelable(true);

                TextView msg = (TextView)dialog.findViewById(R.id.dialog_msg);
                Button cancel = (Button)dialog.findViewById(R.id.btn_dialog_cancel);
                Button action = (Button)dialog.findViewById(R.id.btn_dialog_action);

                if(numberOfIndexes==1)
                    msg.setText("Delete note forever?");
                else
                    msg.setText("Delete "+numberOfIndexes+" notes forever?");

                action.setText("DELETE");

                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i = 0;i<numberOfIndexes;i++){

                            String rowId = rowIdArray[i];
                            // deleteRow removes the row itself, so this cannot be undone from the
                            // app, unlike the move to Trash.
                            deleteRow(rowId);
                        }

                        actionMode.finish();
                        dialog.dismiss();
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
        // Returns false for every item, including the ones handled above.
        return false;

        }


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu holds share, discard, restore and delete forever; onPrepareActionMode
            // decides which are visible.
            mode.getMenuInflater().inflate(R.menu.contextual_menu, menu);
            return true;
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Calls the same toggle that startCAB called, so the status bar goes back from the
            // selection colour to the normal one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                changeStatusBarColor();

            }
            // Clearing the adapter's selection and the flag puts the list back to normal mode
            // before the reload.
            adapterNoteList.clearSelections();
            actionMode.finish();
            CAB_Active = "NO";

            // Reloads the current view so rows lose their selected colours and changed notes show
            // up.
            if(getSupportActionBar().getTitle()=="Trash")
                getDeletedNotes();

            if(getSupportActionBar().getTitle()=="Starred")
                getStarredNotes();

            if(getSupportActionBar().getTitle()=="Lock Pad")
                getAllNotes();
        }


        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            Log.d("BroadCast", "onPrepareActionMode called");
            MenuItem share = menu.findItem(R.id.action_share_selected);
            MenuItem restore = menu.findItem(R.id.action_restore_selected);
            MenuItem deleteForever = menu.findItem(R.id.action_delete_selected);
            MenuItem discard = menu.findItem(R.id.action_discard_selected);

            // Share is visible only with exactly one selected note; with two or more it is hidden.
            int sc = adapterNoteList.getSelectedItemCount();
            if (sc == 1) {
                share.setVisible(true);
            }
            if (sc >= 2) {
                share.setVisible(false);
             }

            // In Trash, share and discard are always hidden and restore and delete forever are
            // shown, whatever the count.
            if(getSupportActionBar().getTitle()=="Trash"){
                share.setVisible(false);
                discard.setVisible(false);
                restore.setVisible(true);
                deleteForever.setVisible(true);
            }

            return true;
        }
    }


    /**
     * Each loader builds a new adapter rather than updating the old one, so the click listeners
     * must be attached again. It also sets the title that refreshNoteList and the search and sort
     * code read, rebuilds the options menu, and ends any open selection mode.
     */
    public void getAllNotes(){
        adapterNoteList = new AdapterNoteList(getApplicationContext(),getAllData());
        recyclerView.setAdapter(adapterNoteList);
        adapterNoteList.setListClickListener(this);
        adapterNoteList.setStarClickListener(this);
        getSupportActionBar().setTitle("Lock Pad");
        invalidateOptionsMenu();
        if(actionMode!=null) {
            actionMode.finish();
        }

    }

    public void getStarredNotes(){

        adapterNoteList = new AdapterNoteList(getApplicationContext(),getAllStarredNotes());
        recyclerView.setAdapter(adapterNoteList);
        adapterNoteList.setListClickListener(this);
        adapterNoteList.setStarClickListener(this);
        getSupportActionBar().setTitle("Starred");
        invalidateOptionsMenu();
        if(actionMode!=null) {
            actionMode.finish();
        }
    }

    public void getDeletedNotes(){

        adapterNoteList = new AdapterNoteList(getApplicationContext(),getAllDeletedNotes());
        recyclerView.setAdapter(adapterNoteList);
        adapterNoteList.setListClickListener(this);
        adapterNoteList.setStarClickListener(this);
        getSupportActionBar().setTitle("Trash");
        invalidateOptionsMenu();
        if(actionMode!=null) {
            actionMode.finish();
        }
    }


    /**
     * Returns every note not in Trash (Deleted_NOTE='1'), ordered by sortBy. The result is an
     * empty list when no rows match.
     */
    public static List<InfoNoteList> getAllData(){
        String where = "Deleted_NOTE='1'";

        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};

        Cursor cursor = sqLiteDatabase.query("Notes",
                columns, where, null, null, null, sortBy);

        List<InfoNoteList> data = new ArrayList<>();

        // Copies id, title, body, date and star from each row into a new InfoNoteList; each row
        // becomes one list entry.
        while(cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("Title"));
            String body = cursor.getString(cursor.getColumnIndex("Body"));
            String date= cursor.getString(cursor.getColumnIndex("Date"));
            String star = cursor.getString(cursor.getColumnIndex("Star"));


            InfoNoteList current = new InfoNoteList();
            current._note_id = id;
            current._note_title = title;
            current._note_body = body;
            current._note_date = date;
            current._note_star = star;


            data.add(current);
        }
        cursor.close();
        return data;
    }

    /**
     * Returns starred notes (Star='2') that are not in Trash, ordered by sortBy like the full
     * list.
     */
    public static List<InfoNoteList> getAllStarredNotes(){
        String where = "Star='2' AND Deleted_NOTE='1'";

        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};

        Cursor cursor = sqLiteDatabase.query("Notes",
                columns, where, null, null, null, sortBy);

        List<InfoNoteList> data = new ArrayList<>();

        while(cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("Title"));
            String body = cursor.getString(cursor.getColumnIndex("Body"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));
            String star= cursor.getString(cursor.getColumnIndex("Star"));


            InfoNoteList current = new InfoNoteList();
            current._note_id = id;
            current._note_title = title;
            current._note_body = body;
            current._note_date = date;
            current._note_star = star;

            data.add(current);
        }
        cursor.close();
        return data;
    }

    /**
     * Returns only the notes in Trash (Deleted_NOTE='2'), ordered by sortBy.
     */
    public static List<InfoNoteList> getAllDeletedNotes(){
        String where = "Deleted_NOTE='2'";
        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};

        Cursor cursor = sqLiteDatabase.query("Notes",
                columns, where, null, null, null, sortBy);

        List<InfoNoteList> data = new ArrayList<>();

        while(cursor.moveToNext())
        {
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String title = cursor.getString(cursor.getColumnIndex("Title"));
            String body = cursor.getString(cursor.getColumnIndex("Body"));
            String date = cursor.getString(cursor.getColumnIndex("Date"));
            String star= cursor.getString(cursor.getColumnIndex("Star"));


            InfoNoteList current = new InfoNoteList();
            current._note_id = id;
            current._note_title = title;
            current._note_body = body;
            current._note_date = date;
            current._note_star = star;

            data.add(current);
        }
        cursor.close();
        return data;
    }



    /**
     * Flips the star by reading the stored value, not the icon. "1" becomes "2" with the gold
     * icon, and anything else becomes "1" with the empty icon. If no row matches the id, star
     * stays empty and the note is written as unstarred.
     */
    public void starClicked(View view, String id,int position){

        String ColumnToReturn = "";

        String star = "";

        String where = "_id='" + id + "'";

        String[] columns = {"_id", "Star"};

        Cursor cursor = sqLiteDatabase.query("Notes",
                columns, where, null, null, null, null);

        while (cursor.moveToNext()) {

            ColumnToReturn = "Star";
            star = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

        }
        cursor.close();

        ImageButton starButton = (ImageButton)view.findViewById(R.id.display_starred);
        Log.i("[BroadcastReceiver]","Starred : "+star);
        if(star.equals("1")){
            starButton.setImageResource(R.drawable.ic_grade_golden_24dp);
            star = "2";
            updateStarredStatus(id, star);
        }

        else{
            starButton.setImageResource(R.drawable.ic_star_unselected);
            star = "1";
            updateStarredStatus(id,star);
        }

        cursor.close();
        // Rebinds only the clicked row so the list position is kept. The adapter's data is not
        // reloaded, so the starred view still shows an unstarred note until the next refresh.
        dataSetChanged(position);

    }

    @UiThread
    protected void dataSetChanged(int pos){
        // Called on the main thread from the click handler, which RecyclerView requires for
        // adapter change notifications.
        adapterNoteList.notifyItemChanged(pos);
    }


    /**
     * Writes the star value to every row whose _id matches; an unknown id updates no rows.
     */
    public static void updateStarredStatus( String id, String newStarredStatus) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("Star",newStarredStatus);
        sqLiteDatabase.update("Notes",contentValues,"_id='" +id+"'",null);
    }


    /**
     * Returns the five fields in the order Title, Body, Date, Star, Deleted_NOTE. Every entry
     * stays null when no row matches; if several matched, the last row's values would win.
     */
    public static String[] getNoteData( String id) {

        String ColumnToReturn = "";
        String[] Data = new String[5];

        String where = "_id='" + id + "'";

        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};

        Cursor cursor = sqLiteDatabase.query("Notes",
                columns, where, null, null, null, null);

        while(cursor.moveToNext()) {
            for (int i = 0; i < 5; i++) {

                if (i == 0) {
                    ColumnToReturn = "Title";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 1) {
                    ColumnToReturn = "Body";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 2) {
                    ColumnToReturn = "Date";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 3) {
                    ColumnToReturn = "Star";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 4) {
                    ColumnToReturn = "Deleted_NOTE";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));
                }

            }
        }
        cursor.close();
        Log.i("[BroadcastReceiver]", "Note Title : " + Data[0]);
        return Data;
    }


    /**
     * _id is not supplied, so the table assigns it. The Star and Deleted_NOTE codes are stored
     * exactly as the caller passes them.
     */
    public static void insertData(String title,String body, String date, String star, String deleted_note){

        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Body", body);
        contentValues.put("Date", date);
        contentValues.put("Star", star);
        contentValues.put("Deleted_NOTE", deleted_note);
        sqLiteDatabase.insert("Notes", null, contentValues);

    }


    /**
     * Changes only title, body and date, so the note keeps its star and trash state.
     */
    public static void updateNote(String id, String newTitle, String newBody, String newDate ){

        ContentValues contentValues = new ContentValues();
        contentValues.put("Title",newTitle);
        contentValues.put("Body",newBody);
        contentValues.put("Date",newDate);
        sqLiteDatabase.update("Notes", contentValues, "_id='" +id+"'",null);

    }


    /**
     * "1" puts the note in the main list and "2" puts it in Trash, as the list queries show.
     */
    public static void updateDeleteStatus(String id, String newDeleteStatus){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Deleted_NOTE",newDeleteStatus);
        sqLiteDatabase.update("Notes",contentValues,"_id='" +id+"'",null);

    }


    public static void deleteRow(String id){
        sqLiteDatabase.delete("Notes","_id='" +id+"'",null);
    }

    /**
     * Deletes every trashed note at once, whatever its star value.
     */
    public static void emptyTrash(){
        sqLiteDatabase.delete("Notes","Deleted_NOTE='2'",null);
    }



    public static void ChangePIN(String NewPIN) {
        Log.d("TAG", "ChangingPIN");

        // Double quotes are doubled so the PIN stays a single quoted literal
        String ReKeyCommand = String.format("PRAGMA rekey  = \"%s\";", NewPIN.replace("\"", "\"\""));
        sqLiteDatabase.rawExecSQL(ReKeyCommand);
        sqLiteDatabase.close();

        try {
            // Only after a successful reopen are the flag and LoginData.masterKey updated. If the
            // reopen throws, the exception is printed and both stay unchanged.
            sqLiteDatabase = databaseHandler.getWritableDatabase(NewPIN);
            LoginData.pinActive = true;
            LoginData.masterKey = NewPIN;
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A search delivered to the running activity reaches it here rather than through onCreate,
        // so it goes to the same handler.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    //Handles the entered Search text
    private void handleIntent(Intent intent) {
        // Anything other than ACTION_SEARCH is ignored, so a plain launch intent shows no search
        // results.
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            String query = intent.getStringExtra(SearchManager.QUERY);
            showResults(query);
        }
    }

    //Displays results of the search
    private void showResults(String query) {

        // Single quotes are doubled so the query cannot break out of the LIKE literal
        String safeQuery = query == null ? null : query.replace("'", "''");

        // AND binds tighter than OR, so each LIKE carries its own filters. In the main view the
        // query ab gives: Title LIKE '%ab%' AND Deleted_NOTE='1' OR Body LIKE '%ab%' AND
        // Deleted_NOTE='1'. In Trash neither branch runs and searchWhere keeps its last value.
        if(getSupportActionBar().getTitle()=="Starred"){
            searchWhere= "Title LIKE '%"+safeQuery+"%' AND Deleted_NOTE='1' AND Star='2' OR Body LIKE '%"+safeQuery+"%' AND Deleted_NOTE='1' AND Star='2'";
        }
        if(getSupportActionBar().getTitle()=="Lock Pad"){
            searchWhere= "Title LIKE '%"+safeQuery+"%' AND Deleted_NOTE='1' OR Body LIKE '%"+safeQuery+"%' AND Deleted_NOTE='1'";
        }


        // Replaces the adapter but leaves the title alone, so refreshNoteList and the sort dialog
        // still treat the screen as the view the search started in.
        adapterNoteList = new AdapterNoteList(getApplicationContext(),getSearchNotes());
        recyclerView.setAdapter(adapterNoteList);
        adapterNoteList.setListClickListener(this);
        adapterNoteList.setStarClickListener(this);


    }


    /**
     * Runs searchWhere against Notes with the current sortBy and maps the rows in the same way as
     * the other list queries.
     */
    public static List<InfoNoteList> getSearchNotes() throws SQLException
    {
        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};
        Cursor c = sqLiteDatabase.query("Notes", columns, searchWhere, null, null, null, sortBy);
        List<InfoNoteList> data = new ArrayList<>();

        while(c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            String title = c.getString(c.getColumnIndex("Title"));
            String body = c.getString(c.getColumnIndex("Body"));
            String date = c.getString(c.getColumnIndex("Date"));
            String star = c.getString(c.getColumnIndex("Star"));

            InfoNoteList current = new InfoNoteList();
            current._note_id = id;
            current._note_title = title;
            current._note_body = body;
            current._note_date = date;
            current._note_star = star;


            data.add(current);
        }

        c.close();
        return data;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        showResults(query);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard after a submit, which closes the keyboard that was open for
        // typing.
        imm.toggleSoftInput(0, 0);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Re-queries on every change to the text, so results follow each keystroke.
        showResults(newText);
        return true;
    }

    @Override
    public boolean onClose() {

        // Returning false leaves closing to the SearchView's default behaviour.
        return false;
    }

    /**
     * Opens QuickNotes, moves its rows into Notes when there are any, and closes it again. Notes
     * must already be open, since the merge inserts through sqLiteDatabase.
     */
    public void getQuickNote(){
        quickNoteDbHelper = new QuickNoteDbHelper(getApplicationContext());
        QuickNoteDB = quickNoteDbHelper.getWritableDatabase();
        QuickNote_counts = quickNoteDbHelper.getCount();
        if(QuickNote_counts>0) {
            Log.i("[BroadcastReceiver]", "Number Of Quick Notes: " + QuickNote_counts);
            mergeQuickNotesToMainDB();
            // Deleting the table's sqlite_sequence row resets its AUTOINCREMENT counter, so new
            // quick notes are numbered from 1 again. mergeQuickNotesToMainDB counts on that
            // numbering.
            QuickNoteDB.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + quickNoteDbHelper.TABLE_NAME+"'");
        }
        quickNoteDbHelper.close();
    }

    /**
     * Quick-note ids are rebuilt as i+1 rather than read from the table, so this assumes the ids
     * run contiguously from 1. For example, with a count of 3 the loop requests ids 1, 2 and 3.
     * Each row is inserted into Notes before it is deleted from QuickNotes.
     */
    public void mergeQuickNotesToMainDB(){

         // The loop bound is the count read before the merge; for example, a count of 2 processes
         // ids "1" and "2".
         for(int i=0;i<QuickNote_counts;i++){

            String Id = Integer.toString(i+1);
            String[] NoteData = getDataFromQuickNote(Id);

            String QuickNoteTitle = NoteData[0];
            String QuickNoteBody = NoteData[1];
            String QuickNoteDate = NoteData[2];
            String QuickNoteStar = NoteData[3];
            String QuickNoteDeleteStatus = NoteData[4];

            // Star and trash state carry over unchanged, so a trashed quick note lands in Trash.
            insertData(QuickNoteTitle,QuickNoteBody,QuickNoteDate,QuickNoteStar,QuickNoteDeleteStatus);
            // Each quick note is removed only after its insert into Notes has been called.
            QuickNoteDB.delete(QuickNoteDbHelper.TABLE_NAME, QuickNoteDbHelper.KEY_ID + "='" + Id+"'", null);

        }
    }


    /**
     * Same field order as getNoteData (Title, Body, Date, Star, Deleted_NOTE) but read from
     * QuickNotes; every entry is null for an id with no row.
     */
    public static String[] getDataFromQuickNote( String id) {

        String ColumnToReturn = "";
        String[] Data = new String[5];

        String where = "_id='" + id + "'";

        String[] columns = {"_id","Title","Body","Date","Star","Deleted_NOTE"};

        Cursor cursor = QuickNoteDB.query("QuickNotes",
                columns, where, null, null, null, null);

        while(cursor.moveToNext()) {
            for (int i = 0; i < 5; i++) {

                if (i == 0) {
                    ColumnToReturn = "Title";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 1) {
                    ColumnToReturn = "Body";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 2) {
                    ColumnToReturn = "Date";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 3) {
                    ColumnToReturn = "Star";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));

                } else if (i == 4) {
                    ColumnToReturn = "Deleted_NOTE";
                    Data[i] = cursor.getString(cursor.getColumnIndex(ColumnToReturn));
                }

            }
        }
        cursor.close();
        return Data;
    }


    /**
     * Static so Sync, an inner class that also runs during the lock path, uses the client that
     * onCreate built.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Prevents a second resolution activity from starting while one is already showing;
     * onActivityResult clears it.
     */
    private boolean mIntentInProgress;
    Drive service;
    String accountName;
    /**
     * Request code for the resolution activity; onActivityResult compares against it.
     */
    private static final int RC_SIGN_IN = 0;

    @Override
    public void onConnected(Bundle bundle) {

        Log.d("TAG", "User is connected MainActivity");

    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Starts the resolution the failure offers, such as picking an account or granting access,
        // once at a time. If the intent sender cannot start, the flag is cleared and the client
        // connects again.
        if (!mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                startIntentSenderForResult(result.getResolution().getIntentSender(),
                        RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int responseCode, Intent intent) {
        // After the resolution activity returns, the client connects again unless a connection is
        // already in progress. The response code is not checked.
        if (requestCode == RC_SIGN_IN) {
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }


    public void SyncBackup() {

        // Without a network no upload starts, and the lock path goes on to finish the activity
        // anyway.
        if(isNetworkAvailable())
        new Sync(this).execute();

    }

    /**
     * Uploads the local database file over the Drive backup file. doInBackground only starts the
     * asynchronous Drive calls, so its true result does not show whether the upload worked.
     */
    private class Sync extends AsyncTask<Void, Void, Boolean> {

        Context mContext;
        DriveApi.DriveContentsResult contentsResult;

        public Sync(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {
        }


        @Override
        public void onPostExecute(Boolean syncDone) {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // connect() only starts connecting; the account can be read once it has finished.
            mGoogleApiClient.blockingConnect();

            // Needs the connected client from the blocking connect above, along with the Plus API
            // and scope that onCreate added.
            accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);

            GoogleAccountCredential credential;
            // Builds an OAuth2 credential for the drive.file scope and the signed-in account.
            credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(new String[]{"https://www.googleapis.com/auth/drive.file"}));

               credential.setSelectedAccountName(accountName);

           new Drive.Builder(AndroidHttp.newCompatibleTransport(),new GsonFactory() , credential).build();


            // Looks for a file titled LockPadBackup.db directly in the Drive root folder.
            Query query = new Query.Builder()
                    .addFilter(Filters.eq(SearchableField.TITLE, "LockPadBackup.db"))
                    .build();

            DriveFolder folder = com.google.android.gms.drive.Drive.DriveApi.getRootFolder(mGoogleApiClient);
            // The callback runs later, after doInBackground has already returned true.
            folder.queryChildren(mGoogleApiClient, query)
                    .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                        @Override
                        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {


                            MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                            int iCount = metadataBuffer.getCount();
                            Log.d("Tag", "MainActivity: iCount: "+iCount);

                            // Only an exact single match is overwritten. With zero or several
                            // matches, nothing is uploaded and no new backup file is created.
                            if(iCount==1){

                                Log.i("Tag", "MainActivity file was found");

                                DriveId myFileId = metadataBuffer.get(0).getDriveId();
                                final DriveFile driveFile = com.google.android.gms.drive.Drive.DriveApi.getFile(mGoogleApiClient, myFileId);
                                // The file under the app's database directory named
                                // NotesManager.db, which the lock path has just closed.
                                final File file = getApplicationContext().getDatabasePath("NotesManager.db");
                                // The commit sets the title again and marks the contents as an
                                // SQLite file.
                                MetadataChangeSet.Builder mdBd= new MetadataChangeSet.Builder();
                                mdBd.setTitle("LockPadBackup.db");
                                mdBd.setMimeType("application/x-sqlite3");
                                final MetadataChangeSet meta = mdBd.build();

                                // await() blocks until Drive answers, so the open and the commit
                                // run on their own thread rather than in the result callback.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Write-only mode gives empty contents, so the file copy
                                        // below replaces the backup completely rather than
                                        // appending.
                                        contentsResult = driveFile.open(mGoogleApiClient,
                                                DriveFile.MODE_WRITE_ONLY, null).await();
                                        if (contentsResult.getStatus().isSuccess()) {
                                            // file2Cont returns null after a read error, so the
                                            // status stays null and nothing is committed.
                                            DriveContents contents = file2Cont(contentsResult.getDriveContents(), file);
                                            com.google.android.gms.common.api.Status status = contents == null ? null
                                                    : contents.commit(mGoogleApiClient, meta).await();
                                            if(status!= null && status.isSuccess()){
                                                Log.i("Tag", "Main Activity: Update Complete");

                                            }
                                        }
                                    }
                                }).start();
                            }
                            // The buffer is released after the file id has been read from it; all
                            // later work uses that DriveId.
                            metadataBuffer.release();
                        }
                    });

            return true;
        }

        /**
         * Copies the file into the Drive contents in 1 KB chunks. A read error is logged, the
         * contents are discarded and null is returned, so a partial copy is never committed.
         */
        private DriveContents file2Cont(
                DriveContents driveContents, File file) {
            // If the contents have no output stream, nothing is copied and the unchanged contents
            // are returned.
            OutputStream oos = driveContents.getOutputStream();
            if (oos != null) {
                try (InputStream is = new FileInputStream(file)) {
                    byte[] buf = new byte[1024];
                    int c;
                    // read returns -1 at end of file, which ends the loop. For example, a
                    // 2500-byte file is written as 1024, 1024 and 452 bytes.
                    while ((c = is.read(buf, 0, buf.length)) > 0) {
                        oos.write(buf, 0, c);
                        oos.flush();
                    }
                } catch (Exception e) {
                    Log.i("TAG", "Unable to write file contents.");
                    driveContents.discard(mGoogleApiClient);
                    return null;
                } finally {
                    try {
                        // The output stream is closed on every path, and an error while closing is
                        // ignored.
                        oos.close();
                    } catch (Exception e) {
                    }
                }
            }
            return driveContents;
        }


    }
}
