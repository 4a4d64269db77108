/*
 * Builds JSON bodies for three analytics events (boot-up, impression and click), hands each to an
 * integration service and reduces its HTTP status to a boolean. Device and user details come from
 * the properties held by the Tapdaq singleton, so they must be set before any of these methods
 * run. getDeviceUserJSON nests a device object, which in turn nests the device aspect-ratio
 * object. A JSONException while building is logged, and the partly filled object is still sent.
 */
package com.tapdaq.sdk;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class TapdaqAnalyticsServiceImpl implements TapdaqAnalyticsService {

  private final TapdaqAnalyticsIntegrationService integrationService;

  TapdaqAnalyticsServiceImpl() {
    this.integrationService = new TapdaqAnalyticsIntegrationServiceImpl();
  }

  public boolean bootUp() {

    final JSONObject analyticsJSONObject = new JSONObject();

    try {
      // Seconds since the epoch: integer division truncates, e.g. 1500000000999 ms becomes
      // 1500000000.
      analyticsJSONObject.put(AnalyticsJSONKeys.DATE, System.currentTimeMillis() / 1000L);
      analyticsJSONObject.put(AnalyticsJSONKeys.FIRST_BOOTUP, Tapdaq.tapdaq().properties().getIsFirstBootup());
      analyticsJSONObject.put(AnalyticsJSONKeys.SDK_IDENTIFIER, AnalyticsJSONKeys.VALUE_SDK_IDENTIFIER);
      analyticsJSONObject.put(AnalyticsJSONKeys.DEVICE_USER, getDeviceUserJSON());

    } catch (JSONException e) {
      Log.e("TAPDAQ", "Something went wrong while creating bootUp JSON for analytics!", e);
    }

    // The request goes out even if building threw, and the status code is collapsed to success or
    // failure by isHttpOk.
    final int responseCode = integrationService.bootUp(analyticsJSONObject);
    return isHttpOk(responseCode);
  }

  @Override
  public boolean sendImpression(ImpressionData impressionData) {

    final JSONObject analyticsJSONObject = new JSONObject();

    try {
      addAnalyticsData(impressionData, analyticsJSONObject);

    } catch (JSONException e) {
      Log.e("TAPDAQ", "Something went wrong while creating impression JSON for analytics!", e);
    }

    final int responseCode = integrationService.sendImpression(analyticsJSONObject);
    return isHttpOk(responseCode);
  }

  @Override
  public boolean click(ClickData clickData) {

    final JSONObject analyticsJSONObject = new JSONObject();

    try {
      addAnalyticsData(clickData, analyticsJSONObject);
      // A click payload is the shared analytics fields plus the click id; it is added after them,
      // so any failure in the shared part skips it.
      analyticsJSONObject.put(AnalyticsJSONKeys.CLICK_ID, clickData.getClickId());

    } catch (JSONException e) {
      Log.e("TAPDAQ", "Something went wrong while creating click JSON for analytics!", e);
    }

    final int responseCode = integrationService.click(analyticsJSONObject);
    return isHttpOk(responseCode);
  }

  /**
   * Writes the fields shared by impressions and clicks into the given object. subscriptionId is
   * written only when hasSubscriptionId is true, so otherwise the key is absent rather than null.
   * A JSONException propagates to the caller, which logs it.
   */
  private void addAnalyticsData(AnalyticsData analyticsData, JSONObject mainJSONObject) throws JSONException {
    mainJSONObject.put(AnalyticsJSONKeys.APPLICATION_ID, analyticsData.getApplicationId());
    mainJSONObject.put(AnalyticsJSONKeys.TARGETING_ID, analyticsData.getTargetingId());
    mainJSONObject.put(AnalyticsJSONKeys.DATE, System.currentTimeMillis() / 1000L);
    mainJSONObject.put(AnalyticsJSONKeys.CREATIVE_ID, analyticsData.getCreativeId());
    mainJSONObject.put(AnalyticsJSONKeys.SDK_IDENTIFIER, AnalyticsJSONKeys.VALUE_SDK_IDENTIFIER);
    mainJSONObject.put(AnalyticsJSONKeys.ASPECT_RATIO_AD, getAdvertAspectRatioJSON(analyticsData));
    mainJSONObject.put(AnalyticsJSONKeys.DEVICE_USER, getDeviceUserJSON());
    if (analyticsData.hasSubscriptionId()) {
      mainJSONObject.put(AnalyticsJSONKeys.SUBSCRIPTION_ID, analyticsData.getSubscriptionId());
    }
  }

  private JSONObject getDeviceUserJSON() throws JSONException {
    final JSONObject deviceUserJSON = new JSONObject();
    deviceUserJSON.put(AnalyticsJSONKeys.IDFA, Tapdaq.tapdaq().properties().getIdfa());
    // The country is lowercased before sending, e.g. GB becomes gb; country() must not return null
    // here.
    deviceUserJSON.put(AnalyticsJSONKeys.COUNTRY, Tapdaq.tapdaq().properties().country().toLowerCase());
    deviceUserJSON.put(AnalyticsJSONKeys.LOCALE, Tapdaq.tapdaq().properties().locale());
    deviceUserJSON.put(AnalyticsJSONKeys.DEVICE, getDeviceJSON());
    return deviceUserJSON;
  }

  private JSONObject getDeviceJSON() throws JSONException {
    final JSONObject deviceJSON = new JSONObject();
    // Manufacturer and model are joined with a hyphen into one string.
    deviceJSON.put(AnalyticsJSONKeys.DEVICE_MODEL, Build.MANUFACTURER + "-" + Build.MODEL);
    deviceJSON.put(AnalyticsJSONKeys.OS, AnalyticsJSONKeys.VALUE_OS);
    deviceJSON.put(AnalyticsJSONKeys.OS_VERSION, Tapdaq.tapdaq().properties().androidVersion());
    deviceJSON.put(AnalyticsJSONKeys.ASPECT_RATIO_DEVICE, getDeviceAspectRatioJSON());
    deviceJSON.put(AnalyticsJSONKeys.RESOLUTION, Tapdaq.tapdaq().properties().resolution());
    return deviceJSON;

  }

  private JSONObject getDeviceAspectRatioJSON() throws JSONException {
    final JSONObject deviceAspectRatioJSON = new JSONObject();
    deviceAspectRatioJSON.put(AnalyticsJSONKeys.ASPECT_RATIO_DEVICE_HEIGHT, Tapdaq.tapdaq().properties().getAspectRatioHeight());
    deviceAspectRatioJSON.put(AnalyticsJSONKeys.ASPECT_RATIO_DEVICE_WIDTH, Tapdaq.tapdaq().properties().getAspectRatioWidth());
    return deviceAspectRatioJSON;
  }

  /**
   * The advert ratio is looked up from the creative type through CreativeAspectRatioService,
   * independent of the device screen.
   */
  private JSONObject getAdvertAspectRatioJSON(AnalyticsData analyticsData) throws JSONException {
    final JSONObject advertAspectRatioJSON = new JSONObject();
    advertAspectRatioJSON.put(AnalyticsJSONKeys.ASPECT_RATIO_AD_HEIGHT, CreativeAspectRatioService.getAspectRatioHeight(analyticsData.getCreativeType()));
    advertAspectRatioJSON.put(AnalyticsJSONKeys.ASPECT_RATIO_AD_WIDTH, CreativeAspectRatioService.getAspectRatioWidth(analyticsData.getCreativeType()));
    return advertAspectRatioJSON;
  }

  /**
   * Accepts 200 to 299 inclusive: 204 returns true, while 301 returns false and is logged as a
   * warning.
   */
  private boolean isHttpOk(int responseCode) {
    final boolean isHttpOk = 200 <= responseCode && 299 >= responseCode;
    if (!isHttpOk) {
      Log.w("TAPDAQ", "Analytics http response code: " + responseCode);
    }
    return isHttpOk;
  }
}
