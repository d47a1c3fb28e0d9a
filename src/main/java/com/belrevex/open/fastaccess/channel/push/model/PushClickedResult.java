/*
 * Carries one opened push notification as an immutable value: the constructor sets every field
 * once, and the getters only read them afterwards.
 */
package com.belrevex.open.fastaccess.channel.push.model;

/**
 * A push notification the user opened.
 */
public class PushClickedResult {
    private final long msgId;
    private final String title;
    private final String content;
    private final String activityName;
    /**
     * Kept as one unparsed string, unlike LocalMessage's map field of the same name.
     */
    private final String customContent;

    public PushClickedResult(long msgId, String title, String content, String activityName,
                             String customContent) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.activityName = activityName;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCustomContent() {
        return customContent;
    }
}
