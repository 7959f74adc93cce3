/*
 * Shows and edits the signed-in user's profile. Each onResume fetches the profile with the stored
 * token into mineinfo, and setDataToView fills the rows and caches the grade in preferences.
 * Clicks on the rows either open editor screens or start third-party bind and unbind through
 * UMShareAPI; a successful bind or unbind posts to the server and then refetches the profile. A
 * head-image click runs gallery pick, then crop, then saveCropPic writing the bitmap to tempFile,
 * then saveHeadImg uploading that file, so saveCropPic must run first. onExit signs out locally
 * whether or not the server call succeeds.
 */
package com.ralridor.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.ralridor.activity.fragment.MainActivity;
import com.ralridor.activity.login_register.ChooseGradeActivity;
import com.ralridor.activity.login_register.ChooseSchoollActivity;
import com.ralridor.activity.login_register.LoginActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.info.MineInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;
import com.ralridor.view.CircularImage;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description: 个人信息页面
 */
public class MineSettingActivity extends BasicActivity implements View.OnClickListener {
    private ImageView leftImg;
    private TextView titleTv;

    private CircularImage headImg;
    private TextView nameTv;
    private TextView genderTv;
    private TextView gradeNameTv;
    private TextView bookNameTv;
    private TextView phoneTv;
    private TextView QQTv;
    private TextView weChatTv;
    private TextView weiboTv;
    private TextView schoolNameTv;

    private RelativeLayout headView;
    /**
     * A single builder serves the QQ, WEIXIN and SINA unbind dialogs; each use sets the message
     * and both buttons again, so a later dialog replaces the earlier platform's confirm listener.
     */
    private AlertDialog.Builder builder;
    private RelativeLayout nameView;
    private RelativeLayout genderView;
    private RelativeLayout gradeView;
    private RelativeLayout bookView;
    private RelativeLayout phoneView;
    private RelativeLayout qqView;
    private RelativeLayout weichatView;
    private RelativeLayout weiboView;
    /**
     * Written by saveCropPic and read by saveHeadImg as the upload body, so it holds the most
     * recent crop only.
     */
    private File tempFile;

    /**
     * Request codes that let onActivityResult tell a gallery pick result from a crop result; the
     * two values must stay different.
     */
    private int CODE_PHONE_PICK = 111;
    private int CODE_PHONE_CUT = 222;
    /**
     * Null until the first profile response arrives; each later successful fetch replaces it, and
     * onClick reads it for the rows that need current values.
     */
    private MineInfo mineinfo;
    /**
     * Obtained in onCreate; it must also be given every onActivityResult so OAuth flows can report
     * back to the two listeners below.
     */
    private UMShareAPI mShareAPI = null;

    private RelativeLayout pswView;
    private RelativeLayout schoolView;

    /**
     * The quoted 'PNG' is literal text, so the name is PNG_, an eight-digit date, an underscore, a
     * six-digit time to the second, then .png; two crops within the same second produce the same
     * name and the second write replaces the first file.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        mShareAPI = UMShareAPI.get(this);
        // Created once here and reused by every unbind dialog shown from onClick.
        builder = new AlertDialog.Builder(MineSettingActivity.this);
        initview();
    }

    /**
     * Binds the views and registers this activity as click listener for the back arrow and every
     * editable row; onClick then dispatches on the view id.
     */
    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        headImg = (CircularImage) findViewById(R.id.img_mine_setting_head);
        titleTv = (TextView) findViewById(R.id.tv_title);

        nameTv = (TextView) findViewById(R.id.tv_mine_setting_name);
        genderTv = (TextView) findViewById(R.id.tv_mine_setting_sex);

        schoolNameTv = (TextView) findViewById(R.id.tv_mine_setting_school);
        gradeNameTv = (TextView) findViewById(R.id.tv_mine_setting_grade);

        bookNameTv = (TextView) findViewById(R.id.tv_mine_setting_book);
        phoneTv = (TextView) findViewById(R.id.tv_mine_setting_phone);
        QQTv = (TextView) findViewById(R.id.tv_mine_setting_qq);
        weChatTv = (TextView) findViewById(R.id.tv_mine_setting_weixin);
        weiboTv = (TextView) findViewById(R.id.tv_mine_setting_sina);

        titleTv.setText("设置");

