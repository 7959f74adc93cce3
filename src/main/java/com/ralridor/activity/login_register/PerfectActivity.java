/*
 * Lets a user fill in their real name, school and grade and post them to the server as their
 * profile. The school and grade fields open chooser screens when touched, and every time this
 * screen resumes, all three fields are reloaded from app preferences. So the typed name is saved
 * to preferences before each chooser opens, or returning would overwrite it. `onPerfect` reads the
 * chosen ids and names from preferences and posts them with the token. On success it opens
 * `MainActivity` and sends the name to the NIM user service as the nickname; `tv_jump` skips
 * straight to `MainActivity`.
 */
package com.ralridor.activity.login_register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectActivity extends BasicActivity {
    private EditText ed_school, ed_grade, ed_name;
    private Toolbar toolBar;
    private TextView tv_jump;

    /**
     * Only inflates the layout and wires listeners; field contents are filled in `onResume`, not
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect);

        initView();
        initListen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and again after each chooser screen returns, so the fields show
        // whatever was last stored in preferences.
        initData();
    }

    private void initData() {
        // Each preference read defaults to "", so a key that was never written leaves its field
        // blank.
        ed_name.setText(Preferences.getAppPreferences(this).getString(MySpKey.USER_NAME, ""));
        ed_school.setText(Preferences.getAppPreferences(this).getString(MySpKey.USER_SCHOOLL, ""));
        ed_grade.setText(Preferences.getAppPreferences(this).getString(MySpKey.USER_GRADE, ""));
    }

    private void initListen() {
        ed_school.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Acting only on `ACTION_UP` starts the chooser once per tap rather than on every
                // touch event of the gesture.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // Saves the typed name now, because `initData` rewrites `ed_name` from this
                    // same key when the screen resumes.
                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.USER_NAME, ed_name.getText().toString().trim());
                    Intent intent = new Intent(PerfectActivity.this, ChooseSchoollActivity.class);
                    // Stores school type "1" in preferences before the school chooser opens.
                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.SCHOOL_TYPE_ID, "1");


                    startActivity(intent);
                }
                // Returning false leaves the event unconsumed, so the `EditText` still gets its
                // normal touch handling.
                return false;
            }
        });
        ed_grade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    Preferences.SaveStringPreference(PerfectActivity.this, MySpKey.USER_NAME, ed_name.getText().toString().trim());
                    Bundle bundle = new Bundle();
                    // The grade chooser receives a `type` of 0 in its extras bundle.
                    bundle.putInt("type", 0);
                    AndroidUtils.gotoActivity(PerfectActivity.this, ChooseGradeActivity.class, true, bundle);
                }
                return false;
            }
        });


    }

    private void initView() {
        ed_school = (EditText) findViewById(R.id.fill_user_schooll_id);
        ed_grade = (EditText) findViewById(R.id.fill_user_grade_id);
        ed_name = (EditText) findViewById(R.id.fill_user_name_id);
        toolBar = (Toolbar) findViewById(R.id.perfect_toolBar_id);
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        // Skip button: goes to `MainActivity` without posting anything and finishes this screen.
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(PerfectActivity.this, MainActivity.class));
                finish();
            }
        });

    }


    /**
     * 完善资料
     *
     * @param view
     */
    public void onPerfect(View view) {
        // Besides the name, every request value comes from preferences, not from the visible
        // fields.
        String url = MyInterface.URL + MyInterface.URL_PERFECT;

        String qcToken = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        String realName = ed_name.getText().toString().trim();
        String schoolId = Preferences.getAppPreferences(this).getString(MySpKey.USER_SCHOOLLID, "");
        String gradeId = Preferences.getAppPreferences(this).getString(MySpKey.USER_GRADEID, "");
        String fullSchoolName = Preferences.getAppPreferences(this).getString(MySpKey.USER_SCHOOLL, "");
        String gradeName = Preferences.getAppPreferences(this).getString(MySpKey.USER_GRADE, "");
        // Reads the same `USER_SCHOOLL` key as `fullSchoolName`, so `fullSchoolName` and
        // `schoolName` always carry the same value.
        String schoolName = Preferences.getAppPreferences(this).getString(MySpKey.USER_SCHOOLL, "");
        String provinceId = Preferences.getAppPreferences(this).getString(MySpKey.USER_PROVINCE_ID, "");
        String cityId = Preferences.getAppPreferences(this).getString(MySpKey.USER_CITY_ID, "");
        String areaId = Preferences.getAppPreferences(this).getString(MySpKey.USER_AREA_ID, "");
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", qcToken);
        map.put("realName", realName);
        map.put("schoolId", schoolId);
        map.put("gradeId", gradeId);
        map.put("userType", "2");
        map.put("fullSchoolName", fullSchoolName);
        map.put("gradeName", gradeName);
        map.put("schoolName", schoolName);
        map.put("provinceId", provinceId);
        map.put("cityId", cityId);
        map.put("areaId", areaId);

        // Checks the visible text of all three fields; the stored `schoolId` and `gradeId` are not
        // checked and may still be "".
        if (!"".equals(realName) && !"".equals(ed_school.getText().toString().trim()) && !"".equals(ed_grade.getText().toString().trim())) {

            Xutils.Post(this, url, map, new MyCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.i("TAG", "----------------------------------" + result);
                    JSONObject object;
                    try {
                        object = new JSONObject(result);
                        // The server's `success` flag is read as a string and compared to "true".
                        String success = object.getString("success");
                        if ("true".equals(success)) {
                            startActivity(new Intent(PerfectActivity.this, MainActivity.class));
                            finish();
                            // `finish` only schedules teardown, so `ed_name` can still be read
                            // inside `updateNimName`.
                            updateNimName();
                        } else {
                            // On failure the server's `msg` text is shown as a toast, and the user
                            // stays on this screen.
                            String msg = object.getString("msg");
                            Toast.makeText(PerfectActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);

                }
            });
        } else
            Toast.makeText(this, "请完善资料或者跳过", Toast.LENGTH_SHORT).show();


    }

    /**
     * 更新云信用户昵称
     */
    private void updateNimName() {
        // Uses the name as currently typed, the same value that was posted as `realName`.
        String name = ed_name.getText().toString().trim();
        // 更新一项：比如昵称
        Map<UserInfoFieldEnum, Object> fileds = new HashMap<>();
        fileds.clear();
        fileds.put(UserInfoFieldEnum.Name, name);
        NIMClient.getService(UserService.class).updateUserInfo(fileds).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });


    }
}
