package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (ad services are not rebuilt here). Since no ad ever
 * loads, the stand-in calls none of these.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
