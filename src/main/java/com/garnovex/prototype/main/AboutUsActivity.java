/*
 * Shows the about screen: it inflates the about layout, installs its toolbar as the action bar
 * with the about title and an up arrow, and shows or hides the ad banner according to a trigger
 * value read from the cheat database. Tapping the up arrow closes the activity.
 */
package com.garnovex.prototype.main;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

/*
 * The Activity which handles the about content
 */

public class AboutUsActivity extends AppCompatActivity{

    /*
	 * Variables in general
	 */
    private Toolbar toolbar;                                                  	//Toolbar of this activity
    private ActionBar actionBar;                                   //Actionbar of this activity

    /**
     * Built while the activity's fields are initialized, with the activity as context; onCreate
     * reads the banner trigger through it.
     */
    CheatDatabaseHelper dbHelper = new CheatDatabaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_us_activity);

        //Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbaraboutus);
        setSupportActionBar(toolbar);

        //ActionBar
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.nav_about));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        /*
         *  Banner implementation
         */
        if(dbHelper.getTriggerState("56841a4190e").equals("4")) {
            //Banner implementation
            Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
            // Reached only when the trigger state equals "4". The banner becomes visible once an
            // ad arrives and is set to GONE, taking no space, if none arrives; clicks on it are
            // ignored.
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
        }
        else{
            //Hides the Banner
            Banner startAppBanner = (Banner)findViewById(R.id.startAppBanner);
            startAppBanner.hideBanner();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled, by closing the activity and returning true; any other item
        // returns false without calling the superclass.
        boolean bRet = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                bRet = true;
                break;
        }

        return bRet;
    }

}
