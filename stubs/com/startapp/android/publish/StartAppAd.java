package com.startapp.android.publish;

import android.content.Context;
import android.widget.Toast;

/*
 * Plain stand-in for the StartApp ad SDK's interstitial: on Back it shows a short "Ad" toast in
 * place of an ad.
 */
public class StartAppAd {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void onBackPressed() {
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