        headView = (RelativeLayout) findViewById(R.id.view_head);
        nameView = (RelativeLayout) findViewById(R.id.view_name);
        genderView = (RelativeLayout) findViewById(R.id.view_gender);
        schoolView = (RelativeLayout) findViewById(R.id.view_school);
        gradeView = (RelativeLayout) findViewById(R.id.view_grade);
        bookView = (RelativeLayout) findViewById(R.id.view_book);
        phoneView = (RelativeLayout) findViewById(R.id.view_phone);
        qqView = (RelativeLayout) findViewById(R.id.view_qq);
        weichatView = (RelativeLayout) findViewById(R.id.view_weichat);
        weiboView = (RelativeLayout) findViewById(R.id.view_sina);
        pswView = (RelativeLayout) findViewById(R.id.view_psw);

        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        genderView.setOnClickListener(this);
        schoolView.setOnClickListener(this);
        gradeView.setOnClickListener(this);
        bookView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        pswView.setOnClickListener(this);
        leftImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume makes edits made in the child screens (name, gender, school,
        // grade, book) appear on return without passing results back.
        initData();
    }

    /**
     * Sends a GET with the stored token, or an empty string when none is stored. Only onSuccess
     * changes state; the other callbacks just forward to super, so after a failed first load
     * mineinfo stays null.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<>();
        String qcToken = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        map.put("qcToken", qcToken);
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOME_GETINFO_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // mineinfo must be assigned before setDataToView, which reads every field from it.
                mineinfo = JsonUtils.getInfo(result);
                setDataToView();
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

    private void setDataToView() {
        nameTv.setText(mineinfo.getName());
        // Gender code 1 shows 男 and 2 shows 女; any other value, for example 0, shows 未知.
        if (mineinfo.getGender() == 1) {
            genderTv.setText("男");
        } else if (mineinfo.getGender() == 2) {
            genderTv.setText("女");
        } else {
            genderTv.setText("未知");
        }
        // A null value and the literal text "null" both show 未选择, so either form from the parser
        // counts as not chosen; the grade and textbook rows below follow the same rule.
        schoolNameTv.setText(mineinfo.getSchoolName() == null ? "未选择" : mineinfo.getSchoolName().equals("null") ? "未选择" : mineinfo.getSchoolName());
        gradeNameTv.setText(mineinfo.getGradeName() == null ? "未选择" : mineinfo.getGradeName().equals("null") ? "未选择" : mineinfo.getGradeName());
        bookNameTv.setText(mineinfo.getTextbookName() == null ? "未选择" : mineinfo.getTextbookName().equals("null") ? "未选择" : mineinfo.getTextbookName());
        phoneTv.setText(mineinfo.getPhone());
        QQTv.setText(mineinfo.isBindQQ() ? "已绑定" : "未绑定");
        weChatTv.setText(mineinfo.isBindWechat() ? "已绑定" : "未绑定");
        weiboTv.setText(mineinfo.isBindWeibo() ? "已绑定" : "未绑定");

        // Loads the avatar as a 50dp circle, center-cropped, with the same placeholder shown while
        // loading and after a failed load.
        ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.img_tx)
                .setFailureDrawableId(R.mipmap.img_tx).build();
        x.image().bind(headImg, mineinfo.getUserHeaderRUrl(), options);

        // Caches the grade name and id after every successful load, so the stored values follow
        // the server profile.
        saveMinrInfo(this, mineinfo);

    }

    /**
     * Static so other screens can cache the grade from their own MineInfo. The id becomes a string
     * by concatenation, so 3 is stored as "3".
     */
    public static void saveMinrInfo(Context context, MineInfo mineinfo) {
        Preferences.SaveStringPreference(context, MySpKey.USER_GRADE, mineinfo.getGradeName());
        Preferences.SaveStringPreference(context, MySpKey.USER_GRADEID, mineinfo.getGradeId() + "");

    }

