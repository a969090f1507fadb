/*
 * Wraps one SQLite database of cheats, platforms, triggers, games and voting data, creating six
 * tables on first open and serving each read or write through its own method. Readers turn cursor
 * rows into model objects. getPlatforms builds each Platform with its cheat list from getCheats
 * and its description, and getGame and fillGame combine those platforms with the trigger map from
 * getTriggers into a CheatGame. Writers use insert-or-replace on each table's primary key, so
 * inserting an existing key overwrites the row. getCheats shapes rows for a list by adding header
 * rows and dropping collapsed cheats, using the expanded flag that updateExpanded stores as text.
 */
package com.garnovex.prototype.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garnovex.prototype.gamevote.ActiveVoting;
import com.garnovex.prototype.gamevote.Game;
import com.garnovex.prototype.main.CheatListAdapter;
import com.garnovex.prototype.model.Cheat;
import com.garnovex.prototype.model.CheatGame;
import com.garnovex.prototype.model.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheatDatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private static String DB_NAME = "cheats.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file and calls
     * onUpgrade when it is higher, so raising it drops and rebuilds the cheats and platforms
     * tables on existing installs.
     */
    private static int DB_VERSION = 1;

    public CheatDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Runs a raw text resource as SQL, one statement per line, and returns how many statements it
     * executed. Blank lines and lines starting with "create table" in any case are skipped because
     * onCreate already made the tables, so each statement must fit on a single line. For a dump of
     * one create line, two inserts and a blank line the result is 2. A failing statement throws
     * out of execSQL, the finally block still closes the reader, and statements already run stay
     * applied.
     */
    public int loadSqlDump(Context context, int id) throws IOException {
        Log.d("SQL Dump", "Starting to load SQL Dump.");

        SQLiteDatabase db = this.getWritableDatabase();
        InputStream ins = context.getResources().openRawResource(id);
        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));

        int step = 0;

        try {
            while (reader.ready()) {
                String readLine = reader.readLine();

                // The line is trimmed and lower-cased only for these checks; the untrimmed line is
                // what gets executed.
                if (readLine != null && !readLine.trim().equals("") && !readLine.trim().toLowerCase().startsWith("create table")) {
                    Log.i("SQL Dump", "Reading Line: " + readLine);
                    db.execSQL(readLine);
                    step = step + 1;
                }
            }
        } finally {
            reader.close();
        }

        return step;
    }

    /**
     * Called by SQLiteOpenHelper when the database file is first created, and again from
     * onUpgrade. Every column is TEXT, so flags and counts such as cheatIsExpanded and
     * votingPoints are stored as strings. The primary keys decide what the insert-or-replace
     * writers overwrite: a cheat is keyed by code, platform and description together, so the same
     * code with two descriptions on one platform gives two rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.d("DBController", "creating new database");

        // Plain CREATE TABLE, unlike the four below, because onUpgrade drops cheats and platforms
        // before calling onCreate while the other tables may still exist.
        db.execSQL("CREATE TABLE " + "cheats" + " ( " +
                "cheatCode" + " TEXT, " +
                "cheatDescription" + " TEXT, " +
                "cheatCategory" + " TEXT, " +
                "cheatPlatform" + " TEXT, " +
                "cheatIsExpanded" + " TEXT, " +
                "PRIMARY KEY(cheatCode, cheatPlatform, cheatDescription));");

        db.execSQL("CREATE TABLE " + "platforms" + " ( " +
                "platform" + " TEXT, " +
                "platformDescription" + " TEXT, " +
                "PRIMARY KEY(platform));");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "voting_games" + " ( " +
                "votingGameName" + " TEXT, " +
                "votingGameId" + " TEXT, " +
                "votingPoints" + " TEXT, " +
                "isUpvoted" + " TEXT, " +
                "PRIMARY KEY(votingGameId));");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "triggers" + " ( " +
                "triggerId" + " TEXT, " +
                "triggerState" + " TEXT, " +
                "PRIMARY KEY(triggerId));");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + "games" + " ( " +
                "gameName" + " TEXT, " +
                "gameId" + " TEXT, " +
                "PRIMARY KEY(gameId));");

        // addCalledVote writes only votingGameId here, so votingGameName stays NULL for rows it
        // adds.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + "called_votes" + " ( " +
                "votingGameName" + " TEXT, " +
                "votingGameId" + " TEXT, " +
                "PRIMARY KEY(votingGameId));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only cheats and platforms are rebuilt; onCreate keeps the other tables that still exist.
        db.execSQL("DROP TABLE IF EXISTS cheats;");
        db.execSQL("DROP TABLE IF EXISTS platforms;");
        onCreate(db);
    }

    /**
     * Returns the voting games after a placeholder entry, so the list has at least one element
     * even when voting_games is empty; the isUpvoted column is not read.
     */
    public ArrayList<Game> getVotingGames() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Game> votingGames = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM voting_games;", null);

        // Placeholder entry for the description, always first in the list
        Game filler = new Game();
        filler.setName("gameVoteDescription");
        votingGames.add(filler);

        // Populate list with content of voting_games table
        if (c.moveToFirst()) {
            do {
                Game game = new Game();
                game.setName(c.getString(c.getColumnIndex("votingGameName")));
                game.setId((c.getString(c.getColumnIndex("votingGameId"))));
                game.setVotes(c.getString(c.getColumnIndex("votingPoints")));

                votingGames.add(game);
            } while (c.moveToNext());
        }
        c.close();

        return votingGames;
    }

    /**
     * Maps every games row to an ActiveVoting with name and id, in the order the query returns
     * them; an empty table gives an empty list.
     */
    public ArrayList<ActiveVoting> getGames() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ActiveVoting> myGames = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM games;", null);

        // Populate list with content of games table
        if (c.moveToFirst()) {
            do {
                ActiveVoting game = new ActiveVoting();
                game.setName(c.getString(c.getColumnIndex("gameName")));
                game.setGameId(c.getString(c.getColumnIndex("gameId")));

                myGames.add(game);
            } while (c.moveToNext());
        }
        c.close();

        return myGames;
    }

    /**
     * Runs the same query as getGames but keeps only the names.
     */
    public ArrayList<String> getGameNames() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> myGames = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT * FROM games;", null);

        // Populate list with game names from games table
        if (c.moveToFirst()) {
            do {
                myGames.add(c.getString(c.getColumnIndex("gameName")));
            } while (c.moveToNext());
        }
        c.close();

        return myGames;
    }

    /**
     * Returns the platform's cheats sorted by category ignoring case, with an input row and
     * category header rows mixed in and collapsed cheats removed.
     */
    public ArrayList<Cheat> getCheats(String platform, String category) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Cheat> cheats = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM cheats WHERE cheatPlatform = ? ORDER BY cheatCategory COLLATE NOCASE " + ";", new String[]{String.valueOf(platform)});

        // Column indexes are looked up once from the cursor's names instead of once per row;
        // indexOf gives -1 for a column the result lacks.
        String[] columns = c.getColumnNames();
        List<String> columnNames = new ArrayList<String>(Arrays.asList(columns));

        int idxCode = columnNames.indexOf("cheatCode");
        int idxDescription = columnNames.indexOf("cheatDescription");
        int idxCategory = columnNames.indexOf("cheatCategory");
        int idxPlatform = columnNames.indexOf("cheatPlatform");
        int idxExpanded = columnNames.indexOf("cheatIsExpanded");

        if (c.moveToFirst()) {
            do {
                Cheat cheat = new Cheat();
                cheat.setCode(c.getString(idxCode));
                cheat.setDescription(c.getString(idxDescription));
                cheat.setCategory(c.getString(idxCategory));
                cheat.setPlatform(c.getString(idxPlatform));
                // Boolean.valueOf is true only for "true" in any case, so NULL or any other stored
                // text reads as collapsed.
                cheat.setExpanded(Boolean.valueOf(c.getString(idxExpanded)));

                cheats.add(cheat);
            } while (c.moveToNext());
        }
        c.close();

        // Insert header rows: input row, first category row, and a row at every category change
        if (!cheats.isEmpty()) {
            // Inserting while iterating works because each header takes the category of the row
            // after it. At i == 1, cheats.get(0) is already the input row, which copied the first
            // cheat's category. After a header is added at i, the next comparison is between that
            // header and the cheat with the same category, so no second header follows. For
            // categories A, A, B the list becomes input(A), header(A), A, A, header(B), B.
            for (int i = 0; i < cheats.size(); i++) {
                if (i == 0) {
                    // Header rows put the row type from CheatListAdapter in the code field and are
                    // expanded, so the filter below keeps them.
                    Cheat filler = new Cheat(CheatListAdapter.inputType, "", cheats.get(0).getCategory(), "", true);
                    cheats.add(0, filler);
                } else if (i == 1) {
                    Cheat filler = new Cheat(CheatListAdapter.categoryType, "", cheats.get(0).getCategory(), "", true);
                    cheats.add(1, filler);
                } else if (!cheats.get(i).getCategory().equals(cheats.get(i - 1).getCategory())) {
                    Cheat filler = new Cheat(CheatListAdapter.categoryType, "", cheats.get(i).getCategory(), "", true);
                    cheats.add(i, filler);
                }
            }
        }

        ArrayList<Cheat> filteredCheats = new ArrayList<>();
        // Check Expanded State
        for (int i = 0; i < cheats.size(); i++) {
            if (!cheats.get(i).getExpanded()) {
                filteredCheats.add(cheats.get(i));
            }
        }

        // Removal runs in a second pass so the indexes in the loop above stay valid. Cheat does
        // not override equals, so remove drops those exact objects. A header stays even when every
        // cheat under it is collapsed.
        for (int j = 0; j < filteredCheats.size(); j++) {
            cheats.remove(filteredCheats.get(j));
        }


        return cheats;
    }

    /**
     * Returns a Platform with the given name and its cheats when a matching row exists. Otherwise
     * it returns a new Platform with that name and no cheats. Unlike getPlatforms it never sets
     * the description.
     */
    public Platform getPlatform(String name) {
        SQLiteDatabase db = this.getReadableDatabase();
        Platform platform = new Platform(name);

        Cursor c = db.rawQuery("SELECT platform FROM platforms WHERE platform = ?;", new String[]{String.valueOf(name)});

        if (c.moveToFirst()) {
            do {
                platform = new Platform((c.getString(c.getColumnIndex("platform"))));
                platform.setCheats(getCheats(platform.getName(), ""));
            } while (c.moveToNext());
        }
        c.close();

        return platform;
    }

    /**
     * Builds a CheatGame named by code from every platform, each with its cheats and description,
     * and the full trigger map. This runs one cheats query and one description query per platform.
     */
    public CheatGame getGame(String code) {
        CheatGame cheatGame = new CheatGame(code, getPlatforms(), getTriggers());
        return cheatGame;
    }

    /**
     * Refreshes platforms and triggers on the given object from the database and returns that same
     * instance.
     */
    public CheatGame fillGame(CheatGame cheatGame) {
        cheatGame.setPlatforms(getPlatforms());
        cheatGame.setTriggers(getTriggers());
        return cheatGame;
    }

    /**
     * Returns "" when no row has this id; otherwise returns the stored value, which can be null.
     */
    public String getTriggerState(String triggerId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT triggerState FROM triggers WHERE triggerId = ?;", new String[]{String.valueOf(triggerId)});
        String state = "";

        if (cursor.moveToFirst()) {
            state = cursor.getString(cursor.getColumnIndex("triggerState"));
        }

        cursor.close();

        return state;
    }

    /**
     * Maps each triggerId to its triggerState; ids are the table's primary key, so no map entry is
     * overwritten.
     */
    public Map<String, String> getTriggers() {
        SQLiteDatabase db = this.getReadableDatabase();
        Map<String, String> triggersMap = new HashMap<>();

        Cursor c = db.rawQuery("SELECT * FROM triggers;", null);

        if (c.moveToFirst()) {
            do {
                triggersMap.put(c.getString(c.getColumnIndex(("triggerId"))), c.getString(c.getColumnIndex("triggerState")));
            } while (c.moveToNext());
        }
        c.close();

        return  triggersMap;
    }

    /**
     * Lists every platform row with its cheats from getCheats and its description, each loaded
     * through a separate query.
     */
    public ArrayList<Platform> getPlatforms() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Platform> platforms = new ArrayList<>();

        Cursor c = db.rawQuery("SELECT platform FROM platforms;", null);

        if (c.moveToFirst()) {
            do {
                Platform platform = new Platform((c.getString(c.getColumnIndex("platform"))));
                platform.setCheats(getCheats(platform.getName(), ""));
                platform.setDescription(getPlatformDescription(platform));

                platforms.add(platform);
            } while (c.moveToNext());
        }
        c.close();

        return platforms;
    }

    /**
     * Gives "" when the platform has no row; platform is the primary key, so the loop reads at
     * most one row.
     */
    public String getPlatformDescription(Platform platform) {
        SQLiteDatabase db = this.getReadableDatabase();
        String desc = "";

        Cursor c = db.rawQuery("SELECT platformDescription FROM platforms WHERE platform = ?;", new String[]{String.valueOf(platform.getName())});
        if (c.moveToFirst()) {
            do {
                desc = c.getString(c.getColumnIndex("platformDescription"));
            } while (c.moveToNext());
        }
        c.close();

        return desc;
    }

    /**
     * Marks a vote as called by storing its id. A repeat call replaces the row, so each id appears
     * at most once.
     */
    public void addCalledVote(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("votingGameId", id);

        db.insertWithOnConflict("called_votes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the state of exactly five fixed trigger ids, each replacing its row. Other map keys
     * are ignored, and an id missing from the map is stored as NULL, so saving a map without an id
     * clears that id's stored state.
     */
    public void saveTriggers(Map<String, String> triggerMap) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("triggerId", "56841a4190e");
        values.put("triggerState", triggerMap.get("56841a4190e"));
        db.insertWithOnConflict("triggers", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values = new ContentValues();
        values.put("triggerId", "56841a5c06f");
        values.put("triggerState", triggerMap.get("56841a5c06f"));
        db.insertWithOnConflict("triggers", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values = new ContentValues();
        values.put("triggerId", "56841a7396c");
        values.put("triggerState", triggerMap.get("56841a7396c"));
        db.insertWithOnConflict("triggers", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values = new ContentValues();
        values.put("triggerId", "56841ab3e03");
        values.put("triggerState", triggerMap.get("56841ab3e03"));
        db.insertWithOnConflict("triggers", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values = new ContentValues();
        values.put("triggerId", "5686a9456e12a");
        values.put("triggerState", triggerMap.get("5686a9456e12a"));
        db.insertWithOnConflict("triggers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the called mark for this id; an id that was never added deletes nothing.
     */
    public void removeCalledVote(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "votingGameId = ?";
        db.delete("called_votes", where, new String[]{String.valueOf(id)});
    }

    /**
     * Reads all called ids and checks membership with equals, so the match is exact and
     * case-sensitive.
     */
    public boolean isVoteCalled(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> stored = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT votingGameId FROM called_votes;", null);

        if (c.moveToFirst()) {
            do {
                stored.add(c.getString(c.getColumnIndex("votingGameId")));
            } while (c.moveToNext());
        }
        c.close();

        return stored.contains(id);
    }

    /**
     * Inserts or replaces a games row by gameId; a key missing from the map is stored as NULL.
     */
    public void insertGame(HashMap<String, String> gameParams) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameName", gameParams.get("gameName"));
        values.put("gameId", gameParams.get("gameId"));

        db.insertWithOnConflict("games", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replacing an existing votingGameId deletes the old row before inserting. Because isUpvoted
     * is not written here, it ends up NULL.
     */
    public void insertVotingGame(HashMap<String, String> gameParams) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("votingGameName", gameParams.get("votingGameName"));
        values.put("votingGameId", gameParams.get("votingGameId"));
        values.put("votingPoints", gameParams.get("votingPoints"));

        db.insertWithOnConflict("voting_games", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each clear method deletes all rows of one table and leaves the table itself in place.
     */
    public void clearCheats() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("cheats", null, null);
    }

    public void clearGames() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("games", null, null);
    }

    public void clearVotingGames() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("voting_games", null, null);
    }

    /**
     * Sets the flag for every cheat of one platform and category. The flag is stored as text via
     * String.valueOf, so "true" shows the category's cheats in getCheats. "false", any other text,
     * or a null argument (stored as "null") hides them.
     */
    public void updateExpanded(Platform platform, String category, String expanded) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "UPDATE " + "cheats" + " SET " + "cheatIsExpanded" + " = ? WHERE " + "cheatPlatform" + " = ? AND " + "cheatCategory" + " = ?;";
        db.execSQL(sql, new Object[]{String.valueOf(expanded), String.valueOf(platform.getName()), String.valueOf(category)});
    }

    /**
     * Reads the flag from the first matching row only; updateExpanded sets it for the whole
     * category at once. With no matching cheat it returns true.
     */
    public boolean isExpanded(Platform platform, String category) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery("SELECT cheatIsExpanded, cheatDescription FROM cheats WHERE cheatPlatform = ? AND cheatCategory = ?", new String[]{String.valueOf(platform.getName()), String.valueOf(category)});
        ArrayList<String> expanded = new ArrayList();
        if (c.moveToFirst()) {
            do {
                expanded.add(c.getString(c.getColumnIndex("cheatIsExpanded")));
            } while (c.moveToNext());
        }
        c.close();

        return (expanded != null && !expanded.isEmpty()) ? Boolean.valueOf(expanded.get(0)) : true;
    }

    /**
     * Inserts or replaces a cheat keyed by code, platform and description. cheatIsExpanded is
     * copied as the given text, so "true" makes the cheat visible in getCheats and a missing value
     * hides it.
     */
    public void insertCheat(HashMap<String, String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("cheatCode", queryValues.get("cheatCode"));
        values.put("cheatDescription", queryValues.get("cheatDescription"));
        values.put("cheatCategory", queryValues.get("cheatCategory"));
        values.put("cheatPlatform", queryValues.get("cheatPlatform"));
        values.put("cheatIsExpanded", queryValues.get("cheatIsExpanded"));

        db.insertWithOnConflict("cheats", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts or replaces a platform by name; a second insert with the same name overwrites its
     * description.
     */
    public void insertPlatform(HashMap<String, String> queryValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("platform", queryValues.get("platform"));
        values.put("platformDescription", queryValues.get("platformDescription"));
        db.insertWithOnConflict("platforms", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
