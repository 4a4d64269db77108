/*
 * Adapts the Tapdaq SDK to the player's full-screen ad provider interface. The constructor reads
 * the app id, client key and debug flag from resources, starts Tapdaq initialisation and enables
 * the provider only when both id and key are non-empty. requestAd shows an interstitial with an
 * anonymous TapdaqCallbacks whose every method forwards to the same-named method here. Those
 * handlers record metrics and call finshedRequest when the flow ends in no ad, a failure or a
 * close, which tells the activity through onAdFinished. Rewarded ads are not served and finish at
 * once, and a server failure disables the provider.
 */
package com.welbelia.player.tapdaq;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSFullScreenAdProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;
import com.tapdaq.sdk.NativeAspectRatio;
import com.tapdaq.sdk.NativeSize;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.TapdaqCallbacks;

public class TapdaqFullscreenAd extends GSFullScreenAdProvider{
    private TapdaqCallbacks mCallbacks;
    private static final String PROVIDER = "tapdaq";
    /**
     * False until the constructor gets past its credential check; didFailToReachServer sets it
     * back to false, and requestAd checks it.
     */
    private boolean mEnabled = false;

    @Override
    public boolean isEnabled()
    {
        return mEnabled;
    }

    @Override
    public void onStart()
    {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onResume() {
    }
    @Override
    public void onStop() {
    }
    @Override
    public void onDestroy() {
    }
    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    public TapdaqFullscreenAd()
    {
        // GSPlayerActivity.Instance must already be set and be a GSGameWrapperActivity, or this
        // cast throws.
        final GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;

        String appId = activity.getResources().getString(R.string.GSTapdaqAppId);
        String clientKey = activity.getResources().getString(R.string.GSTapdaqClientKey);
        boolean debugMode = activity.getResources().getBoolean(R.bool.GSTapdaqDebug);

        // Missing or empty credentials return early, leaving mCallbacks null and mEnabled false,
        // so every request finishes straight away.
        if(appId == null || appId.isEmpty() || clientKey == null || clientKey.isEmpty())
        {
            return;
        }

        // The anonymous callbacks call back into this instance through this captured reference.
        final TapdaqFullscreenAd ad = this;
        mCallbacks = new TapdaqCallbacks() {
            @Override
            public void hasLandscapeInterstitialAvailable()
            {
                ad.hasLandscapeInterstitialAvailable();
            }
            @Override
            public void hasPortraitInterstitialAvailable()
            {
                ad.hasPortraitInterstitialAvailable();
            }

            @Override
            public void hasNoLandscapeInterstitialAvailable() {
                ad.hasNoLandscapeInterstitialAvailable();
            }

            @Override
            public void hasNoPortraitInterstitialAvailable() {
                ad.hasNoPortraitInterstitialAvailable();
            }

            @Override
            public void willDisplayInterstitial() {
                ad.willDisplayInterstitial();
            }

            @Override
            public void didDisplayInterstitial() {
                ad.didDisplayInterstitial();
            }

            @Override
            public void didFailToDisplayInterstitial() {
                ad.didFailToDisplayInterstitial();
            }

            @Override
            public void didCloseInterstitial() {
                ad.didCloseInterstitial();
            }

            @Override
            public void didClickInterstitial() {
                ad.didClickInterstitial();
            }

            @Override
            public void hasNoAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size) {
                ad.hasNoAdsAvailable(aspectRatio, size);
            }

            @Override
            public void hasAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size) {
                ad.hasAdsAvailable(aspectRatio, size);
            }

            @Override
            public void didFailToReachServer() {
                ad.didFailToReachServer();
            }
        };

        // Test adverts are turned on when the debug boolean resource is true.
        Tapdaq.tapdaq()
                .initializeWithConfiguration()
                .withTestAdvertsEnabled(debugMode)
                .initialize( appId, clientKey, activity);

        // Set as soon as initialize returns, whether or not boot-up has finished.
        mEnabled = true;
    }

    @Override
    public void requestAd() {
        // The disabled branch still calls finshedRequest so the activity is always told the
        // request ended.
        if(isEnabled()) {
            final GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
            Tapdaq.tapdaq().displayInterstitial(activity, mCallbacks);
        }
        else{
            finshedRequest();
        }
    }

    @Override
    public void requestRewardAd()
    {
        finshedRequest();
    }

    /**
     * Notifies the activity that the ad flow is over; each no-ad, failure, close and rewarded path
     * ends here.
     */
    public void finshedRequest(){
        final GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
        activity.onAdFinished();
    }

    /**
     * Availability alone needs no action; only the no-ad variants below end the request.
     */
    public void hasLandscapeInterstitialAvailable()
    {
    }
    public void hasPortraitInterstitialAvailable()
    {
    }
    public void hasNoLandscapeInterstitialAvailable()
    {
        finshedRequest();
    }
    public void hasNoPortraitInterstitialAvailable()
    {
        finshedRequest();
    }

    public void willDisplayInterstitial()
    {
    }

    /**
     * Counts a shown ad on display, not on willDisplayInterstitial.
     */
    public void didDisplayInterstitial()
    {
        GSMetrics.trackAdShown(PROVIDER);
    }

    /**
     * A display failure is recorded as a load failure and ends the request.
     */
    public void didFailToDisplayInterstitial()
    {
        GSMetrics.trackAdLoadFailed(PROVIDER);
        finshedRequest();
    }

    /**
     * Closing the interstitial is the normal end of a shown ad.
     */
    public void didCloseInterstitial()
    {
        finshedRequest();
    }

    public void didClickInterstitial()
    {
        GSMetrics.trackAdClicked(PROVIDER);
    }

    public void hasNoAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size) {
        finshedRequest();
    }

    public void hasAdsAvailable(NativeAspectRatio aspectRatio, NativeSize size) {

    }

    /**
     * Disables the provider, so later requestAd calls skip the SDK and finish at once; nothing
     * shown here re-enables it.
     */
    public void didFailToReachServer()
    {
        mEnabled = false;
        GSMetrics.trackAdLoadFailed(PROVIDER);
        finshedRequest();
    }

}
