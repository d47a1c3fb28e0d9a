/*
 * Carries one text push message as an immutable value set in the constructor; unlike
 * PushClickedResult, it has no message id.
 */
package com.belrevex.open.fastaccess.channel.push.model;

/**
 * A text (pass-through) push message.
 */
public class PushTextMessage {
    private final String title;
    private final String content;
    /**
     * Raw string, left unparsed.
     */
    private final String customContent;

    public PushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }
}
