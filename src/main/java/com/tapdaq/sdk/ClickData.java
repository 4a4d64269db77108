package com.tapdaq.sdk;

/**
 * A tap on a displayed creative, reported with its own click id.
 */
class ClickData extends AnalyticsData {

  private final String clickId;

  /**
   * Takes every field from the clicked creative, so the click and its impression share one
   * creative id.
   */
  ClickData(AnalyticsData creative, String clickId) {
    super(creative.getApplicationId(), creative.getTargetingId(), creative.getCreativeId(), creative.getCreativeType(), creative.getSubscriptionId());
    this.clickId = clickId;
  }

  String getClickId() {
    return clickId;
  }
}
