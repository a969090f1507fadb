/*
 * Checks the first and a later start through the splash alone. Screens.launch returns the intent
 * the splash starts, and the game it carries as game_key shows what was loaded. Deleting platforms
 * between the two launches shows whether the second launch imported again.
 */
package com.garnovex.prototype;

import android.content.Intent;

import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.main.MainActivity;
import com.garnovex.prototype.model.CheatGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    //A first run imports the dump, a later run finds the cheats and skips it
    @Test
    public void firstRunImportsTheDumpAndALaterRunSkipsIt() throws Exception {
        // launch returns the intent the splash starts, without opening the main screen.
        Intent first = Screens.launch();
        assertEquals(MainActivity.class.getName(), first.getComponent().getClassName());
        CheatGame game = (CheatGame) first.getSerializableExtra("game_key");
        assertEquals(5, game.getPlatformCount());
        assertEquals("PC", game.getPlatforms().get(0).getName());
        assertFalse(game.getPlatforms().get(0).getCheats().isEmpty());
        CheatDatabaseHelper database = new CheatDatabaseHelper(RuntimeEnvironment.getApplication());
        // Triggers only come from the main screen's sync, so right after the splash the state is
        // still empty.
        assertEquals("", database.getTriggerState("56841a4190e"));

        // An import on the next run would bring the other platforms back
        database.getWritableDatabase().delete("platforms", "platform <> ?", new String[]{"XBOXONE"});
        // Had the dump been imported again, the count would be 5; 1 shows that the import was
        // skipped.
        CheatGame later = (CheatGame) Screens.launch().getSerializableExtra("game_key");
        assertEquals(1, later.getPlatformCount());
    }
}
