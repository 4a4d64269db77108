/*
 * Immutable snapshot of the app's keys and the device's look-ups, which Tapdaq keeps and writes to
 * preferences. In the tests' displays the aspect ratio is in lowest terms: a display 600 wide and
 * 1024 high gives height 128 and width 75. isSlim is set there when height over width is above
 * 1.5.
 */
package com.tapdaq.sdk;

/**
 * The app's keys and this device's properties, gathered once by TapdaqInitializerRunnable.
 */
class TapdaqProperties {

  private final String applicationId;
  private final String clientKey;
  /**
   * Written under TapdaqHelper.KEY_IDFA, and once that key exists TapdaqHelper.getIsFirstBootup
   * answers false.
   */
  private final String idfa;
  private final String resolution;
  private final String country;
  private final String locale;
  private final String androidVersion;
  private final long frequencyExpiration;
  /**
   * Boxed, so these may be null. Tapdaq's preference writer unboxes both, so they must be set
   * before it runs.
   */
  private final Integer aspectRatioHeight;
  private final Integer aspectRatioWidth;
  /**
   * In the tests this is true only for the run before the idfa key was first written.
   */
  private final boolean isFirstBootup;
  private final boolean isSlim;

  TapdaqProperties(String applicationId, String clientKey, String idfa, String resolution, String country, String locale,
                   String androidVersion, long frequencyExpiration, Integer aspectRatioHeight, Integer aspectRatioWidth,
                   boolean isFirstBootup, boolean isSlim) {
    this.applicationId = applicationId;
    this.clientKey = clientKey;
    this.idfa = idfa;
    this.resolution = resolution;
    this.country = country;
    this.locale = locale;
    this.androidVersion = androidVersion;
    this.frequencyExpiration = frequencyExpiration;
    this.aspectRatioHeight = aspectRatioHeight;
    this.aspectRatioWidth = aspectRatioWidth;
    this.isFirstBootup = isFirstBootup;
    this.isSlim = isSlim;
  }

  String getApplicationId() {
    return applicationId;
  }

  String getClientKey() {
    return clientKey;
  }

  String getIdfa() {
    return idfa;
  }

  String resolution() {
    return resolution;
  }

  String country() {
    return country;
  }

  String locale() {
    return locale;
  }

  String androidVersion() {
    return androidVersion;
  }

  long getFrequencyExpiration() {
    return frequencyExpiration;
  }

  Integer getAspectRatioHeight() {
    return aspectRatioHeight;
  }

  Integer getAspectRatioWidth() {
    return aspectRatioWidth;
  }

  boolean getIsFirstBootup() {
    return isFirstBootup;
  }

  boolean getIsSlim() {
    return isSlim;
  }
}
