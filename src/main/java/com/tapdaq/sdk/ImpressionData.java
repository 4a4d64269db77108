package com.tapdaq.sdk;

/**
 * A creative that was queued to be shown; its impression is reported when it is displayed.
 */
class ImpressionData extends AnalyticsData {

  /**
   * Adds no fields of its own; only the type tells it apart from a click.
   */
  ImpressionData(String applicationId, String targetingId, String creativeId, CreativeType creativeType, String subscriptionId) {
    super(applicationId, targetingId, creativeId, creativeType, subscriptionId);
  }
}
