package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for AdMob's banner view (the ad service is not part of this project): a solid strip the
 * height of its ad size, loaded at once on the main thread (see MobileAds for failures).
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {};
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike AdMob's view, this never throws when the ad unit id or size is unset.
     */
    public void loadAd(AdRequest request) {
        final int error = MobileAds.takeLoadError(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed)
                return;
            if (error >= 0)
                adListener.onAdFailedToLoad(error);
            else
                adListener.onAdLoaded();
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
    }
}
