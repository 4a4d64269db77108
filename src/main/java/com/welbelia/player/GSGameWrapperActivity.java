package com.welbelia.player;

import android.os.Bundle;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.admob.AdmobBannerAd;

/**
 * The game's launcher activity: becomes the player instance, then sets up the full-screen ad
 * manager and the AdMob banner, which the player's lifecycle drives from here on.
 */
public class GSGameWrapperActivity extends GSPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets up the layout that showBanner adds to.
        super.onCreate(savedInstanceState);
        // The ad classes read resources through Instance, so it is set before they are created.
        Instance = this;
        // Both must exist before onStart, the first callback that forwards to them.
        _fullScreenAdManager = new GSFullScreenAdManager();
        _bannerAdProvider = new AdmobBannerAd();
    }
}
