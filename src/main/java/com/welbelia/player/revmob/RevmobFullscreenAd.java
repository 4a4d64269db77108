/*
 * Serves interstitial and rewarded-video ads through the shared RevMob session. It keeps two
 * parallel pipelines, each with its own ad object, listener and pair of flags (fetching, valid).
 * The fetch methods start a load only when the session is valid, no load is in flight and no
 * loaded ad is waiting; before the session starts they park this object in RevmobAdManager
 * instead. Listeners set valid when an ad arrives and clear it on display or failure, so the next
 * onResume or request fetches again. Requests show a ready ad, or start a fetch and report the
 * request finished at once through onAdFinished.
 */
package com.welbelia.player.revmob;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSFullScreenAdProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.interstitial.RevMobFullscreen;

import java.util.concurrent.atomic.AtomicBoolean;

public class RevmobFullscreenAd extends GSFullScreenAdProvider {
	private static final String PROVIDER = "revmob";

	private boolean showingRewardAd;
	
	private RevMobFullscreen fullscreenAd;
	private RevMobFullscreen fullscreenRewardAd;

	/**
	 * Valid means a loaded ad is ready to show; fetching means a load is in flight. Both start
	 * false, and together they gate every fetch.
	 */
	private AtomicBoolean adValid;
	private AtomicBoolean rewardAdValid;
	private AtomicBoolean fetchingAd;
	private AtomicBoolean fetchingRewardAd;

	private RevMobAdsListener fullscreenListener;
	private RevMobAdsListener rewardListener;
	
