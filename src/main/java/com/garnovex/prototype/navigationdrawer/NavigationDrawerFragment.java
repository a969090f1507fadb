/*
 * Supplies the navigation drawer's content: a list of section titles over a background image, with
 * taps forwarded to a DrawerItemListener set by the host. onCreate starts a background task that
 * fills the shared static MainActivity.drawerItems and loads the background drawable. When the
 * task completes, the list adapter and image are set again on the main thread. onCreateView builds
 * its first adapter from whatever drawerItems holds at that moment, so the task's result replaces
 * it. setUp links an ActionBarDrawerToggle to the host's DrawerLayout and toolbar and uses
 * getActivity(), so it needs the fragment attached.
 */
package com.garnovex.prototype.navigationdrawer;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.main.MainActivity;

public class NavigationDrawerFragment extends Fragment {

    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerItemListener listener;
    private ImageView background;
    Drawable icon;
    private Resources resources;

    private boolean restored;
    
    /**
     * position follows the order of MainActivity.drawerItems as built in loadMenuItems: 0 is
     * cheats, 1 more cheats, 2 game vote, 3 about and 4 map.
     */
    public interface DrawerItemListener {
        public void onItemSelected(View view, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            restored = true;
    
        class MenuLoadTask extends AsyncTask<String, String, Boolean> {
            protected Boolean loadMenuItems(String...strings) {
                resources = getResources();
                icon = resources.getDrawable(R.drawable.nav);
                // The five titles are written in a fixed order that callers of onItemSelected rely
                // on to map a position to a section.
                MainActivity.drawerItems = new String[] {
                            resources.getString(R.string.nav_cheats),
                            resources.getString(R.string.nav_more_cheats),
                            resources.getString(R.string.nav_game_vote),
                            resources.getString(R.string.nav_about),
                            resources.getString(R.string.nav_map)
                    };
                return true;
            }
        
            protected void onMenuLoaded(Boolean result) {
                super.onPostExecute(result);
                // A fragment detached meanwhile, as on rotation, has no activity and a stale view.
                if (getActivity() == null)
                    return;
            
                // Replaces the adapter from onCreateView, which may have been built before this
                // task had filled drawerItems. drawerList is only assigned in onCreateView, so
                // this step relies on the view existing by the time the task finishes.
                drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, MainActivity.drawerItems));
                // The image view is looked up in the inflated layout and may be absent, in which
                // case the drawable is simply not applied.
                if (background != null)
                    background.setBackgroundDrawable(icon);
            }
        
            @Override
            protected Boolean doInBackground(String... params) {
                return loadMenuItems(params);
            }
        
            @Override
            protected void onPostExecute(Boolean result) {
                onMenuLoaded(result);
            }
        }
        new MenuLoadTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(R.id.navigation_list);
        background = (ImageView) view.findViewById(R.id.ivBackgroundFragment);
        drawerList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, MainActivity.drawerItems));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before setDrawerItemListener is called are dropped.
                if (listener != null) {
                    listener.onItemSelected(view, position);
                }
            }
        });
        return view;
    }

    public void setDrawerItemListener(DrawerItemListener l) {
        this.listener = l;
    }

    public void setUp (int containerId, DrawerLayout drawerLayout, Toolbar toolbar) {
        
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating on both open and close makes the activity rebuild its options menu
                // for the new drawer state.
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                NavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };

        // Registering the toggle as the drawer listener lets it animate the toolbar icon while the
        // drawer slides, besides receiving the open and close callbacks above.
        drawerLayout .setDrawerListener(drawerToggle);
        // Deferred with post so drawerToggle.syncState() runs on a later pass of the main thread, after
        // setUp has returned.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
