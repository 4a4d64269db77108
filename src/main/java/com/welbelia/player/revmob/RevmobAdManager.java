/*
 * Keeps one RevMob session shared by the whole process, plus the ad objects that asked to fetch
 * before that session started. createRevMob starts the session. Its listener sets the validity
 * flag; on success it replays each parked fetch once and empties that slot. Providers read
 * revMobValid before fetching, and while it is false they park themselves through the setters. All
 * state is static, so every provider shares one session, and each slot holds only the latest
 * caller.
 */
package com.welbelia.player.revmob;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSGameWrapperActivity;
import com.welbelia.player.GSMetrics;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;

public class RevmobAdManager {
	private static final String PROVIDER = "revmob";

	private static RevMob _revmob;
	/**
	 * False until the session-started callback runs, and set back to false if the session reports
	 * it could not start.
	 */
	private static boolean _revmobValid;
	private static RevmobBannerAd _revmobBannerAd;
	private static RevmobFullscreenAd _revmobFullscreenAd;
	private static RevmobFullscreenAd _revmobRewardVideoAd;
	private static RevMobAdsListener _startupListener;

	public static void createRevMob()
	{
		// Only the first call starts a session; later calls return without doing anything,
		// whatever the first start's outcome.
		if(_revmob == null)
		{
			_revmobValid = false;
			_startupListener = new RevMobAdsListener() {

				@Override
				public void onRevMobSessionIsStarted() {
					_revmobValid = true;
					Log.w("GSAds", "RevmobAds.onRevMobSessionIsStarted");
					Log.w("GSAds", "onRevMobSessionIsStarted" + " - " + "_revmobRewardVideoAd=" + (_revmobRewardVideoAd!=null) + " " +
							"_revmobFullscreenAd=" + (_revmobFullscreenAd!=null) + " " +
							"_revmobBannerAd=" + (_revmobBannerAd!=null));
					// Fetch the ads that were requested before the session started
					if(_revmobRewardVideoAd != null) {
						_revmobRewardVideoAd.fetchRewardAd();
						// Emptying the slot after fetching means each parked request is replayed
						// once, not on every later start.
						_revmobRewardVideoAd = null;
					}
					if(_revmobFullscreenAd != null) {
						_revmobFullscreenAd.fetchAd();
						_revmobFullscreenAd = null;
					}
					if(_revmobBannerAd != null) {
						_revmobBannerAd.fetchAd();
						_revmobBannerAd = null;
					}
				}

				@Override
				public void onRevMobSessionNotStarted(String message) {
					_revmobValid = false;
					Log.w("GSAds", "RevmobAds.onRevMobSessionNotStarted: " + message);
					GSMetrics.trackAdLoadFailed(PROVIDER);
				}
			};
			GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
			_revmob = RevMob.startWithListener(gameActivity, _startupListener);
		}

	}
	
	public static RevMob revmob() {
		return _revmob;
	}
	
	public static boolean revMobValid()
	{
		return _revmobValid;
	}

	public static void setRewardVideoAd(RevmobFullscreenAd revmobRewardVideoAd) {
		_revmobRewardVideoAd = revmobRewardVideoAd;
	}
	
	public static void setFullscreenAd(RevmobFullscreenAd revmobFullscreenAd) {
		_revmobFullscreenAd = revmobFullscreenAd;
	}
	
	public static void setBannerAd(RevmobBannerAd revmobBannerAd) {
		_revmobBannerAd = revmobBannerAd;
	}
}
