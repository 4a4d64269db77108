/*
 * Builds an AdMob smart banner on each getBanner call, hidden until it loads, and keeps the latest
 * one in _adView. Listener callbacks compare their own view with _adView, so events from a banner
 * that was cleaned up or replaced leave the current one alone. A load failure destroys the current
 * banner and clears the field, as cleanupBanner does, while pause, resume and destroy are
 * forwarded to the live view.
 */
package com.welbelia.player.admob;

import android.util.Log;
import android.view.View;

import com.welbelia.common.GSBannerAdProvider;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends GSBannerAdProvider {
    private static final String PROVIDER = "admob";
    private AdView _adView;

    @Override
    public View getBanner(int adFormat) {
        GSGameWrapperActivity activity = (GSGameWrapperActivity)GSPlayerActivity.Instance;
        // The emulator and the listed device IDs are registered as test devices so they get test
        // ads.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("4BFD0B9B47B8709829A882923B9ADD17")
                .addTestDevice("0FDDAD2FE8137016DADB8E7B971EE4DD")
                .addTestDevice("D1350EB2F8A7C92E2EB2DE047F16C8F0")
                .addTestDevice("3E6F1791FE0D6B400A3F2909D0B43975")
                .addTestDevice("C3C8B114AD4A098B6FF9D09E9B1447C5")
                .build();

        String adUnit = activity.getResources().getString(R.string.GSAdMobAdUnit);
        final AdView adView = new AdView(activity);
        // Stays GONE until onAdLoaded, so a banner that never fills takes no space.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(adUnit);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Ignores loads from a banner that is no longer the current one.
                if (_adView == adView)
                    _adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errCode) {
                // Counted for every failure, including those from replaced banners, before the
                // identity check.
                GSMetrics.trackAdLoadFailed(PROVIDER);
                // _adView may already be null after cleanupBanner, or hold a newer view, in which
                // case there is nothing to log or destroy.
                if (_adView == adView) {
                    // Map the AdMob error code to a readable message.
                    String msg;
                    // Codes 0 to 3 get a message; any other code is logged as its number.
                    switch (errCode) {
                        case 0:
                            msg = "internal error";
                            break;
                        case 1:
                            msg = "invalid ad id or other invalid request";
                            break;
                        case 2:
                            msg = "no network connection";
                            break;
                        case 3:
                            msg = "no ads to serve";
                            break;
                        default:
                            msg = "unknow error code: " + errCode;
                            break;
                    }
                    Log.w("GSAds", "AdMob ad error: " + msg);
                    // Once destroyed and cleared, later pause and resume calls skip this banner;
                    // the view already returned stays hidden in the caller's layout.
                    _adView.destroy();
                    _adView = null;
                }
            }

            @Override
            public void onAdOpened() {
                // An opened banner counts as shown.
                GSMetrics.trackAdShown(PROVIDER);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app from the banner counts as a click.
                GSMetrics.trackAdClicked(PROVIDER);
            }
        });
        adView.loadAd(adRequest);
        // Any banner held here before is replaced without being destroyed; its callbacks then fail
        // the identity check.
        _adView = adView;
        return _adView;
    }

    @Override
    public void cleanupBanner() {
        if (_adView != null) {
            _adView.setVisibility(View.GONE);
            _adView.destroy();
            _adView = null;
        }
    }

    @Override
    public void onPause() {
        if (_adView != null)
            _adView.pause();
    }

    @Override
    public void onResume() {
        if (_adView != null)
            _adView.resume();
    }

    @Override
    public void onDestroy() {
        if (_adView != null) {
            // Unlike cleanupBanner, this keeps the reference and leaves visibility alone.
            _adView.destroy();
        }
    }
}
