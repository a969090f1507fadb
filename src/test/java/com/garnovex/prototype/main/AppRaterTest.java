package com.garnovex.prototype.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.garnovex.gta5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void promptsFromFourthLaunchOnceADayHasPassedUntilDontShowAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);

        // A day has passed already, so only the launch count holds the dialog back
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 25 * HOUR).commit();
        for (int launch = 1; launch <= 3; launch++) {
            AppRater.checkRatePrompt(activity);
            assertNull("launch " + launch, ShadowDialog.getLatestDialog());
        }
        AppRater.checkRatePrompt(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The 4th launch again, less than a day after the first
        ShadowDialog.reset();
        prefs.edit().putLong("launch_count", 3)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 23 * HOUR).commit();
        AppRater.checkRatePrompt(activity);
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 25 * HOUR)
                .putBoolean("dontshowagain", true).commit();
        AppRater.checkRatePrompt(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, prefs.getLong("launch_count", 0));
    }

    @Test
    public void rateWithNoAppForStoreLinksStillClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);
        AppRater.showRateDialog(activity, activity.getSharedPreferences("apprater", 0).edit());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.buttonRate).performClick();
        assertFalse(dialog.isShowing());
    }
}
