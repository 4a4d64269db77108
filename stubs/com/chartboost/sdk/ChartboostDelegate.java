package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for the Chartboost SDK's delegate (the ad service is not part of this project): each
 * callback does nothing unless overridden.
 */
public abstract class ChartboostDelegate {
    public void didClickInterstitial(String location) {}
    public void didDisplayInterstitial(String location) {}
    /**
     * The SDK's delegate also has didCacheInterstitial, which this one lacks.
     */
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
    public void didDismissInterstitial(String location) {}
    public void didCacheRewardedVideo(String location) {}
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {}
    public void didDisplayRewardedVideo(String location) {}
    public void didCloseRewardedVideo(String location) {}
    public void didClickRewardedVideo(String location) {}
    public void didCompleteRewardedVideo(String location, int reward) {}
    public void didDismissRewardedVideo(String location) {}
}
