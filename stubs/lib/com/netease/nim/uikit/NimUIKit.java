// Stand-in for the IM UI kit's entry point: opens the stand-in chat screen and sets up the kit's storage.
package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.session.SessionActivity;
import com.netease.nim.uikit.session.SessionCustomization;

public final class NimUIKit {

    private NimUIKit() {
    }

    /** Gives StorageUtil the app's context; the Application calls it once. */
    public static void init(Context context) {
        StorageUtil.init(context);
    }

    public static void startP2PSession(Context context, String account) {
        SessionActivity.start(context, account, false, null);
    }

    public static void startTeamSession(Context context, String tid, SessionCustomization customization) {
        SessionActivity.start(context, tid, true, customization);
    }
}
