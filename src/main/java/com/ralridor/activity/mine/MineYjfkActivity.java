/*
 * A feedback screen that uses the title bar's right text as its submit button. submit trims the
 * input and refuses empty text. It then posts the text with the token and disables the button
 * while the request runs. On success the screen closes; on failure the text stays so it can be
 * sent again.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Xutils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class MineYjfkActivity extends BasicActivity implements View.OnClickListener {
    /**
     * rightTv is both the title bar's right label and the submit button.
     */
    private TextView titleTv, rightTv;
    private ImageView leftImg;
    private EditText contentEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_yjfk);

        initview();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("意见反馈");
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText("提交");
        contentEdt = (EditText) findViewById(R.id.edt_yjfk);

        leftImg.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    /**
     * 提交意见: the trimmed text goes as "content"; an empty text is not sent.
     */
    private void submit() {
        // Trimming makes text of only spaces count as empty, e.g. "  " becomes "".
        String content = contentEdt.getText().toString().trim();
        if (content.length() == 0) {
            AndroidUtils.Toast(this, "请输入您的意见或建议");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("qcToken", getQcToken());
        map.put("content", content);

        // Disabled so repeated taps cannot post twice; each callback enables it again.
        rightTv.setEnabled(false);
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_COMMON_ADD_ADVICE_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Enabled before the result is checked, so a rejected text can be resent.
                rightTv.setEnabled(true);
                if (JsonUtils.getSuccess(result)) {
                    AndroidUtils.Toast(MineYjfkActivity.this, "提交成功，感谢您的反馈");
                    // The screen closes only on success; otherwise the text stays for another try.
                    finish();
                } else {
                    AndroidUtils.Toast(MineYjfkActivity.this, JsonUtils.getMsg(result));
                    AndroidUtils.isCode(MineYjfkActivity.this, JsonUtils.getCode(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                rightTv.setEnabled(true);
                // After a network failure the button is usable again and the text is kept.
                AndroidUtils.Toast(MineYjfkActivity.this, R.string.net_error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes the screen; the right text submits.
        switch (view.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            default:
                break;
        }
    }
}
