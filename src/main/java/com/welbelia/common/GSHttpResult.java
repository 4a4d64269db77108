package com.welbelia.common;

/**
 * The answer to a GSHttpRequest: the HTTP status and the body as text.
 */
public class GSHttpResult {
    /**
     * 503 with an empty body when the request could not be made.
     */
    public int status;
    public String body;

    public interface GSHttpResultCallback {
        void callback(GSHttpResult result);
    }
}
