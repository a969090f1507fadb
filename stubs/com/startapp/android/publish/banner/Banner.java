package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/*
 * Plain stand-in for the StartApp ad SDK's banner: an ad arrives at once as a placeholder box
 * with the word "Ad".
 */
public class Banner extends TextView {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener listener) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 204, 128));
        listener.onReceiveAd(this);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
