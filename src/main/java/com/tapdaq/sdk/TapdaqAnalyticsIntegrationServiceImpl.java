/*
 * Sends each payload as a UTF-8 JSON POST body and returns the server's HTTP status, or -1 after
 * logging any IOException. The server base is read from the tapdaq.server property on every call,
 * so a change applies to the next request.
 */
package com.tapdaq.sdk;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs each payload as JSON to the Tapdaq server, whose address is the system property
 * tapdaq.server (this machine by default, see README). A failed connection answers -1, never 2xx.
 */
class TapdaqAnalyticsIntegrationServiceImpl implements TapdaqAnalyticsIntegrationService {

  static final String SERVER_PROPERTY = "tapdaq.server";
  private static final String DEFAULT_SERVER = "http://localhost:8090";

  @Override
  public int bootUp(JSONObject bootUpJSON) {
    return post("/bootUp", bootUpJSON);
  }

  @Override
  public int sendImpression(JSONObject impressionJSON) {
    return post("/impression", impressionJSON);
  }

  @Override
  public int click(JSONObject clickJSON) {
    return post("/click", clickJSON);
  }

  private int post(String path, JSONObject json) {
    try {
      final URL url = new URL(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + path);
      final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", "application/json");
      connection.setDoOutput(true);
      final OutputStream body = connection.getOutputStream();
      body.write(json.toString().getBytes("UTF-8"));
      body.close();
      // Statuses such as 404 come back as values here rather than exceptions, so success is judged
      // by the caller.
      final int responseCode = connection.getResponseCode();
      connection.disconnect();
      return responseCode;
    } catch (IOException e) {
      Log.w("TAPDAQ", "Could not reach the Tapdaq server: " + e);
      return -1;
    }
  }
}
