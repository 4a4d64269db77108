package com.welbelia.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one request off the main thread and hands the result to the params' callback on it. A
 * request that cannot connect reports 503, so callers that act on statuses under 400 skip it.
 */
public class GSHttpRequest extends AsyncTask<GSHttpParams, Void, GSHttpResult> {
    /**
     * Kept from doInBackground for onPostExecute; one task carries one request.
     */
    private GSHttpParams _params;

    @Override
    protected GSHttpResult doInBackground(GSHttpParams... params) {
        // Only the first params is used; any extras are ignored.
        _params = params[0];
        GSHttpResult result = new GSHttpResult();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(_params.url).openConnection();
            connection.setRequestMethod(_params.method);
            result.status = connection.getResponseCode();
            // Below 400 the body is read from the input stream, otherwise from the error stream,
            // which may be null.
            InputStream in = result.status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // A null stream leaves the body empty.
            for (int n; in != null && (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            result.body = body.toString("UTF-8");
            connection.disconnect();
        } catch (Exception err) {
            Log.w("GSHttp", "Request to " + _params.url + " failed: " + err);
            result.status = HttpURLConnection.HTTP_UNAVAILABLE;
            result.body = "";
        }
        return result;
    }

    @Override
    protected void onPostExecute(GSHttpResult result) {
        // Runs on the main thread. A null callback drops the result.
        if (_params.callback != null)
            _params.callback.callback(result);
    }
}
