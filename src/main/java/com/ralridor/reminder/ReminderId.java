/*
 * Integer codes marking where a reminder belongs: contact list, session list, or invalid.
 */
package com.ralridor.reminder;

public class ReminderId {

    /**
     * 联系人
     */
    public static final int CONTACT = 1;

    /**
     * 会话列表
     */
    public static final int SESSION = 0;

    /**
     * 无效
     */
    public static final int INVALID = -1;
}
