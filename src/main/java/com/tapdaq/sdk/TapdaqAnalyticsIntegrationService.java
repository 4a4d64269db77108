package com.tapdaq.sdk;

import org.json.JSONObject;

/**
 * Sends analytics payloads to the Tapdaq server; each returns the HTTP status it answered.
 */
interface TapdaqAnalyticsIntegrationService {

  /**
   * Statuses come back as they are; deciding what counts as accepted is left to the caller.
   */
  int bootUp(JSONObject bootUpJSON);

  int sendImpression(JSONObject impressionJSON);

  int click(JSONObject clickJSON);
}
