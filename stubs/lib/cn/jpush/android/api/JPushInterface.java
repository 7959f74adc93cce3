// Stand-in for the push service (JPush): keeps this device's alias; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {

    private static String alias;

    private JPushInterface() {
    }

    /** Nothing to do: the stand-in counts no screen visits. */
    public static void onResume(Context context) {
    }

    /** Nothing to do: the stand-in counts no screen visits. */
    public static void onPause(Context context) {
    }

    /** Keeps the alias, then answers gotResult(0, alias, tags) on the main looper. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }
}
