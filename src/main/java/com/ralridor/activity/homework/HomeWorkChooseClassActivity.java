/*
 * The launch bundle carries the earlier choices; initData loads the teacher's class groups into
 * arrayList. Row taps toggle a group's tick, and submit posts everything with the comma-joined ids
 * of the ticked groups. The ticks live in the ClassInfo objects, not in the checkboxes. So
 * arrayList is state shared by the adapter, the item listener and submit. A successful post
 * returns to MainActivity. Failures show the server's message and pass its code to
 * AndroidUtils.isCode.
 */
package com.ralridor.activity.homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.info.ClassInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择班群: the last step of assigning homework. Lists the teacher's class groups to tick, takes
 * the homework's requirement text and submits the questions chosen on the previous screens (the
 * launch bundle: genre, questionids, knowledge, parentAll, selectjson) to the ticked groups.
 */
public class HomeWorkChooseClassActivity extends BasicActivity implements View.OnClickListener {
    private ImageView leftImg;
    private TextView titleTv;
    private EditText wantEdt;
    private ListView listView;
    private Button submitBtn;
    private ProgressDialog dialog;

    /**
     * The same list object backs ClassAdapter; initData refills it and submit reads the ticks from
     * it.
     */
    private ArrayList<ClassInfo> arrayList = new ArrayList<ClassInfo>();
    private ClassAdapter adapter;

    /**
     * These five values are read once in onCreate and sent unchanged by submit.
     */
    private int genre;
    private String questionids;
    private String knowledge;
    private String parentAll;
    private String selectjson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_choose_class);

        // The launcher must put a Bundle under the "bundle" extra; inside it, a missing key reads
        // as 0 for getInt and null for getString.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        genre = bundle.getInt("genre");
        questionids = bundle.getString("questionids");
        knowledge = bundle.getString("knowledge");
        parentAll = bundle.getString("parentAll");
        selectjson = bundle.getString("selectjson");

        initview();
        initData();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("选择班群");
        wantEdt = (EditText) findViewById(R.id.edt_homework_want);
        listView = (ListView) findViewById(R.id.listview_class);
        submitBtn = (Button) findViewById(R.id.btn_homework_submit);

        // Shown only while submitting, not while the groups load; touches outside it do not close
        // it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");

        // The adapter wraps arrayList itself, so refilling the list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ClassAdapter(this, arrayList);
        listView.setAdapter(adapter);
        // 点击一行勾选或取消勾选该班群
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tick is flipped on the model, then the rows redraw; getView sets each
                // checkbox from isCheck, so a recycled row cannot show a stale tick.
                ClassInfo info = arrayList.get(position);
                info.setIsCheck(!info.isCheck());
                adapter.notifyDataSetChanged();
            }
        });

        leftImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * 教师创建的班群
     */
    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qcToken", getQcToken());
        // GET with only the token; the groups come back in the response's class list.
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_DISCUSS_LIST_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    // The list is replaced whole, so any ticks made before a reload are lost.
                    arrayList.clear();
                    arrayList.addAll(JsonUtils.getClassList(result));
                    adapter.notifyDataSetChanged();
                } else {
                    AndroidUtils.Toast(HomeWorkChooseClassActivity.this, JsonUtils.getMsg(result));
                    AndroidUtils.isCode(HomeWorkChooseClassActivity.this, JsonUtils.getCode(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                AndroidUtils.Toast(HomeWorkChooseClassActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * 布置作业: the ticked groups' teamIds go comma-joined as "teamIds"; without one nothing is sent.
     */
    private void submit() {
        // Each ticked group adds "id,"; e.g. ticked ids 3 and 7 give "3,7,", trimmed below to
        // "3,7".
        String teamIds = "";
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isCheck()) {
                teamIds += arrayList.get(i).getTeamId() + ",";
            }
        }
        // An empty string means no group was ticked, so nothing is posted.
        if (teamIds.length() == 0) {
            AndroidUtils.Toast(this, "请选择班群");
            return;
        }
        // Drops the trailing comma left by the loop.
        teamIds = teamIds.substring(0, teamIds.length() - 1);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qcToken", getQcToken());
        map.put("genre", genre);
        map.put("questionids", questionids);
        map.put("knowledge", knowledge);
        map.put("parentAll", parentAll);
        map.put("selectjson", selectjson);
        map.put("teamIds", teamIds);
        // The requirement is trimmed and sent even when empty; it is optional.
        map.put("requirement", wantEdt.getText().toString().trim());

        // The dialog and the disabled button keep a second tap from posting twice; both callbacks
        // undo them.
        dialog.show();
        submitBtn.setEnabled(false);
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                submitBtn.setEnabled(true);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(HomeWorkChooseClassActivity.this, "布置成功");
                    // Back to the main screen (the screens of this flow above it close); its
                    // homework list reloads and shows the new homework.
                    Intent intent = new Intent(HomeWorkChooseClassActivity.this, MainActivity.class);
                    // With SINGLE_TOP the main screen already in the task gets onNewIntent instead
                    // of being created again.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    AndroidUtils.Toast(HomeWorkChooseClassActivity.this, JsonUtils.getMsg(result));
                    AndroidUtils.isCode(HomeWorkChooseClassActivity.this, JsonUtils.getCode(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                // The button is enabled again so the teacher can retry after a network error.
                submitBtn.setEnabled(true);
                AndroidUtils.Toast(HomeWorkChooseClassActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_homework_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 班群列表: name, member count and a tick that follows ClassInfo.isCheck.
     */
    private static class ClassAdapter extends BaseAdapter {
        private Context context;
        private List<ClassInfo> list;

        ClassAdapter(Context context, List<ClassInfo> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row gets its three views looked up once and cached in a holder tag.
                convertView = View.inflate(context, R.layout.item_choose_class, null);
                holder = new ViewHolder();
                holder.check = (CheckBox) convertView.findViewById(R.id.cb_class);
                holder.name = (TextView) convertView.findViewById(R.id.tv_class_name);
                holder.count = (TextView) convertView.findViewById(R.id.tv_class_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ClassInfo info = list.get(position);
            // Set on every bind, since a recycled row still carries the previous row's check
            // state.
            holder.check.setChecked(info.isCheck());
            holder.name.setText(info.getName());
            // The member count gets a 人 suffix, e.g. 32 shows as "32人".
            holder.count.setText(info.getTotalCount() + "人");
            return convertView;
        }

        private static class ViewHolder {
            CheckBox check;
            TextView name;
            TextView count;
        }
    }
}
