package com.tapdaq.sdk;

/**
 * Analytics events sent to the Tapdaq server; each answers whether the server accepted it.
 */
interface TapdaqAnalyticsService {

  /**
   * Tapdaq calls these only from background threads. False covers both a non-2xx answer and an
   * unreachable server.
   */
  boolean bootUp();

  boolean sendImpression(ImpressionData impressionData);

  boolean click(ClickData clickData);
}
