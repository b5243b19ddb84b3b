/*
 * Shows a list of InfoDrawerList entries as RecyclerView rows, each with a title, an icon and a
 * background colour, and passes row taps to an optional listener. RecyclerView calls
 * onCreateViewHolder to inflate a row and look up its views once, then onBindViewHolder to copy
 * one entry's fields into them. The holder registers itself as the row's click handler and passes
 * the row position to the ClickListener that was set last.
 */
package com.fendetra.lockpad.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetra.lockpad.R;
import com.fendetra.lockpad.data.InfoDrawerList;

import java.util.Collections;
import java.util.List;

public class AdapterDrawerList extends RecyclerView.Adapter<AdapterDrawerList.DrawerListViewHolder> {

    private Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list by
     * reference, so later changes to that list show up once the adapter is notified.
     */
    List<InfoDrawerList> data = Collections.emptyList();
    private LayoutInflater inflater;
    private ClickListener clickListener;

    public AdapterDrawerList(Context context, List<InfoDrawerList> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public DrawerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        DrawerListViewHolder drawerListViewHolder = new DrawerListViewHolder(view);
        return drawerListViewHolder;
    }

    @Override
    public void onBindViewHolder(DrawerListViewHolder holder, int position) {
        InfoDrawerList current = data.get(position);
        holder.title.setText(current.title);
        holder.icon.setImageResource(current.iconId);
        // background is passed as a colour value, not a resource id, unlike iconId just above.
        holder.backgroundColor.setBackgroundColor(current.background);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class DrawerListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView title;
        ImageView icon;
        View backgroundColor;

        public DrawerListViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.nav_list_icon);
            title = (TextView) itemView.findViewById(R.id.nav_list_title);
            backgroundColor = itemView.findViewById(R.id.nav_list_row_background);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Until setClickListener is called, taps are ignored.
            if (clickListener != null) {
                clickListener.itemClicked(v, getPosition());
            }
        }
    }

    public void setClickListener(ClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface ClickListener{
        void itemClicked(View view, int position);
    }

}
