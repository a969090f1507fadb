/*
 * Shows a list of games being voted on, and lets the user cast a vote, take one back or put a game
 * up for a new voting, syncing each change with a remote JSON service over HTTP POST. At start the
 * list is read only from the local database helper, so server data appears only after a swipe
 * refresh, a vote or an added game. Each network call runs in its own AsyncTask, and its result
 * returns on the UI thread, updates the local store and chains to the next fetch. Adding a game
 * runs add voting, then fetch game list, then fetch active votings, whose parsed reply is stored
 * and redrawn through reloadData.
 */
package com.garnovex.prototype.gamevote;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.software.shell.fab.ActionButton;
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
 * Receives vote-button taps from the adapter through onItemClick. The three lists below mirror the
 * local store, and reloadData replaces them with new list objects.
 */
public class GameVoteActivity extends AppCompatActivity implements GameVoteAdapter.OnItemClickListener {

    /**
     * Created in initViews, so it is null until initViews has run; onCreate reads it right after
     * that call.
     */
    private CheatDatabaseHelper dataStore;
    GameVoteAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * The adapter holds this same list object until reloadData swaps in a new one and passes it on
     * with setGames.
     */
    ArrayList<Game> games = new ArrayList<>();
    /**
     * votings and gameNameList are read from the store in matching order. An index tapped in the
     * name dialog is used to pick an entry of votings, so the two must stay parallel.
     */
    ArrayList<ActiveVoting> votings = new ArrayList<>();
    ArrayList<String> gameNameList = new ArrayList<>();
    /**
     * Array copy of gameNameList, rebuilt each time the add dialog opens, because
     * AlertDialog.Builder.setItems takes an array.
     */
    String[] gameNames;
    Context context;

