package com.revmob.ads.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.revmob.RevMobAdsListener;

/**
 * Stand-in for a fetched RevMob full-screen ad (the ad service is not part of this project): a show
 * displays it and the viewer closes it after VIEW_MILLIS; a rewarded video watched to the end
 * completes before it closes.
 */
public class RevMobFullscreen {
    public static final long VIEW_MILLIS = 5000;

    private final RevMobAdsListener listener;

    public RevMobFullscreen(RevMobAdsListener listener) {
        this.listener = listener;
    }

    public void show() {
        display(false);
    }

    public void showRewardedVideo() {
        display(true);
    }

    private void display(final boolean rewardedVideo) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onRevMobAdDisplayed);
        main.postDelayed(() -> {
            if (rewardedVideo) {
                listener.onRevMobRewardedVideoCompleted();
                listener.onRevMobRewardedVideoFinished();
            }
            listener.onRevMobAdDismissed();
        }, VIEW_MILLIS);
    }
}
