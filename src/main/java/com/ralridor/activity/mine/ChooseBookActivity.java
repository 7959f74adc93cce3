/*
 * Lists textbooks fetched from the server and acts on the one tapped, in one of three ways chosen
 * by the int type passed in the bundle extra. onCreate reads type, sets up the toolbar and starts
 * the asynchronous fetch in initData, then builds the adapter over data. When the response
 * arrives, the callback fills datas and data in the same order and refreshes the adapter. A tap
 * uses the row position to index both lists, then either stores the choice and moves on to
 * PerfectActivity, posts it as the user's textbook, or posts it as a discussion group's textbook.
 */
package com.ralridor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.activity.login_register.PerfectActivity;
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

/**
 * 选择教材界面
 */

public class ChooseBookActivity extends BasicActivity{

    private Toolbar toolBar;//上方的导航条
    private TextView titleTv;//上方导航条的标题
    private ListView listView;//listView控件
    /**
     * One map per textbook, holding textbookName and textbookId and filled in response order;
     * index i here matches row i of data and of the list.
     */
    private List<Map<String,String>> datas=new ArrayList<>();
    /**
     * Display names only, backing the ArrayAdapter; it is built from datas so that both lists keep
     * the same length and order.
     */
    private List<String> data=new ArrayList<>();

    private ArrayAdapter<String> adapter;

    /**
     * Selects the tap action: 0 saves to preferences and goes to PerfectActivity, 1 updates the
     * user's textbook and 2 updates a discussion group's textbook; with any other value a tap does
     * nothing.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_grade);

        // The caller must put a Bundle under the key bundle; getInt returns 0 when type is absent,
        // which picks the case 0 path.
        type = getIntent().getBundleExtra("bundle").getInt("type");

        initView();
        initData();

        //new一个ArrayAdapter，适配器
        adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,data);
        //设置适配器
        listView.setAdapter(adapter);

        //给listView设置监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                switch (type){
                    case 0://保存年级并进入完善资料
                        // Saves the tapped name under the grade key, then replaces this screen
                        // with PerfectActivity, so pressing back does not return here.
                        Preferences.SaveStringPreference(ChooseBookActivity.this, MySpKey.USER_GRADE,data.get(position));
                        Preferences.SaveStringPreference(ChooseBookActivity.this,MySpKey.USER_GRADEID,datas.get(position).get("gradeId"));

                        startActivity(new Intent(ChooseBookActivity.this,PerfectActivity.class));
                        finish();
                        break;
                    case 1: //修改用户教材
                        // Example: with rows A (id 7) and B (id 9), tapping position 1 sends
                        // textbookId 9 and the name B.
                        submitChange(datas.get(position).get("textbookId"),data.get(position));
                        break;
                    case 2: //讨论小组更换教材
                        updateDiscussTextBook(datas.get(position).get("textbookId"));
                        break;
                }

            }
        });
    }

    /**
     * 讨论小组更换教材
     * @param textbookId
     */
    private void updateDiscussTextBook(String textbookId){
        // Needs a teamId string in the incoming bundle, and the token falls back to an empty
        // string when none is stored. Success is judged by JsonUtils.getSuccess, and the server's
        // own message is toasted either way, but the screen closes only on success.
        String url = MyInterface.URL + MyInterface.URL_UPDATE_DISCUSS;

        Map<String ,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(ChooseBookActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("teamId",getIntent().getBundleExtra("bundle").getString("teamId"));
        map.put("textbookId",textbookId);

        Xutils.Post(ChooseBookActivity.this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(ChooseBookActivity.this, JsonUtils.getMsg(result));
                    finish();
                }else {
                    AndroidUtils.Toast(ChooseBookActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * 提交修改
     */
    private void submitChange(String textbookId,String textbookName) {
        // Sends both the id and the name. Success is judged by JsonUtils.getFixResult with fixed
        // toasts, and the screen closes only on success, so the user can pick again after a
        // failure.
        Map<String,Object> map=new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(ChooseBookActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("textbookId",textbookId);
        map.put("textbookName",textbookName);

        Xutils.Post(ChooseBookActivity.this, MyInterface.URL+MyInterface.URL_HOME_UPDATA_USERBOOK_INTERFACE, map,
                new MyCallBack<String>(){
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if(JsonUtils.getFixResult(result)){
                            AndroidUtils.Toast(ChooseBookActivity.this,"修改成功");
                            finish();
                        }else {
                            AndroidUtils.Toast(ChooseBookActivity.this,"修改失败");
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
                }
        );
    }

    /**
     * 初始化一些控件，并添加监听事件
     */
    private void initView() {
        listView=(ListView)findViewById(R.id.grade_listView_id);
        toolBar = (Toolbar) findViewById(R.id.choose_grade_toolBar_id);
        titleTv=(TextView) findViewById(R.id.tv_title);
        titleTv.setText("选择教材");

        toolBar.setNavigationIcon(R.mipmap.btn_back2);

        //给toolbar设置监听
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        String url=MyInterface.URL+MyInterface.URL_COMMON_TEXT_BOOKS_INTERFACE;
        Map<String,Object> map=new HashMap<>();
        // The token defaults to an empty string if none is saved, and areaId is fixed at 1 for
        // every request.
        String qcToken=Preferences.getAppPreferences(ChooseBookActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,"");
        //用户令牌
        map.put("qcToken",qcToken);
        //地区id
        map.put("areaId",1);

        Xutils.Get(ChooseBookActivity.this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "-----------------------------"+result);
                try {
                    JSONObject object=new JSONObject(result);
                    // getString turns a JSON boolean true into the text true, so either a boolean
                    // or a string flag passes; any other value leaves both lists empty and the
                    // list blank.
                    String success=object.getString("success");
                    if ("true".equals(success)){
                        JSONArray array=object.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            Map<String,String> map=new HashMap<>();
                            JSONObject object1=array.getJSONObject(i);
                            String textbookName=object1.getString("textbookName");
                            String textbookId=object1.getString("textbookId");
                            map.put("textbookName",textbookName);
                            map.put("textbookId",textbookId);
                            datas.add(map);
                        }

                        // Appended only after datas is complete, so each name lands at the same
                        // index as its map.
                        for (int i=0;i<datas.size();i++){
                            data.add(datas.get(i).get("textbookName"));
                        }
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
