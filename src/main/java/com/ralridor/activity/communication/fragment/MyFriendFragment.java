/*
 * Shows the signed-in user's friends as a letter-indexed list, opens a profile dialog for a tapped
 * friend, and lets the user message or remove that friend. Each resume fetches the list with the
 * stored token, turns the beans into SortModel rows through filledData, sorts them with the pinyin
 * comparator and builds a new adapter. A row tap inflates the profile view in clickView, and
 * getUserInfo fills and shows it once the public info request answers; the dialog buttons then
 * open a chat or call delete. The side bar moves the list to the first row of a touched letter
 * through the adapter. initView must run before any request, because it creates the progress
 * dialog, the parser and the comparator that the callbacks use.
 */
package com.ralridor.activity.communication.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralridor.activity.communication.SearchActivity;
import com.ralridor.activity.communication.adapter.MyFriendAdapter;
import com.ralridor.activity.login_register.other.CharacterParser;
import com.ralridor.activity.login_register.other.PinyinComparator;
import com.ralridor.activity.login_register.other.SideBar;
import com.ralridor.activity.login_register.other.SortModel;
import com.ralridor.bean.Friends;
import com.ralridor.bean.ListHeight;
import com.ralridor.bean.RankUserInfo;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyFriendFragment extends Fragment {
    private RelativeLayout relativeLayout;
    private SideBar sideBar;
    private ListView listView;
    /**
     * Rows in display order after sorting; positions from the ListView, the side bar and delete
     * all index into this list, while dataBeans keeps the server order.
     */
    private List<SortModel> SourceDateList;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private MyFriendAdapter adapter;
    /**
     * Raw beans from the last successful list fetch, null until the first one arrives; clickView
     * searches them by uuid to get the user type and school name.
     */
    private List<Friends.DataBean> dataBeans;
    /**
     * These view fields point at the most recently inflated profile view; getUserInfo compares its
     * captured view against customView to ignore answers for older clicks.
     */
    private View customView;
    private ImageView user_head;
    private TextView user_Name,user_Grade,user_pkCount,user_Rule,user_Percent;
    private Button btn_AddFriend,deleteFriend;
    /**
     * Spinner shown while a delete request runs and dismissed in both of its callbacks.
     */
    private ProgressDialog dialog;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is assigned before initView and initListen, since both look up their widgets from
        // it.
        view = inflater.inflate(R.layout.myfriend_item, null);
        initView();
        initListen();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the list every time the fragment
        // resumes, for example after returning from SearchActivity.
        initData();
    }

    private void initData() {
        String url = MyInterface.URL+MyInterface.URL_MYFRIENDLIST;
        Map<String,Object> map = new HashMap<>();
        // An unstored token gives an empty string, and the request is still sent with it.
        map.put("qcToken", Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        Xutils.Get(getActivity(), url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    Friends friends = new Gson().fromJson(result, Friends.class);
                    dataBeans = friends.getData();
                    // Every success replaces both lists and builds a new adapter, so row positions
                    // always follow the newly sorted order.
                    SourceDateList = filledData(dataBeans);
                    Collections.sort(SourceDateList,pinyinComparator);
                    adapter = new MyFriendAdapter(getActivity(),SourceDateList);
                    listView.setAdapter(adapter);
                    ListHeight.setListHeight(listView);
                } else {
                    // On a server-side failure the message is toasted, and any list already shown
                    // stays as it was.
                    AndroidUtils.Toast(getActivity(),JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error goes only to the base callback and leaves the list unchanged.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Builds one SortModel per bean in the same order, copying name, uuid and header URL and
     * adding a section letter for the side bar and comparator.
     */
    private List<SortModel> filledData(List<Friends.DataBean> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data.get(i).getName());
            sortModel.setuUid(data.get(i).getUuid());
            sortModel.setUserHeader(data.get(i).getUserHeaderAUrl());
            String pinyin = characterParser.getSelling(data.get(i).getName());
            // Takes the first letter of the pinyin spelling; a friend without a name goes under "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            // Only a single letter from A to Z is kept. For example, pinyin "wang" gives "W" and
            // is kept, while a name whose spelling starts with "7" gives "7", fails the pattern
            // and is filed under "#".
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    private void initListen() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the search screen.
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position equals an index into SourceDateList because the adapter
                // was built on that list.
                clickView(position);
            }
        });
    }

    private void clickView(final int position) {
        // A fresh dialog view is inflated on every click and the fields are reassigned, so only
        // the getUserInfo answer for the last click fills and shows it.
        customView = View.inflate(getActivity(), R.layout.info_item,null);
        user_head = (ImageView) customView.findViewById(R.id.head_id);
        user_Name = (TextView) customView.findViewById(R.id.name_id);
        user_Grade = (TextView) customView.findViewById(R.id.grade_id);
        user_Rule = (TextView) customView.findViewById(R.id.rush_id);
        user_Percent = (TextView) customView.findViewById(R.id.pk_percent_id);
        user_pkCount = (TextView) customView.findViewById(R.id.pk_count_id);
        btn_AddFriend = (Button) customView.findViewById(R.id.rank_add_friend_id);
        deleteFriend = (Button) customView.findViewById(R.id.delete_friend_id);
        // position counts rows of the sorted SourceDateList; the friend's bean is found by uuid.
        Friends.DataBean friend = null;
        // The loop has no break, so if uuids repeat, the last matching bean is the one used.
        for (Friends.DataBean bean : dataBeans) {
            if (bean.getUuid().equals(SourceDateList.get(position).getuUid())) {
                friend = bean;
            }
        }
        // Only user type 1 shows the rank and win-rate rows; other types hide them.
        if (friend.getUserType()==1) {
            user_Rule.setVisibility(View.VISIBLE);
            user_Percent.setVisibility(View.VISIBLE);
            user_Percent.setVisibility(View.VISIBLE);
        } else {
            user_Rule.setVisibility(View.GONE);
            user_Percent.setVisibility(View.GONE);
            user_Percent.setVisibility(View.GONE);
        }
        // The school name comes from the list bean rather than from the info response, and
        // position is passed along so that delete can remove the row.
        getUserInfo(friend.getUuid(),friend.getSchoolName(),position);
    }

    /**
     * Requests the public profile for one uuid; on success it wraps customView in a new
     * AlertDialog, fills the fields, wires both buttons and shows the dialog.
     */
    private void getUserInfo(String uuid,final String schollName,final int position) {
        String url = MyInterface.URL+MyInterface.URL_PUBLIC_INFO;
        Map<String,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("uuid",uuid);
        // Captured before the request starts, so the callback can tell whether a later click
        // replaced customView in the meantime.
        final View asked = customView;
        Xutils.Get(getActivity(), url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (asked != customView) {
                    return;
                }
                if (JsonUtils.getSuccess(result)) {
                    Gson gson = new Gson();
                    final RankUserInfo rankUserInfo = gson.fromJson(result, RankUserInfo.class);
                    // A new dialog is created for each answer; both button listeners capture this
                    // instance, so each closes only its own dialog.
                    final AlertDialog builder = new AlertDialog.Builder(getActivity()).create();
                    builder.setView(customView);
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.mipmap.pk_img_user)
                            .setFailureDrawableId(R.mipmap.pk_img_user).build();
                    x.image().bind(user_head, rankUserInfo.getData().getUserHeaderAUrl(),imageOptions);
                    user_Name.setText(rankUserInfo.getData().getName());
                    user_Grade.setText(schollName);
                    user_Rule.setText(rankUserInfo.getData().getNowBreakthroughStr() + "分");
                    user_pkCount.setText(rankUserInfo.getData().getPkWinCount() + "场");
                    // The division is done in double to avoid integer division, then truncated.
                    // For example, 7 wins out of 9 games gives 77.77, which is shown as "77%".
                    user_Percent.setText((int) ((double) rankUserInfo.getData().getPkWinCount() / rankUserInfo.getData().getPkTotalCount() * 100) + "%");
                    btn_AddFriend.setText("发送消息");
                    btn_AddFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed before the branch, so it closes whichever path
                            // is taken.
                            builder.dismiss();
                            // Open a chat if already logged in to the IM service, otherwise log in or fetch a token first
                            if (!TextUtils.isEmpty(Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN,""))){
                                SessionHelper.startP2PSession(getActivity(), rankUserInfo.getData().getUuid());
                            }else if (!TextUtils.isEmpty(Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""))){
                                NimUtils.loginYunXin(getActivity(),Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_ID_KEY,""),Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""));
                            }else {
                                NimUtils.getNimToken(getActivity(),Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""),Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_ID_KEY,""));
                            }
                        }
                    });
                    deleteFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile dialog is cancelled and the spinner shown before the
                            // request; the spinner stays up until delete's callback dismisses it.
                            builder.cancel();
                            dialog.show();
                            delete(rankUserInfo.getData().getUuid(),position);

                        }
                    });
                    builder.show();
                } else {
                    AndroidUtils.Toast(getActivity(), JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts the friend's uuid for removal, then drops the row at the position captured when it was
     * clicked. dataBeans is not changed, and later lookups by uuid still find the remaining
     * friends.
     */
    private void delete(String account, final int position) {
        String url = MyInterface.URL+MyInterface.URL_DELETE_FRIEND;
        Map<String,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(getActivity()).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("friendUuid",account);
        Xutils.Post(getActivity(), url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                if (JsonUtils.getSuccess(result)) {
                    // Both outcomes toast the response's data field rather than its msg field.
                    AndroidUtils.Toast(getActivity(),JsonUtils.getData(result));
                    // The row is removed from the list the adapter holds, and notifyDataSetChanged
                    // redraws without a new fetch.
                    SourceDateList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    AndroidUtils.Toast(getActivity(),JsonUtils.getData(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error the spinner is closed, a generic network message is toasted,
                // and the list is left as it was.
                dialog.dismiss();
                AndroidUtils.Toast(getActivity(), R.string.net_error);
            }
        });
    }

    private void initView() {
        relativeLayout = (RelativeLayout) view.findViewById(R.id.add_Friend_id);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        listView = (ListView) view.findViewById(R.id.myFriend_id);
        // One spinner is built per view and reused by every delete; touches outside it do not
        // close it while a request runs.
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        characterParser = CharacterParser.getInstance();
        // The comparator orders rows by the sort letters that filledData assigns.
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means the list has not loaded or no friend starts with the touched letter,
                // and then the list position stays as it is.
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
    }
}
