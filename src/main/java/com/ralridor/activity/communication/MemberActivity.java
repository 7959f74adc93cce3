/*
 * Shows the members of one group, named by the "discussUuid" intent extra, and acts on them.
 * Swiping a row left removes that member from the group, and tapping a row fetches that user's
 * public profile and shows it in a dialog with friend actions. onCreate binds the views and then
 * starts two independent requests: the member list, which fills dataBeen and the adapter, and the
 * current user's friend list, which fills sub. The profile dialog uses sub to choose between the
 * message/delete actions and the add action. Deleting a friend fetches sub again, and removing a
 * member edits dataBeen in place. Every request sends the stored qcToken.
 */
package com.ralridor.activity.communication;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.ralridor.activity.communication.adapter.MemberAdapter;
import com.ralridor.base.BasicActivity;
import com.ralridor.bean.ListAccount;
import com.ralridor.bean.MemberInfo;
import com.ralridor.bean.RankUserInfo;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.session.SessionHelper;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.DensityUtil;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.NimUtils;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MemberActivity extends BasicActivity {
	//members

	private com.baoyz.swipemenulistview.SwipeMenuListView mListView;
	/**
	 * Built in initData around dataBeen itself, so edits to that list appear after
	 * notifyDataSetChanged.
	 */
	private MemberAdapter adapter;
	private ProgressBar progressBar;
	/**
	 * Stays null until the member request succeeds. Until then the list has no adapter and
	 * therefore no rows to tap or swipe.
	 */
	private List<MemberInfo.DataBean> dataBeen;
	private android.support.v7.widget.Toolbar toolBar;

	//friend accounts, concatenated

	private String sub;

	//info

	private ImageView user_head;
	/**
	 * Profile dialog fields, looked up again from each new customView in clickView.
	 */
	private TextView user_Name,user_Grade,user_Rule,user_Percent,user_pkCount;
	/**
	 * These dialog views are replaced on every row tap. Only the getUserInfo answer for the last
	 * tap fills and shows them.
	 */
	private View customView;
	/**
	 * The first button shows either a message or an add-friend action. The second is the
	 * delete-friend button, and it is hidden for non-friends.
	 */
	private Button btn_AddFriend,deleteFriend;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before the requests start, because their callbacks use progressBar and
		// mListView. initContent and initData run in parallel, and either may answer first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		initView();
		initContent();
		initData();
		initListen();
	}

	private void initListen() {
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// set menu item listener
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				//delete member
				removeMember(position);
				// Returning false lets SwipeMenuListView close the opened menu after the removal
				// request is sent.
				return false;
			}
		});

		//点击查看成员信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickView(position);
			}
		});

	}

	/**
	 * Each tap inflates a fresh info_item view, so a dialog shown earlier keeps its own views and
	 * listeners.
	 */
	private void clickView(final int position) {
		//get user uuid and request data then show user info view
		customView = View.inflate(this, R.layout.info_item, null);
		user_head = (ImageView) customView.findViewById(R.id.head_id);
		user_Name = (TextView) customView.findViewById(R.id.name_id);
		user_Grade = (TextView) customView.findViewById(R.id.grade_id);
		user_Rule = (TextView) customView.findViewById(R.id.rush_id);
		user_Percent = (TextView) customView.findViewById(R.id.pk_percent_id);
		user_pkCount = (TextView) customView.findViewById(R.id.pk_count_id);
		btn_AddFriend = (Button) customView.findViewById(R.id.rank_add_friend_id);
		deleteFriend = (Button) customView.findViewById(R.id.delete_friend_id);

		// Only users of type 1 show the breakthrough score and the win-rate fields. Other types
		// hide both.
		if (dataBeen.get(position).getUserType()==1){
			user_Rule.setVisibility(View.VISIBLE);
			user_Percent.setVisibility(View.VISIBLE);
			user_Percent.setVisibility(View.VISIBLE);
		}else {
			user_Rule.setVisibility(View.GONE);
			user_Percent.setVisibility(View.GONE);
			user_Percent.setVisibility(View.GONE);
		}

		// The add button is hidden when the row's uuid equals the stored user id, meaning the user
		// tapped their own row.
		if (dataBeen.get(position).getUserUuid().equals(Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_ID_KEY,""))){
			btn_AddFriend.setVisibility(View.GONE);
		}

		//查看对应条目的用户信息
		getUserInfo(dataBeen.get(position).getUserUuid(),dataBeen.get(position).getSchoolName(),position);

	}

	/**
	 * The dialog is built only when the response succeeds. A failed response shows the server
	 * message as a toast, and a transport error only runs the base callback.
	 */
	private void getUserInfo(final String uuid, final String schollName , int position) {
		String url = MyInterface.URL + MyInterface.URL_PUBLIC_INFO;
		Map<String, Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("uuid", uuid);
		// The callback compares this captured view with customView by reference. A later tap
		// replaces customView, so answers to earlier taps are dropped.
		final View asked = customView;
		Xutils.Get(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (asked != customView) {
					return;
				}
				if (JsonUtils.getSuccess(result)) {
					Gson gson = new Gson();
					final RankUserInfo rankUserInfo = gson.fromJson(result, RankUserInfo.class);

					//将自定义的view显示的alertDialog中
					final AlertDialog builder = new AlertDialog.Builder(MemberActivity.this).create();
					builder.setView(customView);

					//用户头像
					ImageOptions imageOptions = new ImageOptions
							.Builder()
							.setCircular(true) // 是否圆角
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
							.setLoadingDrawableId(R.mipmap.pk_img_user)//加载中默认显示图片
							.setFailureDrawableId(R.mipmap.pk_img_user)//加载失败后默认显示图片
							.build();
					// The circular avatar shows pk_img_user while loading and also when loading
					// fails.
					x.image().bind(user_head, rankUserInfo.getData().getUserHeaderAUrl(), imageOptions);//用户头像

					user_Name.setText(rankUserInfo.getData().getName());//用户名
					// The school name comes from the tapped member row, not from the profile
					// response.
					user_Grade.setText(schollName);//学校
					user_Rule.setText(rankUserInfo.getData().getNowBreakthroughStr()+"分");//闯关

					user_pkCount.setText(rankUserInfo.getData().getPkWinCount() + "场");//pk 胜场
					// The win rate is truncated, not rounded. For example, 2 wins out of 3 games
					// gives 0.666… × 100 = 66.66, which is cast to 66 and shown as "66%".
					user_Percent.setText((int) (((double) rankUserInfo.getData().getPkWinCount() / (double) rankUserInfo.getData().getPkTotalCount()) * 100) + "%");//胜率

					// sub holds the friend uuids joined with no separator, so a uuid counts as a
					// friend when it appears anywhere in that string. Before the friend list
					// arrives, sub is null and every user is offered "add friend".
					if (sub != null && sub.contains(uuid)) {
						btn_AddFriend.setText("发送消息");
						deleteFriend.setText("删除好友");

						//发送消息
						btn_AddFriend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//dissView
								builder.cancel();

								// Only the first branch opens a chat session. If just the register
								// token is stored, the user is logged in with it. If neither token
								// is stored, a token is requested with the user token and id, and
								// no session opens on this tap.
								if (!TextUtils.isEmpty(Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN, ""))) {
									SessionHelper.startP2PSession(MemberActivity.this, rankUserInfo.getData().getUuid());
								} else if (!TextUtils.isEmpty(Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""))) {
									NimUtils.loginYunXin(MemberActivity.this, Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_ID_KEY, ""), Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN, ""));
								} else {
									NimUtils.getNimToken(MemberActivity.this, Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""), Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_ID_KEY, ""));
								}

							}
						});

						//删除好友
						deleteFriend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog closes before the request is sent, whatever the
								// request's outcome.
								builder.dismiss();
								delete(uuid);
							}
						});

					} else {
						btn_AddFriend.setText("添加好友");
						deleteFriend.setVisibility(View.GONE);

						//添加好友
						btn_AddFriend.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A friend request is sent with an empty message. The dialog stays
								// open, and the toast shows the response's data field whether or
								// not the request succeeded.
								doAddFriend(uuid,"");
							}
						});

					}

					//show alertDialog
					builder.show();
				}else {
					AndroidUtils.Toast(MemberActivity.this,JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**
	 * account is the target user's uuid, and info is the message sent along with the friend
	 * request.
	 */
	private void doAddFriend(String account,String info) {
		//添加账号为好友
		String url = MyInterface.URL + MyInterface.URL_ADDFRIENDS;
		Map<String, Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("toFriendUuid",account);
		map.put("msg", info);
		Xutils.Post(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AndroidUtils.Toast(MemberActivity.this, JsonUtils.getData(result));
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	private void delete(String account) {
		//delete friend
		String url = MyInterface.URL + MyInterface.URL_DELETE_FRIEND;
		Map<String, Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("friendUuid", account);
		Xutils.Post(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				AndroidUtils.Toast(MemberActivity.this,JsonUtils.getData(result));
				// Only sub is rebuilt here. The member list is not reloaded, because a removed
				// friend is still a group member.
				initContent();//删除完之后刷新
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	private void initContent() {

		//获取好友列表
		String url = MyInterface.URL + MyInterface.URL_LIST;
		Map<String, Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		Xutils.Get(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (JsonUtils.getSuccess(result)){
					Gson gson = new Gson();
					ListAccount account = gson.fromJson(result, ListAccount.class);
					List<String> friendUuids = account.getData();
					StringBuilder sp = new StringBuilder();
					// For example, uuids "a1" and "b2" give "a1b2". An empty friend list gives an
					// empty sub, so no uuid matches as a friend.
					for (int i =0;i<friendUuids.size();i++){
						sp.append(friendUuids.get(i));//好友列表
					}

					sub = sp.toString();
				}else {
					AndroidUtils.Toast(MemberActivity.this,JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});


	}

	private void removeMember(final int position) {

		//DELETE MEMBER
		String url = MyInterface.URL + MyInterface.URL_REMOVE_DISCUSS;
		Map<String,Object> map  = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
		// Kept by the member, not the row: another removal may shift the rows before this answer.
		final MemberInfo.DataBean member = dataBeen.get(position);
		map.put("userUuid", member.getUserUuid());
		// The group comes from the same intent extra that initData used to load the list.
		map.put("discussUuid", getIntent().getStringExtra("discussUuid"));
		Xutils.Post(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (JsonUtils.getSuccess(result)){
					// The row is removed from the list only after the server reports success. On
					// failure, the row stays and the server message is shown.
					dataBeen.remove(member);
					adapter.notifyDataSetChanged();
				}else {
					AndroidUtils.Toast(MemberActivity.this,JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});


	}

	/**
	 * Loads the group members. The adapter and swipe menu are installed only on success; the
	 * progress bar is hidden for any response or transport error.
	 */
	private void initData() {
		//get member list
		String url = MyInterface.URL + MyInterface.URL_MEMBER;
		Map<String, Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(MemberActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("discussUuid", getIntent().getStringExtra("discussUuid"));
		Xutils.Get(MemberActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The progress bar is hidden before the success check, so a failed response also
				// removes it.
				progressBar.setVisibility(View.GONE);
				if (JsonUtils.getSuccess(result)){
					Gson gson = new Gson();
					MemberInfo memberInfo = gson.fromJson(result, MemberInfo.class);

					dataBeen = memberInfo.getData();//用户集合
					// A new adapter and swipe menu are installed each time this succeeds.
					adapter = new MemberAdapter(MemberActivity.this, dataBeen);
					mListView.setAdapter(adapter);
					// step 1. create a MenuCreator
					com.baoyz.swipemenulistview.SwipeMenuCreator creator = new com.baoyz.swipemenulistview.SwipeMenuCreator() {
						@Override
						public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
							// create "open" item
							com.baoyz.swipemenulistview.SwipeMenuItem openItem = new com.baoyz.swipemenulistview.SwipeMenuItem(getApplicationContext());
							// set item background
							openItem.setBackground(R.color.red);
							// set item width
							openItem.setWidth(DensityUtil.dip2px(MemberActivity.this,100));
							// set item title
							openItem.setTitle("移出班群");
							// set item title fontsize
							openItem.setTitleSize(18);
							// set item title font color
							openItem.setTitleColor(Color.WHITE);
							// add to menu
							menu.addMenuItem(openItem);
						}
					};
					// set creator
					mListView.setMenuCreator(creator);

					// set swipe direction
					mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

				}else {
					AndroidUtils.Toast(MemberActivity.this,JsonUtils.getMsg(result));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				progressBar.setVisibility(View.GONE);
				AndroidUtils.Toast(MemberActivity.this, R.string.net_error);
			}
		});
	}

	private void initView() {
		toolBar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolBar);
		mListView = (com.baoyz.swipemenulistview.SwipeMenuListView) findViewById(R.id.swipeMenuListView);

		toolBar.setNavigationIcon(R.mipmap.btn_back);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
}
