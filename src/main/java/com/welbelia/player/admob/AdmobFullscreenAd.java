/*
 * Wraps an AdMob interstitial and rewarded video behind the full-screen provider interface. The
 * constructor creates both, attaches listeners, starts loading each, and sets mEnabled only if
 * every step succeeds. requestAd shows a loaded interstitial or sets mAdRequestPending so
 * onAdLoaded shows it later. Closes, click-outs and interstitial load failures call
 * finshedRequest, which tells the activity the ad is over. After a close a fresh ad of that kind
 * is loaded for the next request; an interstitial load failure disables the provider, while a
 * reward load failure only logs.
 */
package com.welbelia.player.admob;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSFullScreenAdProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobFullscreenAd extends GSFullScreenAdProvider {
    /**
     * False until the constructor finishes, and cleared by an interstitial load failure; requestAd
     * does nothing while it is false.
     */
    private boolean mEnabled = false;
    /**
     * Set when requestAd finds no loaded interstitial, so onAdLoaded can show it as soon as it
     * arrives.
     */
    private boolean mAdRequestPending = false;
    private InterstitialAd mInterstitial;
    private RewardedVideoAd mRewardAd;
    private static final String PROVIDER = "admob";

    public AdmobFullscreenAd() {
        try {
            final GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
            final String adUnit = activity.getResources().getString(R.string.GSAdMobAdUnit);
            mInterstitial = new InterstitialAd(activity);
            mInterstitial.setAdUnitId(adUnit);
            mRewardAd = MobileAds.getRewardedVideoAdInstance(activity);

            final AdmobFullscreenAd ad = this;
            mInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errCode) {
                    GSMetrics.trackAdLoadFailed(PROVIDER);
                    ad.onAdFailedToLoad(errCode, true);
                }

                @Override
                public void onAdOpened() {
                    GSMetrics.trackAdShown(PROVIDER);
                }

                @Override
                public void onAdLoaded() {
                    // With no waiting request the ad stays loaded for the next requestAd.
                    if (ad.mAdRequestPending)
                        ad.requestAd();
                }

                @Override
                public void onAdLeftApplication() {
                    GSMetrics.trackAdClicked(PROVIDER);
                    // A click-out ends the wait in the game just as a close does.
                    ad.finshedRequest();
                }

                @Override
                public void onAdClosed() {
                    // A shown interstitial is not reused, so the next one starts loading before
                    // the finish is reported.
                    ad.createNewAd();
                    ad.finshedRequest();
                }
            });

            mRewardAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    GSMetrics.trackAdShown(PROVIDER);
                }

                @Override
                public void onRewardedVideoStarted() {
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // The next reward ad starts loading before the finish is reported.
                    ad.createNewRewardAd(adUnit);
                    ad.finshedRequest();
                }

                @Override
                public void onRewarded(RewardItem item) {
                    // Fires apart from the close callback, so the reward and the finish reach the
                    // game separately.
                    giveVideoAdReward(item.getType(), item.getAmount());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    GSMetrics.trackAdClicked(PROVIDER);
                    ad.finshedRequest();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errCode) {
                    GSMetrics.trackAdLoadFailed(PROVIDER);
                    // false: a reward failure only logs, leaving interstitials enabled, and no
                    // reload follows, so requestRewardAd later finds none loaded and finishes at
                    // once.
                    ad.onAdFailedToLoad(errCode, false);
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                }
            });

            createNewAd();
            createNewRewardAd(adUnit);

            // Reached only if no step above threw.
            mEnabled = true;
        } catch (Exception err) {
            mEnabled = false;
            Log.e("GSFSAd", "Error initializing AdMob: " + err);
        }
    }

    private void createNewAd() {
        try {
            if (mInterstitial != null) {
                final AdRequest interstitialRequest = new AdRequest.Builder().build();
                mInterstitial.loadAd(interstitialRequest);
            }
        } catch (Exception err) {
            Log.e("GSFSAd", "Error loading AdMob ad: " + err);
        }
    }

    private void createNewRewardAd(final String adUnit) {
        try {
            if (mRewardAd != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("_noRefresh", true);

                final AdRequest rewardRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                        .build();
                // The rewarded load takes the ad unit on each call, while the interstitial had it
                // set once.
                mRewardAd.loadAd(adUnit, rewardRequest);
            }
        } catch (Exception err) {
            Log.e("GSFSAd", "Error loading AdMob reward ad: " + err);
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
        if (mRewardAd != null)
            mRewardAd.pause();
    }

    @Override
    public void onResume() {
        if (mRewardAd != null)
            mRewardAd.resume();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (mRewardAd != null)
            mRewardAd.destroy();
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void requestAd() {
        if (mEnabled) {
            // When not loaded, no finish is reported until a later load is shown and closed or a
            // load failure calls finshedRequest.
            if (mInterstitial.isLoaded()) {
                mAdRequestPending = false;
                mInterstitial.show();
            } else {
                mAdRequestPending = true;
            }
        }
    }

    @Override
    public void requestRewardAd() {
        // With no reward ad ready, the finish is reported at once so the game does not wait.
        if (mEnabled && mRewardAd != null && mRewardAd.isLoaded()) {
            mRewardAd.show();
        } else {
            finshedRequest();
        }
    }

    /**
     * Single exit for every ended ad, called both from the request methods and from the listeners.
     */
    public void finshedRequest() {
        GSGameWrapperActivity activity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
        activity.onAdFinished();
    }

    /**
     * Shared by both listeners; disableAds selects whether the provider shuts down or only logs.
     */
    public void onAdFailedToLoad(int errCode, boolean disableAds) {
        // Map the AdMob error code to a readable message.
        String msg;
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
                msg = "unknown error code: " + errCode;
                break;
        }
        Log.w("GSAds", "AdMob ad error: " + msg);
        // Only interstitial failures pass true: the provider turns off, any pending request is
        // dropped, and the activity is told the ad is over so a waiting showAd does not hang.
        if (disableAds) {
            mEnabled = false;
            mAdRequestPending = false;
            finshedRequest();
        }
    }

    private boolean isNetworkAvailable() {
        GSGameWrapperActivity context = (GSGameWrapperActivity)GSPlayerActivity.Instance;
        ConnectivityManager connectivityManager
                = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo
                = connectivityManager.getActiveNetworkInfo();
        // Counts as available only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
