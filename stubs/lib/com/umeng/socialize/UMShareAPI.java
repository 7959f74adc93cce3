// Stand-in for the third-party sign-in service (Umeng): every platform signs in at once with an account made
// from this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final Map<SHARE_MEDIA, String> NAMES = new HashMap<>();

    static {
        NAMES.put(SHARE_MEDIA.QQ, "QQ用户");
        NAMES.put(SHARE_MEDIA.WEIXIN, "微信用户");
        NAMES.put(SHARE_MEDIA.SINA, "微博用户");
    }

    private static UMShareAPI instance;

    private final Context appContext;

    private UMShareAPI(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Completes with the platform's account of this device. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_GET_PROFILE, account(platform), listener);
    }

    /** Completes with the platform's account of this device. */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_AUTHORIZE, account(platform), listener);
    }

    /** Completes with an empty map. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        complete(platform, ACTION_DELETE, Collections.<String, String>emptyMap(), listener);
    }

    /** Nothing to do: no platform app is started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void complete(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                                 final UMAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, action, data));
        }
    }

    /**
     * The account: id "<platform>_<ANDROID_ID>" and a name like "微信用户", under "openid" and "screen_name"
     * for QQ and WeChat, "uid" and "name" for Weibo; with "gender" and an empty "profile_image_url".
     */
    private Map<String, String> account(SHARE_MEDIA platform) {
        String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = "device";
        }
        String id = platform.name().toLowerCase(Locale.ROOT) + "_" + deviceId;
        String name = NAMES.get(platform);
        Map<String, String> account = new HashMap<>();
        if (platform == SHARE_MEDIA.SINA) {
            account.put("uid", id);
            account.put("name", name);
        } else {
            account.put("openid", id);
            account.put("screen_name", name);
        }
        account.put("gender", "男");
        account.put("profile_image_url", "");
        return account;
    }
}
