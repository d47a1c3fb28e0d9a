/*
 * Builds and sends the access server's form POSTs. Each public method collects a parameter map
 * (product, channel and uid for server calls; channel, channel id, product and device id for init
 * and login) and hands it with a full URL to an HttpTask. The asynchronous methods call execute
 * with the caller's response, while the Sync methods call executeSync with no context and no
 * response and return the body text. The device id is worked out once and kept in a static field
 * that getIMEI reads back.
 */
package com.belrevex.open.fastaccess.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.open.fastaccess.channel.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The access server's requests: form POSTs to accessOpenApiUrl + path, each answered
 * {"code":1,"msg":"...","value":...} (code 1 = ok).
 */
public class AccessHttpService {
    private static final String PREFS = "fastaccess_device";
    private static final String KEY_UDID = "udid";
    /**
     * Set once by getDeviceId0 and not changed after that; getIMEI reads it without the lock.
     */
    private static String deviceId;

    /**
     * The device id: ANDROID_ID, else a UUID kept in SharedPreferences; remembered after the first call.
     */
    public static synchronized String getDeviceId0(Context context, BuildPackageInfo buildPackageInfo) {
        // Synchronized, so concurrent first calls cannot each create their own UUID.
        if (deviceId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID falls back to a stored UUID: the first run creates and
            // saves it and later runs read it back, so the id survives restarts.
            if (Strings.isNullOrEmpty(id)) {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                id = sp.getString(KEY_UDID, null);
                if (id == null) {
                    id = UUID.randomUUID().toString();
                    // apply writes asynchronously; the id is already in memory for this run.
                    sp.edit().putString(KEY_UDID, id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    /**
     * The id {@link #getDeviceId0} remembered (null before its first call).
     */
    public static String getIMEI() {
        return deviceId;
    }

    public static void getInitConfig(Context context, BuildPackageInfo info, AsyncHttpResponse response) {
        Map<String, String> params = channelParams(context, info);
        params.put("versionCode", SysUtil.getPackageInfo(context).get("versionCode"));
        post(context, info.getAccessOpenApiUrl() + "/init/getInitConfig.hl", params, true, response);
    }

    /**
     * extendInfo is a query fragment such as "&timestamp=123" appended to the URL (null: none).
     */
    public static void validateSid(Context context, BuildPackageInfo info, String channelUid,
                                   String sessionId, String nickName, String extendInfo,
                                   AsyncHttpResponse response) {
        Map<String, String> params = channelParams(context, info);
        params.put("channelUid", channelUid);
        params.put("sessionId", sessionId);
        params.put("nickName", nickName);
        // The channel name and extendInfo are appended to the query string as given, so channel
        // abc with extendInfo "&timestamp=123" gives
        // /login/validateSid.hl?channel=abc&timestamp=123; extendInfo must therefore start with
        // '&'.
        String url = info.getAccessOpenApiUrl() + "/login/validateSid.hl?channel="
                + info.getChannelInfo().getChannel() + (extendInfo == null ? "" : extendInfo);
        post(context, url, params, true, response);
    }

    public static void sendBIData(Context context, String key, String json, Long uid,
                                  AsyncHttpResponse response) {
        // Reads the static build config, so an AbstractChannelInterfaceImpl must have been
        // constructed first.
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        Map<String, String> params = productParams(info, uid);
        params.put("key", key);
        params.put("data", json);
        params.put("udid", getDeviceId0(context, info));
        // No progress dialog for BI and equipment posts, unlike the init, login and server calls.
        post(context, info.getAccessOpenApiUrl() + "/bi/sendBIData.hl", params, false, response);
    }

    public static void sendEquipmentData(Context context, Map<String, String> params,
                                         AsyncHttpResponse response) {
        // Posts the caller's map unchanged; no channel, product or device parameters are added.
        post(context, AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl()
                + "/equipment/sendData.hl", params, false, response);
    }

    public static String getServerListSync(BuildPackageInfo info, String version, Long uid) {
        // With a null context and response, executeSync returns the body itself, which callers
        // hand to okAnswer.
        return serverListTask(null, info, version, uid, null).executeSync();
    }

    public static void getServerList(Context context, BuildPackageInfo info, String version, Long uid,
                                     AsyncHttpResponse response) {
        serverListTask(context, info, version, uid, response).execute();
    }

    public static String selectServerSync(BuildPackageInfo info, String serverId, Long uid) {
        return selectServerTask(null, info, serverId, uid, null).executeSync();
    }

    public static void selectServer(Context context, BuildPackageInfo info, String serverId, Long uid,
                                    AsyncHttpResponse response) {
        selectServerTask(context, info, serverId, uid, response).execute();
    }

    private static HttpTask serverListTask(Context context, BuildPackageInfo info, String version,
                                           Long uid, AsyncHttpResponse response) {
        Map<String, String> params = productParams(info, uid);
        params.put("version", version);
        return task(context, info.getAccessOpenApiUrl() + "/server/getServerList.hl", params, true, response);
    }

    private static HttpTask selectServerTask(Context context, BuildPackageInfo info, String serverId,
                                             Long uid, AsyncHttpResponse response) {
        Map<String, String> params = productParams(info, uid);
        params.put("serverId", serverId);
        return task(context, info.getAccessOpenApiUrl() + "/server/selectServer.hl", params, true, response);
    }

    private static Map<String, String> productParams(BuildPackageInfo info, Long uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", String.valueOf(info.getProductId()));
        params.put("channel", info.getChannelInfo().getChannel());
        // A null uid, as before login, is sent as an empty string, so the key is always present.
        params.put("uid", uid == null ? "" : String.valueOf(uid));
        return params;
    }

    private static Map<String, String> channelParams(Context context, BuildPackageInfo info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", info.getChannelInfo().getChannel());
        params.put("channelId", String.valueOf(info.getChannelInfo().getId()));
        params.put("productId", String.valueOf(info.getProductId()));
        // Needs a context because the device id may have to be read from settings or
        // SharedPreferences.
        params.put("udid", getDeviceId0(context, info));
        return params;
    }

    private static void post(Context context, String url, Map<String, String> params,
                             boolean showProgressDialog, AsyncHttpResponse response) {
        task(context, url, params, showProgressDialog, response).execute();
    }

    private static HttpTask task(Context context, String url, Map<String, String> params,
                                 boolean showProgressDialog, AsyncHttpResponse response) {
        // Every request is a POST with form parameters; the dialog flag is passed through
        // unchanged.
        return new HttpTask(context, response).setPost(true).setParams(params).setUrl(url)
                .setShowProgressDialog(showProgressDialog);
    }
}
