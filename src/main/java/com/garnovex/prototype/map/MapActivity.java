/*
 * Shows a map page in a WebView whose address comes from the launching intent's "map_key" extra,
 * under a toolbar whose up button closes the activity. A trigger value read through
 * CheatDatabaseHelper decides whether the ad banner may appear or is hidden at once. Before
 * loading, the code tries through reflection to disable the platform WebView cache, then
 * configures the WebView with JavaScript and DOM and database storage on and caching off.
 */
package com.garnovex.prototype.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garnovex.gta5.R;
import com.garnovex.prototype.database.CheatDatabaseHelper;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

import java.lang.reflect.Method;

public class MapActivity extends AppCompatActivity {
    
    private WebView webView;

    private String mapUrl;

    private Toolbar toolbar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_main_layout);
    
        Intent intent = getIntent();
        if (intent != null) {
            // mapUrl stays null when the intent carries no such extra, and that value is what
            // loadUrl receives below.
            mapUrl = intent.getStringExtra("map_key");
            Log.e(mapUrl, "map");
        }
        CheatDatabaseHelper database = new CheatDatabaseHelper(this);
    
        toolbar = (Toolbar) findViewById(R.id.toolbarmap);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.nav_map));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The listener is attached only when the stored trigger state equals "4". In that case the
        // banner becomes visible once an ad arrives and is removed from layout on failure. Any
        // other value hides it immediately.
        if (database.getTriggerState("56841a4190e").equals("4"))
        {
            Banner banner = (Banner) findViewById(R.id.startAppBanner);
            banner.setBannerListener(new BannerListener() {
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
        else {
            Banner banner = (Banner) findViewById(R.id.startAppBanner);
            banner.hideBanner();
        }
        
        // Any Throwable raised by the reflective lookup or call, such as a missing class or
        // method, is swallowed so setup continues with the settings below.
        try {
            Method cacheDisabled = Class.forName("android.webkit.CacheManager").getDeclaredMethod("setCacheDisabled\u200c\u200b", boolean.class);
            cacheDisabled.setAccessible(true);
            cacheDisabled.invoke(null, true);
        } catch (Throwable e) {}
        
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(false);


        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE together with the app cache being off makes each load come from the
        // network instead of stored copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The second setLayerType call replaces the first, so the WebView ends up with a hardware
        // layer.
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webView.loadUrl(mapUrl);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            
            // The toolbar's up arrow, enabled by setDisplayHomeAsUpEnabled, arrives as
            // android.R.id.home and finishes the activity. Other items return false so default
            // handling still applies.
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }
}
