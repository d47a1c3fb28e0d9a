/*
 * Holds the user identity and channel data that HClient serializes to JSON with its getters and
 * sends as the first line of the connection.
 */
package com.belrevex.fataccess.socketcommon.vo;

/**
 * The user a pay-notice connection is for; sent as the connection's first JSON line.
 */
public class LoginData {
    /**
     * A null uid stays null here, while productId is a primitive and is 0 until it is set.
     */
    private Long uid;
    private String accessToken;
    private String channel;
    private String channelUid;
    private int productId;

    public LoginData() {
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
