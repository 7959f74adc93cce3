/*
 * Shows a paged homework list with pull-down reload and pull-up paging, plus a placeholder panel
 * when there is no class group or no homework. On each onResume, iniDataClass first asks the
 * server whether the user has a class group. If so, it clears the list, resets to page 1 and calls
 * iniData; otherwise it shows the placeholder offering to create one. iniData sends the stored
 * token with pageIndex and pageSize and appends the returned page to arrayList, which backs the
 * adapter. pageIndex and hasClass are shared between the network callbacks and the click and
 * refresh listeners.
 */
package com.ralridor.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.ptr.PullToRefreshBase;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;
import com.ralridor.activity.communication.CreateClusteredActivity;
import com.ralridor.activity.homework.HomeWorkChooseStyleActivity;
import com.ralridor.activity.homework.HomeWorkResultActivity;
import com.ralridor.adapter.HomeWorkAdapter;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.info.HomeWorkInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

@SuppressLint("ValidFragment")
public class HomeWorkFragment extends Fragment {
    HomeWorkAdapter adapter;
    ArrayList<HomeWorkInfo> arrayList;
    private PullToRefreshListView listView;
    private ImageView img_left;
    private TextView titleTv;
    private TextView rightTv;
    private RelativeLayout nodataView;
    private TextView nodataTv;
    private Button nodataBtn;
    /**
     * Set from the last iniDataClass reply; it decides where the placeholder button leads.
     */
    private boolean hasClass = false;
    /**
     * A 1-based page number sent as pageindex: pull down and iniDataClass reset it to 1, and pull
     * up increments it before requesting.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int CODE_RESULT = 1;

    private AlertDialog.Builder builder;

    private Activity activity;
    private Context context;

    public HomeWorkFragment(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /** Used by the system when it recreates the fragment (rotation, process restore). */
    public HomeWorkFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment gets its host from the activity it is attached to.
        activity = getActivity();
        context = activity;
        View view = inflater.inflate(R.layout.fragment_homework, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        img_left = (ImageView) view.findViewById(R.id.img_left);
        img_left.setVisibility(View.GONE);

        titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText("作业");

        rightTv = (TextView) view.findViewById(R.id.tv_right);

        nodataView = (RelativeLayout) view.findViewById(R.id.view_no_data);
        nodataTv = (TextView) view.findViewById(R.id.tv_no_data);
        nodataBtn = (Button) view.findViewById(R.id.btn_no_data);

        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // BOTH enables both gestures handled by the OnRefreshListener2 below: pulling down reloads
        // from page 1 and pulling up loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Stays hidden until a server reply shows there is no class group or the list is empty.
        nodataView.setVisibility(View.GONE);

        arrayList = new ArrayList<HomeWorkInfo>();
        // The adapter is built on arrayList, and every later change to arrayList is followed by
        // notifyDataSetChanged so the rows redraw.
        adapter = new HomeWorkAdapter(activity, arrayList);
        listView.setAdapter(adapter);
        builder = new AlertDialog.Builder(getActivity());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from arrayList, so position 0 is ignored. For
                // example, tapping position 3 opens the homework at arrayList index 2.
                if (position >= 1) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("homeworkId", arrayList.get(position - 1).getHomeWorkId());
                    bundle.putString("workName",arrayList.get(position - 1).getWorkName());
                    bundle.putInt("position", position - 1);

                    // The result screen gets the id, the name and the list index packed in one
                    // Bundle under the extra key "bundle".
                    Intent intent = new Intent();
                    intent.setClass(activity, HomeWorkResultActivity.class);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes the reloaded page 1 replace the current rows
                // instead of being appended after them.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                pageIndex = 1;

                iniData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so at pageIndex 2 a pull up asks for page 3;
                // onError steps it back if that request fails.
                pageIndex += 1;

                iniData();
            }
        });

        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //布置作业
                AndroidUtils.gotoActivity(activity, HomeWorkChooseStyleActivity.class, true);
            }
        });

        nodataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a class group the button opens homework assignment; without one it opens
                // class-group creation, matching the button text set in each case.
                if (hasClass) {
                    AndroidUtils.gotoActivity(activity, HomeWorkChooseStyleActivity.class, true);
                } else {
                    //创建班群
                    startActivity(new Intent(getActivity(), CreateClusteredActivity.class));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs every time the screen resumes, so the class check and the first page are
        // fetched again on each return.
        iniDataClass();
    }

    private void iniDataClass() {
        Map<String, Object> map = new HashMap<>();

        map.put("qcToken", Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));

        Xutils.Get(activity, MyInterface.URL + MyInterface.URL_HOMEWORK_DISCUSS_IS_JOIN_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                AndroidUtils.isCode(getActivity(), JsonUtils.getCode(result));
                // The homework list is reset to page 1 and fetched only when a class group exists;
                // otherwise no list request is made.
                if (JsonUtils.getHasClass(result)) {
                    hasClass = true;
                    nodataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    arrayList.clear();
                    adapter.notifyDataSetChanged();
                    pageIndex = 1;
                    iniData();
                } else {
                    hasClass = false;
                    nodataTv.setText("暂未创建班群");
                    nodataBtn.setText("创建班群");

                    listView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }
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

    private void iniData() {
        Map<String, Object> map = new HashMap<>();

        // The token comes from app preferences, and the paging values come from the shared fields
        // at the moment of the call.
        map.put("qcToken", Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("pageindex", pageIndex);
        map.put("pagesize", pageSize);

        Xutils.Get(activity, MyInterface.URL + MyInterface.URL_HOMEWORK_HOMEWORK_LIST_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // This appends rather than replaces, so callers that want a fresh list, pull down
                // and iniDataClass, clear arrayList first.
                arrayList.addAll(JsonUtils.getHomeWorkInfo(result));
                adapter.notifyDataSetChanged();

                // The pull indicator is closed only if a gesture put the list into the refreshing
                // state.
                if (listView.isRefreshing()){
                    listView.onRefreshComplete();
                }

                // Checks the whole accumulated list, so an empty later page keeps earlier rows
                // visible; only a total of zero rows shows the no-homework placeholder.
                if (arrayList.size() == 0) {
                    nodataTv.setText("暂未布置作业");
                    nodataBtn.setText("布置作业");

                    listView.setVisibility(View.GONE);
                    nodataView.setVisibility(View.VISIBLE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    nodataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A page that failed to load is asked for again on the next pull up.
                if (pageIndex > 1) {
                    // For example, a failed page 3 goes back to 2; a failed page 1 stays at 1
                    // because of the guard.
                    pageIndex -= 1;
                }
                if (listView.isRefreshing()){
                    listView.onRefreshComplete();
                }
                AndroidUtils.Toast(activity, R.string.net_error);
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
