// Stand-in for the IM SDK's client: hands out the stand-in services; notifications are not shown.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.HashMap;
import java.util.Map;

public final class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthService.class, new AuthService());
        services.put(UserService.class, new UserService());
        services.put(MsgService.class, new MsgService());
    }

    private NIMClient() {
    }

    public static <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            throw new IllegalArgumentException("no IM service " + service.getName());
        }
        return service.cast(instance);
    }

    public static void toggleNotification(boolean on) {
    }

    /**
     * The config is dropped here, while the IM SDK applies it to the status-bar notifications it
     * posts.
     */
    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
    }
}
