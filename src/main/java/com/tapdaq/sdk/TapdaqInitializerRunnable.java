/*
 * Initialises the SDK. It reads the advertising id, builds TapdaqProperties from display metrics,
 * locale and helper values, stores them in the Tapdaq singleton and shared preferences, then calls
 * boot-up until it succeeds before marking Tapdaq initialised and starting its queues. If the
 * helper returns no advertising id, run does nothing. Both aspect-ratio getters share one lazily
 * computed factor held in a field.
 */
package com.tapdaq.sdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

class TapdaqInitializerRunnable implements Runnable {

  private final String applicationId;
  private final String clientKey;
  private final Context context;

  private final TapdaqAnalyticsService service;
  private final TapdaqHelper tapdaqHelper;
  /**
   * Null until setGreatestCommonFactor first runs; both aspect-ratio getters reuse the cached
   * value.
   */
  private Integer greatestCommonFactor;

  TapdaqInitializerRunnable(final String applicationId, final String clientKey, final Context context) {
    this.service = new TapdaqAnalyticsServiceImpl();
    this.tapdaqHelper = new TapdaqHelper();
    this.applicationId = applicationId;
    this.clientKey = clientKey;
    this.context = context;
  }

  public void run() {
    final String idfa = tapdaqHelper.getAdvertisementId(context);

    if (idfa != null) {
      // Properties must be stored first, because bootUp reads the id, country, locale and screen
      // values back from the singleton.
      updateProperties(applicationId, clientKey, idfa, context);

      Tapdaq.tapdaq().writePropertiesToSharedPreferences();
      Tapdaq.tapdaq().writeConfigToSharedPreferences();

      Log.i("TAPDAQ", "Initializing Tapdaq. Version=" + AnalyticsJSONKeys.VALUE_SDK_IDENTIFIER);

      boolean initializationSuccessful = service.bootUp();

      // Retries with no limit every 10 seconds; an interrupt is only logged and the loop carries
      // on, so only a successful response ends it.
      while (!initializationSuccessful) {
        Log.i("TAPDAQ", "Retrying initialization of tapdaq (will repeat every 10 seconds)");
        try {
          Thread.sleep(10000);
        } catch (InterruptedException e) {
          Log.e("TAPDAQ", "Initialization thread was interrupted!)");
          e.printStackTrace();
        }

        initializationSuccessful = service.bootUp();
      }

      // Runs only after a successful boot-up: stop the ongoing initialisation, mark initialised,
      // then start the queues.
      Tapdaq.tapdaq().stopOngoingInitialization();

      Tapdaq.tapdaq().setHasBeenInitialized();
      Tapdaq.tapdaq().initiateQueues(context);
    }
  }

  private void updateProperties(String appId, String clientKey, String idfa, Context context) {
    TapdaqProperties tapdaqProperties = new TapdaqProperties(
            appId,
            clientKey,
            idfa,
            getResolution(context),
            getCountry(context),
            getLocale(context),
            getAndroidVersion(),
            tapdaqHelper.getFrequencyExpiration(context),
            getAspectRatioHeight(context),
            getAspectRatioWidth(context),
            tapdaqHelper.getIsFirstBootup(context),
            getIsSlim()
    );

    Tapdaq.tapdaq().updateProperties(tapdaqProperties);
  }

  /**
   * Buckets by height in pixels alone, ignoring width: 800 gives 1.5 and 1920 gives 3.0.
   */
  private String getResolution(Context context) {
    final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

    if (displayMetrics.heightPixels <= 600) {
      return "1.0";
    } else if (displayMetrics.heightPixels <= 900) {
      return "1.5";
    } else if (displayMetrics.heightPixels <= 1200) {
      return "2.0";
    } else {
      return "3.0";
    }
  }

  /**
   * The stripped string is used only as a test: if no digits or dots remain it returns 1.0,
   * otherwise it returns the unmodified release string, e.g. 7.1.2 stays 7.1.2.
   */
  private String getAndroidVersion() {

    String version = Build.VERSION.RELEASE;
    final String withoutSymbolsPattern = "[^\\d.]";
    String versionNumber = version.replaceAll(withoutSymbolsPattern, "");

    if (versionNumber.length() < 1) {
      versionNumber = "1.0";
    } else {
      versionNumber = version;
    }

    return versionNumber;
  }

  private String getCountry(Context context) {
    return context.getResources().getConfiguration().locale.getCountry();
  }

  private String getLocale(Context context) {
    return context.getResources().getConfiguration().locale.getLanguage();
  }

  /**
   * Divides by the cached factor; if the helper returns 120 for a 1920 by 1080 screen, height
   * becomes 16 and width 9.
   */
  private Integer getAspectRatioHeight(Context context) {
    setGreatestCommonFactor(context);
    int height = context.getResources().getDisplayMetrics().heightPixels;
    return height / greatestCommonFactor;
  }

  private Integer getAspectRatioWidth(Context context) {
    setGreatestCommonFactor(context);
    int width = context.getResources().getDisplayMetrics().widthPixels;
    return width / greatestCommonFactor;
  }

  /**
   * Uses doubles so the ratio is not truncated: 1920 over 1080 is about 1.78, which is then
   * compared with the shared threshold.
   */
  public boolean getIsSlim() {
    double width = context.getResources().getDisplayMetrics().widthPixels;
    double height = context.getResources().getDisplayMetrics().heightPixels;
    double heightOverWidth = height / width;
    return heightOverWidth > TapdaqScreenProperties.FAT_VS_SLIM_RATIO_THRESHOLD;
  }

  /**
   * Computes only on the first call; later calls keep the cached value.
   */
  private void setGreatestCommonFactor(Context context) {
    if (greatestCommonFactor == null) {
      int height = context.getResources().getDisplayMetrics().heightPixels;
      int width = context.getResources().getDisplayMetrics().widthPixels;

      greatestCommonFactor = tapdaqHelper.getGreatestCommonFactor(height, width);
    }
  }
}
