package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): an ad service, not rebuilt. Nothing ever fills. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
