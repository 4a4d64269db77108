package com.revmob;

/**
 * Stand-in for the RevMob SDK's listener (the ad service is not part of this project): each
 * callback does nothing unless overridden.
 */
public abstract class RevMobAdsListener {
    public void onRevMobSessionIsStarted() {}
    public void onRevMobSessionNotStarted(String message) {}
    public void onRevMobAdReceived() {}
    public void onRevMobAdNotReceived(String error) {}
    public void onRevMobAdDisplayed() {}
    public void onRevMobAdClicked() {}
    public void onRevMobAdDismissed() {}
    public void onRevMobRewardedVideoLoaded() {}
    public void onRevMobRewardedVideoNotCompletelyLoaded() {}
    public void onRevMobRewardedVideoCompleted() {}
    public void onRevMobRewardedVideoFinished() {}
}
