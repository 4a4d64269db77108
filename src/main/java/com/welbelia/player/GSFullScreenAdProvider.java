/*
 * Base for full-screen ad providers: the manager forwards lifecycle events and ad requests to
 * subclasses, and subclasses hand rewards to the game through giveVideoAdReward.
 */
package com.welbelia.player;

import android.util.Log;

import com.welbelia.common.GSPlayerActivity;
import com.welbelia.common.GameState;

public abstract class GSFullScreenAdProvider {
    public abstract boolean isEnabled();

    public abstract void onStart();
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStop();
    public abstract void onDestroy();
    public abstract boolean onBackPressed();

    public abstract void requestAd();
    public abstract void requestRewardAd();

    protected void giveVideoAdReward(String rewardItem, int rewardAmount) {
        // The reward goes to Lua as two strings, the amount as decimal text, under the
        // "GiveAdReward" event; a failure is logged and the reward is dropped.
        final String args[] = { rewardItem, Integer.toString(rewardAmount) };
        try {
            GameState.RaiseExternalEvent(GSPlayerActivity.getLuaState(), "GiveAdReward", args, 2);
        } catch (Exception err) {
            Log.w("GSAds", "Unable to send video ad reward to lua: " + err.toString());
        }
    }

}
