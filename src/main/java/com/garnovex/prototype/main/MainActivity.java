/*
 * Drives the main cheats screen: it takes the game handed over by the launching activity, fetches
 * its platforms, cheats, map link, app triggers, votings and game list from a JSON web service,
 * stores them through CheatDatabaseHelper and shows one tab and pager page per platform. Startup
 * is a chain of callbacks. AppDataTask caches the application context and resources, then starts
 * the map, trigger and update checks and either builds the tabs at once or, when gameObject is
 * empty, downloads input descriptions first. Every network call in this class goes through
 * requestData, where the request type in params[0] picks both the endpoint and the handler that
 * onPostExecute calls. Handlers often issue further requests (game list then votings, cheat
 * version then input descriptions and cheats), and they all share the static gameObject, the pager
 * adapter and an optional SwipeRefreshLayout.
 */
package com.garnovex.prototype.main;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.gamevote.GameVoteActivity;
import com.garnovex.prototype.map.MapActivity;
import com.garnovex.prototype.model.CheatGame;
import com.garnovex.prototype.model.Platform;
import com.garnovex.prototype.navigationdrawer.NavigationDrawerFragment;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer listener so that taps in NavigationDrawerFragment arrive in
 * onItemSelected; setupToolbarAndTabs registers the activity with the fragment.
 */
