/*
 * Notifications an app receives. displayInterstitial picks one not-available callback by the
 * activity's orientation and reports an uninitialized SDK through didFailToReachServer.
 */
package com.tapdaq.sdk;

/**
 * What the SDK tells the app about an interstitial request.
 */
public interface TapdaqCallbacks {
  void hasLandscapeInterstitialAvailable();
  void hasPortraitInterstitialAvailable();
  void hasNoLandscapeInterstitialAvailable();
  void hasNoPortraitInterstitialAvailable();
  /**
   * Raised before the dialog is created; didDisplayInterstitial follows show.
   */
  void willDisplayInterstitial();
  void didDisplayInterstitial();
  void didFailToDisplayInterstitial();
  void didCloseInterstitial();
  void didClickInterstitial();
  void hasNoAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size);
  void hasAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size);
  void didFailToReachServer();
}
