/*
 * Looks up a user by the phone number typed in the search box and lists the match. Each edit hides
 * the previous result and shows a prompt row that echoes the text. Tapping that row or pressing
 * the keyboard's done action calls getUuid with the trimmed text. getUuid shows a spinner, sends
 * the query, dismisses the spinner on success or error, and on success swaps the prompt for a
 * single-row result list.
 */
package com.ralridor.activity.communication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralridor.activity.communication.adapter.SearFriendAdapter;
import com.ralridor.base.BasicActivity;
import com.ralridor.bean.SearchUser;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BasicActivity {
	private TextView textView,camcle;
	private EditText search_account;
	private ListView listView;
	private ProgressDialog dialog;
	private LinearLayout linearLayout;
	private RelativeLayout relativeLayout;

	private AlertDialog.Builder builder;
	private SearFriendAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Views must be bound before initLlisten attaches listeners to them.
		initView();
		initLlisten();
	}

	private void initLlisten() {
		search_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the text, including clearing it, brings back the prompt row in
				// place of the old result.
				relativeLayout.setVisibility(View.GONE);
				linearLayout.setVisibility(View.VISIBLE);
				textView.setText(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are dropped before the query. Empty text is still sent.
				String account = search_account.getText().toString().trim();
				dialog.show();
				getUuid(account);
			}
		});

		camcle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getUuid(String account) {
		String url = MyInterface.URL + MyInterface.URL_GET_UUID;
		Map<String,Object> map = new HashMap<>();
		map.put("qcToken", Preferences.getAppPreferences(SearchActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("phone",account);
		Xutils.Get(SearchActivity.this, url, map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dialog.dismiss();
				if (JsonUtils.getSuccess(result)){
					Gson gson = new Gson();
					SearchUser searchUser = gson.fromJson(result, SearchUser.class);
					// The response holds one user, so it is wrapped in a one-element list for the
					// adapter. A new adapter replaces the old one on each search.
					List<SearchUser.DataBean> datas = new ArrayList<>();
					datas.add(searchUser.getData());
					adapter = new SearFriendAdapter(SearchActivity.this,datas);
					listView.setAdapter(adapter);
					linearLayout.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
				}else {
					// On failure, the toast shows the response's data field rather than its
					// message field.
					AndroidUtils.Toast(SearchActivity.this,JsonUtils.getData(result));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dialog.dismiss();
				AndroidUtils.Toast(SearchActivity.this, R.string.net_error);
			}
		});
	}


	private void initView() {
		search_account = (EditText) findViewById(R.id.communication_searView_id);
		linearLayout = (LinearLayout) findViewById(R.id.search_include_id);
		textView = (TextView) findViewById(R.id.search_account_id);

		listView = (ListView) findViewById(R.id.search_result_id);
		relativeLayout = (RelativeLayout) findViewById(R.id.relative_search_result_id);
		camcle = (TextView) findViewById(R.id.cancle);

		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touches outside do not close the spinner, so it stays up until the request answers.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("加载中...");

		builder = new AlertDialog.Builder(this);
		View customView = View.inflate(this, R.layout.custom_dialog_item, null);
		builder.setView(customView);

		// Both panels start hidden. The prompt row first appears when the user types.
		linearLayout.setVisibility(View.GONE);
		relativeLayout.setVisibility(View.GONE);
		search_account.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
				// Only the done action starts a search, and returning true consumes it. Other
				// editor actions return false so the system handles them as usual.
				if(id == EditorInfo.IME_ACTION_DONE){
					//search the entered account on the server
					String account = search_account.getText().toString().trim();
					dialog.show();
					getUuid(account);
					return true;
				}
				return false;
			}
		});
	}
}
