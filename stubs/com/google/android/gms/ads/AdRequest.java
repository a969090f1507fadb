package com.google.android.gms.ads;

/*
 * Plain stand-in for the AdMob ad SDK's ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
