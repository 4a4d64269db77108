package com.welbelia.player;

import static com.welbelia.player.AdTestSupport.idle;
import static com.welbelia.player.AdTestSupport.pass;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game activity and asks for ads as the engine would, printing the log. Not a test:
 * run it with mvn -B test -Dtest=AdLauncher [-Dprovider=chartboost|revmob|admob|tapdaq].
 */
@RunWith(RobolectricTestRunner.class)
public class AdLauncher {

    @Test
    public void run() throws Exception {
        // Routes the Robolectric log to standard output so the run can be read.
        ShadowLog.stream = System.out;
        String provider = System.getProperty("provider");
        // A named provider restricts the run to it through AdTestSupport.only; with none, the
        // default choice stays.
        ActivityController<GSGameWrapperActivity> game = AdTestSupport.launch(provider == null ? null : AdTestSupport.only(provider, 30));
        GSGameWrapperActivity activity = game.get();
        // Read by reflection, since the manager and its selected provider are not public.
        Object manager = ReflectionHelpers.getField(activity, "_fullScreenAdManager");
        System.out.println("== provider chosen: '" + ReflectionHelpers.getField(manager, "_selectedProvider") + "'");
        activity.showBanner(0);
        settle();
        // The content view's first child is the player's layout; its first child, if any, is the
        // banner.
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("== banner shown: " + (screen.getChildCount() > 0 && screen.getChildAt(0).isShown()));

        System.out.println("== engine: start of game, interstitial");
        activity.showAd(1, true);
        watch(game);
        System.out.println("== engine: between scenes, interstitial");
        activity.showAd(1, false);
        watch(game);
        System.out.println("== engine: between scenes, rewarded");
        activity.showAd(2, false);
        watch(game);
        game.pause().stop().destroy();
    }

    /** Lets background work (downloads, the Tapdaq server) answer. */
    private static void settle() throws InterruptedException {
        // About two seconds in all: twenty 100 ms sleeps, each followed by running queued
        // main-thread work.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** The player watches the ad to its end (tapping and closing a Tapdaq one), and the game comes back. */
    private static void watch(ActivityController<GSGameWrapperActivity> game) throws InterruptedException {
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is tapped once, then closed through its first child, the close button.
        if (dialog != null && dialog.isShowing()) {
            ViewGroup creative = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            creative.performClick();
            creative.getChildAt(0).performClick();
        }
        pass(31);
        settle();
        // Pausing and resuming stands in for the player returning to the game after an ad.
        game.pause().resume();
        settle();
    }
}
