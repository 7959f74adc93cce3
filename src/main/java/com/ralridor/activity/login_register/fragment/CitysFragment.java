/*
 * Second step of the picker: it lists the cities under the stored province and, on a tap, saves
 * the city and opens AreaFragment, which sends the saved USER_CITY_ID as its own areaCode. It
 * calls the same endpoint as AreaFragment but sends USER_PROVINCE_ID as areaCode. Reply entries
 * fill two parallel lists read by position. The back arrow swaps in a new ProvinceFragment.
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

public class CitysFragment extends Fragment{

    private Toolbar toolBar;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * City names shown by the adapter, in the same order as datas.
     */
    private List<String> data = new ArrayList<>();
    /**
     * One map per city with "areaName" and "areaCode". Index i here matches row i of the list.
     */
    private List<Map<String,String>> datas = new ArrayList<>();
    private TextView city_name;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.city_item,null);
        toolBar = (Toolbar) view.findViewById(R.id.choose_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        listView = (ListView) view.findViewById(R.id.citys_listView_id);
        city_name = (TextView) view.findViewById(R.id.all_citys_id);
        city_name.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE,""));
        // Only starts the request. The rows appear when the callback fills data and notifies the
        // adapter created on the next line.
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
                AreaFragment areaFragment = new AreaFragment();
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_CITY,datas.get(i).get("areaName"));
                // This code is what AreaFragment reads as USER_CITY_ID for its request. The
                // replace has no back stack entry.
                Preferences.SaveStringPreference(getActivity(), MySpKey.USER_CITY_ID,datas.get(i).get("areaCode"));
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,areaFragment).commit();
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProvinceFragment provinceFragment = new ProvinceFragment();
                // Going back rebuilds the province step rather than popping a stack.
                getFragmentManager().beginTransaction().replace(R.id.fragment_id,provinceFragment).commit();
            }
        });
    }

    private void initData() {
        String url = MyInterface.URL+MyInterface.URL_SCHOOL;
        // Province code stored earlier, or an empty string if there is none.
        String areaId =Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE_ID,"");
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
                        // A missing areaName or areaCode throws partway through. The cities parsed
                        // so far then stay in datas while data stays empty and the adapter is not
                        // notified.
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
                        // Runs only on a "true" success flag. Otherwise the list keeps its earlier
                        // content.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are ignored and the list is left as it was.
                super.onError(ex, isOnCallback);
            }
        });
    }
}
