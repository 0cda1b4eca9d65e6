package com.renrelio.hybrid;

/**
 * A received push kept as a record: its group (trip or chat id), the whole push as JSON, its text,
 * its type and its time in epoch milliseconds.
 */
public class Notification {

    private String notificationGroupId;
    private String notificationContent;
    private String notificationText;
    private String notificationType;
    private String notificationTime;

    public void setNotificationGroupId(String notificationGroupId) {
        this.notificationGroupId = notificationGroupId;
    }

    public void setNotificationContent(String notificationContent) {
        this.notificationContent = notificationContent;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }
}
