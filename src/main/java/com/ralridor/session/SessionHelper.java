package com.ralridor.session;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.ralridor.activity.communication.ClusteredInfoActivity;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;

/**
 * 打开聊天界面: one-to-one chats with a user (account = the user's uuid) and class-group chats
 * (tid = the group's teamId). A group chat carries a "群信息" button that opens
 * ClusteredInfoActivity for that group.
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid, getTeamCustomization());
    }

    private static SessionCustomization getTeamCustomization() {
        SessionCustomization customization = new SessionCustomization();
        ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<SessionCustomization.OptionsButton>();
        buttons.add(new TeamInfoButton());
        customization.buttons = buttons;
        return customization;
    }

    /**
     * 群信息: ClusteredInfoActivity reads the group from the extra "teamId".
     */
    private static class TeamInfoButton extends SessionCustomization.OptionsButton {

        TeamInfoButton() {
            iconId = R.drawable.nim_avatar_group;
            title = "群信息";
        }

        @Override
        public void onClick(Context context, View view, String sessionId) {
            Intent intent = new Intent(context, ClusteredInfoActivity.class);
            intent.putExtra("teamId", sessionId);
            context.startActivity(intent);
        }
    }
}
