/*
 * Caps the unread count shown on in-app message badges.
 */
package com.ralridor.reminder;

/**
 * 应用内消息红点提醒设置。
 */
public class ReminderSettings {

    /**
     * 消息红点显示的最大未读数
     */
    public static final int MAX_UNREAD_SHOW_NUMBER = 99;

    /**
     * 应用内未读消息数超过规定数额时，显示数额可设定
     */
    public static int unreadMessageShowRule(int unreadCount) {
        // For example, 150 shows as 99, while 7 stays 7.
        return Math.min(MAX_UNREAD_SHOW_NUMBER, unreadCount);
    }
}
