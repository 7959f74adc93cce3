/*
 * Shares string keys as interface constants, which are implicitly public static final, so any
 * class can refer to them as Extras.EXTRA_*.
 */
package com.ralridor.model;

public interface Extras {
    String EXTRA_ACCOUNT = "account";

    String EXTRA_FROM = "from";

    String EXTRA_FROM_NOTIFICATION = "from_notification";  // 标识是否自通知栏打开

    String EXTRA_DATA = "data";

    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
