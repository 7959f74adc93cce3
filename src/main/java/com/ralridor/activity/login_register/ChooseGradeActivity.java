/*
 * Shows a grade list fetched from the server and acts on the tapped grade according to a "type"
 * number in the launching intent's "bundle" extra. initData requests the list with the stored
 * token and fills two parallel lists: datas holds name and id maps, and data holds only the names
 * the ArrayAdapter displays, so one position indexes both. Type 0 stores the chosen name and id in
 * preferences and closes at once. Type 1 posts the change through submitChange, type 2 posts it
 * for a team through updateDiscussGrade, and both close only once the server reports success. The
 * success callback of initData refreshes the adapter built in onCreate.
 */
package com.ralridor.activity.login_register;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseGradeActivity extends BasicActivity {
    private ListView listView;
    private Toolbar toolBar;
    /**
     * One map per grade with keys "gradeName" and "gradeId", in the server's order; data is filled
     * from it in the same order.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * Names only; this is the backing list given to the ArrayAdapter, so adding to it and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<String> data = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Selects the tap action: 0, 1 or 2; any other value makes a tap do nothing.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);
        // Expects the launching intent to carry a Bundle under "bundle"; Bundle.getInt yields 0
        // when "type" is missing, which selects the save-locally branch.
        type = getIntent().getBundleExtra("bundle").getInt("type");
        listView = (ListView) findViewById(R.id.grade_listView_id);
        toolBar = (Toolbar) findViewById(R.id.choose_grade_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        initData();

        //创建适配器
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, data);
        //设置数据
        listView.setAdapter(adapter);

        //实现listView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped position is valid for both lists because initData appends to data in
                // exactly the order of datas.
                switch (type) {
                    case 0:
                        Preferences.SaveStringPreference(ChooseGradeActivity.this,
                                MySpKey.USER_GRADE, data.get(position));
                        // The id is saved next to the name so later readers get a matching pair.
                        Preferences.SaveStringPreference(ChooseGradeActivity.this,
                                MySpKey.USER_GRADEID, datas
                                        .get(position).get("gradeId"));

                        finish();
                        break;
                    case 1:
                        submitChange(datas
                                .get(position).get("gradeId"), data.get(position));
                        break;
                    case 2:
                        updateDiscussGrade(datas
                                .get(position).get("gradeId"));
                        break;
                }

            }
        });

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Posts the token, a "teamId" read from the launching bundle and the chosen id; the server's
     * "msg" is toasted either way, and the screen closes only when JsonUtils.getSuccess is true.
     * Errors go only to the base callback, leaving the list open.
     */
    private void updateDiscussGrade(String gradeId) {
        String url = MyInterface.URL + MyInterface.URL_UPDATE_DISCUSS;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("teamId", getIntent().getBundleExtra("bundle").getString("teamId"));
        map.put("gradeId", gradeId);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(ChooseGradeActivity.this, JsonUtils.getMsg(result));
                    finish();
                } else {
                    AndroidUtils.Toast(ChooseGradeActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts the token with the chosen id and name; JsonUtils.getFixResult decides between the
     * fixed success text, which also closes the screen, and the fixed failure text, which keeps it
     * open.
     */
    private void submitChange(String gradeId, String gradeName) {
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("gradeId", gradeId);
        map.put("gradeName", gradeName);
        Xutils.Post(ChooseGradeActivity.this, MyInterface.URL + MyInterface.URL_HOME_UPDATA_USERGRADE_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getFixResult(result)) {
                    AndroidUtils.Toast(ChooseGradeActivity.this, "修改成功");
                    finish();
                } else {
                    AndroidUtils.Toast(ChooseGradeActivity.this, "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Fetches the grades with a GET carrying the token. For a reply whose "data" array is
     * [{gradeName A, gradeId 1}, {gradeName B, gradeId 2}], datas gets two maps, data becomes [A,
     * B], and tapping row 1 later sends id 2.
     */
    private void initData() {
        String url = MyInterface.URL + MyInterface.URL_GRADE;
        Map<String, Object> map = new HashMap<>();
        String qcToken = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        map.put("qcToken",qcToken);
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-----------------------------" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    // The flag is compared as the text "true", so any other value leaves both
                    // lists empty.
                    if ("true".equals(success)) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // This map shadows the request map of the enclosing method; each grade
                            // gets a fresh one.
                            Map<String, String> map = new HashMap<>();
                            JSONObject object1 = array.getJSONObject(i);
                            String gradeName = object1.getString("gradeName");
                            String gradeId = object1.getString("gradeId");
                            map.put("gradeName", gradeName);
                            map.put("gradeId", gradeId);
                            datas.add(map);
                        }

                        // Names are copied only after every element has parsed, so a JSONException
                        // part way through leaves data empty even though datas may hold some
                        // entries.
                        for (int i = 0; i < datas.size(); i++) {
                            data.add(datas.get(i).get("gradeName"));
                        }
                        // Needed because the adapter was created before this response arrived.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