	public RevmobFullscreenAd() {
		showingRewardAd = false;
		fullscreenAd = null;
		fullscreenRewardAd = null;
		adValid = new AtomicBoolean();
		rewardAdValid = new AtomicBoolean();
		fetchingAd = new AtomicBoolean();
		fetchingRewardAd = new AtomicBoolean();
		
		adValid.set(false);
		rewardAdValid.set(false);
		fetchingAd.set(false);
		fetchingRewardAd.set(false);

		class FullscreenListener extends RevMobAdsListener {
			@Override
			public void onRevMobAdClicked() {
				GSMetrics.trackAdClicked(PROVIDER);
			}

			@Override
			public void onRevMobAdDismissed() {
				final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				gameActivity.onAdFinished();
			}

			@Override
			public void onRevMobAdDisplayed() {
				GSMetrics.trackAdShown(PROVIDER);
				// A shown ad is spent: clearing the flag and the reference lets the next fetchAd
				// create a fresh one.
				adValid.set(false);
				fullscreenAd = null;
			}

			@Override
			public void onRevMobAdReceived() {
				adValid.set(true);
				fetchingAd.set(false);
			}

			@Override
			public void onRevMobAdNotReceived(String error) {
				// Ad failure: reset the state, track the failure and finish the request
				fetchingAd.set(false);
				adValid.set(false);
				fullscreenAd = null;
				GSMetrics.trackAdLoadFailed(PROVIDER);
				final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				gameActivity.onAdFinished();
			}
		}

		class RewardListener extends RevMobAdsListener {
			@Override
			public void onRevMobAdClicked() {
				// A click counts as a completed view and grants the same fixed reward of 1.
				onRevMobRewardedVideoCompleted();
			}

			@Override
			public void onRevMobAdDismissed() {
				// Here the reference is cleared on dismissal as well as on display, so it is gone
				// however the video ends.
				rewardAdValid.set(false);
				fullscreenRewardAd = null;
				final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				gameActivity.onAdFinished();
			}

			@Override
			public void onRevMobAdDisplayed() {
				rewardAdValid.set(false);
				fullscreenRewardAd = null;
			}

			@Override
			public void onRevMobAdReceived() {
				rewardAdValid.set(true);
				fetchingRewardAd.set(false);
			}

			@Override
			public void onRevMobAdNotReceived(String error) {
				// Ad failure: reset the state, track the failure and finish the request
				fetchingRewardAd.set(false);
				rewardAdValid.set(false);
				fullscreenRewardAd = null;
				GSMetrics.trackAdLoadFailed(PROVIDER);
				final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				gameActivity.onAdFinished();
			}

			@Override
			public void onRevMobRewardedVideoLoaded() {
				rewardAdValid.set(true);
				fetchingRewardAd.set(false);
			}

			@Override
			public void onRevMobRewardedVideoCompleted() {
				// The amount is fixed at 1 because this callback carries no reward value.
				giveVideoAdReward(PROVIDER, 1);
			}

			@Override
			public void onRevMobRewardedVideoFinished() {
				rewardAdValid.set(false);
				fullscreenRewardAd = null;
			}

			@Override
			public void onRevMobRewardedVideoNotCompletelyLoaded() {
				// Both flags are reset before refetching, because otherwise the guard in
				// fetchRewardAd would skip the new load while fetching was still true.
				rewardAdValid.set(false);
				fetchingRewardAd.set(false);
				fullscreenRewardAd = null;
				fetchRewardAd();
			}
		}
		
		fullscreenListener = new FullscreenListener();
		rewardListener = new RewardListener();
		
		// Starts the shared session on first construction; until it reports started, fetches are
		// parked in RevmobAdManager.
		RevmobAdManager.createRevMob();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onResume() {
		Log.w("GSAds", "RevmobFullscreenAd.onResume");
		// Each resume tops up both pipelines; the fetch guards make repeated calls no-ops while a
		// load is pending or an ad is ready.
		fetchAd();
		fetchRewardAd();
	}

	@Override
	public boolean isEnabled() {
		// Reports whether the session started, not whether an ad is loaded.
		return RevmobAdManager.revMobValid();
	}

	@Override
	public void requestAd() {
		// Both checks are needed: the reference is set as soon as a load starts, but the flag is
		// set only when the ad arrives.
		if (fullscreenAd != null && adValid.get()) {
			Log.w("GSAds", "RevmobFullscreenAd.requestAd: ad is ready showing");
			showingRewardAd = false;
			fullscreenAd.show();
		} else {
			Log.w("GSAds", "RevmobFullscreenAd.requestAd: ad is not ready");
			// Starts a load for a later request and finishes this one now, so the game is not left
			// waiting.
			fetchAd();
			final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
			gameActivity.onAdFinished();
		}
	}

	@Override
	public void requestRewardAd() {
		giveVideoAdReward("", 0);
		if (fullscreenRewardAd != null && rewardAdValid.get()) {
			Log.w("GSAds", "RevmobFullscreenAd.requestRewardAd: ad is ready showing");
			showingRewardAd = true;
			fullscreenRewardAd.showRewardedVideo();
		} else {
			Log.w("GSAds", "RevmobFullscreenAd.requestVideoAd: ad is not ready");
			fetchRewardAd();
			final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
			gameActivity.onAdFinished();
		}
	}
	
	public void fetchAd() {
		if(RevmobAdManager.revMobValid()) {
			Log.w("GSAds", "RevmobFullscreenAd.fetchAd: fetchingAd = " + fetchingAd + ", adValid = " + adValid);
			// Example: right after onRevMobAdReceived, valid is true, so this call creates
			// nothing; after display clears it, the next call fetches.
			if(!fetchingAd.get() && !adValid.get()) {
				Log.w("GSAds", "RevmobFullscreenAd.fetchAd: Trying to fetch ad");
				adValid.set(false);
				fetchingAd.set(true);
				GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				fullscreenAd = RevmobAdManager.revmob().createFullscreen(gameActivity, fullscreenListener);
			}
		} else {
			Log.w("GSAds", "RevmobFullscreenAd.fetchAd: setFullscreenAd");
			// The session has not started, so this object is parked and the session-started
			// callback calls fetchAd; a later park replaces it in the single slot.
			RevmobAdManager.setFullscreenAd(this);
		}
	}

	/**
	 * Mirrors fetchAd for the rewarded-video pipeline, with its own flags and listener.
	 */
	public void fetchRewardAd() {
		if(RevmobAdManager.revMobValid()) {
			Log.w("GSAds", "RevmobFullscreenAd.fetchRewardAd: fetchingRewardAd = " + fetchingRewardAd + ", rewardAdValid = " + rewardAdValid);
			if(!fetchingRewardAd.get() && !rewardAdValid.get()) {
				Log.w("GSAds", "RevmobFullscreenAd.fetchRewardAd: Trying to fetch ad");
				rewardAdValid.set(false);
				fetchingRewardAd.set(true);
				GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
				fullscreenRewardAd = RevmobAdManager.revmob().createRewardedVideo(gameActivity, rewardListener);
			}
		} else {
			Log.w("GSAds", "RevmobFullscreenAd.fetchRewardAd: revMobValid is false, doing nothing");
			// Parked like fetchAd, so the session-started callback later calls fetchRewardAd on
			// this object.
			RevmobAdManager.setRewardVideoAd(this);
		}
	}
}
