/*
 * Lets the user change their password. The title bar's save action runs local checks on the three
 * fields, including whether the Encryption.md5 value of the old password matches the one stored
 * under SP_USER_PASSWODR. Only if every check passes does it post the old and new values, with the
 * stored token, to the change-password endpoint. When the server reports success, the new value
 * replaces the stored one and the screen closes; otherwise a toast is shown and the fields are
 * left as they were.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.Encryption;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

public class MineFixPswActivity extends BasicActivity implements
		View.OnClickListener {

	private ImageView leftImg;
	private TextView titleTv;
	private TextView rightTv;
	private EditText oldPswEdt;
	/**
	 * newPswEdt1 and newPswEdt2 hold the new password and its repetition; checkPsw requires them
	 * to match before anything is sent.
	 */
	private EditText newPswEdt1;
	private EditText newPswEdt2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_fix_psw);

		initview();
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and would
	 * return null before it exists.
	 */
	private void initview() {
		leftImg = (ImageView) findViewById(R.id.img_left);
		titleTv = (TextView) findViewById(R.id.tv_title);
		rightTv = (TextView) findViewById(R.id.tv_right);
		oldPswEdt = (EditText) findViewById(R.id.edt_fix_old_psw);
		newPswEdt1 = (EditText) findViewById(R.id.edt_fix_new_psw_1);
		newPswEdt2 = (EditText) findViewById(R.id.edt_fix_new_psw_2);

		titleTv.setText("修改密码");
		rightTv.setText("保存");

		leftImg.setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.tv_right:
			// The request is only made when checkPsw returns true, so empty or mismatched input
			// never reaches the server.
			if (checkPsw()) {
				save();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the checks in order and shows a toast only for the first one that fails. For example,
	 * an empty old-password field is reported even if the two new fields also differ.
	 */
	private boolean checkPsw() {
		boolean rs = false;
		if (oldPswEdt.getText().toString().equals("")) {
			AndroidUtils.Toast(this, "请输入原密码");
		} else if (newPswEdt1.getText().toString().equals("")) {
			AndroidUtils.Toast(this, "请输入新密码");
		} else if (newPswEdt2.getText().toString().equals("")) {
			AndroidUtils.Toast(this, "请重复新密码");
		} else if (!newPswEdt2.getText().toString()
				.equals(newPswEdt1.getText().toString())) {
			AndroidUtils.Toast(this, "两次输入的新密码不一致");
		} else if (!Encryption.md5(oldPswEdt
				.getText()
				.toString())
				.equals(getAppMainPreferences().getString(
						MySpKey.SP_USER_PASSWODR, ""))) {
			AndroidUtils.Toast(this, "修改失败，原密码不对");
		} else {
			rs = true;
		}
		return rs;
	}

	// 网络请求
	private void save() {
		// The server receives the token plus old and new passwords, both passed through
		// Encryption.md5 rather than sent as typed.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("qcToken",
				Preferences.getAppPreferences(this).getString(
						MySpKey.SP_USER_TOKEN_KEY, ""));
		map.put("oldPassword", Encryption.md5(oldPswEdt.getText().toString()));
		// Reading newPswEdt2 is enough here because checkPsw has already required it to equal
		// newPswEdt1.
		map.put("newPassword", Encryption.md5(newPswEdt2.getText().toString()));

		Xutils.Post(this, MyInterface.URL
				+ MyInterface.URL_USER_CHANGE_PASSWORD_INTERFACE, map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// JsonUtils.getFixResult decides success. savePwd runs before finish, so a
						// later password change on this screen compares against the new value.
						if (JsonUtils.getFixResult(result)) {
							AndroidUtils.Toast(MineFixPswActivity.this, "修改成功");
							savePwd();
							finish();
						} else {
							AndroidUtils.Toast(MineFixPswActivity.this, "修改失败");
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}

	// 保存设置
	private void savePwd() {
		// Stores the new password's Encryption.md5 value under the same key that checkPsw reads.
		Preferences.SaveStringPreference(this, MySpKey.SP_USER_PASSWODR,
				Encryption.md5(newPswEdt2.getText().toString()));
	}
}
