/*
 * Shows one platform's cheats as a pull-to-refresh list. onCreate starts a background task that
 * reads the platforms from CheatDatabaseHelper and picks the entry at the "arg_page" index given
 * to newInstance. Back on the main thread, that task builds a CheatListAdapter and attaches it to
 * the RecyclerView made in onCreateView. Until then the view holds an empty adapter, and a view
 * rebuilt after loading reattaches and refills the existing adapter. Clicking a cheat category's
 * expand/collapse button toggles a flag stored in the database and reloads the list, and
 * filterCheats narrows it by a search query. refreshCheats and refreshFilteredCheats dereference
 * adapter, so they must only run after the load task has delivered it.
 */
package com.garnovex.prototype.main;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.model.Cheat;
import com.garnovex.prototype.model.Platform;

import java.util.ArrayList;

public class PageFragment extends Fragment implements CheatListAdapter.OnItemClickListener {
    
    RecyclerView recyclerView;
    CheatListAdapter adapter;
    
    ArrayList<Platform> categories;
    Platform category;
    SwipeRefreshLayout refreshLayout;
    Activity activity;
    Display display;
    /**
     * Holds this fragment so the load task's callback can register it as the adapter's click
     * listener.
     */
    PageFragment self;
    CheatDatabaseHelper database;
    Resources resources;
    
    /**
     * The page index goes into the fragment arguments, which survive fragment recreation. loadPage
     * reads it back as the index into database.getPlatforms().
     */
    public static PageFragment newInstance(int page) {
        PageFragment pfragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt("arg_page", page);
        pfragment.setArguments(args);
        return pfragment;
    }
    
    public PageFragment() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        activity = getActivity();
        
        // doInBackground delegates to loadPage on a worker thread and onPostExecute to
        // onPageLoaded on the main thread, so the database is read off the UI thread while the
        // adapter and views are only touched on it.
        class PageLoadTask extends AsyncTask<String, String, Boolean> {
            protected Boolean loadPage(String...strings) {
                resources = activity.getResources();
                int page = getArguments().getInt("arg_page");
                database = new CheatDatabaseHelper(activity);
                categories = database.getPlatforms();
                // page must be a valid index into the platform list, otherwise get throws inside
                // the background task and nothing is delivered.
                category = categories.get(page);
                return true;
            }
            
            protected void onPageLoaded(Boolean result) {
                super.onPostExecute(result);
                // When getActivity() returns null, the loaded data is dropped and adapter stays null.
                if (getActivity() != null) {
                    // recyclerView and display are assigned in onCreateView, so this step relies
                    // on the view having been created before the task completes.
                    adapter = new CheatListAdapter(getActivity(), resources, display, category);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.setListener(self);
                }
            }
    
            @Override
            protected Boolean doInBackground(String... params) {
                return loadPage(params);
            }
    
            @Override
            protected void onPostExecute(Boolean result) {
                onPageLoaded(result);
            }
        }
        new PageLoadTask().execute();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The view is built in code rather than inflated: a SwipeRefreshLayout wrapping a
        // RecyclerView laid out as a vertical list by LinearLayoutManager.
        refreshLayout = new SwipeRefreshLayout(getActivity());
        recyclerView = new RecyclerView(getActivity());
        recyclerView.setBackgroundColor(Color.parseColor("#ededed"));
        refreshLayout.addView(recyclerView);
        display = getActivity().getWindowManager().getDefaultDisplay();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                MainActivity mainActivity = ((MainActivity) getActivity());
                
