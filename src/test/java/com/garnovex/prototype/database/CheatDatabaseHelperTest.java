package com.garnovex.prototype.database;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.garnovex.gta5.R;
import com.garnovex.prototype.model.Cheat;
import com.garnovex.prototype.model.Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheatDatabaseHelperTest {

    private Application app;
    private CheatDatabaseHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = new CheatDatabaseHelper(app);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void insert(String code, String description, String category) {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("cheatCode", code);
        values.put("cheatDescription", description);
        values.put("cheatCategory", category);
        values.put("cheatPlatform", "PS4");
        values.put("cheatIsExpanded", "true");
        db.insertCheat(values);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (Cheat cheat : db.getCheats("PS4", "")) {
            rows.add(cheat.getCode() + ":" + cheat.getCategory());
        }
        return rows;
    }

    @Test
    public void getCheatsAddsInputRowAndHeadersAndDropsCollapsedCheats() {
        // Binary order would put "Cars" before "abilities"
        insert("w", "one", "weapons");
        insert("c", "car", "Cars");
        insert("w", "two", "weapons");
        insert("a", "ability", "abilities");

        assertEquals(Arrays.asList("input:abilities", "cat:abilities", "a:abilities", "cat:Cars",
                "c:Cars", "cat:weapons", "w:weapons", "w:weapons"), rows());

        db.updateExpanded(new Platform("PS4"), "Cars", "false");
        assertEquals(Arrays.asList("input:abilities", "cat:abilities", "a:abilities", "cat:Cars",
                "cat:weapons", "w:weapons", "w:weapons"), rows());
    }

    @Test
    public void loadSqlDumpSkipsBlankAndCreateTableLinesAndCountsStatements() throws Exception {
        final String dump = "\n  CREATE TABLE cheats (x TEXT);\ncreate Table platforms (x TEXT);\n   \n"
                + "INSERT INTO platforms (platform) VALUES ('PC');\n\n"
                + "INSERT INTO platforms (platform) VALUES ('PS4');\n";
        final Resources resources = new Resources(app.getAssets(),
                app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(dump.getBytes());
            }
        };
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };

        assertEquals(2, db.loadSqlDump(context, 1));
        assertEquals(2, db.getPlatforms().size());
    }

    @Test
    public void loadSqlDumpLoadsBundledDump() throws Exception {
        assertEquals(36, db.loadSqlDump(app, R.raw.dump));

        List<String> names = new ArrayList<String>();
        for (Platform platform : db.getPlatforms()) {
            names.add(platform.getName());
        }
        assertEquals(Arrays.asList("PC", "PS3", "PS4", "XBOX360", "XBOXONE"), names);
    }

    @Test
    public void storesExpandedFlagsCalledVotesAndTriggers() {
        Platform ps4 = new Platform("PS4");
        insert("c", "car", "Cars");
        assertTrue(db.isExpanded(ps4, "Cars"));
        db.updateExpanded(ps4, "Cars", "false");
        assertFalse(db.isExpanded(ps4, "Cars"));
        assertTrue(db.isExpanded(ps4, "Empty"));

        db.addCalledVote("7");
        assertTrue(db.isVoteCalled("7"));
        assertFalse(db.isVoteCalled("8"));
        db.removeCalledVote("7");
        assertFalse(db.isVoteCalled("7"));

        HashMap<String, String> triggers = new HashMap<String, String>();
        triggers.put("56841a4190e", "4");
        triggers.put("5686a9456e12a", "2");
        triggers.put("other", "9");
        assertEquals("", db.getTriggerState("56841a4190e"));
        db.saveTriggers(triggers);
        assertEquals("4", db.getTriggerState("56841a4190e"));
        assertEquals("2", db.getTriggerState("5686a9456e12a"));
        assertEquals("", db.getTriggerState("other"));
    }

    @Test
    public void upgradeRebuildsCheatsAndPlatformsAndKeepsCalledVotes() {
        insert("c", "car", "Cars");
        db.addCalledVote("7");

        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertTrue(db.getCheats("PS4", "").isEmpty());
        assertTrue(db.isVoteCalled("7"));
        insert("c", "car", "Cars");
        assertEquals(Arrays.asList("input:Cars", "cat:Cars", "c:Cars"), rows());
    }
}
