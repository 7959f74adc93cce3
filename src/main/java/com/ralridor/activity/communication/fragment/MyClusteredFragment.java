/*
 * Shows the teacher's chat groups and opens a group chat when one is tapped. Each time the
 * fragment resumes, it fetches the list with a GET request carrying the stored login token. On
 * success it parses the response with Gson and sets a new MyClusteredAdapter on the ListView.
 * Tapping the add row opens the group-creation screen. Tapping a group opens its team session only
 * if a chat login token is stored; otherwise it starts a chat login or a token request instead.
 * dataBeans is written by the response handler and read by the item-click listener.
 */
package com.ralridor.activity.communication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ralridor.activity.communication.CreateClusteredActivity;
import com.ralridor.activity.communication.adapter.MyClusteredAdapter;
import com.ralridor.bean.ClusteredList;
import com.ralridor.bean.ListHeight;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.session.SessionHelper;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.NimUtils;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyClusteredFragment extends Fragment{
    private RelativeLayout relativeLayout;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Null until the first successful load; item clicks can only happen after that, since the
     * adapter is set in the same step.
     */
    private List<ClusteredList.DataBean> dataBeans;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.myclustered_item,null);
        relativeLayout= (RelativeLayout) view.findViewById(R.id.myclustered_add_id);
        listView= (ListView) view.findViewById(R.id.group_list);
        progressBar= (ProgressBar) view.findViewById(R.id.progressBar);
        // Listeners are attached before any data arrives; the add row works at once, and the list
        // has no items to tap until the load succeeds.
        initListen();
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than once in onCreateView reloads the list after returning from the
        // create-group screen.
        initData();
    }
    //初始化数据
    private void initData() {
        String url=MyInterface.URL+MyInterface.URL_CLUSTEREDLIST;
        Map<String, Object> map=new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        Xutils.Get(getActivity(), url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Hidden on success and on error, and never made visible again, so later reloads
                // show no progress bar.
                progressBar.setVisibility(View.GONE);
                if (JsonUtils.getSuccess(s)){
                    // After the success check, the whole response body is parsed again into
                    // ClusteredList to get the rows.
                    ClusteredList clusteredList=new Gson().fromJson(s,ClusteredList.class);
                    dataBeans=clusteredList.getData();
                    // Each load builds a new adapter over the new list, replacing the one from the
                    // previous resume.
                    MyClusteredAdapter adapter=new MyClusteredAdapter(getActivity(),dataBeans);
                    listView.setAdapter(adapter);
                    ListHeight.setListHeight(listView);
                    listView.setFocusable(false);
                }else{
                    // A failed response shows its msg field as a toast and leaves any earlier list
                    // in place.
                    AndroidUtils.Toast(getActivity(),JsonUtils.getMsg(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                progressBar.setVisibility(View.GONE);
                AndroidUtils.Toast(getActivity(), R.string.net_error);
            }
        });
    }

    private void initListen() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CreateClusteredActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Groups with an empty or null team id ignore the tap.
                if (!TextUtils.isEmpty(dataBeans.get(position).getTeamId())){
                    // Order matters: a stored chat login token opens the team session directly, a
                    // stored registration token triggers a login with the user id, and with
                    // neither a token is requested using the app token and user id; the last two
                    // cases do not open the session here.
                    if (!TextUtils.isEmpty(Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN,""))){
                        SessionHelper.startTeamSession(getActivity(),dataBeans.get(position).getTeamId());
                    }else if (!TextUtils.isEmpty(Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""))){
                        NimUtils.loginYunXin(getActivity(), Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_ID_KEY,""), Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""));
                    }else{
                        NimUtils.getNimToken(getActivity(), Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""), Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_ID_KEY,""));
                    }
                }
            }
        });
    }
}
