// Stand-in for the push service (JPush): keeps this device's alias and tags; no pushes arrive.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class JPushInterface {

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    private JPushInterface() {
    }

    /** Nothing to do: the stand-in counts no screen visits. */
    public static void onResume(Context context) {
    }

    /** Nothing to do: the stand-in counts no screen visits. */
    public static void onPause(Context context) {
    }

    /** Keeps the alias and tags, then answers gotResult(0, alias, tags) on the main looper. */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags == null ? Collections.<String>emptySet() : new HashSet<>(tags);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }
}
