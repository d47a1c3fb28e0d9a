/*
 * Bean of five string settings: gameId, qqAppId, wxAppId, unionAppId and screenOrientation. Each
 * has a plain getter and setter and starts as null, so JSON that lacks a key leaves that field
 * null. screenOrientation is kept as free text, not as a number or enum.
 */
package com.belrevex.open.fastaccess.channel.impl.pps;

/**
 * 渠道配置(ChannelInfo.extendInfo 的 JSON)
 */
public class PPSChannelInfo {
    private String gameId;
    private String qqAppId;
    private String wxAppId;
    private String unionAppId;
    private String screenOrientation;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getUnionAppId() {
        return unionAppId;
    }

    public void setUnionAppId(String unionAppId) {
        this.unionAppId = unionAppId;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
