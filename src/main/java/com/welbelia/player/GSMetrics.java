package com.welbelia.player;

import android.util.Log;

/**
 * Ad metrics per provider, written to the log; no analytics backend is part of this project.
 */
public class GSMetrics {
    /**
     * Each event is one info line, "ad shown: <provider>" and so on, under the tag GSMetrics.
     */
    public static void trackAdShown(String provider) {
        Log.i("GSMetrics", "ad shown: " + provider);
    }

    public static void trackAdClicked(String provider) {
        Log.i("GSMetrics", "ad clicked: " + provider);
    }

    public static void trackAdLoadFailed(String provider) {
        Log.i("GSMetrics", "ad load failed: " + provider);
    }
}
