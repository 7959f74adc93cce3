// Stand-in for the IM SDK's status-bar notification settings: the app saves and hands it on; nothing reads it.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
