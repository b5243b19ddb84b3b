/*
 * Binds InfoNoteList records to note rows that show a title, a body, a short date label and a star
 * icon, and reports row taps, long presses and star taps to two optional listeners. Each bound
 * holder keeps its note's id, so list clicks identify the note by id, while star taps also pass
 * the adapter position. A star tap flips the record's star flag in the shared list before the
 * listener is told. Separately, the adapter tracks a set of selected positions that callers can
 * toggle, count, clear and read back as strings.
 */
package com.fendetra.lockpad.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.InfoNoteList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterNoteList extends RecyclerView.Adapter<AdapterNoteList.NoteListViewHolder> {

    Context context;
    private LayoutInflater inflater;
    private List<InfoNoteList> data;
    private ListClickListener listClickListener;
    private StarClickListener starClickListener;
    /**
     * Maps an adapter position to true for each selected row; deselected positions are removed
     * rather than set to false, so size() is the selection count.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();


    public AdapterNoteList(Context context, List<InfoNoteList> myData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        data = myData;
    }

    @Override
    public NoteListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.display_note_list_row, parent, false);
        NoteListViewHolder noteListViewHolder = new NoteListViewHolder(view);
        return noteListViewHolder;
    }

    @Override
    public void onBindViewHolder(NoteListViewHolder holder, int position) {
        InfoNoteList infoNoteList = data.get(position);
        holder.title.setText(infoNoteList._note_title);
        holder.body.setText(infoNoteList._note_body);
        // c holds the current time here, and it is reused further down to read the note's year
        // after CurrentYearDate has already been taken from it.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat fullDateFormat = new SimpleDateFormat("LLL d, yyyy", Locale.ENGLISH);
        // Because formatted strings are compared at day resolution, any time on the same calendar
        // day matches and gives "Today".
        String CurrentDate = fullDateFormat.format(c.getTime());
        Date NoteDate = null;
        try {
            NoteDate = fullDateFormat.parse(infoNoteList._note_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If parsing failed, NoteDate is null here and format throws, so a malformed stored
        // date breaks binding.
        String myDate = fullDateFormat.format(NoteDate);

        if(myDate.equals(CurrentDate)){
            holder.date.setText("Today");
        } else {
            SimpleDateFormat MonthDateFormat = new SimpleDateFormat("LLL d", Locale.ENGLISH);
            try {
                // DateFormat.parse reads only as much text as the pattern needs, so the trailing
                // year of the stored date is ignored and only the month and day are reformatted.
                NoteDate = MonthDateFormat.parse(infoNoteList._note_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String myDate2 = MonthDateFormat.format(NoteDate);
            holder.date.setText(myDate2);
        }
        // This year check runs last, so for a note from another year the year alone replaces
        // whatever label was set above.
        SimpleDateFormat YearFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String CurrentYearDate = YearFormat.format(c.getTime());
        Date YearDate = null;

        try {
            YearDate = fullDateFormat.parse(infoNoteList._note_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(NoteDate != null) {
            c.setTime(YearDate);
            String myYear = String.valueOf(c.get(Calendar.YEAR));
            if (!myYear.equals(CurrentYearDate)) {
                holder.date.setText(myYear);
            }
        }
        // Storing the id on the holder lets the click handlers report the note itself rather than
        // a position that can shift.
        holder.id = infoNoteList._note_id;

        // "2" marks a starred note, "1" an unstarred one
        if(infoNoteList._note_star.equals("2")){
            holder.star.setImageResource(R.drawable.ic_grade_golden_24dp);
        }
        if(infoNoteList._note_star.equals("1")){
            holder.star.setImageResource(R.drawable.ic_star_unselected);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    class NoteListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView title, body, date;
        String id;
        ImageButton star;

        public NoteListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.display_title);
            body = (TextView) itemView.findViewById(R.id.display_body);
            date = (TextView) itemView.findViewById(R.id.display_date);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            star = (ImageButton) itemView.findViewById(R.id.display_starred);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed has no position and is left alone.
                    if(starClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        // The flag is changed in place on the shared record and nothing here calls
                        // notify, so the icon keeps its old image until this row is bound again.
                        InfoNoteList infoNoteList = data.get(getAdapterPosition());
                        if(infoNoteList._note_star.equals("2")){
                            infoNoteList._note_star = "1";
                        } else {
                            infoNoteList._note_star = "2";
                        }
                        starClickListener.starClicked(v, id, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(listClickListener != null){
                listClickListener.itemClicked(v, id, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listClickListener !=null){
                listClickListener.itemClicked(v, id, true);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
    public interface ListClickListener{
        void itemClicked(View view, String note_id, Boolean longClick);
    }

    public void setListClickListener(ListClickListener listClickListener){
        this.listClickListener = listClickListener;
    }

    public interface StarClickListener{
        void starClicked(View view, String note_id, int position);
    }

    public void setStarClickListener(StarClickListener starClickListener){
        this.starClickListener = starClickListener;
    }


    /**
     * Keys are positions, not note ids, and toggling the same position twice removes it again.
     */
    public void toggleSelection(int pos) {
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }

    }

    public void clearSelections() {
        selectedItems.clear();
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so toggling 5, then 2, then 5 again
     * yields {"2"}; each entry is a position written as text.
     */
    public String[] getSelectedItems() {

        int arraySize = selectedItems.size();
        String[] data = new String[arraySize];

        for (int i = 0; i < arraySize; i++) {
            data[i] = String.valueOf(selectedItems.keyAt(i));
        }
        return data;
    }

}
