package com.welbelia.player.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSFullScreenAdProvider;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.welbelia.player.R;

/**
 * Fullscreen and rewarded-video provider backed by the Chartboost SDK. Every request ends in
 * finshedRequest(), either right away or from a later SDK callback, so the game activity is told
 * the ad flow is over.
 */
public class ChartboostFullscreenAd extends GSFullScreenAdProvider {

	private static final String PROVIDER = "chartboost";

	private boolean mEnabled;

	public ChartboostFullscreenAd()
	{
		mEnabled = false;

		// Resources are read through the shared player activity instance, which must already exist
		// and be a GSGameWrapperActivity or the cast fails.
		GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		String ID = gameActivity.getResources().getString(R.string.GSChartboostAppId);
		String SIG = gameActivity.getResources().getString(R.string.GSChartboostAppSig);

		// Chartboost is started only when both the app id and the signature are non-empty;
		// otherwise the provider stays disabled and requests just finish.
		if(!(ID == null || ID.isEmpty() || SIG == null || SIG.isEmpty())){
			// Captured so the anonymous delegate can forward each callback to this instance's
			// private handlers.
			final ChartboostFullscreenAd ad = this;
			Chartboost.startWithAppId(gameActivity, ID, SIG);
			Chartboost.setFramework(Chartboost.CBFramework.CBFrameworkWelbeLia, GSPlayerActivity.Instance.getResources().getString(R.string.creatorVersion));
			Chartboost.setDelegate(new ChartboostDelegate() {
                /*
                 * Notifies the delegate that an interstitial has been clicked. The
                 * user tapped on the interstitial UI.
                 */
				@Override
				public void didClickInterstitial(String location) {

					ad.didClickInterstitial(location);
				}

				/*
				 * Notifies the delegate that an interstitial has been displayed.
				 * The user sees the interstitial UI.
				 */
				@Override
				public void didDisplayInterstitial(String location) {

					ad.didDisplayInterstitial(location);
				}

				/*
				 * Notifies the delegate that an interstitial could not be
				 * cached.
				 */
				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError err) {

					ad.didFailToLoadInterstitial(location, err);
				}

				/*
				 * Notifies the delegate that a displayed interstitial has been
				 * dismissed. The user dismissed the interstitial UI to return to
				 * the application.
				 */
				@Override
				public void didDismissInterstitial(String location) {

					ad.didDismissInterstitial(location);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial has
				 * been cached.
				 */
				@Override
				public void didCacheRewardedVideo(String location) {
					ad.didCacheRewardedVideo(location);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial could
				 * not be cached.
				 */
				@Override
				public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
					ad.didFailToLoadRewardedVideo(location, error);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial has
				 * been displayed. The user sees the rewarded video interstitial
				 * UI.
				 */
				@Override
				public void didDisplayRewardedVideo(String location) {
					ad.didDisplayRewardedVideo(location);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial had
				 * it’s close button tapped. The user tapped on the close button
				 * in the rewarded video interstitial UI.
				 */
				@Override
				public void didCloseRewardedVideo(String location) {
					ad.didCloseRewardedVideo(location);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial has
				 * been clicked. The user tapped on the rewarded video
				 * interstitial UI.
				 */
				@Override
				public void didClickRewardedVideo(String location) {
					ad.didClickRewardedVideo(location);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial has
				 * been viewed completely. The user is eligible for a reward.
				 */
				@Override
				public void didCompleteRewardedVideo(String location, int reward) {
					ad.didCompleteRewardedVideo(location, reward);
				}

				/*
				 * Notifies the delegate that a rewarded video interstitial has
				 * been dismissed. The user dismissed the rewarded video
				 * interstitial UI.
				 */
				@Override
				public void didDismissRewardedVideo(String location) {
					ad.didDismissRewardedVideo(location);
				}
			});
			
			// The SDK's onCreate and the first cache calls come after the delegate is set, so load
			// callbacks from the first caching reach this object.
			Chartboost.onCreate(gameActivity);
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheRewardedVideo("Default");
			
			// Set last, so isEnabled() is true only when every setup step above has run.
			mEnabled = true;
		}
	}

	@Override
	public boolean isEnabled() {
		return mEnabled;
	}

	@Override
	public void onStart() {
		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		Chartboost.onStart(gameActivity);
	}

	@Override
	public void onPause() {
		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		Chartboost.onPause(gameActivity);
		
	}

	@Override
	public void onResume() {
		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		Chartboost.onResume(gameActivity);
	}

	@Override
	public void onStop() {
		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		Chartboost.onStop(gameActivity);
	}

	@Override
	public void onDestroy() {
		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		Chartboost.onDestroy(gameActivity);
	}
	
	@Override
	public boolean onBackPressed() {
		// Lets the SDK consume the back press while its ad is showing.
		return Chartboost.onBackPressed();
	}

	@Override
	public void requestAd() {
		// When disabled nothing is shown and the request finishes at once.
		if(isEnabled())
		{
			Chartboost.showInterstitial("Default");
		}
		else
		{
			finshedRequest();
		}
	}

	@Override
	public void requestRewardAd() {
		// Resets the pending reward to zero before each attempt, so a request that shows nothing
		// grants no reward.
		giveVideoAdReward("", 0);
		// A video is shown only when one is already cached; otherwise caching starts for the next
		// request and this one finishes at once.
		if(isEnabled() && Chartboost.hasRewardedVideo("Default")){
			Chartboost.showRewardedVideo("Default");
		}else{
			if(isEnabled()){
				Chartboost.cacheRewardedVideo("Default");
			}
			finshedRequest();
		}
	}
	
	public void finshedRequest(){

		final GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
		gameActivity.onAdFinished();
	}
	
	// ============ ChartBoost Callbacks ============ //
	private void didClickInterstitial(String location)
	{
		GSMetrics.trackAdClicked(PROVIDER);
	}
	
	private void didDisplayInterstitial(String location)
	{
		GSMetrics.trackAdShown(PROVIDER);
	}
	
	private void didCacheRewardedVideo(String location)
	{
		
	}
	
	/**
	 * Also handles rewarded-video load failures. Every failure is tracked, logged and ends the
	 * request, so a caller waiting on the ad flow continues.
	 */
	private void didFailToLoadInterstitial(String location, CBError.CBImpressionError err)
	{
		GSMetrics.trackAdLoadFailed(PROVIDER);
		
		String errMsg;
		switch(err)
		{
		case FIRST_SESSION_INTERSTITIALS_DISABLED:
			errMsg = "no ads on 1st session";
			break;
		case INTERNAL:
			errMsg = "internal error";
			break;
		case INTERNET_UNAVAILABLE:
			errMsg = "internet unavailable";
			break;
		case NETWORK_FAILURE:
			errMsg = "network failure";
			break;
		case NO_AD_FOUND:
			errMsg = "no ad found";
			break;
		case SESSION_NOT_STARTED:
			errMsg = "session not started";
			break;
		case TOO_MANY_CONNECTIONS:
			errMsg = "too many connections";
			break;
		case IMPRESSION_ALREADY_VISIBLE:
			errMsg = "ad already showing";
			break;
		case NO_HOST_ACTIVITY:
			errMsg = "no host";
			break;
		case WRONG_ORIENTATION:
			errMsg = "bad orientation";
			break;
		// Covers error codes not listed above, including any the SDK adds later.
		default:
			errMsg = "unknow error code:" + err;
			break;
		}
	
		Log.w("GSAds", "Chartboost ad error: " + errMsg);
		finshedRequest();
	}
	
	private void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error){
		didFailToLoadInterstitial(location, error);
	}
	
	private void didDismissInterstitial(String location) {
		// The request ends first, then the next interstitial starts caching for the same location,
		// so the next showInterstitial has an ad ready.
		finshedRequest();
		Chartboost.cacheInterstitial(location);
	}
	
	private void didDismissRewardedVideo(String location){
		finshedRequest();
	}
	
	private void didCloseRewardedVideo(String location){
		// The request ends on the dismiss that follows.
	}
	
	private void didClickRewardedVideo(String location){
		// The video keeps playing; the request ends on dismiss.
	}
	
	private void didCompleteRewardedVideo(String location, int reward){
		// The reward amount comes from the SDK. It is only recorded here; the request itself ends
		// on dismiss.
		giveVideoAdReward(PROVIDER, reward);
	}

	private void didDisplayRewardedVideo(String location){
		
	}
}
