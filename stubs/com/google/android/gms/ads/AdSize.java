package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes (the ad service is not part of this project): the full width of
 * the screen by a height in dp.
 */
public class AdSize {
    /**
     * Fixed at 50 dp here, while AdMob's smart banner is 32, 50 or 90 dp tall depending on screen
     * height.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
