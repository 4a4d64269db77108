package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdMob's interstitial (the ad service is not part of this project): loads at once (see
 * MobileAds for failures); a show opens it and the viewer closes it after VIEW_MILLIS. Callbacks
 * come on the main thread.
 */
public class InterstitialAd {
    public static final long VIEW_MILLIS = 5000;

    private String adUnitId;
    private AdListener adListener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * AdMob's interstitial throws on a load with no ad unit id; this stub accepts it.
     */
    public void loadAd(AdRequest request) {
        final int error = MobileAds.takeLoadError(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error < 0;
            if (loaded)
                adListener.onAdLoaded();
            else
                adListener.onAdFailedToLoad(error);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> adListener.onAdOpened());
        main.postDelayed(() -> adListener.onAdClosed(), VIEW_MILLIS);
    }
}
