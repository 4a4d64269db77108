package com.welbelia.common;

import android.view.View;

/**
 * Base class for banner ad networks; the player activity places the view it returns and forwards
 * its lifecycle.
 */
public abstract class GSBannerAdProvider {
    /**
     * May return null, in which case the player adds no view.
     */
    public abstract View getBanner(int adFormat);
    /**
     * Called on every removeBanner, even when no banner was shown.
     */
    public abstract void cleanupBanner();

    public abstract void onPause();
    public abstract void onResume();
    public abstract void onDestroy();
}
