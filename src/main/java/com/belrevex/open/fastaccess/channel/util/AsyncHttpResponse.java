package com.belrevex.open.fastaccess.channel.util;

/**
 * The answer of an {@link HttpTask}: status 1 = HTTP 200 (msg = body); 5 = the request could not
 * connect or read (msg = the error); any other = the HTTP status (msg = body).
 */
public interface AsyncHttpResponse {
    /**
     * Called on the main thread, once per execute().
     */
    void getMsg(int statusCode, String msg);
}
