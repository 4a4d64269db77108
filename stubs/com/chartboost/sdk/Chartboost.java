package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK (the ad service is not part of this project). Once started with an
 * app id and signature a cache fills at once; a show displays the ad, which the viewer closes after
 * VIEW_MILLIS or with the back key, and a rewarded video watched to the end completes with REWARD.
 * Every answer reaches the delegate on the main thread. A load fails only after a test's own call to
 * failNextLoad.
 */
public class Chartboost {
    public enum CBFramework { CBFrameworkWelbeLia }

    public static final long VIEW_MILLIS = 5000;
    public static final int REWARD = 10;

    private static String sAppId;
    private static String sAppSignature;
    private static ChartboostDelegate sDelegate = new ChartboostDelegate() {};
    private static final Set<String> sInterstitials = new HashSet<>();
    private static final Set<String> sRewardedVideos = new HashSet<>();
    private static CBError.CBImpressionError sNextFailure;
    // Closes the impression on screen; null while none shows.
    private static Runnable sClose;

    /**
     * This stub only stores the ids, while the Chartboost SDK starts a session with them.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        sAppId = appId;
        sAppSignature = appSignature;
    }

    public static void setFramework(CBFramework framework, String version) {}

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * These calls do nothing here, while the Chartboost SDK uses them to follow the host activity.
     */
    public static void onCreate(Activity activity) {}
    public static void onStart(Activity activity) {}
    public static void onPause(Activity activity) {}
    public static void onResume(Activity activity) {}
    public static void onStop(Activity activity) {}
    public static void onDestroy(Activity activity) {}

    /** The back key closes the impression on screen, if any. */
    public static boolean onBackPressed() {
        if (sClose == null)
            return false;
        sClose.run();
        return true;
    }

    /** For tests: the next cache or show fails with this error. */
    public static void failNextLoad(CBError.CBImpressionError error) {
        sNextFailure = error;
    }

    public static void cacheInterstitial(String location) {
        post(() -> load(location, false));
    }

    public static void cacheRewardedVideo(String location) {
        post(() -> load(location, true));
    }

    public static boolean hasRewardedVideo(String location) {
        return sRewardedVideos.contains(location);
    }

    public static void showInterstitial(String location) {
        post(() -> show(location, false));
    }

    public static void showRewardedVideo(String location) {
        post(() -> show(location, true));
    }

    private static boolean load(String location, boolean rewarded) {
        CBError.CBImpressionError error = sNextFailure;
        sNextFailure = null;
        if (error == null && (sAppId == null || sAppId.isEmpty() || sAppSignature == null || sAppSignature.isEmpty()))
            error = CBError.CBImpressionError.SESSION_NOT_STARTED;
        if (error == null) {
            (rewarded ? sRewardedVideos : sInterstitials).add(location);
            if (rewarded)
                sDelegate.didCacheRewardedVideo(location);
        } else if (rewarded) {
            sDelegate.didFailToLoadRewardedVideo(location, error);
        } else {
            sDelegate.didFailToLoadInterstitial(location, error);
        }
        return error == null;
    }

    private static void show(String location, boolean rewarded) {
        Set<String> cache = rewarded ? sRewardedVideos : sInterstitials;
        if (!cache.contains(location) && !load(location, rewarded))
            return;
        cache.remove(location);
        final Runnable close = () -> {
            sClose = null;
            if (rewarded) {
                sDelegate.didCloseRewardedVideo(location);
                sDelegate.didDismissRewardedVideo(location);
            } else {
                sDelegate.didDismissInterstitial(location);
            }
        };
        sClose = close;
        if (rewarded)
            sDelegate.didDisplayRewardedVideo(location);
        else
            sDelegate.didDisplayInterstitial(location);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (sClose != close)
                return;
            if (rewarded)
                sDelegate.didCompleteRewardedVideo(location, REWARD);
            close.run();
        }, VIEW_MILLIS);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
