package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for AdMob's entry point (the ad service is not part of this project). Every stand-in ad
 * loads at once unless its ad unit is empty (error 1, invalid request) or a test called failNextLoad.
 */
public class MobileAds {
    private static int sNextLoadError = -1;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call gives a new ad in this stub; AdMob returns one shared instance.
        return new RewardedVideoAd();
    }

    /** For tests: the next load of any stand-in ad fails with this error code. */
    public static void failNextLoad(int errorCode) {
        sNextLoadError = errorCode;
    }

    /** The error code the next load ends with, or -1 when it fills. */
    public static int takeLoadError(String adUnitId) {
        int error = sNextLoadError;
        sNextLoadError = -1;
        if (error < 0 && (adUnitId == null || adUnitId.isEmpty()))
            error = 1;
        return error;
    }
}
