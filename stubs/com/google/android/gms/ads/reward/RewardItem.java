package com.google.android.gms.ads.reward;

/**
 * Stand-in for AdMob's reward (the ad service is not part of this project): what a rewarded video
 * gives and how much.
 */
public class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
