/*
 * Receives a platform answer as one JSON object.
 */
package com.iqiyi.sdk.listener;

import org.json.JSONObject;

public interface QIYIInfoCallBack {
    void onResult(JSONObject result);
}
