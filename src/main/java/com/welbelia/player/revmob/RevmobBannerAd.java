package com.welbelia.player.revmob;

import android.util.Log;
import android.view.View;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.player.GSGameWrapperActivity;
import com.revmob.RevMobAdsListener;

/**
 * RevMob banner, fetched ahead of time; a fetch before the shared session starts is queued in
 * RevmobAdManager.
 */
public class RevmobBannerAd {
	private View bannerAd;

	/**
	 * Fetches now when the shared RevMob session is valid; otherwise hands this banner to
	 * RevmobAdManager for later.
	 */
	public void fetchAd() {
		if(RevmobAdManager.revMobValid()) {
			Log.w("GSAds", "RevmobBannerAd.fetchAd: Trying to fetch ad");
			// Assumes Instance is a GSGameWrapperActivity; any other player fails with
			// ClassCastException.
			GSGameWrapperActivity gameActivity = (GSGameWrapperActivity) GSPlayerActivity.Instance;
			bannerAd = RevmobAdManager.revmob().createBanner(gameActivity, new RevMobAdsListener() {});
		} else {
			Log.w("GSAds", "RevmobBannerAd.fetchAd: setBannerAd");
			RevmobAdManager.setBannerAd(this);
		}
	}
}
