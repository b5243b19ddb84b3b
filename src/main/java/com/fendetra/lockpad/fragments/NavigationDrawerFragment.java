/*
 * Builds the drawer's four-row list and routes taps on its rows. onCreateView fills a RecyclerView
 * from getData and makes this fragment the adapter's click listener. The host must then call
 * setup, which stores the DrawerLayout and joins a toggle to the toolbar. itemClicked uses that
 * stored layout to close the drawer and casts the host activity to MainActivity to switch its
 * list, so the fragment works only inside MainActivity and only after setup has run.
 */
package com.fendetra.lockpad.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendetra.lockpad.R;
import com.fendetra.lockpad.activities.MainActivity;
import com.fendetra.lockpad.activities.Settings;
import com.fendetra.lockpad.adapters.AdapterDrawerList;
import com.fendetra.lockpad.data.InfoDrawerList;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer of MainActivity: Notes, Starred, Trash and Settings. A tap closes the drawer and
 * shows that list in MainActivity, or opens Settings.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterDrawerList.ClickListener {

    /**
     * Set only by setup, which must run before any row is tapped, since itemClicked closes the
     * drawer through it.
     */
    private DrawerLayout drawerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.drawerList);
        // Each new view gets a fresh list from getData, and the adapter reports a row's index in
        // that list as the position handled by itemClicked.
        AdapterDrawerList adapterDrawerList = new AdapterDrawerList(getActivity(), getData());
        adapterDrawerList.setClickListener(this);
        recyclerView.setAdapter(adapterDrawerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return layout;
    }

    /**
     * Builds the rows from two parallel arrays read with the same index, so titles and icons must
     * stay the same length and in the same order. The list order also fixes each row's position in
     * itemClicked: Notes 0, Starred 1, Trash 2, Settings 3. Every row starts with a white
     * background.
     */
    public static List<InfoDrawerList> getData() {
        String[] titles = {"Notes", "Starred", "Trash", "Settings"};
        int[] icons = {R.drawable.ic_drawer_notes, R.drawable.ic_drawer_starred,
                R.drawable.ic_drawer_trash, R.drawable.ic_drawer_settings};
        List<InfoDrawerList> data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            InfoDrawerList current = new InfoDrawerList();
            current.title = titles[i];
            current.iconId = icons[i];
            current.background = Color.WHITE;
            data.add(current);
        }
        return data;
    }

    // Joins the drawer to the toolbar: its hamburger opens and closes the drawer.
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        this.drawerLayout = drawerLayout;
        // The toggle draws the toolbar's hamburger icon and opens or closes the drawer when the
        // icon is tapped. It is registered as a drawer listener so the icon follows the drawer as
        // it slides.
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(),
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted to the drawer's message queue, so it runs after the current work,
        // once the drawer has its state, and the icon then matches it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void itemClicked(View view, int position) {
        // The drawer is closed first for every position, Settings included, before MainActivity
        // switches its list or another screen starts.
        drawerLayout.closeDrawer(GravityCompat.START);
        MainActivity mainActivity = (MainActivity) getActivity();
        // The positions follow getData's order. Any other position only closes the drawer.
        if (position == 0) {
            mainActivity.getAllNotes();
        } else if (position == 1) {
            mainActivity.getStarredNotes();
        } else if (position == 2) {
            mainActivity.getDeletedNotes();
        } else if (position == 3) {
            // Set first, as for NewNote and ShowNote, so that MainActivity's onStop does not lock.
            MainActivity.CurrentActivity = Settings.class.getSimpleName();
            startActivity(new Intent(mainActivity, Settings.class));
        }
    }
}
