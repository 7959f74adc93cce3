package com.ralridor.base;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.ralridor.common.MySpKey;
import com.ralridor.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It is an AppCompatActivity, so the v7 dialogs and toolbars used by
 * the screens get an AppCompat theme.
 */
public class BasicActivity extends AppCompatActivity {

    private static final int REQUEST_PERMISSION_CODE = 0x100;

    private PermissionHandler permissionHandler;

    /**
     * The stored qcToken, or "" when nobody is logged in.
     */
    public String getQcToken() {
        return getAppMainPreferences().getString(MySpKey.SP_USER_TOKEN_KEY, "");
    }

    /**
     * The app's preferences file, the same one utils.Preferences gives.
     */
    public SharedPreferences getAppMainPreferences() {
        return Preferences.getAppPreferences(this);
    }

    /**
     * Asks for the permissions that are not granted yet. When all are already granted,
     * handler.onGranted() runs at once; otherwise the answer comes through
     * onRequestPermissionsResult.
     */
    public void requestPermission(String[] permissions, PermissionHandler handler) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            handler.onGranted();
            return;
        }
        permissionHandler = handler;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION_CODE || permissionHandler == null) {
            return;
        }
        PermissionHandler handler = permissionHandler;
        permissionHandler = null;
        // An empty result means the request was interrupted, which counts as a denial.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            handler.onGranted();
        } else {
            handler.onDenied();
        }
    }

    /**
     * The answer to requestPermission: onGranted when every permission is granted, onDenied
     * otherwise.
     */
    public static abstract class PermissionHandler {
        public abstract void onGranted();

        public void onDenied() {
        }
    }
}
