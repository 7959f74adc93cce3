// Stand-in for the IM UI kit's SessionCustomization: the option buttons a chat screen shows.
package com.netease.nim.uikit.session;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class SessionCustomization {

    public ArrayList<SessionCustomization.OptionsButton> buttons;

    public static abstract class OptionsButton implements java.io.Serializable {
        public int iconId;
        public String title;

        public abstract void onClick(Context context, View view, String sessionId);
    }
}
