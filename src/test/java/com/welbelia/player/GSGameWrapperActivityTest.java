/*
 * Checks the game activity itself. Launching it sets GSPlayerActivity.Instance, the back key goes
 * to the ad on screen first, a rewarded video sends the game its reward as an external event, and
 * ad metrics carry the provider's name. Each test launches with a providers file for a single
 * network and counts log lines through AdTestSupport.
 */
package com.welbelia.player;

import static com.welbelia.player.AdTestSupport.finished;
import static com.welbelia.player.AdTestSupport.launch;
import static com.welbelia.player.AdTestSupport.logged;
import static com.welbelia.player.AdTestSupport.metric;
import static com.welbelia.player.AdTestSupport.only;
import static com.welbelia.player.AdTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.welbelia.common.GSPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GSGameWrapperActivityTest {

    @Test
    public void startSetsInstanceAndHandsLifecycleAndBackKeyToTheAdManager() throws Exception {
        GSGameWrapperActivity activity = launch(only("chartboost", 0)).get();
        assertSame(activity, GSPlayerActivity.Instance);
        pass(1);

        activity.showAd(1, true);
        pass(1);
        assertEquals(1, metric("ad shown", "chartboost"));
        // The back key closes the ad on screen instead of leaving the game.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, finished());
        // With no ad on screen, the back key falls through and the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedVideoGivesTheGameItsReward() throws Exception {
        GSGameWrapperActivity activity = launch(only("admob", 0)).get();
        pass(1);

        activity.showAd(2, false);
        pass(RewardedVideoAd.VIEW_MILLIS / 1000);
        // The reward arrives as a GiveAdReward external event that carries coins and 10.
        assertEquals(1, logged("GameState", "RaiseExternalEvent GiveAdReward [coins, 10]"));
        assertEquals(1, finished());
    }

    @Test
    public void adMetricsNameTheirProvider() throws Exception {
        // failNextLoad makes only the next Chartboost load fail. The failure logs "no ad found"
        // and ends the start request.
        Chartboost.failNextLoad(CBError.CBImpressionError.NO_AD_FOUND);
        GSGameWrapperActivity activity = launch(only("chartboost", 0)).get();
        pass(1);
        assertEquals(1, metric("ad load failed", "chartboost"));
        assertEquals(1, logged("GSAds", "Chartboost ad error: no ad found"));
        assertEquals(1, finished());

        // Chartboost.show loads on demand when nothing is cached. The failure was used up, so this
        // show succeeds.
        activity.showAd(1, false);
        pass(1);
        assertEquals(1, metric("ad shown", "chartboost"));
    }
}
