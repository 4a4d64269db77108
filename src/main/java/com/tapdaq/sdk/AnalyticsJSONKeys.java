/*
 * Holds the JSON key names and fixed values that the analytics service uses to build boot-up,
 * impression and click request bodies. Several keys repeat plain names such as height and width
 * because each goes into its own nested object.
 */
package com.tapdaq.sdk;

final class AnalyticsJSONKeys {

  /**
   * The constant name and the wire key differ, and the server sees only the string value, so
   * renaming a constant leaves the payload unchanged while editing a string changes it.
   */
  public static final String APPLICATION_ID = "advertiserId";
  public static final String TARGETING_ID = "targetingId";
  public static final String DATE = "dateCreated";
  public static final String CREATIVE_ID = "creativeId";
  public static final String CLICK_ID = "clickId";
  public static final String SDK_IDENTIFIER = "sdkIdentifier";
  public static final String VALUE_SDK_IDENTIFIER = "android-sdk_2.4.0";

  public static final String DEVICE = "device";
  public static final String DEVICE_USER = "deviceUser";
  public static final String ASPECT_RATIO_DEVICE = "aspectRatio";
  public static final String OS = "operatingSystem";
  public static final String VALUE_OS = "android";
  public static final String LOCALE = "locale";
  public static final String SUBSCRIPTION_ID = "subscriptionId";

  public static final String OS_VERSION = "operatingSystemVersion";
  public static final String DEVICE_MODEL = "deviceModel";

  /**
   * These repeat the advert ratio keys below without clashing, since device and advert ratios are
   * written into separate nested objects.
   */
  public static final String ASPECT_RATIO_DEVICE_HEIGHT = "height";
  public static final String ASPECT_RATIO_DEVICE_WIDTH = "width";
  public static final String ASPECT_RATIO_AD = "advertAspectRatio";

  public static final String ASPECT_RATIO_AD_HEIGHT = "height";
  public static final String ASPECT_RATIO_AD_WIDTH = "width";

  public static final String RESOLUTION = "resolution";
  public static final String COUNTRY = "country";

  /**
   * The advertising id is sent under this key inside the deviceUser object.
   */
  public static final String IDFA = "identifier";
  public static final String FIRST_BOOTUP = "firstBootup";

}