public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.DrawerItemListener {

    /**
     * Created during field initialisation with the activity as context; every handler below writes
     * into it and onDestroy closes it.
     */
    private CheatDatabaseHelper database = new CheatDatabaseHelper(this);
    /**
     * Both stay null until AppDataTask's background step sets them, so code that reads them,
     * including the no-connection toast in requestData, may only run from that task's
     * onPostExecute chain onward.
     */
    private Context appContext;
    private Resources appResources;
    public ProgressBar mProgressBar;
    /**
     * Null until requestWithRefresh hands one in; after that every request starts and stops this
     * spinner, and the null checks throughout cover the case where no refresh layout was ever
     * supplied.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;
    private DrawerLayout mDrawerLayout;
    /**
     * Set in onCreateOptionsMenu; onBackPressed checks it for null because back can be pressed
     * before the menu exists.
     */
    SearchView mSearchView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    //Logos
    private Drawable pcLogo;
    private Drawable ps2Logo;
    private Drawable ps3Logo;
    private Drawable ps4Logo;
    private Drawable xboxLogo;
    private Drawable xbox360Logo;
    private Drawable xboxOneLogo;

    //Pager
    private PageAdapter pagerAdapter;
    /**
     * Index of the tab to show once the tabs are built; PlatformTabsTask restores it from the
     * lastOpenedTab preference and clamps it to the platform count.
     */
    public int selectedTab = 0;

    //Game
    public static CheatGame gameObject;
    //Cheat list version, stored once its cheats have arrived
    private int newCheatVersion = 0;

    //Drawer
    public static String[] drawerItems = {"Cheats", "More Cheats", "Vote", "About Us", "Map"};

    //Current App Version
    public static int appVersionCode = 0;

    /**
     * Used as the action bar title in setupToolbarAndTabs.
     */
    public static String cheatsTitle = "Cheats";
    public static String gameVoteTitle = "Game Vote";
    public static String aboutTitle = "About";
    public static String mapTitle = "Map";

    /**
     * Created only in setupAds when the interstitial trigger's state is "4"; it stays null
     * otherwise, which is why onBackPressed checks it before use.
     */
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout inflated next holds the startAppBanner view that setupAds later configures.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.cheats_main_new);
        // The progress bar stays visible until refreshViews hides it, which first happens once the
        // tabs are built or data arrives.
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBarMain);

        //Game object handed over by the starting activity
        gameObject = (CheatGame) getIntent().getSerializableExtra("game_key");

        loadAppData();
    }

    /**
     * Runs startup in two phases: the background step only caches the application context and
     * resources, and onPostExecute, back on the main thread, starts every other startup step in a
     * fixed order.
     */
    public void loadAppData() {
        class AppDataTask extends AsyncTask<String, String, Void> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(String... params) {
                initContext(params);
                return null;
            }

            /**
             * Fills the fields read later by the preference helpers and toasts; it touches no
             * views because it runs off the main thread.
             */
            protected Void initContext(String... params) {
                appContext = getApplicationContext();
                appResources = appContext.getResources();
                return null;
            }

            @Override
            protected void onPostExecute(Void loaded) {
                onLoaded(loaded);
            }

            /**
             * Order matters here: setupToolbarAndTabs must run before checkForUpdate, because it
             * fills appVersionCode, which the update request sends, and before loadPlatformTabs,
             * because it creates pagerAdapter and mTabLayout, which the tab task uses.
             */
            protected void onLoaded(Void loaded) {
                super.onPostExecute(loaded);

                AppRater.checkRatePrompt(MainActivity.this);
                loadMap();
                //Check what the State of the Triggers is
                loadAppTriggers();
                setupToolbarAndTabs();
                checkForUpdate();

                // A game that already holds data gets its tabs straight away; an empty one first
                // triggers request type 5, whose handler builds the tabs and then asks for the
                // cheats.
                if (!gameObject.isEmpty()) {
                    loadPlatformTabs();
                } else {
                    Log.d("MainActivity", "gameObject empty");
                    // The second element, "4", is sent as the gameid form field; every request
                    // started in this class passes the same value.
                    requestData(new String[]{String.valueOf(5), "4"});
                }
            }
        }
        new AppDataTask().execute();
    }

    /**
     * Type 10 returns in-app trigger states; its handler saves them to the database and reruns
     * setupAds.
     */
    public void loadAppTriggers() {
        requestData(new String[]{String.valueOf(10), "1"});
    }

    /**
     * Resolves the map link from preferences on a background thread and asks the server only when
     * the preferences do not settle it.
     */
    public void loadMap() {
        class MapTask extends AsyncTask<String, String, Boolean> {
            @Override
            protected Boolean doInBackground(String... params) {
                resolveMap(params);
                return true;
            }

            protected Boolean resolveMap(String... params) {
                // mapEnabled has three cases: "true" uses the saved mapUrl, "false" clears the
                // link, and the default "na" means no answer has been saved yet. Example on first
                // launch: "na" leads to a type 9 request, whose handler saves "true" plus the link
                // (or "false" plus "") and calls loadMap again, which now takes one of the first
                // two branches without another request.
                if (getPreferenceString(appContext, "mapEnabled", "na").equals("true")) {
                    String mapUrl = getPreferenceString(appContext, "mapUrl", "x");
                    if (!mapUrl.equals("x")) {
                        gameObject.setMapUrl(mapUrl);
                    } else {
                        // mapUrl falls back to "x" when absent, so an enabled map without a saved
                        // link is fetched again.
                        requestData(new String[]{String.valueOf(9), "4"});
                    }
                } else if (getPreferenceString(appContext, "mapEnabled", "na").equals("false")) {
                    // Clears the game's link, which is what onItemSelected then passes to
                    // MapActivity.
                    gameObject.clearMapUrl();
                } else {
                    requestData(new String[]{String.valueOf(9), "4"});
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                super.onPostExecute(loaded);
            }
        }

        new MapTask().execute();
    }

    /**
     * Type 8 sends appVersionCode; a response whose available field is 1 opens the update dialog.
     */
    public void checkForUpdate() {
        requestData(new String[]{String.valueOf(8), "4"});
    }

    /**
     * Reads two trigger states from the database, so it reflects whichever triggers were saved
     * last; it runs in finishStartup and again whenever a type 10 response brings a non-empty
     * trigger set.
     */
    public void setupAds() {
        // State "4" for this trigger enables the banner: the listener shows the view only after an
        // ad arrives and hides it when none comes. Any other state hides the banner.
        if (database.getTriggerState("56841a4190e").equals("4")) {
            Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {
                }
            });
        }else{
            Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
            startAppBanner.hideBanner();
        }

        // The interstitial exists only under this trigger state; onBackPressed uses it when
        // present.
        if (database.getTriggerState("5686a9456e12a").equals("4")) {
            startAppAd = new StartAppAd(this);
        }
    }

    public void setupToolbarAndTabs() {
        try {
            // Sent with the update check; it stays 0 if the package lookup fails.
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(cheatsTitle);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The adapter starts without pages; PlatformTabsTask later sets its categories and adds
        // one page per platform.
        pagerAdapter = new PageAdapter(getSupportFragmentManager());

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.pager);

        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setTabsFromPagerAdapter(pagerAdapter);
        // Links tabs and pager so that a swipe selects the matching tab.
        mTabLayout.setupWithViewPager(mViewPager);

        //Init navigation drawer
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is wired to the DrawerLayout and toolbar; mDrawerLayout is looked up
        // separately for closing the drawer in onItemSelected and onBackPressed.
        drawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                toolbar);
        drawerFragment.setDrawerItemListener(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    /**
     * Builds the platform tabs in two steps: the background step reloads the game from the
     * database, restores the last tab and loads the logos, and onPostExecute creates tabs and
     * pages, sets the selected platform and finishes startup. It is called from onLoaded or, when
     * the game started empty, from handleInputDescriptions.
     */
    public void loadPlatformTabs() {

        class PlatformTabsTask extends AsyncTask<String, String, Boolean> {
            @Override
            protected Boolean doInBackground(String... params) {
                loadPlatforms(params);
                return true;
            }

            protected Boolean loadPlatforms(String... params) {
                // fillGame replaces the static game object with the one returned from the
                // database, so its platform list is current before the count is checked below.
                gameObject = database.fillGame(gameObject);
                pagerAdapter.setCategories(gameObject.getPlatforms());

                //Get last Opened Tab
                selectedTab = getPreferenceInt(appContext, "lastOpenedTab", 0);
                //A tab beyond the platforms falls back to the first
                if (selectedTab >= gameObject.getPlatformCount())
                    selectedTab = 0;

                //Load the logos only once
                if (pcLogo == null) {
                    // All seven logos are assigned together, so the pcLogo null check above stands
                    // for all of them.
                    pcLogo = appResources.getDrawable(R.drawable.pc_logo);
                    ps2Logo = appResources.getDrawable(R.drawable.ps2_logo);
                    ps3Logo = appResources.getDrawable(R.drawable.ps3_logo);
                    ps4Logo = appResources.getDrawable(R.drawable.ps4_logo);
                    xboxLogo = appResources.getDrawable(R.drawable.xbox_logo);
                    xbox360Logo = appResources.getDrawable(R.drawable.xbox360_logo);
                    xboxOneLogo = appResources.getDrawable(R.drawable.xboxone_logo);
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);

                //Tabs
                if (gameObject.getPlatformCount() <= 3) {
                    // Up to three platforms fit as fixed tabs; four or more make the tab strip
                    // scroll. Example: PC, PS4 and XBOXONE give fixed tabs, while adding PS3 makes
                    // it scrollable.
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                } else {
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }

                ArrayList<Platform> platformList = gameObject.getPlatforms();
                // Each platform gets a tab whose tag is its name, and onTabSelected uses that tag
                // to find the platform again; addPage and notifyDataSetChanged run once per pass,
                // so the pager grows with the platform count.
                for (int i = 0; i < gameObject.getPlatformCount(); i++) {
                    if (platformList.get(i).getName().equals("PC")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("PC").setIcon(pcLogo));
                    } else if (platformList.get(i).getName().equals("PS2")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("PS2").setIcon(ps2Logo));
                    } else if (platformList.get(i).getName().equals("PS3")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("PS3").setIcon(ps3Logo));
                    } else if (platformList.get(i).getName().equals("PS4")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("PS4").setIcon(ps4Logo));
                    } else if (platformList.get(i).getName().equals("XBOX")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("XBOX").setIcon(xboxLogo));
                    } else if (platformList.get(i).getName().equals("XBOX360")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("XBOX360").setIcon(xbox360Logo));
                    } else if (platformList.get(i).getName().equals("XBOXONE")) {
                        mTabLayout.addTab(mTabLayout.newTab().setTag("XBOXONE").setIcon(xboxOneLogo));
                    }
                    pagerAdapter.addPage();
                    pagerAdapter.notifyDataSetChanged();
                }


                mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    // Maps the tab tag back to its platform, remembers the position for the next
                    // launch and moves the pager to it.
                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        if (tab.getTag().equals("PC")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("PC"));
                        } else if (tab.getTag().equals("PS2")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("PS2"));
                        } else if (tab.getTag().equals("PS3")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("PS3"));
                        } else if (tab.getTag().equals("PS4")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("PS4"));
                        } else if (tab.getTag().equals("XBOX")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("XBOX"));
                        } else if (tab.getTag().equals("XBOX360")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("XBOX360"));
                        } else if (tab.getTag().equals("XBOXONE")) {
                            gameObject.setSelectedPlatform(gameObject.getPlatform("XBOXONE"));
                        }

                        // Read again by PlatformTabsTask on the next start, which falls back to 0
                        // if the platform list has shrunk below this position.
                        savePreferenceInt(appContext, "lastOpenedTab", tab.getPosition());
                        pagerAdapter.notifyDataSetChanged();
                        // The page change is posted to the main looper, so it runs after this
                        // listener has returned rather than inside the tab selection callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mViewPager.setCurrentItem(tab.getPosition(), true);
                            }
                        });
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                //Set selected Tab
                new Handler().post(new Runnable() {
                    // Also posted to the main looper, with smooth scrolling off so the restored
                    // tab appears without an animation.
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(selectedTab, false);
                    }
                });

                //Set default Selected Platform
                if (!gameObject.isEmpty())
                    gameObject.setSelectedPlatform(gameObject.getPlatforms().get(selectedTab));
                // The lines above pick the default platform from selectedTab only when the game
                // has data, since indexing an empty platform list would throw; the progress bar is
                // hidden either way.
                refreshViews();

                // Ads, the cheat version check and the game list only start once the tabs exist.
                finishStartup();
            }
        }
        new PlatformTabsTask().execute();
    }

    /**
     * Clears the saved voting games and games before the game list is fetched, but only with a
     * connection, so the old lists stay when offline. Type 6 checks the cheat version and type 1
     * fetches the game list, whose handler then asks for the votings.
     */
    public void finishStartup() {
        setupAds();
        if (isNetworkAvailable()) {
            database.clearVotingGames();
            database.clearGames();
        }
        requestData(new String[]{String.valueOf(6), "4"});
        requestData(new String[]{String.valueOf(1), "4"});
    }

    /**
     * Shown when the update check answers 1; setCancelable(false) blocks back and outside taps,
     * and the button opens this app's store page through a market: link built from the package
     * name.
     */
    public void showForceUpdateDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(appResources.getString(R.string.force_app_update_title));
        alert.setMessage(appResources.getString(R.string.force_app_update_descr));
        alert.setPositiveButton(appResources.getString(R.string.force_app_update_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });
        AlertDialog dialog = alert.show();
        dialog.setCancelable(false);
    }

    /**
     * Handles type 5: stores each platform's input description, then builds the tabs and asks for
     * the cheats (type 4). The last two steps run even when parsing fails, so startup continues; a
     * failed request delivers an empty string, which JSONArray rejects.
     */
    public void handleInputDescriptions(final String response) {
        try {

            JSONArray json = new JSONArray(response);

            // One map is reused for every row; both keys are overwritten before each insert, so
            // each insert receives the current row's values.
            HashMap<String, String> map = new HashMap<String, String>();

            if (json.length() != 0) {

                for (int i = 0; i < json.length(); i++) {

                    JSONObject c = (JSONObject) json.get(i);

                    // get throws when a key is missing, which ends the loop; rows inserted before
                    // that point stay in the database.
                    map.put("platform",
                            c.get("platform").toString());

                    map.put("platformDescription",
                            c.get("inputdescription").toString());

                    database.insertPlatform(map);
                }

                refreshViews();
            }

        } catch (JSONException e) {
            Log.e("error:", e.toString() + "");
            e.printStackTrace();
        }
        loadPlatformTabs();
        requestData(new String[]{String.valueOf(4), "4"});
    }

    /**
     * Handles type 11, which is requested together with a cheat download: the same parsing as
     * handleInputDescriptions, but it only refreshes the views because the tabs already exist by
     * then.
     */
    public void saveInputDescriptions(final String response) {
        try {

            JSONArray json = new JSONArray(response);

            HashMap<String, String> map = new HashMap<String, String>();

            if (json.length() != 0) {

                for (int i = 0; i < json.length(); i++) {

                    JSONObject c = (JSONObject) json.get(i);

                    map.put("platform",
                            c.get("platform").toString());

                    map.put("platformDescription",
                            c.get("inputdescription").toString());

                    database.insertPlatform(map);
                }
            }

        } catch (JSONException e) {
            Log.e("error:", e.toString() + "");
            e.printStackTrace();
        }
        refreshViews();
    }

    /**
     * Handles type 0: stores each votable game's name, id and points; nothing on screen is
     * refreshed here.
     */
    public void handleVotings(final String response) {
        try {

            JSONArray json = new JSONArray(response);
            HashMap<String, String> map = new HashMap<String, String>();

            if (json.length() != 0) {

                for (int i = 0; i < json.length(); i++) {

                    JSONObject c = (JSONObject) json.get(i);

                    map.put("votingGameName",
                            c.get("game_name").toString());
                    map.put("votingGameId",
                            c.get("voting_id").toString());
                    map.put("votingPoints",
                            c.get("voting_points").toString());

                    database.insertVotingGame(map);
                }
            }

        } catch (JSONException e) {
            Log.e("error:", e.toString() + "");
            e.printStackTrace();
        }
    }

    /**
     * Handles type 1: stores each game's name and id, stops the spinner and then requests the
     * votings (type 0), even when parsing failed.
     */
    public void handleGameList(final String response) {
        try {

            JSONArray json = new JSONArray(response);
            HashMap<String, String> map = new HashMap<String, String>();

            if (json.length() != 0) {

                for (int i = 0; i < json.length(); i++) {

                    JSONObject c = (JSONObject) json.get(i);

                    map.put("gameName",
                            c.get("name").toString());

                    map.put("gameId",
                            c.get("id").toString());

                    database.insertGame(map);
                }
            }

        } catch (JSONException e) {
            Log.e("error:", e.toString() + "");
            e.printStackTrace();
        }

        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        requestData(new String[]{String.valueOf(0), "4"});
    }

    /**
     * Parses type 4 cheats on a background thread and applies them on the main thread. Success
     * stores newCheatVersion as the saved cheat version, reloads the game from the database and
     * flags the pager for a reset; failure shows an error toast and leaves the saved version
     * unchanged, so the next version check asks again.
     */
    public void handleCheats(final String response) {
        class CheatsTask extends AsyncTask<String, String, Boolean> {
            @Override
            protected Boolean doInBackground(String... params) {
                return parseCheats(params);
            }

            protected Boolean parseCheats(String... params) {
                String response = params[0];

                try {

                    // An empty or malformed response throws here, before clearCheats runs, so the
                    // old cheats survive a failed download.
                    JSONArray json = new JSONArray(response);
                    //The old cheats go once the new list is read
                    database.clearCheats();

                    HashMap<String, String> map = new HashMap<String, String>();

                    if (json.length() != 0) {

                        for (int i = 0; i < json.length(); i++) {

                            JSONObject c = (JSONObject) json.get(i);

                            map.put("cheatCode",
                                    c.get("cheatCode").toString());

                            map.put("cheatDescription",
                                    c.get("cheatDescription").toString());

                            map.put("cheatCategory",
                                    c.get("cheatCategory").toString());

                            map.put("cheatPlatform",
                                    c.get("cheatPlatform").toString());

                            // Every stored cheat starts expanded.
                            map.put("cheatIsExpanded",
                                    "true");

                            database.insertCheat(map);

                        }

                    }

                } catch (JSONException e) {
                    Log.e("error:", e.toString() + "");
                    e.printStackTrace();
                    // A key missing partway through the array also lands here, after clearCheats,
                    // so only the rows inserted before it remain.
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(Boolean b) {
                super.onPostExecute(b);

                if (b) {
                    // Stores newCheatVersion as it stands when the cheats finish; it is 0 unless a
                    // type 6 response has already set it.
                    savePreferenceInt(appContext, "cheatVersion", newCheatVersion);
                    gameObject = database.fillGame(gameObject);
                    // Flags the adapter before refreshViews calls notifyDataSetChanged.
                    pagerAdapter.setResetPending(true);
                    refreshViews();

                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    Toast.makeText(appContext, appResources.getString(R.string.toast_new_cheats_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, appResources.getString(R.string.toast_error), Toast.LENGTH_SHORT).show();
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }
        new CheatsTask().execute(response);
    }

    /**
     * Counts a connection that is still being set up as available; with no active network it
     * returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Needs pagerAdapter to exist, which setupToolbarAndTabs ensures during startup before any
     * data handler can call this.
     */
    public void refreshViews() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Matches the tapped item's text against drawerItems, so a drawer label must equal one of
     * these strings to do anything. Example: tapping "Vote" equals drawerItems[2] and opens
     * GameVoteActivity; "Cheats" is this screen, so only the drawer closes.
     */
    @Override
    public void onItemSelected(View v, int position) {
        mDrawerLayout.closeDrawers();
        String selectedTitle = ((TextView) v).getText().toString();

        if (selectedTitle.equals(drawerItems[0])) {
            return;
        } else if (selectedTitle.equals(drawerItems[1])) {
            Intent search = new Intent(Intent.ACTION_VIEW);
            search.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
            // No installed app may handle market: links
            try {
                startActivity(search);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (selectedTitle.equals(drawerItems[2])) {
            startActivity(new Intent(MainActivity.this, GameVoteActivity.class));
        } else if (selectedTitle.equals(drawerItems[3])) {
            startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
        } else if (selectedTitle.equals(drawerItems[4])) {
            Intent map = new Intent(MainActivity.this, MapActivity.class);
            // Passes the game's map URL, which loadMap set or cleared from the saved map
            // preferences.
            map.putExtra("map_key", gameObject.getMapUrl());
            startActivity(map);
        }
    }

    /**
     * Lets a caller's pull-to-refresh drive a request; the layout is kept, so every later request
     * also starts and stops its spinner.
     */
    public void requestWithRefresh(String[] param, SwipeRefreshLayout refreshLayout) {
        mSwipeRefreshLayout = refreshLayout;
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.primary_dark);
        requestData(param);
    }

    /**
     * Single entry point for network calls: params[0] is the request type and params[1] the gameid
     * sent to the server. Offline it only shows a toast and stops the spinner, so no handler runs
     * and any chain of follow-up requests ends there.
     */
    public void requestData(String[] params) {
        if (!isNetworkAvailable()) {
            // The toast is posted to the main thread because requestData can run on a background
            // thread, as it does from MapTask's resolveMap.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(appContext, appResources.getString(R.string.toast_no_connection), Toast.LENGTH_SHORT).show();
                }
            });

            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            // Parsed once outside the task and captured, so the same number selects the endpoint
            // in doInBackground and the handler in onPostExecute; a non-numeric value throws
            // NumberFormatException here.
            final int requestType = Integer.valueOf(params[0]);

            class RequestTask extends AsyncTask<String, String, String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }

                /**
                 * Runs off the main thread: picks the endpoint and form fields for the request
                 * type, posts them and returns the whole response body as one string.
                 */
                @Override
                protected String doInBackground(String... params) {
                    //Stays empty when the request fails, which no handler can parse
                    String jsonResult = "";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = null;
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    switch (requestType) {
                        //Getting List of Votable Games
                        case 0:
                            // Types 0, 1, 6 and 9 send only the gameid; types 4, 5 and 11 add the
                            // device language; types 8 and 10 send a fixed appid instead.
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getActiveVotings.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            break;
                        //Getting List of All Games
                        case 1:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getGamelist.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            break;
                        // Types 2, 3 and 7 post an empty form, and onPostExecute ignores their
                        // responses.
                        case 2:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/addVoting.php");
                            break;
                        case 3:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/castVote.php");
                            break;
                        case 7:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/removeVote.php");
                            break;
                        case 4:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getCheats.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            // getLanguage gives the language code of the device's default locale,
                            // for example "de".
                            nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
                            break;
                        case 11:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getInputDescription.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
                            break;
                        // Type 5 hits the same endpoint with the same fields as type 11; only the
                        // handler in onPostExecute differs.
                        case 5:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getInputDescription.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            nameValuePairs.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
                            break;
                        case 9:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getMapLink.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            break;
                        case 8:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/isNewVersionAvailable.php");
                            nameValuePairs.add(new BasicNameValuePair("appid", "1"));
                            // Still 0 if setupToolbarAndTabs has not run yet or its package lookup
                            // failed.
                            nameValuePairs.add(new BasicNameValuePair("currentversion", Integer.toString(appVersionCode)));
                            break;
                        case 6:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getCheatVersion.php");
                            nameValuePairs.add(new BasicNameValuePair("gameid", params[1]));
                            break;
                        case 10:
                            httpPost = new HttpPost("http://app.gamedata.example/api/json/getAppTriggers.php");
                            nameValuePairs.add(new BasicNameValuePair("appid", "1"));
                            break;
                        default:
                            break;
                    }

                    try {
                        // The pairs become a URL-encoded form body; UnsupportedEncodingException
                        // from this step is caught by the outer handler below.
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                        try {
                            HttpResponse response = httpClient.execute(httpPost);
                            HttpEntity entity = response.getEntity();

                            InputStream inputStream = entity.getContent();
                            // Without a charset argument, InputStreamReader decodes with the
                            // platform default charset.
                            BufferedReader bufferedReader
                                    = new BufferedReader(new InputStreamReader(inputStream));

                            StringBuilder stringBuilder = new StringBuilder();

                            String bufferedStrChunk = null;
                            // Lines are joined without separators, which keeps JSON valid but
                            // drops the line breaks between lines.
                            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                                stringBuilder.append(bufferedStrChunk);
                            }

                            jsonResult = stringBuilder.toString();
                            return jsonResult;
                        } catch (ClientProtocolException cpe) {
                            cpe.printStackTrace();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException uee) {
                        uee.printStackTrace();
                    }

                    return jsonResult;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);

                    // The spinner stops before the handler runs; type 6 may switch it on again if
                    // a cheat download follows.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Each case matches the request built in doInBackground.
                    switch (requestType) {
                        //List of votable games
                        case 0:
                            handleVotings(result);
                            break;
                        case 2:
                            break;
                        case 3:
                            break;
                        case 7:
                            break;
                        //List of all games
                        case 1:
                            handleGameList(result);
                            break;
                        //For Cheats of a Specific Game
                        case 4:
                            handleCheats(result);
                            break;
                        case 5:
                            handleInputDescriptions(result);
                            break;
                        case 11:
                            saveInputDescriptions(result);
                            break;
                        // Type 9: each entry saves mapEnabled and mapUrl together and reruns
                        // loadMap, so the last entry decides the map state. Example: maplink "0"
                        // saves "false" and "", and loadMap then clears the game's link.
                        case 9:
                            try {
                                JSONArray jsonArray = new JSONArray(result);

                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i <
                                            jsonArray.length(); i++) {
                                        JSONObject jo = (JSONObject) jsonArray.get(i);

                                        String markerLink = jo.get("maplink").toString();

                                        if (!markerLink.equals("0")) {
                                            savePreferenceString(appContext, "mapEnabled", "true");
                                            savePreferenceString(appContext, "mapUrl", markerLink);
                                            loadMap();
                                        } else {
                                            savePreferenceString(appContext, "mapEnabled", "false");
                                            savePreferenceString(appContext, "mapUrl", "");
                                            loadMap();
                                        }
                                    }
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 8:
                            int isUpdateAvailable = 0;
                            try {
                                JSONArray jsonArray = new JSONArray(result);
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i <
                                            jsonArray.length(); i++) {
                                        JSONObject jo = (JSONObject) jsonArray.get(i);
                                        // With several entries the last available value wins; an
                                        // empty response fails to parse and leaves 0, so no dialog
                                        // opens.
                                        isUpdateAvailable = Integer.valueOf(jo.get("available").toString());
                                    }
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }

                            if (isUpdateAvailable == 1) {
                                //App needs to Update
                                showForceUpdateDialog();
                            }
                            break;
                        // Type 6: compares the server's cheat version with the stored one and
                        // downloads only when the server's is higher.
                        case 6:
                            int cheatListVersion = 0;
                            try {

                                JSONArray jsonArray = new JSONArray(result);

                                if (jsonArray.length() != 0) {

                                    for (int i = 0; i <
                                            jsonArray.length(); i++) {

                                        JSONObject jo = (JSONObject) jsonArray.get(i);

                                        cheatListVersion = Integer.valueOf(jo.get("cheatversion").toString());

                                    }
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                            }

                            // Example: stored 3 and server 5 gives 3 < 5, so newCheatVersion
                            // becomes 5 and types 11 and 4 are requested; once handleCheats
                            // succeeds the stored value is 5, and a later check that still returns
                            // 5 fetches nothing. An empty response leaves cheatListVersion at 0,
                            // and with the default stored value of 0 no download starts.
                            if (getPreferenceInt(appContext, "cheatVersion", 0) < cheatListVersion) {

                                Log.d("Main", "CheatList update");
                                newCheatVersion = cheatListVersion;

                                // The spinner is switched on for the download; each request's
                                // onPostExecute switches it off again.
                                if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                                    mSwipeRefreshLayout.setRefreshing(true);
                                }
                                requestData(new String[]{String.valueOf(11), "4"});
                                requestData(new String[]{String.valueOf(4), "4"});
                            }

                            break;
                        // Type 10: collects inappid-to-state pairs; an empty or unparseable
                        // response leaves the map empty, so the saved triggers and the ad setup
                        // stay as they were.
                        case 10:
                            Log.e("result", result);
                            Map<String, String> triggers = new HashMap<String, String>();
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(result);
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i <
                                            jsonArray.length(); i++) {
                                        JSONObject jo = (JSONObject) jsonArray.get(i);
                                        triggers.put(jo.get("inappid").toString(), jo.get("state").toString());
                                    }
                                }
                            } catch (
                                    final JSONException e
                                    ) {
                                e.printStackTrace();
                            }

                            // Only a non-empty set replaces the saved triggers, is copied onto the
                            // game and reapplies the ad settings.
                            if (!triggers.isEmpty()) {
                                database.saveTriggers(triggers);
                                gameObject.setTriggers(triggers);
                                setupAds();
                            }
                            break;
                    }
                }
            }
            new RequestTask().execute(params);
        }
    }

    /**
     * Builds the search action: the SearchView gets this activity's searchable configuration, and
     * its listeners filter or reload the cheats on the page of the selected platform, which the
     * adapter finds by platform name.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem mSearchMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) mSearchMenuItem.getActionView();
        mSearchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                pagerAdapter.getFragment(gameObject.getSelectedPlatformName())
                        .reloadCheats(gameObject.getPlatform(gameObject.getSelectedPlatformName()));
                refreshViews();
                // Returning false lets SearchView carry out its own close handling after the
                // reload.
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                pagerAdapter.getFragment(gameObject.getSelectedPlatformName()).filterCheats(s, 0, gameObject.getSelectedPlatform());
                // Returning false leaves the submit to SearchView's default action after the
                // filter has run.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every change flags the adapter for a reset; an empty query shows the full list
                // again and any other text filters it as the user types.
                pagerAdapter.setResetPending(true);
                if (s.isEmpty()) {
                    pagerAdapter.getFragment(gameObject.getSelectedPlatformName())
                            .reloadCheats(gameObject.getSelectedPlatform());
                } else {
                    pagerAdapter.getFragment(gameObject.getSelectedPlatformName())
                            .filterCheats(s, 0, gameObject.getSelectedPlatform());
                }

                // Returning true marks the change as handled by this listener.
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both ids are consumed without further action; any other item returns false so normal
        // menu processing continues.
        if (id == R.id.action_settings || id == R.id.home) {
            return true;
        }
        return false;
    }

    //Saves a String into Prefs using a Tag
    public void savePreferenceString(Context ctx, String tag, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(tag, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read that follows in the same process already sees the new value.
        editor.apply();
    }

    //Saves an int into Prefs using a Tag
    public void savePreferenceInt(Context ctx, String tag, int value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(tag, value);
        editor.apply();
    }

    //Get a String saved in the Prefs by Tag
    public String getPreferenceString(Context ctx, String tag, String default_value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns default_value when the key is absent; loadMap relies on this with "na" and "x".
        return pref.getString(tag, default_value);
    }

    //Get an int saved in the Prefs by Tag
    public int getPreferenceInt(Context ctx, String tag, int default_value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A default of 0 yields the first tab and a stored cheat version of 0 on first launch.
        return pref.getInt(tag, default_value);
    }

    /**
     * Back closes things in order: an expanded search view first, then an open drawer, and only
     * then leaves the screen, first passing back to the interstitial when its trigger is "4" and
     * the ad exists. The outer else repeats the last two steps for when the menu, and so the
     * search view, has not been created.
     */
    @Override
    public void onBackPressed() {
        if (mSearchView != null) {
            if (!mSearchView.isIconified()) {
                mSearchView.setIconified(true);
            } else {
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    if (database.getTriggerState("5686a9456e12a").equals("4")) {
                        Log.d("MainActivity", "onbackpressed ad");
                        if (startAppAd != null) {
                            startAppAd.onBackPressed();
                        }
                    }
                    super.onBackPressed();
                }
            }
        } else {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawers();
            } else {
                if (database.getTriggerState("5686a9456e12a").equals("4")) {
                    Log.d("MainActivity", "onbackpressed ad");
                    if (startAppAd != null) {
                        startAppAd.onBackPressed();
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The database helper is closed before the activity's own teardown runs.
        database.close();
        super.onDestroy();
    }
}
