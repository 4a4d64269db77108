package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (the ad service is not part of this project): each callback does
 * nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
