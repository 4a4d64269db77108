package com.welbelia.common;

/**
 * The full-screen ad manager as the player activity sees it: lifecycle events, the back key and the
 * engine's ad requests go in, onAdFinished comes back.
 */
public interface GSIFullScreenAdManager {
    void onStart();
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    /**
     * True when the manager consumed the back key; the activity then skips its default handling.
     */
    boolean onBackPressed();

    void onAdFinished();
    /**
     * showAdType is 0 for none, 1 for interstitial and 2 for rewarded.
     */
    void showAd(int showAdType, boolean startOfGame);
}
