package com.startapp.android.publish;

import android.app.Activity;

/*
 * Plain stand-in for the StartApp ad SDK's entry point: ad services are not rebuilt here, so
 * init reaches nothing.
 */
public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
