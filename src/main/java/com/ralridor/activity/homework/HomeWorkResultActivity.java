/*
 * Shows a teacher the summary and per-student ranking for one homework, and lets them delete the
 * homework or open its detail. onCreate reads the homework id, name and list position from the
 * launching intent's "bundle" extra and wires the views. onResume refetches on every return to the
 * screen. initData loads the summary, fills the header through setDataToView and only then calls
 * initListData, so the ranking request always follows a successful summary load. A ranking row
 * opens HomeWorkStudentDetailActivity for that student, and a confirmed delete hands the position
 * back to the caller as the activity result.
 */
package com.ralridor.activity.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.adapter.HomeworkRankAdapter;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.info.HomeWorkResult;
import com.ralridor.info.HomeworkRankItemInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.DensityUtil;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MathUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.TimeUtils;
import com.ralridor.utils.Xutils;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeWorkResultActivity extends BasicActivity implements View.OnClickListener{
    private ImageView leftImg;
    private TextView titleTv;

    private TextView rateTv, timeMinTv, timeSecTv, personSubmitTv, personCountTv, pointTv, classTv, dateTv, wantTv;

    private Button deleteBtn, detailBtn;

    private String workName;

    private long homeworkId;

    private HomeWorkResult homeWorkResult;

    /**
     * Index of this homework in the caller's list. It is read from the launching bundle and
     * returned unchanged in the result intent after a successful delete.
     */
    private int position;

    private LinearLayout view_listview;

    private ListView listView;
    /**
     * Backing list shared with adapter. The rank callback clears and refills this same instance
     * rather than replacing it, so the adapter sees the current rows after notifyDataSetChanged.
     */
    private ArrayList<HomeworkRankItemInfo> arrayList;
    private HomeworkRankAdapter adapter;

    private long stulogid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_result);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The incoming key is "homeworkId" with a capital I, while the bundles this class builds
        // for the next screens use "homeworkid". Each key must match the screen that reads it.
        homeworkId = bundle.getLong("homeworkId");
        workName = bundle.getString("workName");
        position = bundle.getInt("position");
        initView();
    }

    private void initView(){
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);

        rateTv = (TextView) findViewById(R.id.tv_homework_rate);
        timeMinTv = (TextView) findViewById(R.id.tv_homework_time);
        timeSecTv = (TextView) findViewById(R.id.tv_homework_time_sec);
        personSubmitTv = (TextView) findViewById(R.id.tv_homework_person);
        personCountTv = (TextView) findViewById(R.id.tv_homework_person_count);
        pointTv = (TextView) findViewById(R.id.tv_homework_point);
        classTv = (TextView)findViewById(R.id.tv_homework_class);
        dateTv = (TextView) findViewById(R.id.tv_homework_date);
        wantTv = (TextView) findViewById(R.id.tv_homework_want);

        listView = (ListView) findViewById(R.id.listview);

        deleteBtn = (Button) findViewById(R.id.btn_homework_delete);
        detailBtn = (Button) findViewById(R.id.btn_homework_detail);
        view_listview=(LinearLayout) findViewById(R.id.view_listview);

        leftImg.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        detailBtn.setOnClickListener(this);
        titleTv.setText(workName);

        arrayList = new ArrayList<>();
        adapter = new HomeworkRankAdapter(this, arrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A length of zero or less marks a student who has not submitted. Only a toast is
                // shown, so the detail screen is never opened without a submission.
                if (arrayList.get(position).getLength()<=0){
                    AndroidUtils.Toast(HomeWorkResultActivity.this,"该同学尚未提交作业");
                }else{
                    // HomeWorkStudentDetailActivity reads these four keys from its "bundle" extra,
                    // so renaming one here breaks that screen.
                    Bundle bundle =  new Bundle();
                    bundle.putLong("homeworkid",homeworkId);
                    bundle.putLong("stulogid",arrayList.get(position).getStulogId());
                    bundle.putString("name",arrayList.get(position).getRealName());
                    bundle.putString("headpath",arrayList.get(position).getHeadPath());
                    AndroidUtils.gotoActivity(HomeWorkResultActivity.this,HomeWorkStudentDetailActivity.class,true,bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the summary and ranking each time the user
        // comes back, for example from a student's detail screen.
        initData();
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        // Every request sends the stored user token, or an empty string when none is saved,
        // together with the homework id.
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("homeworkid", homeworkId);
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_RESULT_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The ranking request is chained after the summary is parsed and shown. On error
                // or cancel only the base callback runs, so the screen keeps whatever it showed
                // before.
                homeWorkResult = JsonUtils.getHomeWorkResult(result);
                setDataToView();
                initListData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void setDataToView(){
        // The rate comes from MathUtils.getRate, given the right count and the right-plus-error
        // total. For example, 18 right and 2 wrong pass 18 and 20.
        rateTv.setText(""+MathUtils.getRate(0,homeWorkResult.getTotalRigthCount(),homeWorkResult.getTotalRigthCount()+homeWorkResult.getTotalErrorCount()));
        // Average time per submitter. It stays 0 when nobody has submitted, so the division never
        // runs with a zero divisor.
        int time = 0;
        if (homeWorkResult.getSubmitHuman()>0){
            time = homeWorkResult.getTotalLength()/homeWorkResult.getSubmitHuman();
        }
        // The value is treated as milliseconds. A total of 300000 over 2 submitters gives 150000,
        // so min is 2 and sec is (150000 - 120000) / 1000 = 30, shown as "2" and "'30''".
        int min = time/60000;
        int sec = (time-min*60000)/1000;
        int ms = (time-min*60000)%1000;
        timeMinTv.setText(""+min);
        timeSecTv.setText("'"+sec+"''");
        personSubmitTv.setText(""+homeWorkResult.getSubmitHuman());
        // Submitted count and class total sit side by side, for example "12" next to "/30".
        personCountTv.setText("/"+homeWorkResult.getTotalHuman());
        pointTv.setText("考察要点："+homeWorkResult.getKnowledge());
        classTv.setText("布置班级："+homeWorkResult.getClassGroup());
        dateTv.setText("布置时间："+ TimeUtils.formatTime(homeWorkResult.getIndate()));
        wantTv.setText("作业要求："+homeWorkResult.getWant());
    }

    private void initListData(){
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("homeworkid", homeworkId);
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_RANK_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                arrayList.clear();
                // The list is cleared first so that a repeated load on resume does not append
                // duplicate rows.
                arrayList.addAll(JsonUtils.getHomeworkRankList(result));
                adapter.notifyDataSetChanged();
                // The wrapper's height is set to 85 dp per row, converted to pixels. For example,
                // 4 rows give 340 dp, and with no rows the height is 0.
                LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(HomeWorkResultActivity.this, adapter.getCount()*85));
                view_listview.setLayoutParams(lay);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_homework_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("真的要删除这个作业吗？");
                // The dialog cannot be cancelled, so back or an outside tap does not dismiss it.
                // The user must pick a button, and the negative button with a null listener only
                // closes the dialog.
                builder.setCancelable(false);
                builder.setPositiveButton("立即删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete();
                    }
                });
                builder.setNegativeButton("我再想想", null);
                builder.create().show();
                break;
            case R.id.btn_homework_detail:
                Bundle bundle = new Bundle();
                // The detail screen receives only the homework id, under the lower-case key.
                bundle.putLong("homeworkid", homeworkId);
                AndroidUtils.gotoActivity(this, HomeWorkDetailActivity.class, true, bundle);
                break;
        }
    }

    private void delete(){
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("homeworkid", homeworkId);
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_DELETE_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // getDeleteResult reduces the response to a single success flag that picks the
                // branch below.
                boolean isSuccess = JsonUtils.getDeleteResult(result);
                if (isSuccess){
                    // RESULT_OK with the position is set before finish so the caller receives it.
                    // The toast still uses this activity as context after finish is requested.
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                    AndroidUtils.Toast(HomeWorkResultActivity.this, "删除成功");
                }else {
                    AndroidUtils.Toast(HomeWorkResultActivity.this,"删除失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Only the delete request shows a network error toast. The two load requests pass
                // errors to the base callback and show nothing here.
                AndroidUtils.Toast(HomeWorkResultActivity.this, R.string.net_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
