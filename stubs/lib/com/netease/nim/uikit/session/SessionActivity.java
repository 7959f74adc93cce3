// Stand-in for the IM UI kit's chat screen: the chat itself belongs to the IM service; this screen shows whom
// the session is with and, for a team, one button per option of its SessionCustomization.
package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

import java.util.HashMap;
import java.util.Map;

public class SessionActivity extends Activity {

    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_TEAM = "team";

    /** The options' click code cannot travel in an Intent, so each team's customization waits here by team id. */
    private static final Map<String, SessionCustomization> customizations = new HashMap<>();

    public static void start(Context context, String sessionId, boolean team, SessionCustomization customization) {
        if (team) {
            customizations.put(sessionId, customization);
        }
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_TEAM, team);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_session_activity);

        final String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);
        boolean team = getIntent().getBooleanExtra(EXTRA_TEAM, false);

        TextView title = (TextView) findViewById(R.id.nim_session_title);
        title.setText((team ? "群聊：" : "聊天：") + sessionId);

        LinearLayout options = (LinearLayout) findViewById(R.id.nim_session_options);
        SessionCustomization customization = team ? customizations.get(sessionId) : null;
        if (customization == null || customization.buttons == null) {
            return;
        }
        for (final SessionCustomization.OptionsButton option : customization.buttons) {
            Button button = new Button(this);
            button.setText(option.title);
            if (option.iconId != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(option.iconId, 0, 0, 0);
            }
            button.setOnClickListener(v -> option.onClick(SessionActivity.this, v, sessionId));
            options.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
