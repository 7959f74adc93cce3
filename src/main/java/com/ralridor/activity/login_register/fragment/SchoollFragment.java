/*
 * Shows the schools of the area saved earlier, sorted by the first letter of their pinyin, with a
 * side letter bar to jump through the list. initData requests the schools for the saved area id;
 * filledData turns each name and code map into a SortModel with a sort letter, and the sorted list
 * becomes the adapter. A tap behaves by the saved SCHOOL_TYPE_ID: "1" saves the school in
 * preferences and closes the activity, "2" sends the change to the server through submitChange.
 * The toolbar back button goes back to the area step, not to the previous activity.
 */
package com.ralridor.activity.login_register.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralridor.activity.login_register.other.CharacterParser;
import com.ralridor.activity.login_register.other.PinyinComparator;
import com.ralridor.activity.login_register.other.SideBar;
import com.ralridor.activity.login_register.other.SortAdapter;
import com.ralridor.activity.login_register.other.SortModel;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 学校fragment
 */
public class SchoollFragment extends Fragment {

    private Toolbar toolBar;
    private View view;
    private SortAdapter adapter;
    private ListView listView;
    /**
     * Sorted rows backing the adapter; it is only set once the server answers with success.
     */
    private List<SortModel> SourceDateList;
    /**
     * Raw school maps with keys "areaName" and "areaCode", filled by the response callback before
     * filledData reads them.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    private SideBar silderbar;
    private TextView my_city;
    private TextView my_schooll;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.schooll_item, null);
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (ListView)view. findViewById(R.id.schooll_listView_id);
        silderbar = (SideBar) view.findViewById(R.id.sidrbar);
        my_city = (TextView) view.findViewById(R.id.my_city_id);
        my_schooll = (TextView) view.findViewById(R.id.my_schooll_id);
        toolBar = (Toolbar)view.findViewById(R.id.choose_toolBar_id);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);

        // The two header labels show the province and city names saved by the earlier steps.
        my_city.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE, ""));
        my_schooll.setText(Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_CITY, ""));

        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        // The bar gives the touched letter as a string; only its first character is used to find a
        // row.
        silderbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 列表数据尚未加载时忽略
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no school starts with that letter, and the list is left
                // where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = Preferences.getAppPreferences(getActivity()).getString(MySpKey.SCHOOL_TYPE_ID, "");
                // Any type other than "1" or "2" (including a missing one, read as "") makes a tap
                // do nothing.
                if ("1".equals(type)) {
                    //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                    Toast.makeText(getActivity().getApplication(), ((SortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
                    String name = ((SortModel) adapter.getItem(position)).getName();
                    String areaCode = ((SortModel) adapter.getItem(position)).getAreaCode();
                    Log.i("TAG", "---------------------------------" + areaCode);
                    // The school code is saved under the school id key, so later screens get it
                    // together with the name.
                    Preferences.SaveStringPreference(getActivity(), MySpKey.USER_SCHOOLL, name);
                    Preferences.SaveStringPreference(getActivity(), MySpKey.USER_SCHOOLLID, areaCode);
                    getActivity().finish();
                } else if ("2".equals(type)) {
                    // 2.修改用户设置学校
                    submitChange(((SortModel) adapter.getItem(position)).getAreaCode(),
                            ((SortModel) adapter.getItem(position)).getName());
                }

            }
        });
        // Back replaces this fragment with the area step in the same container instead of
        // finishing the activity.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaFragment areaFragment = new AreaFragment();
                getFragmentManager().beginTransaction().replace(R.id.fragment_id, areaFragment).commit();
            }
        });
        // Runs after the listeners are attached; the adapter is only created when the response
        // arrives.
        initData();
    }

    /**
     * 修改用户设置学校
     * @param areaCode
     * @param schoolName
     */
    private void submitChange(final String areaCode, final String schoolName) {
        // The saved province name is read to build the full school name sent with the request.
        String province = Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_PROVINCE, "");
        // Plain string joining with no separator: province "P" and school "S" give "PS".
        String fullSchoolName = province + schoolName;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("schoolId", areaCode);
        map.put("schoolName", schoolName);
        map.put("fullSchoolName",fullSchoolName);
        // Back to the area step may detach this fragment before the answer: the answer goes to the activity.
        final Activity activity = getActivity();
        Xutils.Post(activity, MyInterface.URL + MyInterface.URL_HOME_UPDATA_USERSCHOOL_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The reply is judged only by JsonUtils.getFixResult; true closes the activity
                // after a toast, false only shows a toast and keeps the list open.
                if (JsonUtils.getFixResult(json)) {
                    AndroidUtils.Toast(activity, "修改成功");
                    activity.finish();
                } else {
                    AndroidUtils.Toast(activity, "修改失败");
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

    /**
     * 为ListView填充数据
     *
     * @param date
     * @return
     */
    private List<SortModel> filledData(List<Map<String, String>> date) {
        // Builds one SortModel per map in input order; sorting happens later in initData.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).get("areaName"));
            sortModel.setAreaCode(date.get(i).get("areaCode"));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).get("areaName"));
            // Only the first letter of the pinyin is kept and upper-cased: a pinyin starting with
            // "b" gives "B".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                // Letters A to Z become the row's section letter, which the side bar lookup uses.
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Anything that is not a Latin letter, such as a digit, goes under "#".
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据areaCode 获取学校
     */
    private void initData() {
        // Uses the same endpoint as the province list, but with the area id saved in the area step
        // as the area code.
        final String urlPath = MyInterface.URL + MyInterface.URL_SCHOOL;
        String areaId = Preferences.getAppPreferences(getActivity()).getString(MySpKey.USER_AREA_ID, "");
        String qcToken = Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        Log.i("TAG", "------------------------------" + areaId);
        Map<String, Object> map = new HashMap<>();
        map.put("areaCode", areaId);
        map.put("qcToken", qcToken);
        Xutils.Get(getActivity(), urlPath, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Log.i("TAG", "--------------------------" + json);
                try {
                    JSONObject object = new JSONObject(json);
                    String success = object.getString("success");
                    if ("true".equals(success)) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i <array.length() ; i++) {
                            Map<String, String> map = new HashMap<>();
                            JSONObject object1 = array.getJSONObject(i);
                            String areaName = object1.getString("areaName");
                            String areaCode = object1.getString("areaCode");
                            map.put("areaName",areaName);
                            map.put("areaCode",areaCode);
                            datas.add(map);
                        }
                        // Builds SortModels from every map in datas, not just from this response.
                        SourceDateList = filledData(datas);
                        // sort数据
                        Collections.sort(SourceDateList, pinyinComparator);
                        // A new adapter is set on each successful answer, and from then on the
                        // side bar touch handler stops returning early.
                        adapter = new SortAdapter(getActivity(), SourceDateList);
                        listView.setAdapter(adapter);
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
