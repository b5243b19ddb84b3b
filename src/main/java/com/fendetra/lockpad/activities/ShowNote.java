/*
 * Shows one note, chosen by the row id in the intent extra "id", and lets the user edit, star,
 * share, trash, restore or permanently delete it through static MainActivity calls. Title and body
 * each sit in a ViewSwitcher that pairs a read-only TextView with an EditText; tapping the text
 * swaps in the editor and sets editModEntered to 2. On Back or Up, CheckNoteChanges compares the
 * editors with the loaded values and writes an update with a fresh timestamp only if either
 * differs. Action bar items are looked up in onCreateOptionsMenu, where the star and trash flags
 * loaded in onCreate set their icons and visibility.
 */
package com.fendetra.lockpad.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fendetra.lockpad.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ShowNote extends AppCompatActivity {
    /**
     * Assigned only in onCreateOptionsMenu; the star and visibility helpers use them and must not
     * run before the menu exists.
     */
    private MenuItem trashCan, share, star, deleteForever, restoreNote;
    private ViewSwitcher switcherTitle, switcherBody;
    private TextView showTitle1, showBody1, showDate;
    private EditText showTitle2, showBody2;
    private Toolbar toolbar;
    /**
     * Original title and body as loaded; they stay unchanged while editing and are the baseline in
     * CheckNoteChanges.
     */
    String title, body, date, changeTitle, changeBody;
    public String rowId;
    String changedDate;
    /**
     * Trash flag from the note record: "2" means the note is in the trash, and "1" is the value
     * written on restore.
     */
    String deleteCheck;
    /**
     * 1 while only viewing; set to 2 once either editor is opened and never set back.
     */
    private int editModEntered = 1;

    /**
     * 1 means not starred and 2 means starred; changeStarStatus flips between them.
     */
    int starCheckInt = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_note);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        switcherTitle = (ViewSwitcher) findViewById(R.id.Show_note_title_switcher);
        showTitle1 = (TextView) switcherTitle.findViewById(R.id.Show_note_title1);
        showTitle2 = (EditText) switcherTitle.findViewById(R.id.Show_note_title2);

        switcherBody = (ViewSwitcher) findViewById(R.id.Show_note_body_switcher);
        showBody1 = (TextView) switcherBody.findViewById(R.id.Show_note_body1);
        showBody2 = (EditText) switcherBody.findViewById(R.id.Show_note_body2);

        showDate = (TextView) findViewById(R.id.Show_note_date);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Row id of the note to show
        rowId = getIntent().getStringExtra("id");
        // Fields come back by position: title, body, date, star flag, trash flag.
        String[] NoteData = MainActivity.getNoteData(rowId);
        title = NoteData[0];
        body = NoteData[1];
        date = NoteData[2];
        String starCheck = NoteData[3];
        deleteCheck = NoteData[4];

        // Throws NumberFormatException if the stored star flag is not an integer string.
        starCheckInt = Integer.parseInt(starCheck);

        showTitle1.setText(title);
        // Both the TextViews and the hidden EditTexts get the loaded text, so an editor the user
        // never opened still matches the original in CheckNoteChanges and ShareIt.
        showTitle2.setText(title);
        showBody1.setText(body);
        showBody2.setText(body);
        showDate.setText(date);

        showTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the title from TextView to EditText and refills the editor from the
                // original title.
                switcherTitle.showNext();
                showTitle2.setText(title);
                showTitle2.requestFocus();
                editModEntered = 2;
                // requestFocus returns whether the view took focus; only then is the soft keyboard
                // requested, with SHOW_IMPLICIT as the hint.
                if (showTitle2.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(showTitle2, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        showBody1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcherBody.showNext();
                showBody2.setText(body);
                showBody2.requestFocus();
                editModEntered = 2;
                if (showBody2.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(showBody2, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * Finishes the activity on every path. Example: editModEntered is 2, the title was edited and
     * the body left alone; the title differs, so updateNote gets the new title, the unchanged body
     * and the current time, formatted as abbreviated English month, day, year and 12-hour time
     * with AM/PM, and then the screen closes.
     */
    public void CheckNoteChanges() {
        changeTitle = showTitle2.getText().toString();
        changeBody = showBody2.getText().toString();

        if (editModEntered == 1) {
            finish();
        } else if (editModEntered == 2) {
            // Compares whole strings, so typing and then deleting the same text counts as no
            // change and no new timestamp is written.
            if (showTitle2.getText().toString().equals(title) &&
                    showBody2.getText().toString().equals(body)) {
                finish();
            } else {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("LLL d, yyyy h:mm a", Locale.ENGLISH);
                changedDate = sdf.format(c.getTime());
                MainActivity.updateNote(rowId, changeTitle, changeBody, changedDate);
                finish();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_show_note, menu);
        share = menu.findItem(R.id.action_share);
        star = menu.findItem(R.id.action_star);
        trashCan = menu.findItem(R.id.action_discard);
        restoreNote = menu.findItem(R.id.action_restore);
        deleteForever = menu.findItem(R.id.action_delete_forever);

        // Items are looked up first, then the loaded star and trash flags adjust the icon and
        // visibility.
        updateStarStatus();
        deleteStatus();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent ifs rather than else-if; every selection also reaches super,
        // whose result is returned.
        int id = item.getItemId();
        if (id == R.id.action_share) {
            ShareIt();
        }
        if (id == R.id.action_discard) {
            // The three confirmation dialogs share one layout and differ only in message, button
            // label and the MainActivity call.
            final Dialog dialog = new Dialog(ShowNote.this, R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);

            TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
            Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button) dialog.findViewById(R.id.btn_dialog_action);

            msg.setText("Move to Trash ?");
            action.setText("MOVE");

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the note to the trash by writing "2" as its trash flag, then closes
                    // the note screen.
                    MainActivity.updateDeleteStatus(rowId, "2");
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
        if (id == R.id.action_star) {
            changeStarStatus();
        }
        // Up is handled like Back, so edits are saved before closing.
        if (id == android.R.id.home) {
            CheckNoteChanges();
        }
        if (id == R.id.action_restore) {
            final Dialog dialog = new Dialog(ShowNote.this, R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);

            TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
            Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button) dialog.findViewById(R.id.btn_dialog_action);

            msg.setText("Restore Note ?");
            action.setText("RESTORE");

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writing "1" takes the note out of the trash, then the screen closes.
                    MainActivity.updateDeleteStatus(rowId, "1");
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
        if (id == R.id.action_delete_forever) {
            final Dialog dialog = new Dialog(ShowNote.this, R.style.Theme_UserDialog);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(true);

            TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
            Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
            Button action = (Button) dialog.findViewById(R.id.btn_dialog_action);

            msg.setText("Delete note forever?");
            action.setText("DELETE");

            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row instead of only changing its trash flag.
                    MainActivity.deleteRow(rowId);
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call super; CheckNoteChanges finishes the activity itself after any save.
        CheckNoteChanges();
    }

    /**
     * Flips the flag, swaps the icon and stores the new value at once, separately from the
     * Back-time save of title and body. Example: 1 becomes 2, the icon turns golden and "2" is
     * stored.
     */
    private void changeStarStatus() {
        if (starCheckInt == 1) {
            star.setIcon(R.drawable.ic_grade_golden_24dp);
            starCheckInt = 2;
            String starCheckString = Integer.toString(starCheckInt);
            MainActivity.updateStarredStatus(rowId, starCheckString);
        } else {
            star.setIcon(R.drawable.ic_grade_white_24dp);
            starCheckInt = 1;
            String starCheckString = Integer.toString(starCheckInt);
            MainActivity.updateStarredStatus(rowId, starCheckString);
        }
    }

    /**
     * Sets the icon from the loaded flag; values other than 1 or 2 leave the inflated icon
     * unchanged.
     */
    public void updateStarStatus() {
        if (starCheckInt == 1) {
            star.setIcon(R.drawable.ic_grade_white_24dp);
        } else if (starCheckInt == 2) {
            star.setIcon(R.drawable.ic_grade_golden_24dp);
        }
    }

    /**
     * For a trashed note, share, star and trash are hidden, restore and delete-forever are shown,
     * and the bar is titled Trash; otherwise the menu resource's visibility stays.
     */
    public void deleteStatus() {
        if (deleteCheck.equals("2")) {
            share.setVisible(false);
            star.setVisible(false);
            trashCan.setVisible(false);
            deleteForever.setVisible(true);
            restoreNote.setVisible(true);
            getSupportActionBar().setTitle("Trash");
        }
    }

    private void ShareIt() {
        // Shares the current editor text, including unsaved edits; the title becomes the subject,
        // and the body is followed by a blank line and a line naming the app.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareTitle = showTitle2.getText().toString();
        String shareBody = showBody2.getText().toString();
        String shareFrom = "Sent from : " + getString(R.string.app_name);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "\n\n" + shareFrom);
        startActivity(Intent.createChooser(sharingIntent, "Share Note"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the shared CurrentActivity marker whenever the note screen leaves the foreground.
        MainActivity.CurrentActivity = "MainActivity";
    }
}
