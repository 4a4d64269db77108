/*
 * Runs the game activity under Robolectric with a providers file that always picks one ad network,
 * then moves simulated time on and counts log lines to check each network's flow: shown and
 * failed-load metrics, onAdFinished calls and GiveAdReward events. AdTestSupport launches the
 * activity, runs the main looper and counts the logs. The SDK classes used here supply the viewing
 * times and the failure hooks, and keep static state from one test to the next. A RevMob session
 * held in a static field of RevmobAdManager is cleared before every test.
 */
package com.welbelia.player;

import static com.welbelia.player.AdTestSupport.finished;
import static com.welbelia.player.AdTestSupport.idle;
import static com.welbelia.player.AdTestSupport.launch;
import static com.welbelia.player.AdTestSupport.logged;
import static com.welbelia.player.AdTestSupport.metric;
import static com.welbelia.player.AdTestSupport.only;
import static com.welbelia.player.AdTestSupport.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.revmob.RevMob;
import com.revmob.ads.interstitial.RevMobFullscreen;
import com.welbelia.player.revmob.RevmobAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdNetworkProvidersTest {

    @Before
    public void newRevMobSession() {
        // The RevMob session lives as long as the process; each test starts as a new process would.
        ReflectionHelpers.setStaticField(RevmobAdManager.class, "_revmob", null);
    }

    @Test
    public void chartboostShowsInterstitialAndRewardedVideo() throws Exception {
        GSGameWrapperActivity activity = launch(only("chartboost", 0)).get();
        idle();

        // Type 1 asks for an interstitial. Chartboost.show posts a close after VIEW_MILLIS, and
        // the dismiss that follows is counted as one finish.
        activity.showAd(1, false);
        // 5000 ms / 1000 gives 5 s, which is just enough simulated time for the posted close to
        // run.
        pass(Chartboost.VIEW_MILLIS / 1000);
        assertEquals(1, metric("ad shown", "chartboost"));
        assertEquals(1, finished());

        pass(1);
        activity.showAd(2, false);
        idle();
        // A tap on the video does not end the request; its dismiss ends it once.
        ChartboostDelegate sdk = ReflectionHelpers.getStaticField(Chartboost.class, "sDelegate");
        sdk.didClickRewardedVideo("Default");
        assertEquals(1, finished());
        pass(Chartboost.VIEW_MILLIS / 1000);
        // The reward is logged once with an empty name and zero, and once with the network's name
        // and REWARD (10).
        assertEquals(1, logged("GameState", "GiveAdReward [, 0]"));
        assertEquals(1, logged("GameState", "GiveAdReward [chartboost, " + Chartboost.REWARD + "]"));
        assertEquals(2, finished());

        // No video is cached again until the next request, which therefore ends at once.
        pass(1);
        activity.showAd(2, false);
        // The count moves from 2 to 3 without any idle or pass, so the request ends at once.
        assertEquals(3, finished());
        assertEquals(2, logged("GameState", "GiveAdReward [, 0]"));
    }

    @Test
    public void revmobQueuesFetchesUntilTheSessionStartsThenShowsBothKinds() throws Exception {
        // The first video loads only in part and is fetched again.
        RevMob.loadNextVideoInPart();
        GSGameWrapperActivity activity = launch(only("revmob", 0)).get();
        List<String> log = ShadowLog.getLogsForTag("GSAds").stream().map(item -> item.msg).collect(Collectors.toList());
        int queued = log.indexOf("RevmobFullscreenAd.fetchAd: setFullscreenAd");
        int started = log.indexOf("RevmobAds.onRevMobSessionIsStarted");
        // indexOf returns -1 for a missing line. Requiring queued >= 0 and queued < started proves
        // both lines exist and that the fetch was queued first.
        assertTrue(queued >= 0 && queued < started);
        // indexOf finds the first fetch attempt, so no attempt came before the session started.
        assertTrue(log.indexOf("RevmobFullscreenAd.fetchAd: Trying to fetch ad") > started);
        assertTrue(log.indexOf("RevmobFullscreenAd.fetchRewardAd: Trying to fetch ad") > started);

        pass(1);
        activity.showAd(1, false);
        pass(RevMobFullscreen.VIEW_MILLIS / 1000);
        assertEquals(1, metric("ad shown", "revmob"));
        assertEquals(1, finished());

        pass(1);
        activity.showAd(2, false);
        pass(RevMobFullscreen.VIEW_MILLIS / 1000);
        assertEquals(1, logged("GameState", "GiveAdReward [revmob, 1]"));
        assertEquals(2, finished());
    }

    @Test
    public void revmobFailuresTurnTheProviderOffOrEndTheRequest() throws Exception {
        RevMob.failNext("session refused");
        GSGameWrapperActivity activity = launch(only("revmob", 0)).get();
        // The refused session shows up as one load failure, and the interstitial requested after
        // it ends at once without a show.
        assertEquals(1, metric("ad load failed", "revmob"));
        pass(1);
        activity.showAd(1, false);
        assertEquals(1, finished());

        // Clears the session again, as the @Before step does, so the second launch starts a
        // session of its own.
        ReflectionHelpers.setStaticField(RevmobAdManager.class, "_revmob", null);
        ActivityController<GSGameWrapperActivity> game = launch(only("revmob", 0));
        pass(1);
        game.get().showAd(1, false);
        idle();
        // The shown ad is dropped, and the fetch for the next one on coming back fails.
        RevMob.failNext("no fill");
        game.pause().resume();
        idle();
        // Two load failures, one for each failNext call. The finish count rises from the first
        // part's 1 to 3.
        assertEquals(2, metric("ad load failed", "revmob"));
        assertEquals(3, finished());
    }

    @Test
    public void admobShowsAnInterstitialRequestedBeforeItLoaded() throws Exception {
        GSGameWrapperActivity activity = launch(only("admob", 0)).get();
        // InterstitialAd.loadAd posts its callback to the main looper. The ad is therefore not
        // loaded yet when this request arrives, and the metric below is still 0.
        activity.showAd(1, true);
        assertEquals(0, metric("ad shown", "admob"));
        idle();
        // Once idle() delivers onAdLoaded, the request that was waiting is shown.
        assertEquals(1, metric("ad shown", "admob"));
        pass(InterstitialAd.VIEW_MILLIS / 1000);
        assertEquals(1, finished());
    }

    @Test
    public void admobInterstitialLoadFailureTurnsTheProviderOff() throws Exception {
        MobileAds.failNextLoad(3);
        GSGameWrapperActivity activity = launch(only("admob", 0)).get();
        idle();
        assertEquals(1, logged("GSAds", "AdMob ad error: no ads to serve"));
        // The load failure alone ends one request before any showAd call.
        assertEquals(1, finished());
        pass(1);
        activity.showAd(1, false);
        activity.showAd(2, false);
        pass(1);
        assertEquals(0, metric("ad shown", "admob"));
        // Both later requests end without a show, because the provider stays off after the
        // failure.
        assertEquals(3, finished());
    }

    @Test
    public void admobBannerShowsOnceLoadedAndIsDroppedOnFailure() throws Exception {
        // Provider "none" keeps full-screen ads out, so the only view under test is the banner.
        ActivityController<GSGameWrapperActivity> game = launch(only("none", 0));
        GSGameWrapperActivity activity = game.get();
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        // The screen is the first child of the content frame, and the banner is added as its first
        // child.
        FrameLayout screen = (FrameLayout) layout.getChildAt(0);

        activity.showBanner(0);
        View banner = screen.getChildAt(0);
        // The banner stays GONE until AdView.loadAd's posted onAdLoaded runs at the next idle().
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.removeBanner();
        assertEquals(0, screen.getChildCount());

        MobileAds.failNextLoad(2);
        activity.showBanner(0);
        idle();
        // The failed banner load counts as one admob load failure, and its view is never made
        // visible.
        assertEquals(1, metric("ad load failed", "admob"));
        assertEquals(View.GONE, screen.getChildAt(0).getVisibility());

        // A banner still loading when the game closes is destroyed with it and never shows.
        activity.showBanner(0);
        // destroy() sets the AdView's destroyed flag, so its posted load callback returns early
        // and the banner stays GONE.
        game.pause().stop().destroy();
        idle();
        assertEquals(View.GONE, screen.getChildAt(0).getVisibility());
    }
}
