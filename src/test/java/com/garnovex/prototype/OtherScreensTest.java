/*
 * Covers the about screen, the map screen and the rate prompt. Each screen is opened straight from
 * an intent through Screens.open, except the rate prompt, which needs a real launch. Up is pressed
 * through the first image button of each toolbar. The rate prompt test sets the launch counter and
 * first-launch time in the apprater preferences, then walks through the dialog's three buttons.
 */
package com.garnovex.prototype;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.garnovex.gta5.R;
import com.garnovex.prototype.main.AboutUsActivity;
import com.garnovex.prototype.main.AppRater;
import com.garnovex.prototype.main.MainActivity;
import com.garnovex.prototype.map.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * In a toolbar with no other image buttons, the first visible ImageButton is the navigation
     * arrow.
     */
    static void up(Activity activity, int toolbar) {
        Screens.views(activity.findViewById(toolbar), ImageButton.class).get(0).performClick();
    }

    //The about screen is titled and its Up arrow closes it
    @Test
    public void aboutScreenIsTitledAndUpClosesIt() throws Exception {
        // Opened directly, without launch, so no splash runs and no sync starts.
        Activity about = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        assertEquals(Screens.string(R.string.nav_about), ((Toolbar) about.findViewById(R.id.toolbaraboutus)).getTitle());
        up(about, R.id.toolbaraboutus);
        assertTrue(about.isFinishing());
    }

    //The map screen loads the map link it is given; Up closes it
    @Test
    public void mapScreenLoadsTheMapLinkAndUpClosesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("map_key", "http://app.gamedata.example/map/index.html");
        Activity map = Screens.open(intent);
        WebView web = (WebView) map.findViewById(R.id.webview);
        // The shadow WebView records the last URL passed to load, which here must be the intent's
        // map_key extra unchanged.
        assertEquals("http://app.gamedata.example/map/index.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(Screens.string(R.string.nav_map), ((Toolbar) map.findViewById(R.id.toolbarmap)).getTitle());
        up(map, R.id.toolbarmap);
        assertTrue(map.isFinishing());
    }

    //From the fourth launch, a day after the first: Rate, Ask again, No thanks
    @Test
    public void ratePromptOffersRateAskAgainAndNoThanks() throws Exception {
        // Mode 0 opens the preferences as private to the app.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // A stored count of 3 makes this launch the fourth. Two days back is 2 × 86,400,000 =
        // 172,800,000 ms, which is more than a day since the first launch.
        preferences.edit().putLong("launch_count", 3)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
        final MainActivity main = Screens.open(Screens.launch());
        Screens.until("the rate dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        // The test reads the dialog through ShadowDialog's record of the most recently shown
        // dialog, not through the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonRate).performClick();
        assertFalse(dialog.isShowing());
        // Rate closes the dialog and opens the app's store page.
        assertEquals("market://details?id=com.garnovex.gta5", Shadows.shadowOf(main).getNextStartedActivity().getDataString());

        // checkRatePrompt is called directly, with no new launch, to bring the prompt back for the
        // next button.
        AppRater.checkRatePrompt(main);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonAskAgain).performClick();
        assertFalse(dialog.isShowing());
        AppRater.checkRatePrompt(main);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonNoThanks).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the shadow's record makes a null result below mean no new dialog was shown, so
        // No thanks stops the prompt for good.
        ShadowDialog.reset();
        AppRater.checkRatePrompt(main);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