    //退出
    public void onExit(View view) {
        // Takes a View so it can act as a click handler. Success and error both log out of NIM,
        // clear preferences, open login and close both screens, so the user leaves even when the
        // server call fails; only success shows a toast.
        String url = MyInterface.URL + MyInterface.URL_EXIT;
        Map<String, Object> map = new HashMap<>();
        String qcToken = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        map.put("qcToken", qcToken);
        Xutils.Post(this, url, map, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                NIMClient.getService(AuthService.class).logout();
                // clear() removes every app preference, including the token that the other
                // requests send, and commit writes the change before the login screen starts.
                Preferences.getAppPreferences(MineSettingActivity.this).edit().clear().commit();
                startActivity(new Intent(MineSettingActivity.this, LoginActivity.class));
                finish();
                // Also finishes the main screen held in a static field, so pressing back from
                // login does not return into the signed-in screens.
                MainActivity.activityA.finish();
                AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getData(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                NIMClient.getService(AuthService.class).logout();
                Preferences.getAppPreferences(MineSettingActivity.this).edit().clear().commit();
                startActivity(new Intent(MineSettingActivity.this, LoginActivity.class));
                finish();
                MainActivity.activityA.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Set only by the QQ, WEIXIN and SINA cases, which pass it to the share API.
        SHARE_MEDIA platform;
        // The binding, name, gender, book and password rows read mineinfo: they wait for the profile.
        if (mineinfo == null && v.getId() != R.id.img_left && v.getId() != R.id.view_head
                && v.getId() != R.id.view_school && v.getId() != R.id.view_grade) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
            case R.id.view_head://头像
                // The gallery is opened only after storage read permission is granted; a denial
                // shows a toast and nothing else.
                requestPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        // ACTION_PICK over external images returns the chosen image's Uri under
                        // CODE_PHONE_PICK, and onActivityResult passes it to the crop step.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, CODE_PHONE_PICK);
                    }

                    @Override
                    public void onDenied() {
                        super.onDenied();
                        AndroidUtils.Toast(MineSettingActivity.this,"拒绝");
                    }
                });
                break;
            case R.id.view_qq:
                platform = SHARE_MEDIA.QQ;
                // When already bound, a confirmed dialog calls deleteOauth, and umdelAuthListener
                // then calls getDelete. When not bound, doOauthVerify runs, and umAuthListener
                // then calls getBound with the returned id.
                if (mineinfo.isBindQQ()) {
                    builder.setMessage("您确定要解绑QQ");
                    builder.setNegativeButton("取消", null);
                    // The anonymous listener can only capture a final local, so the platform is
                    // copied into one.
                    final SHARE_MEDIA finalPlatform = platform;
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mShareAPI.deleteOauth(MineSettingActivity.this, finalPlatform, umdelAuthListener);
                        }
                    });
                    builder.show();
                } else {
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.view_name://昵称
                Bundle nameBundle = new Bundle();
                // The editor screen receives a type flag and the current value in the bundle; the
                // gender case below passes type 0 and the numeric gender instead.
                nameBundle.putInt("type", 1);
                nameBundle.putString("name", mineinfo.getName());
                AndroidUtils.gotoActivity(this, MineFixInfoNameActivity.class, true, nameBundle);
                break;
            case R.id.view_gender://性别
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putInt("gender", mineinfo.getGender());
                AndroidUtils.gotoActivity(this, MineFixInfoGenderActivity.class, true, bundle);
                break;

            case R.id.view_school://学校
                // The chooser gets its mode through preferences rather than the intent, so this
                // write must happen before the launch.
                Preferences.SaveStringPreference(this, MySpKey.SCHOOL_TYPE_ID, "2");
                Intent schoolIntent = new Intent(this, ChooseSchoollActivity.class);
                startActivity(schoolIntent);
                break;
            case R.id.view_grade:
                Bundle gradeBundle = new Bundle();
                gradeBundle.putInt("type", 1);
                AndroidUtils.gotoActivity(this, ChooseGradeActivity.class, true, gradeBundle);
                break;

            case R.id.view_book://教材
                Bundle bookBundle = new Bundle();
                bookBundle.putInt("type", 1);
                // Passes the school name under the "name" key, not the textbook name.
                bookBundle.putString("name", mineinfo.getSchoolName());
                AndroidUtils.gotoActivity(this, ChooseBookActivity.class, true, bookBundle);
                break;

            case R.id.view_weichat:
                platform = SHARE_MEDIA.WEIXIN;
                if (mineinfo.isBindWechat()) {
                    builder.setMessage("您确定要解绑微信");
                    builder.setNegativeButton("取消", null);
                    final SHARE_MEDIA finalPlatform = platform;
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mShareAPI.deleteOauth(MineSettingActivity.this, finalPlatform, umdelAuthListener);
                        }
                    });
                    builder.show();
                } else {
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;
            case R.id.view_sina://微博
                platform = SHARE_MEDIA.SINA;
                if (mineinfo.isBindWeibo()) {
                    builder.setMessage("您确定要解绑新浪");
                    builder.setNegativeButton("取消", null);
                    final SHARE_MEDIA finalPlatform = platform;
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mShareAPI.deleteOauth(MineSettingActivity.this, finalPlatform, umdelAuthListener);
                        }
                    });
                    builder.show();
                } else {
                    mShareAPI.doOauthVerify(this, platform, umAuthListener);
                }
                break;

            case R.id.view_psw://密码
                Bundle pswBundle = new Bundle();
                pswBundle.putInt("type", 1);
                // The password screen gets the same type and school-name extras as the textbook
                // screen.
                pswBundle.putString("name", mineinfo.getSchoolName());
                AndroidUtils.gotoActivity(this, MineFixPswActivity.class, true, pswBundle);
                break;
        }
    }

    /**
     * Turns an OAuth result into a server bind: QQ is bindType 1, WEIXIN is 2 and SINA is 3. QQ
     * and WEIXIN take the id from "openid", SINA from "uid", and any other platform is ignored.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            switch (platform) {
                case QQ:
                    String openid = data.get("openid");
                    getBound(1, openid);
                    break;
                case WEIXIN:
                    String openid1 = data.get("openid");
                    getBound(2, openid1);
                    break;
                case SINA:
                    String openid2 = data.get("uid");
                    getBound(3, openid2);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The application context is used for the toast, so it does not depend on the activity
            // still being shown when the callback fires.
            Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Called after the platform authorization is removed; it sends the server unbind with the same
     * 1, 2 and 3 codes as the bind listener.
     */
    private UMAuthListener umdelAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            switch (platform) {
                case QQ:
                    getDelete(1);
                    break;
                case WEIXIN:
                    getDelete(2);
                    break;
                case SINA:
                    getDelete(3);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "解绑取消", Toast.LENGTH_SHORT).show();
        }
    };

    //绑定第三方
    private void getBound(int bindType, String otherLoginOpenId) {
        // Posts the token, bind type and platform id. If the server reports success, the profile
        // is refetched so the row changes to 已绑定; otherwise the server message is shown. A network
        // error only forwards to super.
        String url = MyInterface.URL + MyInterface.URL_USER_BIND_OTHER_LOGIN_TOKEN_INTERFACE;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("bindType", bindType);
        map.put("otherLoginOpenId", otherLoginOpenId);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    initData();
                } else {

                    AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }


    /**
     * Mirrors getBound without an id. A reported failure is shown from the response's data field
     * rather than its message field, and a network error only forwards to super.
     */
    private void getDelete(int bindType) {
        String url = MyInterface.URL + MyInterface.URL_USER_UNBIND_OTHER_LOGIN_TOKEN_INTERFACE;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("bindType", bindType);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    initData();
                } else {
                    AndroidUtils.Toast(MineSettingActivity.this, JsonUtils.getData(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick or crop leaves the avatar and
        // tempFile unchanged. A pick starts a 300-pixel crop, and the crop result carries the
        // bitmap in its extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_PHONE_PICK) {
                startPhotoZoom(data.getData(), 300);
            } else if (requestCode == CODE_PHONE_CUT) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    // saveCropPic must run first because it assigns the tempFile that saveHeadImg
                    // uploads.
                    saveCropPic(bundle);
                    saveHeadImg(bundle);
                }
            }

        }
        // Both calls run for every result, including non-OK ones, so the share API always receives
        // the OAuth results it waits for.
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The file in tempFile is what gets uploaded; the bitmap from the bundle is only shown in the
     * head view once the server reports success. Otherwise the view keeps the old image until the
     * next resume reloads it from the profile URL.
     */
    private void saveHeadImg(final Bundle bundle) {
        final Bitmap bmp = (Bitmap) bundle.getParcelable("data");

        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("imageFile", tempFile);
        Xutils.Post(this, MyInterface.URL + MyInterface.URL_IMGE_HEADER_UPLOAD_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    headImg.setImageBitmap(bmp);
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
     * Compresses the cropped bitmap to PNG in memory, then writes the bytes to a new timestamped
     * file at the external storage root. Write errors are printed, not rethrown, so the upload
     * still runs against whatever the file holds.
     */
    private void saveCropPic(Bundle bundle) {
        Bitmap bmp = (Bitmap) bundle.getParcelable("data");

        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the system crop activity for a square selection (aspect 1:1) scaled to size by size
     * pixels, which is 300 by 300 for the call above. return-data makes it put the bitmap in the
     * result extras under "data", where saveCropPic and saveHeadImg read it.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_PHONE_CUT);
    }
}
