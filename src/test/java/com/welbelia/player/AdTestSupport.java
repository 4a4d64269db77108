package com.welbelia.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the player as Android would, with a downloaded providers file, and reads its log. */
public final class AdTestSupport {
    private AdTestSupport() {}

    /** A providers file that always picks this provider, with ads at start and between scenes. */
    public static String only(String provider, int secsBetweenViews) {
        // A share of 100 gives this provider every pick.
        return "{\"providers\":[{\"provider\":\"" + provider + "\",\"percentToUse\":100,\"showAtStart\":true,"
                + "\"showBetweenScenes\":true,\"secsBetweenViews\":" + secsBetweenViews + "}]}";
    }

    public static void saveProvidersFile(String contents) throws Exception {
        // Lands where a download leaves the file, in the app's private files directory; each write
        // replaces the one before.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("adproviders.json", Context.MODE_PRIVATE)) {
            out.write(contents.getBytes("UTF-8"));
        }
    }

    /** Launches the game activity after a download left this providers file (null: none was downloaded). */
    public static ActivityController<GSGameWrapperActivity> launch(String providersFile) throws Exception {
        if (providersFile != null)
            saveProvidersFile(providersFile);
        // A device has been up for a while when a game starts.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        // setup() takes the activity through create, start and resume, as a normal launch would.
        return Robolectric.buildActivity(GSGameWrapperActivity.class).setup();
    }

    /** Lets the given seconds of time pass, running what falls due on the main thread. */
    public static void pass(long seconds) {
        // Moves the clock forward, so delayed tasks such as an ad's close fall due and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void idle() {
        // Runs only what is due now; the clock stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s for work on other threads, running the main thread meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 300 rounds of 100 ms give the 30 s limit.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static int logged(String tag, String text) {
        // Counts the messages that contain the text, so a shorter text also matches longer
        // messages.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /** How often the activity was told that an ad finished. */
    public static int finished() {
        return logged("GSAds", "GSPlayerActivity.onAdFinished");
    }

    public static int metric(String event, String provider) {
        // For example "ad shown: chartboost".
        return logged("GSMetrics", event + ": " + provider);
    }
}
