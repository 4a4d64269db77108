package com.welbelia.common;

/**
 * One HTTP request for GSHttpRequest: where, how, and who is told the result.
 */
public class GSHttpParams {
    public String url;
    /**
     * Passed unchanged to setRequestMethod, for example "GET".
     */
    public String method;
    /**
     * May be null; the result is then dropped.
     */
    public GSHttpResult.GSHttpResultCallback callback;
}
