package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for an AdMob ad request (the ad service is not part of this project); the stand-in ads
 * fill every request alike, so the builder keeps nothing.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * Test devices and extras are dropped here, while AdMob's builder keeps them for the
         * request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
