package com.ralridor.common.util.crash;

import android.content.Context;
import android.os.Build;

import com.ralridor.utils.Xutils;

/**
 * Description : 崩溃日志的内容
 */
public class CrashSnapshot {

    /**
     * The text of a crash log. Its first line is "count: N", which CrashSaver reads back to count
     * repeats of the same crash; then the time, whether the exception was uncaught, the app
     * version, the device, and the trace.
     */
    public static String snapshot(Context context, boolean uncaught, String timestamp, String trace, int count) {
        StringBuilder sb = new StringBuilder();
        sb.append("count: ").append(count).append("\n");
        sb.append("time: ").append(timestamp).append("\n");
        sb.append("uncaught: ").append(uncaught).append("\n");
        sb.append("version: ").append(Xutils.getVerName(context))
                .append(" (").append(Xutils.getVerCode(context)).append(")\n");
        sb.append("device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("\n");
        sb.append(trace);
        return sb.toString();
    }
}
