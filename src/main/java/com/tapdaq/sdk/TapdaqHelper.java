package com.tapdaq.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Device look-ups for the initializer, and the SharedPreferences that Tapdaq writes its properties
 * to.
 */
class TapdaqHelper {

  static final String PREFERENCES = "TapdaqPreferences";
  static final String KEY_IDFA = "idfa";
  static final String KEY_FREQUENCY_EXPIRATION = "frequencyExpiration";

  /**
   * Private to the app; every Tapdaq key lives in this one file.
   */
  static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
  }

  /**
   * The advertising id from Google Play services, or null when there is none.
   */
  String getAdvertisementId(Context context) {
    try {
      return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    } catch (Exception e) {
      Log.w("TAPDAQ", "No advertising id: " + e);
      return null;
    }
  }

  /**
   * Returns 0 when nothing was ever written.
   */
  long getFrequencyExpiration(Context context) {
    return preferences(context).getLong(KEY_FREQUENCY_EXPIRATION, 0L);
  }

  /**
   * True until the properties have been written once.
   */
  boolean getIsFirstBootup(Context context) {
    // Only checks whether KEY_IDFA is present, not its value.
    return !preferences(context).contains(KEY_IDFA);
  }

  /**
   * Euclid's algorithm; it returns a once b is 0. For example (1024, 600) gives 8, reducing the
   * pair to 128:75, and (16, 9) gives 1.
   */
  int getGreatestCommonFactor(int a, int b) {
    return b == 0 ? a : getGreatestCommonFactor(b, a % b);
  }
}
