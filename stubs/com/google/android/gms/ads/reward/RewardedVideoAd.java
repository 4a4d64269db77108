package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for AdMob's rewarded video (the ad service is not part of this project): loads at once
 * (see MobileAds for failures); a show plays it and, watched to the end after VIEW_MILLIS, it
 * rewards REWARD_AMOUNT of REWARD_TYPE and closes. Callbacks come on the main thread.
 */
public class RewardedVideoAd {
    public static final long VIEW_MILLIS = 15000;
    public static final String REWARD_TYPE = "coins";
    public static final int REWARD_AMOUNT = 10;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final int error = MobileAds.takeLoadError(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = error < 0;
            if (loaded)
                listener.onRewardedVideoAdLoaded();
            else
                listener.onRewardedVideoAdFailedToLoad(error);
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
        main.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        });
        main.postDelayed(() -> {
            // Fixed reward in this stub; AdMob's is set per ad unit.
            listener.onRewarded(new RewardItem(REWARD_TYPE, REWARD_AMOUNT));
            listener.onRewardedVideoAdClosed();
        }, VIEW_MILLIS);
    }

    /**
     * Empty here; AdMob's pause, resume and release the ad.
     */
    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
