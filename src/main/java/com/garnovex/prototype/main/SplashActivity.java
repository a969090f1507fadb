package com.garnovex.prototype.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.model.CheatGame;

/*
 * SplashActivity which loads the cheat data before opening the MainActivity
 */

public class SplashActivity extends AppCompatActivity {

    //Data
    CheatGame gameData;

    //Database
    CheatDatabaseHelper dbHelper;

    /**
     * Startup flow: read game 4 from the database. If it has cheats, open MainActivity. Otherwise
     * import the bundled SQL dump first and then open MainActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Sets the content view (splash_test)
        setContentView(R.layout.splash_test);

        //Initializes the database helper
        dbHelper = new CheatDatabaseHelper(this);

        //Loads the cheat data (game id: 4)
        loadCheatData("4");
    }

    /**
     * Open the main activity and load the cheat data to the next activity
     * @param forceDump     Reads the imported platforms and triggers into the game data before opening
     */
    public void openMainActivity(boolean forceDump) {
        //If needed it will update the database
        if(forceDump) {
            // After a dump import, gameData still holds what getGame returned before the import.
            // fillGame reads the imported platforms and triggers into it before it is passed on.
            gameData = dbHelper.fillGame(gameData);
        }

        //Starts the next activity
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("game_key",gameData);
        startActivity(intent);
        // Finishing keeps the splash out of the back stack, so Back from MainActivity does not
        // come back here.
        finish();
    }

    /**
     * Load the cheat data for given game
     * @param gameId ID of the game which cheats should be loaded
     */
    public void loadCheatData(String gameId) {
        // doInBackground runs on a worker thread and onPostExecute runs afterwards on the main
        // thread. So gameData is read only once loading is done, and the activity start happens on
        // the UI thread.
        class CheatDataTask extends AsyncTask<String, Void, Void> {

            @Override
            protected Void doInBackground (String...params){
                return loadGameData(params);
            }

            @Override
            protected void onPostExecute(Void result) {
                handleGameData(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            /**
             * Loads the data
             */
            protected Void loadGameData(String... params) {
                gameData = dbHelper.getGame("4");
                return null;
            }

            /**
             * Process the data after loading
             */
            protected void handleGameData(Void result) {
                super.onPostExecute(result);
                //When the game data is not empty it will start the main activity
                if(!gameData.isEmpty()) {
                    Log.d("Main","Already found cheats.");
                    openMainActivity(false);
                }
                //Load the cheats for the first time
                else {
                    loadSqlDump();
                }
            }
        }

        new CheatDataTask().execute(gameId);
    }

    /**
     * Loads an SQL dump and update the database
     */
    public void loadSqlDump() {
        class SqlDumpTask extends AsyncTask<Void,Void,Boolean> {

            @Override
            protected Boolean doInBackground(Void...params) {
                return loadDump(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleDumpResult(result);
            }

            /**
             * Any exception from the import is logged and becomes false. Both results open
             * MainActivity, so a failed import still leaves the splash.
             */
            protected Boolean loadDump(Void...params) {
                Boolean loaded = false;
                try {
                    dbHelper.loadSqlDump(getApplicationContext(), R.raw.dump);
                    Log.d("SQL Dump","SQL Dump successfully loaded.");
                    loaded = true;
                } catch (Exception e) {
                    Log.d("SQL Dump","Error while reading SQL Dump Exception: " + e);
                }

                return loaded;
            }

            protected void handleDumpResult(Boolean result) {
                super.onPostExecute(result);

                //When the load went correct it will load the main activity
                if(result) {
                    openMainActivity(true);
                }
                //Opens the main activity as well
                else {
                    openMainActivity(true);
                }
            }
        }

        new SqlDumpTask().execute();
    }
}
