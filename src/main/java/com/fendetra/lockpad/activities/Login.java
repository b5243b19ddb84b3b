/*
 * Unlocks an encrypted notes database with a PIN typed on an on-screen keypad, after first syncing
 * that database with a backup in Google Drive. onCreate reads setup flags from preferences and
 * wires the keypad. When offline, it shows the keypad or sends a first-time user to PIN setup;
 * when online, it connects the Google API client. onConnected builds a Drive REST client and
 * searches the Drive root for the backup by title. With exactly one match, DownloadBackup copies
 * it over the local database; otherwise UploadToDrive creates the backup from the local file, or
 * PIN setup opens for a new user. Unlocking runs on a worker thread and hands its outcome to other
 * screens through static fields on MainActivity and LoginData.
 */
package com.fendetra.lockpad.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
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
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.melnykov.fab.FloatingActionButton;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.LoginData;
import com.fendetra.lockpad.helpers.DatabaseHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Acts as its own connection and failure listener for the Google API client, so onConnected and
 * onConnectionFailed drive the sync flow that onCreate starts.
 */
public class Login extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    //Variable Declaration
    private EditText pinEnter;
    /**
     * Public and static, and replaced on every onCreate; the query callback and both nested tasks
     * read it from here.
     */
    public static GoogleApiClient mGoogleApiClient;
    ProgressWheel progressWheel;
    ProgressWheel SyncProgressWheel;
    LinearLayout SyncLayout;
    RelativeLayout MainLayout;
    /**
     * Stops a second sign-in resolution from starting while one is already on screen;
     * onActivityResult and a failed send clear it.
     */
    private boolean mIntentInProgress;
    private static final int RC_SIGN_IN = 0;
    GoogleAccountCredential credential;
    static String accountName;
    /**
     * Drive REST client built in onConnected; read() uses its request factory, which carries the
     * account credential, to fetch the backup's content.
     */
    public static Drive service;
    /**
     * valueBoolean comes from the string preference "boolean" and marks the device as already set
     * up; SecurityUpgradeAvailed picks newLogin over oldLogin when the unlock button is pressed.
     */
    boolean valueBoolean, lastSyncComplete, SecurityUpgradeAvailed;
    /**
     * DriveResourceId is filled only when onConnected finds the backup, and DownloadBackup reads
     * it afterwards; SaltString is the Base64 salt stored under the "publicKey" preference.
     */
    static String DriveResourceId, SaltString;
    SharedPreferences sharedPreferences;
    /**
     * Names the preferences file itself, not an entry inside it.
     */
    private static final String KEY_SAVED_PIN = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //Assign Variables to Layout Frame
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        pinEnter = (EditText) findViewById(R.id.pin_enter);
        Button unlockApp = (Button) findViewById(R.id.key12);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        SyncProgressWheel = (ProgressWheel) findViewById(R.id.sync_progress_wheel);
        SyncLayout = (LinearLayout) findViewById(R.id.sync_progress_layout);
        MainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        SyncProgressWheel.setSpinSpeed(2f);
        // The sync screen covers the keypad until a download or upload finishes, or until the
        // offline branch below reveals the keypad.
        SyncLayout.setVisibility(View.VISIBLE);
        MainLayout.setVisibility(View.INVISIBLE);
        numPad();

        //Get Data from Shared Preferences
        sharedPreferences = getSharedPreferences(KEY_SAVED_PIN, MODE_PRIVATE);
        String valueStringBoolean = sharedPreferences.getString("boolean", "false");
        valueBoolean = Boolean.parseBoolean(valueStringBoolean);
        lastSyncComplete = sharedPreferences.getBoolean("LastSyncComplete", true);
        SaltString = sharedPreferences.getString("publicKey", "");
        SecurityUpgradeAvailed = sharedPreferences.getBoolean("SecurityUpgradeAvailed", false);

        //Login Button OnClickListener
        unlockApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // An empty entry does nothing at all: no spinner appears and no thread starts.
                if ((!pinEnter.getText().toString().equals("")) && (pinEnter.getText().toString().length() > 0)) {
                    progressWheel();
                    // Key derivation and opening the SQLCipher database run off the UI thread,
                    // because both can take noticeable time.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                if (SecurityUpgradeAvailed) {
                                    newLogin();
                                } else {
                                    oldLogin();
                                }
                            }
                            catch (Exception e) {
                                // An exception here leaves LoginData.pinActive unchanged, so the
                                // posted block reports the outcome from that flag alone.
                                e.printStackTrace();
                            }
                            // Posting through the view returns to the UI thread, which is required
                            // for starting an activity and touching widgets.
                            v.post(new Runnable() {
                                public void run() {
                                    // Within this class, only oldLogin and newLogin set this flag,
                                    // and only after the database open returns.
                                    if (LoginData.pinActive) {
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        progressWheel.setVisibility(View.INVISIBLE);
                                        finish();
                                    } else {
                                        progressWheel.setVisibility(View.INVISIBLE);
                                        Toast.makeText(getApplicationContext(), "Incorrect PIN.\nPlease Re-Enter PIN", Toast.LENGTH_SHORT).show();
                                        pinEnter.setText("");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_new_note);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quick notes open without unlocking, and the login screen is finished so Back
                // does not return to it.
                startActivity(new Intent(Login.this, QuickNote.class));
                finish();
            }
        });

        // The button shows unless the setting has been turned off; a missing value counts as
        // enabled.
        boolean QuickNoteSettings = sharedPreferences.getBoolean("Quick_Note_Enabled", true);
        if (!QuickNoteSettings) {
            fab.setVisibility(View.INVISIBLE);
        }

        // Plus supplies the account name used in onConnected, and the Drive scopes cover the
        // backup file. The client is built on every launch, but it only connects when a network is
        // present.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addApi(com.google.android.gms.drive.Drive.API)
                .addScope(com.google.android.gms.drive.Drive.SCOPE_FILE)
                .addScope(com.google.android.gms.drive.Drive.SCOPE_APPFOLDER)
                .build();

        // Offline, a first-time user can neither set up nor restore, so SetPIN opens. A returning
        // user gets the keypad over the existing local database.
        if (!isNetworkAvailable()) {
            if (!valueBoolean) {
                startActivity(new Intent(getApplicationContext(), SetPIN.class));
                finish();
            }
            else {
                Toast.makeText(getApplicationContext(), "Sync Incomplete - No Network Access", Toast.LENGTH_LONG).show();
                SyncLayout.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                SyncProgressWheel.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // From here the flow continues in onConnected or onConnectionFailed, and the keypad
            // stays hidden until a sync task ends.
            mGoogleApiClient.connect();
            SyncProgressWheel.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNetworkAvailable () {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no active network, which the null check treats as
        // offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    public void progressWheel() {
        progressWheel.setSpinSpeed(2f);
        progressWheel.setVisibility(View.VISIBLE);
    }

    /**
     * The legacy scheme uses the raw PIN itself as the SQLCipher passphrase and keeps it as the
     * master key for later screens.
     */
    public void oldLogin() {
        String PIN = pinEnter.getText().toString();
        LoginData.masterKey = PIN;
        // The SQLCipher native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(Login.this);
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase sqLiteDatabase;
        try {
            sqLiteDatabase = databaseHandler.getWritableDatabase(PIN);
            MainActivity.sqLiteDatabase = sqLiteDatabase;
            // Reached only when the open returns without throwing, so a PIN that does not open the
            // database leaves pinActive false.
            LoginData.pinActive = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The upgraded scheme derives the passphrase from the PIN and the stored salt. The same PIN
     * and salt always give the same string, so the database reopens on every launch.
     */
    public void newLogin() {
        String PIN = pinEnter.getText().toString();
        byte[] Salt = Base64.decode(SaltString, Base64.DEFAULT);
        Log.d("SecurityTest","byteArray: " + Arrays.toString(Salt));
        String MasterKey = null;
        try {
            MasterKey = generateKey(PIN.toCharArray(), Salt);
        }
        catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // The derived string, not the PIN, becomes the master key that other screens use to reopen
        // the database.
        LoginData.masterKey = MasterKey;
        SQLiteDatabase.loadLibs(Login.this);
        DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase sqLiteDatabase;
        try {
            sqLiteDatabase = databaseHandler.getWritableDatabase(MasterKey);
            MainActivity.sqLiteDatabase = sqLiteDatabase;
            LoginData.pinActive = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit output yields 32 key bytes. Base64
     * turns them into 44 characters (11 groups of 3 bytes, the last padded with one '='). The
     * exact encoding flags become part of the passphrase, so changing them would change the string
     * that existing databases were keyed with.
     */
    public static String generateKey(char[] passphraseOrPin, byte[] salt)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec keySpec = new PBEKeySpec(passphraseOrPin, salt, 1000, 256);
        SecretKey secretKey = factory.generateSecret(keySpec);
        return Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
    }


    /**
     * Wires the keypad: key1 to key9 and key11 append their digit, key10 deletes, and key12 (wired
     * in onCreate) unlocks.
     */
    public void numPad() {

        Button numPad1 = (Button) findViewById(R.id.key1);
        numPad1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "1");
            }
        });

        Button numPad2 = (Button) findViewById(R.id.key2);
        numPad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "2");
            }
        });

        Button numPad3 = (Button) findViewById(R.id.key3);
        numPad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "3");
            }
        });

        Button numPad4 = (Button) findViewById(R.id.key4);
        numPad4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "4");
            }
        });

        Button numPad5 = (Button) findViewById(R.id.key5);
        numPad5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "5");
            }
        });

        Button numPad6 = (Button) findViewById(R.id.key6);
        numPad6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "6");
            }
        });

        Button numPad7 = (Button) findViewById(R.id.key7);
        numPad7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "7");
            }
        });

        Button numPad8 = (Button) findViewById(R.id.key8);
        numPad8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "8");
            }
        });

        Button numPad9 = (Button) findViewById(R.id.key9);
        numPad9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "9");
            }
        });

        Button numPad0 = (Button) findViewById(R.id.key11);
        numPad0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinEnter.setText(pinEnter.getText().toString() + "0");
            }
        });

        final ImageButton numPad_backspace = (ImageButton) findViewById(R.id.key10);
        numPad_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textInBox = pinEnter.getText().toString();
                // Backspace on an empty field does nothing, which keeps substring from receiving a
                // negative end index.
                if (textInBox.length() > 0) {
                    String newText = textInBox.substring(0, textInBox.length() - 1);
                    pinEnter.setText(newText);
                }
            }
        });
        // Long press clears the whole entry. Returning false leaves the event unconsumed, so the
        // click listener may run on release as well; it then finds the field empty and does
        // nothing.
        numPad_backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pinEnter.setText("");
                return false;
            }
        });
    }
    /**
     * Connecting happens in onCreate, and only when a network is present, so there is nothing to
     * start here.
     */
    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    public void onConnected (Bundle bundle) {
        // The account chosen at sign-in is reused for the REST credential, so both APIs act on the
        // same Drive.
        accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
        credential = GoogleAccountCredential.usingOAuth2(
                this, Arrays.asList("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccountName(accountName);
        service = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

        // Searches only the Drive root for the backup's fixed title; UploadToDrive creates the
        // file with this same title in this same folder.
        Query query = new Query.Builder()
                .addFilter(Filters.eq(SearchableField.TITLE, "LockPadBackup.db"))
                .build();
        DriveFolder folder = com.google.android.gms.drive.Drive.DriveApi.getRootFolder(mGoogleApiClient);
        folder.queryChildren(mGoogleApiClient, query)
            .setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
                public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
                    MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
                    int iCount = metadataBuffer.getCount();
                    Log.d("Tag", "Login: iCount: " + iCount);
                    // Zero matches and more than one match both take the else branch.
                    if (iCount == 1) {
                        Log.i("Tag", "file was found");
                        DriveId myFileId = metadataBuffer.get(0).getDriveId();
                        DriveResourceId = myFileId.getResourceId();
                        Log.d("Tag", "Resource Id: " + DriveResourceId);
                        // The new thread creates or opens the local database file before
                        // DownloadBackup writes the downloaded copy over it.
                        if (!valueBoolean) {
                            new Thread(new Runnable() {
                                public void run() {
                                    SQLiteDatabase.loadLibs(getApplicationContext());
                                    DatabaseHandler databaseHandler = new DatabaseHandler(getApplicationContext());
                                    // Closed before the download writes over its file.
                                    databaseHandler.getWritableDatabase("0000").close();
                                    new DownloadBackup(getApplicationContext()).execute();
                                }
                            }).start();
                        }
                        else {
                            new DownloadBackup(getApplicationContext()).execute();
                        }
                        // Marks the device as set up once a backup exists, so later launches do
                        // not send the user to SetPIN.
                        if (!valueBoolean) {
                            SharedPreferences sharedPreferences = getSharedPreferences(KEY_SAVED_PIN, MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("boolean", "true");
                            editor.apply();
                        }
                    }
                    else {
                        // With no single backup, a new user goes to PIN setup, while a set-up
                        // device sends its local database to Drive as the backup.
                        if (!valueBoolean) {
                            startActivity(new Intent(getApplicationContext(), SetPIN.class));
                            finish();
                        }
                        if (valueBoolean) new UploadToDrive(getApplicationContext()).execute();
                    }
                    // The metadata buffer holds resources until released, including on the
                    // branches above.
                    metadataBuffer.release();
                }
            });
    }

    /**
     * Makes two calls: it fetches only the file's downloadUrl field through a freshly built
     * client, then issues an authorised GET on that URL. It returns null when the id is null, when
     * the metadata is null, or on any exception, and DownloadBackup treats null as a failed
     * download.
     */
    public InputStream read(String resId) {
        Drive srv = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();
        try {
            if (resId != null) {
                File gFl = srv.files().get(resId).setFields("downloadUrl").execute();
                if (gFl != null) {
                    String strUrl = gFl.getDownloadUrl();
                    return service.getRequestFactory().buildGetRequest(
                            new GenericUrl(strUrl)).execute().getContent();
                }
            }
            return null;
        }
        catch (Exception e) {
            Log.d("TAG", "Error");
            return null;
        }
    }

    /**
     * Replaces the local database with the Drive backup, then reveals the keypad whatever the
     * outcome.
     */
    private class DownloadBackup extends AsyncTask<Void, Void, Boolean> {
        Context mContext;
        public DownloadBackup(Context context) {
            mContext = context;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Boolean downloadComplete) {
            // A failed download kept the local database; the PIN pad shows either way.
            if (!downloadComplete) {
                Toast.makeText(getApplicationContext(), "Sync Incomplete", Toast.LENGTH_LONG).show();
            }
            SyncProgressWheel.setVisibility(View.INVISIBLE);
            SyncLayout.setVisibility(View.INVISIBLE);
            MainLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream mInput = null;
            FileOutputStream mOutput = null;
            try {
                mInput = read(DriveResourceId);
                // The download goes to a side file, which replaces the local database only once
                // all of it has arrived.
                if (mInput != null) {
                    // NotesManager.db is the local database file that the login methods open and
                    // UploadToDrive reads.
                    String outFileName = getApplicationContext().getDatabasePath("NotesManager.db").getPath();
                    mOutput = new FileOutputStream(outFileName + ".download");
                    byte[] mBuffer = new byte[1024];
                    int mLength;
                    // Stops at end of stream, where read returns -1; read returns 0 only for a
                    // zero-length buffer, which this one never is.
                    while ((mLength = mInput.read(mBuffer))>0) {
                        mOutput.write(mBuffer, 0, mLength);
                        }
                    mOutput.flush();
                    mOutput.close();
                    Log.d("TAG", "Successfully Downloaded contents");
                    // The result is whether the rename succeeded, so a completed download that
                    // could not replace the file still reports the sync as incomplete.
                    return new java.io.File(outFileName + ".download").renameTo(new java.io.File(outFileName));
                }
            }
            catch (IOException i) {
                i.printStackTrace();
            }
            finally{
                try {
                    // On success mOutput is already closed, and closing a FileOutputStream a
                    // second time has no effect.
                    if (mOutput != null) mOutput.close();
                    if (mInput != null) mInput.close();

                }

                catch (IOException e) {
                    Log.e("Tag", "failed to close databases");
                }
            }
            // Reached when read() returned null or the copy threw, and reported as an incomplete
            // sync.
            return false;
        }
    }

    @Override
    public void onConnectionSuspended ( int i){

    }

    @Override
    public void onConnectionFailed (ConnectionResult connectionResult){

        // Only a failure with a resolution, such as needing the user to pick an account, starts
        // the resolution flow, and RC_SIGN_IN ties its result back to onActivityResult.
        if (!mIntentInProgress && connectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // If the resolution intent cannot be sent, the flag is cleared and the client
                // retries the connection straight away.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int responseCode, Intent intent){

        // After the resolution screen returns, the client reconnects whatever the response code,
        // unless a connection attempt is already underway.
        switch (requestCode) {
            case RC_SIGN_IN:
                mIntentInProgress = false;

                if (!mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
                break;
        }

    }

    /**
     * Creates the Drive backup from the local database file; the copy itself runs in a Drive
     * callback after doInBackground has returned.
     */
    private class UploadToDrive extends AsyncTask<Void, Void, Boolean> {
        Context mContext;
        public UploadToDrive(Context context) {
            mContext = context;
        }

        @Override
        public void onPostExecute(Boolean uploadComplete) {
            // doInBackground returns true on every path, so the keypad appears once the contents
            // request is queued, not when the backup is actually written.
            if (uploadComplete) {
                Log.d("TAG", "Successfully Uploaded contents 1");
                SyncLayout.setVisibility(View.INVISIBLE);
                MainLayout.setVisibility(View.VISIBLE);
                SyncProgressWheel.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        protected Boolean doInBackground(Void... params) {

            Log.i("TAG", "Creating new contents.");
            final java.io.File file = getApplicationContext().getDatabasePath("NotesManager.db");
            // newDriveContents completes asynchronously, and its callback performs the file copy
            // later.
            com.google.android.gms.drive.Drive.DriveApi.newDriveContents(mGoogleApiClient)
                    .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                        @Override
                        public void onResult(DriveApi.DriveContentsResult result) {
                            if (!result.getStatus().isSuccess()) {
                                Log.i("TAG", "Failed to create new contents.");
                            }
                            else {
                                Log.i("TAG", "New contents created.");
                                OutputStream outputStream = result.getDriveContents().getOutputStream();

                                // The try-with-resources closes the local file stream, while the
                                // Drive output stream is closed explicitly once the whole file has
                                // been written.
                                try (FileInputStream inputStream = new FileInputStream(file)) {
                                    byte[] buffer = new byte[1024];
                                    int bytesRead;
                                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                                        outputStream.write(buffer, 0, bytesRead);
                                    }
                                    outputStream.flush();
                                    outputStream.close();

                                } catch (IOException e) {
                                    Log.i("TAG", "Unable to write file contents.");
                                    e.printStackTrace();
                                    // A partial copy is not created as the backup.
                                    result.getDriveContents().discard(mGoogleApiClient);
                                    return;
                                }

                                // The title must match the query in onConnected, or the next
                                // launch would not find this backup and would upload another.
                                MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                        .setTitle("LockPadBackup.db")
                                        .setMimeType("application/x-sqlite3")
                                        .build();

                                DriveFolder folder = com.google.android.gms.drive.Drive.DriveApi.getRootFolder(mGoogleApiClient);
                                // Creates the file in the Drive root, the folder that onConnected
                                // searches.
                                folder.createFile(mGoogleApiClient, metadataChangeSet, result.getDriveContents());

                            }
                        }
                    });
            return true;
        }
    }
}