    ActionButton addButton;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_game_layout);
        // initViews, called next, must run before the banner check below, because that check reads
        // dataStore, which initViews creates.
        context = this;
        // Init views
        initViews();
        // init banner ad
        if (dataStore.getTriggerState("56841a4190e").equals("4")) {
            ((Banner) findViewById(R.id.startAppBanner)).setBannerListener(new BannerListener() {
                // The banner is wired up only when the stored trigger state for the key above
                // equals "4"; any other value takes the else branch and hides it.
                @Override
                public void onReceiveAd(View view) {
                    // The banner becomes visible only after an ad has arrived.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    // GONE rather than INVISIBLE, so a banner that failed to load takes up no
                    // layout space.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onClick(View view) {

                }
            });
        } else {
            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();
        }

        // Pull-to-refresh only re-reads the active votings. The spinner it starts is stopped in
        // FetchActiveVotingsTask's result handler whether or not the request succeeded.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchActiveVotings();
            }
        });

    }

    /**
     * Binds the views, opens the local store, loads the three lists from it, and wires the list,
     * the scroll-driven hiding of the add button and the add dialog. Nothing here touches the
     * network, so the first screen shows only what was stored before.
     */
    private void initViews() {
        // get views
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarVote);
        addButton = (ActionButton) findViewById(R.id.abAddGame);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlVoteGame);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN);
        // Must be created before the reads below and before onCreate checks the trigger state.
        dataStore = new CheatDatabaseHelper(this);
        // get data
        games = dataStore.getVotingGames();
        // One store feeds three lists: games fills the RecyclerView, votings supplies the ids sent
        // when a voting is added, and gameNameList supplies the dialog labels.
        votings = dataStore.getGames();
        gameNameList = dataStore.getGameNames();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvGameVoteList);

        // init toolbar
        setSupportActionBar(toolbar);
        // init action bar title and home button
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the title and up button are set only when a bar
        // exists.
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.nav_game_vote));
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        }

        // set list adapter
        adapter = new GameVoteAdapter(this, games);
        // The activity is the listener, so every vote-button tap ends in onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // layout manager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Hides the add button after more than 20 px of downward scrolling and shows it again
        // after more than 20 px upward; ScrollVisibilityListener does the counting.
        recyclerView.setOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                hideAddButton();
            }

            @Override
            public void onShow() {
                showAddButton();
            }
        });

        // adding click listener to add button
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGameDialog();
            }
        });
    }

    /**
     * Builds a fresh dialog on each tap, so the labels match gameNameList as it stands after the
     * last reloadData. The tapped index goes to onGameSelected.
     */
    public void showAddGameDialog() {
        // triggered by add button
        // creating dialog with possible-to-vote list
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.game_vote_add_game));
        // converting arraylist to array for dialog
        gameNames = new String[gameNameList.size()];
        // toArray fills the presized array in list order; with an empty list the dialog shows only
        // its title.
        gameNameList.toArray(gameNames);
        alert.setItems(gameNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based row that was tapped, for example 2 for the third name.
                onGameSelected(which);
            }
        });
        alert.create().show();
    }

    /**
     * Slides the button down by its own height plus its bottom margin so it leaves the screen
     * completely. With a height of 56 px and a margin of 16 px it moves 72 px. The cast requires
     * the button's layout params to be RelativeLayout params.
     */
    public void hideAddButton() {
        int buttonMargin = 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)addButton.getLayoutParams();
        buttonMargin = layoutParams.bottomMargin;
        // AccelerateInterpolator(2) starts the slide slowly and speeds it up as the button leaves.
        addButton.animate().translationY(addButton.getHeight() + buttonMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    public void showAddButton() {
        // Translation 0 returns the button to its laid-out position, slowing down as it arrives.
        addButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Clears the stored game list first, because fetchGameList, which runs after the add request,
     * inserts the whole server list again. The position is applied to votings, so it must match
     * the order of gameNameList.
     */
    public void onGameSelected(int position) {
        // triggered by add button dialog
        dataStore.clearGames();
        addVoting(votings.get(position).getGameId());
    }

    /* --- search implementation --- */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is the support SearchView, configured from the searchable
        // info that SearchManager holds for this activity.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Query text does not touch the list. Submit returns false so the default search action
        // runs, and each text change is reported as handled while the list stays as it is.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        // Returning true makes the menu appear.
        return true;
    }

    /**
     * Re-reads all three lists from the store. The fields then point at new lists, so setGames
     * must hand the new games list to the adapter before notifyDataSetChanged redraws every row.
     */
    public void reloadData() {
        // reloads list data
        games.clear();
        votings.clear();
        gameNameList.clear();
        games = dataStore.getVotingGames();
        votings = dataStore.getGames();
        gameNameList = dataStore.getGameNames();
        adapter.setGames(games);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen; any other item returns false, so it is
            // passed on for default handling.
            case android.R.id.home:
                finish();
                return true;
        }

        return false;
    }

    /**
     * Only taps on the vote button act; row taps reach here too but match no case. Whether to add
     * or withdraw a vote is decided from the local record of votes already cast, so each tap
     * toggles the state.
     */
    @Override
    public void onItemClick(View view, int position) {
        // recyclerView's item click listener
        switch (view.getId()) {
            case R.id.ibGameVote:
                // check previous votes
                if (dataStore.isVoteCalled(games.get(position).getId())) {
                    // A vote for this id is already recorded locally, so this tap withdraws it.
                    removeVote(games.get(position).getId());
                } else {
                    castVote(games.get(position).getId());
                }
                break;
        }
    }

    /**
     * Posts votingid to the cast-vote endpoint off the UI thread. Back on the UI thread it records
     * the vote locally only if the body contains OK, then re-fetches the list in either case so
     * the counts refresh.
     */
    private void castVote(final String votingId) {
        // A local class, so the task can read votingId and the activity's fields; the same id is
        // also passed as the execute parameter.
        class CastVoteTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPostExecute(String result) {
                // onPostExecute runs on the UI thread, where the store and the views are touched.
                onResult(result);
            }

            /**
             * Runs on a background thread, because Android rejects network calls made on the main
             * thread.
             */
            @Override
            protected String doInBackground(String... params) {
                String gameId = params[0];
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://api.gamevoting.example/json/castVote.php");

                BasicNameValuePair basicNameValuePair =
                        new BasicNameValuePair("votingid", gameId);
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(basicNameValuePair);

                try {
                    // Encodes the single pair as a form-urlencoded body, for example votingid=12.
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    httppost.setEntity(urlEncodedFormEntity);
                    try {
                        HttpResponse httpResponse = httpclient.execute(httppost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string; lines "OK" and "1" become "OK1".
                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }

                // Reached after any caught exception, and onResult treats null as a failure.
                return null;
            }

            protected void onResult(String response) {
                super.onPostExecute(response);
                // A substring test: any body containing OK counts as success, such as "OK" or
                // "STATUS OK". A null body means the request failed.
                if (response != null && response.contains("OK")) {
                    // success
                    // add vote called into local db
                    dataStore.addCalledVote(votingId);
                }
                // Runs on success and on failure, so the list is re-read from the server after
                // every tap.
                fetchActiveVotings();
            }

        }

        new CastVoteTask().execute(votingId);
    }

    /**
     * Mirrors castVote against the remove-vote endpoint. On an OK reply the local record is
     * deleted, so the next bind shows the not-voted icon and the next tap casts a vote again.
     */
    private void removeVote(final String votingId) {
        class RemoveVoteTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            @Override
            protected String doInBackground(String... params) {
                String gameId = params[0];
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://api.gamevoting.example/json/removeVote.php");

                BasicNameValuePair basicNameValuePair =
                        new BasicNameValuePair("votingid", gameId);
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(basicNameValuePair);

                try {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    httppost.setEntity(urlEncodedFormEntity);
                    try {
                        HttpResponse httpResponse = httpclient.execute(httppost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }

                return null;
            }

            protected void onResult(String response) {
                super.onPostExecute(response);
                // Only a reply containing OK removes the local record; otherwise the button keeps
                // its voted state.
                if (response != null && response.contains("OK")) {
                    // success
                    dataStore.removeCalledVote(votingId);
                }
                // The refresh runs whatever the reply was.
                fetchActiveVotings();
            }

        }

        new RemoveVoteTask().execute(votingId);
    }

    /**
     * Asks the server to open a voting for the chosen game id, posted as gameid. The reply does
     * not change what follows: the game list and then the active votings are fetched again in
     * either case.
     */
    private void addVoting(final String gameId) {
        class AddVotingTask extends AsyncTask<String, Void, String> {

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

            /**
             * Runs after the request finishes with any outcome; the next step is fetchGameList.
             */
            protected void onResult(String response) {
                super.onPostExecute(response);
                if (response != null && response.contains("OK")) {
                    // success
                }
                // fetch game list from server
                fetchGameList();
            }

            @Override
            protected String doInBackground(String... params) {
                // Uses the execute parameter rather than the captured gameId; here both hold the
                // same value.
                String gameId = params[0];
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://api.gamevoting.example/json/addVoting.php");

                BasicNameValuePair basicNameValuePair =
                        new BasicNameValuePair("gameid", gameId);
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(basicNameValuePair);

                try {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    httppost.setEntity(urlEncodedFormEntity);
                    try {
                        HttpResponse httpResponse = httpclient.execute(httppost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                }

                return null;
            }

        }

        new AddVotingTask().execute(gameId);
    }

    /**
     * Fetches all active votings and hands the raw body to saveActiveVotings on the UI thread. It
     * is the last link of the vote and add chains and the target of pull-to-refresh.
     */
    private void fetchActiveVotings() {
        // fetch active votings from server
        class FetchActiveVotingsTask extends AsyncTask<String,Void,String> {

            @Override
            protected String doInBackground(String... params) {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://api.gamevoting.example/json/getActiveVotings.php");

                // The request always sends the fixed form field gameid=0.
                BasicNameValuePair basicNameValuePair =
                        new BasicNameValuePair("gameid", "0");
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(basicNameValuePair);

                try {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    httppost.setEntity(urlEncodedFormEntity);
                    try {
                        HttpResponse httpResponse = httpclient.execute(httppost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        System.out.println("First Exception caz of HttpResponese :" + cpe);
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        System.out.println("Second Exception caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                    }

                } catch (UnsupportedEncodingException uee) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
                    uee.printStackTrace();
                }

                // null on any caught error, and saveActiveVotings then returns without touching
                // the list.
                return null;
            }

            protected void onResult(String response) {
                super.onPostExecute(response);
                // Stops the refresh spinner before parsing, so it also stops when the request
                // failed.
                refreshLayout.setRefreshing(false);
                saveActiveVotings(response);
            }

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

        }

        new FetchActiveVotingsTask().execute();
    }

    /**
     * Expects a JSON array of objects that each hold game_name, voting_id and voting_points. For
     * example, [{"game_name":"A","voting_id":"7","voting_points":"3"}] inserts one row with
     * votingGameName A, votingGameId 7 and votingPoints 3, then reloads the list.
     */
    public void saveActiveVotings(String result) {
        // request failed, nothing to parse
        if (result == null) {
            return;
        }
        try {
            // A body that is not a JSON array throws JSONException, which is caught below, so
            // nothing is inserted and the list stays as it was.
            JSONArray jsonArray = new JSONArray(result);
            // One map is reused for every element. Each put overwrites the previous element's
            // value, so each insert sees only the current element.
            HashMap<String, String> votingGameData = new HashMap<>();
            // An empty array inserts nothing and skips reloadData, leaving the screen unchanged.
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element must be an object. A missing key makes get throw a
                    // JSONException that ends the loop, and the elements before it stay stored.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);

                    Log.e("saveActive", "" + jsonObject.get("game_name"));

                    votingGameData.put("votingGameName", jsonObject.get("game_name").toString());
                    votingGameData.put("votingGameId", jsonObject.get("voting_id").toString());
                    votingGameData.put("votingPoints", jsonObject.get("voting_points").toString());

                    // insert into local db
                    dataStore.insertVotingGame(votingGameData);
                    // reload list data
                    reloadData();
                }
            }

        } catch (JSONException je) {
            // Only logged; the spinner was already stopped in the task's result handler.
            Log.e("error:", "" + je.toString());
            je.printStackTrace();
        }

    }

    /**
     * Fetches the full game list and passes it to saveGameList, which then goes on to
     * fetchActiveVotings.
     */
    private void fetchGameList() {
        // fetch game list from server
        class FetchGameListTask extends AsyncTask<String,Void,String> {

            @Override
            protected String doInBackground(String... params) {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://api.gamevoting.example/json/getGamelist.php");

                BasicNameValuePair basicNameValuePair =
                        new BasicNameValuePair("gameid", "0");
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                nameValuePairList.add(basicNameValuePair);

                try {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                    httppost.setEntity(urlEncodedFormEntity);
                    try {
                        HttpResponse httpResponse = httpclient.execute(httppost);

                        InputStream inputStream = httpResponse.getEntity().getContent();

                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                        StringBuilder stringBuilder = new StringBuilder();

                        String bufferedStrChunk = null;

                        while((bufferedStrChunk = bufferedReader.readLine()) != null){
                            stringBuilder.append(bufferedStrChunk);
                        }

                        return stringBuilder.toString();

                    } catch (ClientProtocolException cpe) {
                        System.out.println("First Exception caz of HttpResponese :" + cpe);
                        cpe.printStackTrace();
                    } catch (IOException ioe) {
                        System.out.println("Second Exception caz of HttpResponse :" + ioe);
                        ioe.printStackTrace();
                    }

                } catch (UnsupportedEncodingException uee) {
                    System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
                    uee.printStackTrace();
                }
                return null;
            }

            protected void onResult(String response) {
                super.onPostExecute(response);
                // Stops the spinner here as well, although this chain is started from the add
                // dialog rather than a swipe.
                refreshLayout.setRefreshing(false);
                saveGameList(response);
            }

            @Override
            protected void onPostExecute(String result) {
                onResult(result);
            }

        }

        new FetchGameListTask().execute();
    }

    /**
     * Expects a JSON array of objects with name and id; [{"name":"B","id":"4"}] stores gameName B
     * and gameId 4. onGameSelected cleared the stored list beforehand, so this refills it.
     */
    public void saveGameList(String result) {
        // request failed, skip parsing but still load active votings
        if (result == null) {
            // A failed request still goes on to the active votings, so the vote list is refreshed
            // anyway.
            fetchActiveVotings();
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            // The map is reused, and each element's two values replace the previous ones before
            // insertGame.
            HashMap<String, String> gameData = new HashMap<>();
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    gameData.put("gameName", jsonObject.get("name").toString());
                    gameData.put("gameId", jsonObject.get("id").toString());
                    // insert into local db
                    dataStore.insertGame(gameData);
                }
            }

        } catch (JSONException je) {
            // A parse error is only printed. Execution falls through to the fetch below, and games
            // inserted before the error stay stored.
            je.printStackTrace();
        }

        // final start loading data from server
        fetchActiveVotings();

    }


}
