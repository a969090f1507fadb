/*
 * Checks what the main screen's sync with the service stores and how it reacts to each kind of
 * answer. The answers covered are normal ones, a missing game, a newer app version, no network, a
 * body that is not JSON, and no answer at all. Tests either open through Screens.launch or open
 * MainActivity straight from an intent with a game that has no platforms. GameDataServer.drop
 * switches answers off for named calls, and a finally block switches them back on.
 */
package com.garnovex.prototype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.example.gamedata.GameDataServer;
import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.main.MainActivity;
import com.garnovex.prototype.model.CheatGame;
import com.garnovex.prototype.model.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    //Triggers, map link, update check, game list and votings come from the service
    @Test
    public void startUpSyncStoresWhatTheServiceGives() throws Exception {
        // openMain already waits for the toast, the votings and the list, so everything below has
        // been stored.
        MainActivity main = Screens.openMain();
        CheatDatabaseHelper database = new CheatDatabaseHelper(main);
        assertEquals("4", database.getTriggerState("56841a4190e"));
        assertEquals("1", database.getTriggerState("56841a5c06f"));
        assertEquals("4", database.getTriggerState("5686a9456e12a"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("true", preferences.getString("mapEnabled", ""));
        assertEquals("http://app.gamedata.example/map/index.html", preferences.getString("mapUrl", ""));
        // The service reports version 2, the value the pull test also depends on.
        assertEquals(2, preferences.getInt("cheatVersion", 0));
        // Six game names are stored from the game list the service returns.
        assertEquals(6, database.getGameNames().size());
        assertEquals("Moonfall Tactics", database.getVotingGames().get(1).getName());
        // The service's latest version is this one: no update dialog
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    //The main screen opened with a game that has no platforms yet
    static Intent gameWithNoPlatforms() {
        // Opening MainActivity directly skips the splash, so the game carries no imported
        // platforms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("game_key", new CheatGame("4", new ArrayList<Platform>(), new HashMap<String, String>()));
        return intent;
    }

    //A game with no platforms yet asks for the input descriptions first
    @Test
    public void gameWithNoPlatformsAsksForInputDescriptionsFirst() throws Exception {
        // Nothing has been imported here, so the tabs can only come from the service.
        final MainActivity main = Screens.open(gameWithNoPlatforms());
        Screens.until("platforms and cheats from the service", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainScreenTest.tabs(main).size() == 5 && Screens.shows(main, "STEELSKIN");
            }
        });
        assertEquals(5, new CheatDatabaseHelper(main).getPlatforms().size());
    }

    //A newer app version brings a dialog that can't be cancelled and leads to the store
    @Test
    public void newerAppVersionForcesTheUpdateDialog() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to 0, below what the service reports, makes the
        // version check find a newer app.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        final MainActivity main = Screens.open(Screens.launch());
        Screens.until("the update dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Screens.string(R.string.force_app_update_title), Shadows.shadowOf(dialog).getTitle().toString());
        // The dialog cannot be cancelled, so Back cannot get past it.
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        // The positive button leads to the app's store page, checked below once the looper has
        // run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(50);
        assertEquals("market://details?id=com.garnovex.gta5", Shadows.shadowOf(main).getNextStartedActivity().getDataString());
    }

    //With no network every request shows the no-connection toast
    @Test
    public void noConnectionShowsTheToastInsteadOfRequests() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, every request shows the no-connection toast instead of going
        // out.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final MainActivity main = Screens.open(Screens.launch());
        Screens.until("the no-connection toasts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least five toasts, and the list still comes from the local data even with no
                // network.
                return ShadowToast.shownToastCount() >= 5 && Screens.shows(main, "STEELSKIN");
            }
        });
        assertEquals(Screens.string(R.string.toast_no_connection), ShadowToast.getTextOfLatestToast());
        // No trigger answer arrived, so the trigger state stays empty.
        assertEquals("", new CheatDatabaseHelper(main).getTriggerState("56841a4190e"));
    }

    //An answer that is not JSON stores nothing, and the sync goes on to the votings
    @Test
    public void answerThatIsNotJsonStoresNothingAndGoesOn() throws Exception {
        final MainActivity main = Screens.openMain();
        final CheatDatabaseHelper database = new CheatDatabaseHelper(main);
        // Clearing the games and votings first means anything found later was stored by the call
        // below.
        database.clearGames();
        database.clearVotingGames();
        // The parser is given the HTML body directly. Nothing is stored, but the sync must still
        // go on to fetch the votings.
        main.handleGameList("<html>Service unavailable</html>");
        Screens.until("the votings", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return database.getVotingGames().size() > 1;
            }
        });
        assertTrue(database.getGameNames().isEmpty());
    }

    //Requests the service never answers: no crash, the stored cheats stay, a refresh asks again
    @Test
    public void unansweredRequestsKeepTheCheatsAndTheScreen() throws Exception {
        // These five calls get no answer. The game list and votings are not in the list, so they
        // still answer.
        String[] calls = {"getAppTriggers", "getMapLink", "isNewVersionAvailable", "getCheats", "getInputDescription"};
        GameDataServer.drop(true, calls);
        try {
            // A game with no platforms yet opens with no tabs
            MainActivity empty = Screens.open(gameWithNoPlatforms());
            // A game with no platforms fails its cheat download and shows the error toast.
            Screens.until("the failed cheat download", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Screens.string(R.string.toast_error).equals(ShadowToast.getTextOfLatestToast());
                }
            });
            // Without platforms from the service or from an import there is nothing to show, so
            // there are no tabs.
            assertTrue(MainScreenTest.tabs(empty).isEmpty());

            // Clearing toasts keeps the error toast from the first screen from satisfying the next
            // wait.
            ShadowToast.reset();
            final MainActivity main = Screens.open(Screens.launch());
            Screens.until("the failed cheat download", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Screens.string(R.string.toast_error).equals(ShadowToast.getTextOfLatestToast())
                            && Screens.shows(main, "STEELSKIN");
                }
            });
            // The version call got no answer, so no cheat version was stored.
            assertEquals(0, PreferenceManager.getDefaultSharedPreferences(main).getInt("cheatVersion", 0));
            // The imported cheats are still there after the failed download.
            assertFalse(new CheatDatabaseHelper(main).getCheats("PC", "").isEmpty());
            assertEquals("", new CheatDatabaseHelper(main).getTriggerState("56841a4190e"));
        } finally {
            // Runs even when an assertion fails, so the five calls answer again afterwards.
            GameDataServer.drop(false, calls);
        }
    }
}
