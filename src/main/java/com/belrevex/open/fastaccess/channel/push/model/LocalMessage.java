/*
 * Holds one local notification as plain mutable fields that the game fills through setters.
 * Nothing checks or converts the values, so the time parts stay strings in the formats the class
 * comment gives, and the caller must keep them valid.
 */
package com.belrevex.open.fastaccess.channel.push.model;

import java.util.Map;

/**
 * A local notification the game schedules: date "yyyyMMdd", hour "HH", min "mm".
 */
public class LocalMessage {
    private String title;
    private String content;
    /**
     * Holds the day only; hour and min carry the time separately as two-digit strings.
     */
    private String date;
    private String hour;
    private String min;
    private String url;
    /**
     * Null until set, because no default map is created.
     */
    private Map<String, Object> customContent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getCustomContent() {
        return customContent;
    }

    public void setCustomContent(Map<String, Object> customContent) {
        this.customContent = customContent;
    }
}
