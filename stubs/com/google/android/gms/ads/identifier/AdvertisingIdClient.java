package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising id client (the device's Play services are not part
 * of this project): the id is a random UUID made once and kept in the app's SharedPreferences. After
 * a test's own call to setAvailable(false), Play services are missing and asking throws.
 */
public class AdvertisingIdClient {
    private static boolean sAvailable = true;

    /** For tests: whether Play services are there to ask. */
    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    /**
     * Any thread works here; Play services throw IllegalStateException on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (!sAvailable)
            throw new IOException("Google Play services are not available");
        SharedPreferences preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
