/*
 * Lets the user pick a province from a list loaded from the server and hands off to the city step.
 * onCreateView builds the views, starts the asynchronous load and binds an ArrayAdapter to the
 * name list. The response callback fills two parallel lists: one holds name and code maps, the
 * other only the names the adapter shows. A tap reads the matching map by list position, stores
 * the name and code in preferences, and then swaps in CitysFragment.
 */
package com.ralridor.activity.login_register.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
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
 * 省级fragment
 */
public class ProvinceFragment extends Fragment {

    private Toolbar toolBar;
    /**
     * Names shown by the adapter, one per entry of datas and in the same order, so a list position
     * also indexes datas.
     */
    private List<String> data = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Province records from the response, each a map with keys "areaName" and "areaCode"; the
     * click handler reads the code from here.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.province_item, null);
        toolBar = (Toolbar) view.findViewById(R.id.choose_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        listView = (ListView) view.findViewById(R.id.province_listView_id);

        // The request only starts here and its answer arrives in a callback, so the list is empty
        // at first and is filled later through the adapter.
        initData();
        // The adapter wraps the data list itself, so names added to that list show up once
        // notifyDataSetChanged is called.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.province_lv, data);
        listView.setAdapter(adapter);
        initListen();
        return view;
    }

    private void initListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CitysFragment citysFragment = new CitysFragment();
                // Both saves use the same position in datas, which lines up with the shown row
                // because both lists are filled in the same order.
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_PROVINCE, datas.get(position).get("areaName"));
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_PROVINCE_ID, datas.get(position).get("areaCode"));
                // The next step replaces this fragment in the same container, so it can read the
                // province values just saved.
                getFragmentManager().beginTransaction().replace(R.id.fragment_id, citysFragment).commit();
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on the first step closes the whole activity instead of going to an earlier
                // fragment.
                getActivity().finish();
            }
        });
    }

    private void initData() {
        final String urlPath = MyInterface.URL + MyInterface.URL_SCHOOL;
        String qcToken = Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        Log.i("TAG", "------------------------------" + urlPath);
        Map<String, Object> map = new HashMap<>();
        // The fixed code "000000" is sent as the area code for this top-level request, and the
        // token saved at login goes with it.
        map.put("areaCode", "000000");
        map.put("qcToken", qcToken);
        Xutils.Get(getActivity(), urlPath, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("TAG", "---------------------------" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String success = object.getString("success");
                    // Rows are added only when the "success" field reads exactly the string
                    // "true"; any other value leaves the list empty.
                    if ("true".equals(success)) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object1 = array.getJSONObject(i);
                            String areaName = object1.getString("areaName");
                            String areaCode = object1.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        // Copies the names in order after the maps are built, so row i of the list
                        // always matches datas entry i.
                        for (int i = 0; i < datas.size(); i++) {
                            data.add(datas.get(i).get("areaName"));
                        }
                        // The list is redrawn only after all rows are added, in one refresh.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


}