                // The cast requires the host activity to be a MainActivity. The refresh layout is
                // passed along with the two string arguments.
                mainActivity.requestWithRefresh(new String[]{String.valueOf(6), "4"}, refreshLayout);
            }
        });
        
        // Zero-item placeholder until the load task supplies the real adapter. With a count of 0,
        // the null holder from onCreateViewHolder is never requested.
        if (adapter == null) {
            recyclerView.setAdapter(new RecyclerView.Adapter() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return null;
                }
    
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
                }
    
                @Override
                public int getItemCount() {
                    return 0;
                }
            });
        }
    
        // Only true when the load task finished before this view was created. In that case the
        // list is refilled from the category this fragment already holds.
        if (adapter != null) {
    
            adapter.setListener(PageFragment.this);
            adapter.setCheats(category, true);
            adapter.notifyDataSetChanged();
        }
        
        return refreshLayout;
    }
    
    public void refreshCheats(Platform category) {
        adapter.setCheats(category, true);
        adapter.notifyDataSetChanged();
    }
    
    public void refreshFilteredCheats(Platform category, String query) {
        adapter.setFilteredCheats(category, query, true, true);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(View view, int position, Platform category) {
        // Only the expand/collapse button id is handled, and clicks on any other view are ignored.
        switch (view.getId()) {
            case R.id.ibExpandCollapse:
                String categoryName;
                RelativeLayout layout = (RelativeLayout) view.getParent();
                ImageButton image = (ImageButton) layout.findViewById(R.id.ibExpandCollapse);
                TextView title = (TextView) layout.findViewById(R.id.tvCheatCategoryX);
                // Without a title view, the empty string serves as the category name for the
                // stored expanded-state lookup.
                if (title != null)
                    categoryName = title.getText().toString();
                else categoryName = "";
    
                CheatDatabaseHelper database;
                database = new CheatDatabaseHelper(getActivity());
                
                // Toggles the stored flag by writing the negation of the current value as the
                // string "true" or "false", then reads it back to choose the icon. For example,
                // stored false becomes "true" and the button shows the collapse icon.
                database.updateExpanded(category, categoryName, String.valueOf(!database.isExpanded(category, categoryName)));
                if (database.isExpanded(category, categoryName))
                    image.setBackgroundResource(R.drawable.ic_action_collapse);
                if (!database.isExpanded(category, categoryName))
                    image.setBackgroundResource(R.drawable.ic_action_expand);
                
                // The platform is reloaded so the list reflects the new expanded state.
                // MainActivity.gameObject is replaced by game "4", with this updated platform set
                // as its selected platform.
                Platform updatedCategory = database.getPlatform(category.getName());
                MainActivity.gameObject = database.getGame("4");
                MainActivity.gameObject.setSelectedPlatform(updatedCategory);
                
                refreshCheats(updatedCategory);
                break;
        }
    }
    
    /**
     * Matching is a case-insensitive substring test on cheat.getDescription(). Cheats whose
     * description is null never match, and equal cheats are added once. An empty query matches
     * every cheat with a non-null description. If nothing matches, the unfiltered category is
     * shown instead of an empty list.
     */
    private void filterCheats(String query, Platform category) {
        ArrayList<Cheat> filtered = new ArrayList<>();
        // A new Platform is built with the same name and cheat list, and only this new object
        // receives the filtered list through setCheats below.
        Platform cat = new Platform(category.getName(), category.getCheats());
        boolean anyMatch = false;
        for (int j = 0; j < cat.getCheats().size(); j++) {
            Cheat cheat = cat.getCheats().get(j);
            if (cheat.getDescription() != null) {
                if (cheat.getDescription().toLowerCase().contains(query.toLowerCase())) {
                    anyMatch = true;
                    if (!filtered.contains(cheat)) {
                        filtered.add(cheat);
                    }
                }
            }
        }
        cat.setCheats(filtered);
        if (anyMatch) {
            refreshFilteredCheats(cat, query);
        }
        else refreshCheats(category);
    }
    
    /**
     * Same effect as refreshCheats, under another name.
     */
    public void reloadCheats(Platform category) {
        refreshCheats(category);
    }
    
    /**
     * position is not used and the call goes straight to the private overload.
     */
    public void filterCheats(String query, int position, Platform category) {
        filterCheats(query, category);
    }
}
