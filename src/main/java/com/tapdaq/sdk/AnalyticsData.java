/*
 * Immutable record of the ids that an impression or click report carries about one creative.
 * ClickData copies every field from an existing instance, so a click reports the same creative as
 * its impression.
 */
package com.tapdaq.sdk;

/**
 * What impressions and clicks report about a creative; the subscription id may be absent.
 */
abstract class AnalyticsData {

  private final String applicationId;
  private final String targetingId;
  private final String creativeId;
  private final CreativeType creativeType;
  private final String subscriptionId;

  AnalyticsData(String applicationId, String targetingId, String creativeId, CreativeType creativeType, String subscriptionId) {
    this.applicationId = applicationId;
    this.targetingId = targetingId;
    this.creativeId = creativeId;
    this.creativeType = creativeType;
    this.subscriptionId = subscriptionId;
  }

  String getApplicationId() {
    return applicationId;
  }

  String getTargetingId() {
    return targetingId;
  }

  String getCreativeId() {
    return creativeId;
  }

  CreativeType getCreativeType() {
    return creativeType;
  }

  /**
   * Null and empty both count as absent, while getSubscriptionId still returns the raw value.
   */
  boolean hasSubscriptionId() {
    return subscriptionId != null && !subscriptionId.isEmpty();
  }

  String getSubscriptionId() {
    return subscriptionId;
  }
}
