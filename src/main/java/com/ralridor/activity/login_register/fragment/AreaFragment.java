/*
 * Third step of a province, city, area and school picker. It lists the areas under the city chosen
 * earlier, saves the tapped area, and moves on to SchoollFragment. The header shows the stored
 * province name, and the request sends the stored USER_CITY_ID as areaCode. The reply fills two
 * parallel lists, and the item click reads both by position. The toolbar back arrow swaps a fresh
 * CitysFragment into the same container.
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
import android.widget.TextView;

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

public class AreaFragment extends Fragment{

    private Toolbar toolBar;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Names handed to the ArrayAdapter. Entry i is the areaName of entry i in datas.
     */
    private List<String> data = new ArrayList<>();
    /**
     * One map per reply entry, keyed "areaName" and "areaCode". It keeps the same order as data,
     * so one list position indexes both lists.
     */
    private List<Map<String,String>> datas = new ArrayList<>();
    private TextView city_name;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.area_item,null);
        toolBar = (Toolbar) view.findViewById(R.id.choose_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        listView = (ListView) view.findViewById(R.id.area_listView_id);
        city_name = (TextView) view.findViewById(R.id.all_area_id);
        city_name.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,""));
        // initData only sends the request. The list fills when its callback adds entries and calls
        // notifyDataSetChanged on the adapter created just below.
        initData();
        adapter = new ArrayAdapter<>(getActivity(),R.layout.province_lv,data);
        listView.setAdapter(adapter);
        initListen();
        return view;
    }
    private void initListen() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                SchoollFragment schoollFragment = new SchoollFragment();
                // The tapped entry's name and code are stored under USER_AREA and USER_AREA_ID.
                // The replace is committed without a back stack entry, so the system Back key does
                // not step back to this list.
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_AREA,datas.get(i).get("areaName"));
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_AREA_ID,datas.get(i).get("areaCode"));
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,schoollFragment).commit();
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CitysFragment citysFragment = new CitysFragment();
                // The back arrow builds a new CitysFragment instead of popping a back stack, so
                // that fragment requests its city list from the server again.
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,citysFragment).commit();
            }
        });
    }


    private void initData() {
        String url = MyInterface.URL+MyInterface.URL_SCHOOL;
        // The city code that CitysFragment saved on a tap. An empty string is sent when none is
        // stored.
        String areaId =Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_CITY_ID,"");
        String qcToken = Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        Log.i("TAG", "------------------------------"+areaId);
        Map<String,Object> map = new HashMap<>();
        map.put("areaCode",areaId);
        map.put("qcToken",qcToken);
        Xutils.Get(getActivity(),url,map,new MyCallBack<String>(){

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", "--------------------------"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    String success = object.getString("success");
                    if("true".equals(success)){
                        JSONArray array = object.getJSONArray("data");
                        // Each entry must have areaName and areaCode. A missing key throws and
                        // stops parsing, which leaves the entries already added in datas, none in
                        // data, and the adapter not notified.
                        for(int i=0;i<array.length();i++){
                            Map<String,String> map = new HashMap<String, String>();
                            JSONObject object1 = array.getJSONObject(i);
                            String areaName = object1.getString("areaName");
                            String areaCode = object1.getString("areaCode");

                            map.put("areaName", areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        for(int i=0;i<datas.size();i++){
                            data.add(datas.get(i).get("areaName"));
                        }
                        // Reached only when success is "true". Any other value leaves both lists
                        // and the view unchanged.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are ignored and the list stays as it was.
                super.onError(ex, isOnCallback);
            }
        });
    }
}
