/*
 * Describes the channel a package is built for; its name and numeric id identify the channel to
 * the access server and to push registration.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * The channel part of the build config; extendInfo is the channel's own settings as JSON text.
 */
public class ChannelInfo {
    /**
     * Sent as the channel parameter and in validateSid's query string; getCallBackInfo copies it
     * too.
     */
    private String channel;
    /**
     * Sent as channelId by the init and login requests.
     */
    private int id;
    private String extendInfo;
    /**
     * AccessHttpService takes productId from BuildPackageInfo, not from this field.
     */
    private int productId;
    private String biChannel;
    private String clientIp;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }
}
