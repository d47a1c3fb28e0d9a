// Stand-in for the push service SDK (com.tencent.android.tpush, not available here): a
// notification the service showed.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title;
    private final String content;
    private final String customContent;
    private final int notificationActionType;

    public XGPushShowedResult(String title, String content, String customContent,
                              int notificationActionType) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.notificationActionType = notificationActionType;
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

    public int getNotificationActionType() {
        return notificationActionType;
    }
}
