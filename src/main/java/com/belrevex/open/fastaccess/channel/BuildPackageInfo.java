/*
 * Holds the per-package settings that the SDK reads: the channel details, the access server base
 * URL that AccessHttpService puts in front of every request path, the product id, and a JSON
 * object of third-party accounts.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSONObject;

/**
 * The build config, parsed by fastjson from {@link com.belrevex.sdk.common.Constants#defaultJsonConfig}.
 */
public class BuildPackageInfo {
    private ChannelInfo channelInfo;
    private String accessOpenApiUrl;
    private String chargeOpenApiUrl;
    /**
     * Sent as productId in the access requests and copied into getCallBackInfo's JSON.
     */
    private int productId;
    /**
     * registerPush reads xgAccessId and xgAccessKey from this object and skips push registration
     * when the object is null or lacks either key.
     */
    private JSONObject tripartitleAccount;

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = accessOpenApiUrl;
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = chargeOpenApiUrl;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public JSONObject getTripartitleAccount() {
        return tripartitleAccount;
    }

    public void setTripartitleAccount(JSONObject tripartitleAccount) {
        this.tripartitleAccount = tripartitleAccount;
    }
}
