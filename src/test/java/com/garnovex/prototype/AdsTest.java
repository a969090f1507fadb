/*
 * Checks how one stored trigger value controls the ads. After the start-up sync from
 * Screens.openMain, the main screen shows the banner and a list ad, and Back offers the
 * interstitial. A different value, saved straight into the database, hides the banner on another
 * screen.
 */
package com.garnovex.prototype;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.garnovex.prototype.main.AboutUsActivity;
import com.garnovex.prototype.main.MainActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    //Trigger "4" shows the banner and offers the interstitial on Back; admob rows load an ad
    @Test
    public void triggersShowBannerInterstitialAndListAd() throws Exception {
        // openMain only returns once the sync has stored its data, so the trigger the banner reads
        // is already in place.
        MainActivity main = Screens.openMain();
        TextView banner = (TextView) main.findViewById(R.id.startAppBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        // The first visible AdView in tree order on the page the pager currently shows.
        AdView listAd = Screens.views(Screens.page(main), AdView.class).get(0);
        assertEquals("Ad", listAd.getText().toString());

        // Under Robolectric the interstitial shows up as a toast with its text. The same Back
        // press also finishes the activity.
        main.onBackPressed();
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    //Any other trigger state hides the banner
    @Test
    public void otherTriggerStateHidesTheBanner() throws Exception {
        // Saving a value under this key with no sync run sets it to 1 instead of the value the
        // service gives.
        Map<String, String> triggers = new HashMap<>();
        triggers.put("56841a4190e", "1");
        new CheatDatabaseHelper(RuntimeEnvironment.getApplication()).saveTriggers(triggers);
        // The screen is opened directly, not through Screens.launch, so no start-up sync runs and
        // overwrites the saved value.
        Activity about = Screens.open(new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class));
        assertEquals(View.GONE, about.findViewById(R.id.startAppBanner).getVisibility());
    }
}
