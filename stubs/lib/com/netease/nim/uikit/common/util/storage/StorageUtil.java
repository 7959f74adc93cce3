// Replacement of the IM UI kit's StorageUtil: file paths under the app's external files folder, one subfolder
// per StorageType, does the real work.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtil {

    private static Context appContext;

    private StorageUtil() {
    }

    /** Called once with any context of the app (NimUIKit.init does it); until then there is no write path. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The path of the file name in the type's folder, which it creates; null before init or without storage. */
    public static String getWritePath(String name, StorageType type) {
        File root = appContext == null ? null : appContext.getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File folder = new File(root, type.getFolder());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name).getAbsolutePath();
    }
}
