package com.revmob;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.revmob.ads.interstitial.RevMobFullscreen;

/**
 * Stand-in for the RevMob SDK (the ad service is not part of this project). A session starts and
 * each fetch fills at once, answering the listener on the main thread; a session start or fetch
 * fails only after a test's own call to failNext, and a rewarded video loads in part only after
 * one to loadNextVideoInPart.
 */
public class RevMob {
    private static String sNextFailure;
    private static boolean sNextVideoInPart;

    private RevMob() {}

    /** For tests: the next rewarded video fetch loads only in part. */
    public static void loadNextVideoInPart() {
        sNextVideoInPart = true;
    }

    public static RevMob startWithListener(Activity activity, final RevMobAdsListener listener) {
        final String failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null)
                listener.onRevMobSessionIsStarted();
            else
                listener.onRevMobSessionNotStarted(failure);
        });
        return new RevMob();
    }

    /** For tests: the next session start or fetch fails with this message. */
    public static void failNext(String message) {
        sNextFailure = message;
    }

    public RevMobFullscreen createFullscreen(Activity activity, RevMobAdsListener listener) {
        fetch(listener, false);
        return new RevMobFullscreen(listener);
    }

    public RevMobFullscreen createRewardedVideo(Activity activity, RevMobAdsListener listener) {
        fetch(listener, true);
        return new RevMobFullscreen(listener);
    }

    /** A banner is a plain coloured strip that stands for the ad. */
    public View createBanner(Activity activity, RevMobAdsListener listener) {
        fetch(listener, false);
        View banner = new View(activity);
        banner.setBackgroundColor(Color.rgb(0xE6, 0x5C, 0x00));
        return banner;
    }

    private static void fetch(final RevMobAdsListener listener, final boolean rewardedVideo) {
        final String failure = takeFailure();
        final boolean inPart = rewardedVideo && sNextVideoInPart;
        if (rewardedVideo)
            sNextVideoInPart = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null)
                listener.onRevMobAdNotReceived(failure);
            else if (inPart)
                listener.onRevMobRewardedVideoNotCompletelyLoaded();
            else if (rewardedVideo)
                listener.onRevMobRewardedVideoLoaded();
            else
                listener.onRevMobAdReceived();
        });
    }

    private static String takeFailure() {
        String failure = sNextFailure;
        sNextFailure = null;
        return failure;
    }
}
