/*
 * Writes a throwable's stack trace, together with the trace of each cause, to a crash log file in
 * the log storage area. The file name is an MD5 of the trace. save first renders the trace into a
 * string. It then reads the leading count line of any earlier file with that name, deletes that
 * file, and writes a fresh one holding a snapshot with the incremented count. Exceptions thrown
 * inside its try blocks are printed and swallowed rather than passed to the caller.
 */
package com.ralridor.common.util.crash;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 保存崩溃的问题
 */
 class CrashSaver {
    /**
     * The uncaught flag and the context are not read here. They are handed on unchanged to
     * CrashSnapshot.snapshot.
     */
    public static final void save(Context context, Throwable ex, boolean uncaught) {
        // Without external storage nothing is rendered or written.
        if (!StorageUtil.isExternalStorageExist())
            return;
         Writer writer = null;
         PrintWriter printWriter = null;
        String trace = "";
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            // The loop walks the whole cause chain and appends each cause's trace to the same
            // writer, so the hash covers every cause.
            Throwable cause = ex.getCause();
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            trace = writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
        // the log name ignores the parenthesised source positions so equal crashes share a file
        String logName = MD5.getStringMD5(trace.replaceAll("\\([^\\(]*\\)", ""));
        // An empty hash leaves no usable file name, so nothing is written.
        if (TextUtils.isEmpty(logName)) {
            return;
        }
        SimpleDateFormat formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timestamp = formatted.format(new Date());
        // A crash with no earlier file, or whose file has no readable count line, is recorded with
        // count 1.
        int count = 1;
        BufferedWriter bufferWriter = null;
        try {
            File file = new File(StorageUtil.getWritePath(logName + ".crashlog", StorageType.TYPE_LOG));
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                LineNumberReader reader = null;
                try {
                    String firstLine;
                    reader = new LineNumberReader(new FileReader(file));
                    // The old count is read only when the first line starts with count. The text
                    // after its first colon is trimmed and parsed, so a first line of count: 3
                    // gives 4. An empty file makes readLine return null, and the resulting
                    // exception is caught, leaving count at 1.
                    if ((firstLine = reader.readLine()).startsWith("count")) {
                        int index = firstLine.indexOf(":");
                        if (index != -1) {
                            String count_str = firstLine.substring(index + 1);
                            if (count_str != null)
                                count = Integer.parseInt(count_str.trim()) + 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null) reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The old file is removed after its count has been read. The new file therefore
                // holds only the latest snapshot, not the earlier ones.
                file.delete();
            }
            file.createNewFile();
            bufferWriter = new BufferedWriter(new FileWriter(file, true));
            // The count is carried forward on the next crash only if the snapshot text begins with
            // a line of the form count: n.
            bufferWriter.append(CrashSnapshot.snapshot(context, uncaught, timestamp, trace, count));
            bufferWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferWriter != null) bufferWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
