/*
 * Holds one marquee message as plain strings read from a JSON object. getMessageFromJSONObject
 * fills every field through getString, so a key that is absent or unreadable gives an empty string
 * instead of an exception.
 */
package com.iqiyi.sdk.service.aidl;

import org.json.JSONObject;

public class HostNewsModel {
    public String msg_id;
    public String mark_read;
    public String qipu_id;
    public String position_id;
    public String title;
    public String content;
    public String publish_time;
    public String expire_time;
    public String open_type;
    public String open_url;
    public String source;
    public String frequency;


    /**
     * 从JSONObject中构造Message对象
     *
     * @param json JSONObject对象
     */
    public static HostNewsModel getMessageFromJSONObject(JSONObject json) {
        // Keys are read one at a time, so a missing key empties only that field. For example,
        // {"msg_id":"7"} gives msg_id "7" and "" everywhere else.
        HostNewsModel mMessage = new HostNewsModel();
        mMessage.msg_id = getString(json, "msg_id");
        mMessage.position_id = getString(json, "position_id");
        mMessage.mark_read = getString(json, "mark_read");
        mMessage.qipu_id = getString(json, "qipu_id");
        mMessage.title = getString(json, "title");
        mMessage.content = getString(json, "content");
        mMessage.publish_time = getString(json, "publish_time");
        mMessage.expire_time = getString(json, "expire_time");
        mMessage.open_type = getString(json, "open_type");
        mMessage.open_url = getString(json, "open_url");
        mMessage.source = getString(json, "source");
        mMessage.frequency = getString(json, "frequency");
        return mMessage;
    }

    /**
     * org.json's getString throws JSONException when the key is absent; the catch then keeps the
     * initial "". A null json object also ends in the catch, giving "".
     */
    public static String getString(JSONObject json, String key) {
        String string = "";
        try {
            string = json.getString(key) == null ? "" : json.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
}
