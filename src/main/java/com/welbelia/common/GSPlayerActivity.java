package com.welbelia.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The game's activity as the engine sees it: the one running instance, the Lua state, and the ad
 * manager and banner provider that it forwards its lifecycle to.
 */
public class GSPlayerActivity extends Activity {
    /**
     * Set by subclasses in onCreate. Because it is static, it points at the most recently created
     * instance.
     */
    public static GSPlayerActivity Instance;

    // Set by the engine once its Lua state is up.
    private static long _luaState;

    /**
     * Both must be set by a subclass's onCreate; the lifecycle forwards below use them without
     * null checks.
     */
    protected GSIFullScreenAdManager _fullScreenAdManager;
    protected GSBannerAdProvider _bannerAdProvider;
    private FrameLayout _layout;
    private View _banner;

    public static long getLuaState() {
        return _luaState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Banners are added to this layout, along its bottom.
        _layout = new FrameLayout(this);
        setContentView(_layout);
    }

    /** Called by the ad providers when an ad closed, failed or was never shown. */
    public void onAdFinished() {
        Log.i("GSAds", "GSPlayerActivity.onAdFinished");
        _fullScreenAdManager.onAdFinished();
    }

    /** The engine asks for a full-screen ad: type 0 none, 1 interstitial, 2 rewarded. */
    public void showAd(int showAdType, boolean startOfGame) {
        _fullScreenAdManager.showAd(showAdType, startOfGame);
    }

    /** The engine asks for a banner along the bottom of the screen. */
    public void showBanner(int adFormat) {
        // The current banner is removed and cleaned up before a new one is requested.
        removeBanner();
        _banner = _bannerAdProvider.getBanner(adFormat);
        // A null from the provider means no banner, and _banner stays null.
        if (_banner != null)
            _layout.addView(_banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void removeBanner() {
        if (_banner != null)
            _layout.removeView(_banner);
        _banner = null;
        // Cleanup runs even when no banner was shown.
        _bannerAdProvider.cleanupBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        _fullScreenAdManager.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        _fullScreenAdManager.onPause();
        _bannerAdProvider.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        _fullScreenAdManager.onResume();
        _bannerAdProvider.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _fullScreenAdManager.onStop();
    }

    @Override
    protected void onDestroy() {
        // Forwarded before super.onDestroy, unlike the other callbacks, which forward after super.
        _fullScreenAdManager.onDestroy();
        _bannerAdProvider.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the ad manager did not consume the key.
        if (!_fullScreenAdManager.onBackPressed())
            super.onBackPressed();
    }
}
