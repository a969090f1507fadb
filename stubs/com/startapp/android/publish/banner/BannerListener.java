package com.startapp.android.publish.banner;

import android.view.View;

/*
 * Plain stand-in for the StartApp ad SDK's banner listener.
 */
public interface BannerListener {
    void onReceiveAd(View view);
    void onFailedToReceiveAd(View view);
    void onClick(View view);
}
