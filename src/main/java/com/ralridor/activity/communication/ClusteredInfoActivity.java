/*
 * Shows and edits one chat group's details: name, textbook, grade, member count, id, creation
 * date, join setting and avatar. The team id comes from the launching intent, and onResume reloads
 * the details from the server each time the screen is shown. Rows open other screens for editing,
 * the toggle posts the join setting, and the dismiss button posts a request to dismiss the group.
 * Changing the avatar chains picking, cropping, saving to a PNG file, uploading that file and then
 * posting the returned image URL for the team. Request callbacks update the views or toast the
 * server's message.
 */
package com.ralridor.activity.communication;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.ralridor.activity.login_register.ChooseGradeActivity;
import com.ralridor.activity.mine.ChooseBookActivity;
import com.ralridor.activity.mine.MineFixInfoNameActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.bean.ClusteredInfo;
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
import com.ralridor.view.CircularImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Handles taps on the buttons, the avatar and the info rows itself; initView registers this
 * activity as their listener.
 */
public class ClusteredInfoActivity extends BasicActivity implements View.OnClickListener {

    private Toolbar toolBar;
    private CircularImage clusteredHead;
    private TextView clusteredName,material,clusteredGrade,clusteredPersonNum,clusteredTime,clusteredNumber;
    private Button discussChat,dismiss;
    private ToggleButton toggleButton;
    /**
     * Set from the intent extra on each load. upload sends this field, while updateState and
     * dismissClustered read the extra again.
     */
    private String teamId;
    private ClusteredInfo.DataBean dataBean;
    private TextView topName;
    private ProgressBar progressBar;
    private ProgressDialog dialog;
    /**
     * Named when the activity is created, then replaced by saveCropPic with a fresh name before
     * each avatar upload. getIconUri sends whatever file this points to at that moment.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    //获取照片名称
    private String getPhotoFileName() {
        //当前时间格式化，然后生成一个胡乱名称，也行可以给个 文字名称
        Date date = new Date(System.currentTimeMillis());
        //声明格式化当前时间变量的格式 年月日 时分秒
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        //返回 时间+png 格式字符串  获取时间胡乱生成名称  ，若需要设置 文字，直接返回即可
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clustered_info);
        initView();
        initListen();
    }

    private void initListen() {
        // Every change of the checked state posts the new value, whether the user or code caused
        // it.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateState(b);
            }
        });
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posts the team id from the intent, the requested join flag and the stored login token. Both
     * callbacks only defer to MyCallBack, so this screen shows no result or error.
     */
    private void updateState(boolean allowJoin) {
        String url = MyInterface.URL+MyInterface.URL_UPDATE_STATES;
        Map<String,Object> map = new HashMap<>();
        map.put("teamId",getIntent().getStringExtra("teamId"));
        map.put("allowJoin",allowJoin);
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means changes saved in the name, textbook or grade screens show up when
        // the user returns.
        initData();
    }

    /**
     * Must run before initListen and any click, because the listeners and callbacks use the views
     * and the dialog stored here.
     */
    private void initView() {
        clusteredHead = (CircularImage)findViewById(R.id.clusteredHead);
        clusteredName = (TextView)findViewById(R.id.clustered_name_id);
        material = (TextView)findViewById(R.id.clustered_text_id);
        clusteredGrade = (TextView)findViewById(R.id.clustered_class_id);
        clusteredPersonNum = (TextView)findViewById(R.id.clusd_number_id);
        clusteredNumber = (TextView)findViewById(R.id.clustered_id);
        clusteredTime = (TextView)findViewById(R.id.clustered_time_id);
        dismiss = (Button)findViewById(R.id.dismiss);
        discussChat = (Button)findViewById(R.id.discussChat);
        toggleButton = (ToggleButton)findViewById(R.id.toggleButton);
        toolBar = (Toolbar)findViewById(R.id.clusteredInfo_toolBar_id);
        topName = (TextView)findViewById(R.id.topName);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);

        dismiss.setOnClickListener(this);
        discussChat.setOnClickListener(this);
        clusteredHead.setOnClickListener(this);
        clusteredName.setOnClickListener(this);
        material.setOnClickListener(this);
        clusteredGrade.setOnClickListener(this);
        clusteredPersonNum.setOnClickListener(this);
        toolBar.setNavigationIcon(R.mipmap.btn_back2);
        // One shared spinner dialog covers the dismiss request and the whole avatar upload chain.
        // Each of those flows shows it first and dismisses it in every callback that ends the
        // flow.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
    }

    private void initData() {
        String url = MyInterface.URL+MyInterface.URL_DISCUSSINFO;
        Map<String,Object> map = new HashMap<>();
        teamId = getIntent().getStringExtra("teamId");
        map.put("teamId",teamId);
        map.put("qcToken",Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        // The request is asynchronous. Until it succeeds, dataBean stays null and the views keep
        // their layout text.
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Hidden on both success and failure, so the spinner never stays up after a reply.
                progressBar.setVisibility(View.GONE);
                if(JsonUtils.getSuccess(result)){
                    ClusteredInfo info = new Gson().fromJson(result, ClusteredInfo.class);
                    // dataBean stays null until a successful response arrives. The click cases
                    // below that read it depend on this load.
                    dataBean = info.getData();

                    // The group placeholder shows while the header URL loads and also if it fails;
                    // the image is cropped to a circle.
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setCircular(true)
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                            .setLoadingDrawableId(R.drawable.nim_avatar_group)
                            .setFailureDrawableId(R.drawable.nim_avatar_group)
                            .build();
                    x.image().bind(clusteredHead,dataBean.getHeaderUrl(),imageOptions);
                    // An empty name, textbook, grade or team id leaves the old text in place
                    // rather than blanking the view.
                    if(!TextUtils.isEmpty(dataBean.getName())){
                        clusteredName.setText(dataBean.getName());
                        topName.setText(dataBean.getName());
                    }
                    if(!TextUtils.isEmpty(dataBean.getTextbookName())){
                        material.setText(dataBean.getTextbookName());
                    }
                    if(!TextUtils.isEmpty(dataBean.getGradeName())){
                        clusteredGrade.setText(dataBean.getGradeName());
                    }
                    // Appending "" turns the count into text, so 12 becomes "12". That string is
                    // never empty, so the count is always written.
                    if(!TextUtils.isEmpty(dataBean.getTotalCount()+"")){
                        clusteredPersonNum.setText(dataBean.getTotalCount()+"");
                    }
                    if(!TextUtils.isEmpty(dataBean.getTeamId())){
                        clusteredNumber.setText(dataBean.getTeamId());
                    }
                    // The creation time is turned into a Date as epoch milliseconds and shown as
                    // year-month-day in the device's default time zone.
                    if(!TextUtils.isEmpty(dataBean.getCreateTime()+"")){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        clusteredTime.setText(format.format(new Date(dataBean.getCreateTime())));
                    }
                    // Only the value 1 means joining is allowed; 0 or any other value leaves the
                    // toggle off.
                    if(dataBean.getAllowJoin()==1){
                        toggleButton.setChecked(true);
                    }else{
                        toggleButton.setChecked(false);
                    }
                }else{
                    // A reply that is not marked successful leaves the previous views and dataBean
                    // unchanged and toasts the server message.
                    AndroidUtils.Toast(ClusteredInfoActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                progressBar.setVisibility(View.GONE);
                AndroidUtils.Toast(ClusteredInfoActivity.this, R.string.net_error);
            }
        });
    }
    @Override
    public void onClick(View v) {
        Bundle bundle;
        Intent intent;
        // The rows and chat read the team's info, which is there only after a successful load.
        if (dataBean == null && v.getId() != R.id.clusteredHead && v.getId() != R.id.dismiss) {
            return;
        }
        // The row cases pass type 2 and the team id from the loaded info, so the target screens
        // edit this group. The name and textbook screens also receive the text currently shown.
        switch (v.getId()){
            //change headImg
            case R.id.clusteredHead:
                // Needs no loaded info: upload later sends the teamId field, which initData sets
                // before its request even if the load fails.
                startPick();
                break;
            //change name
            case R.id.clustered_name_id:
                bundle = new Bundle();
                bundle.putInt("type",2);
                bundle.putString("teamId",dataBean.getTeamId());
                bundle.putString("name",clusteredName.getText().toString().trim());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, MineFixInfoNameActivity.class,true,bundle);
                break;
            //change text
            case R.id.clustered_text_id:
                bundle = new Bundle();
                bundle.putInt("type",2);
                bundle.putString("teamId",dataBean.getTeamId());
                bundle.putString("name",material.getText().toString().trim());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, ChooseBookActivity.class,true,bundle);
                break;
            //change grade
            case R.id.clustered_class_id:
                bundle = new Bundle();
                bundle.putInt("type",2);
                bundle.putString("teamId",dataBean.getTeamId());
                AndroidUtils.gotoActivity(ClusteredInfoActivity.this, ChooseGradeActivity.class,true,bundle);
                break;
            //member list
            case R.id.clusd_number_id:
                // The member screen is keyed by the group's uuid, not its team id.
                intent = new Intent(ClusteredInfoActivity.this,MemberActivity.class);
                intent.putExtra("discussUuid",dataBean.getUuid());
                startActivity(intent);
                break;
            //dismiss group
            case R.id.dismiss:
                // Shown before the request starts; both callbacks of dismissClustered close it.
                dialog.show();
                dismissClustered();
                break;
            //chat
            case R.id.discussChat:
                // Only the first branch opens the team chat and closes this screen. The other two
                // branches start a chat login or a chat token fetch, and this tap does not open
                // the session.
                if(!TextUtils.isEmpty(dataBean.getTeamId())){
                    if(!TextUtils.isEmpty(Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_LOGIN_YUNXIN_TOKEN,""))){
                        SessionHelper.startTeamSession(ClusteredInfoActivity.this, dataBean.getTeamId());
                        finish();
                    }else{
                        // With no stored chat login token, a token saved under
                        // SP_RESTER_YUNXIN_TOKEN is used with the user id to log in. If neither
                        // token is stored, a new one is requested with the user token.
                        if(!TextUtils.isEmpty(Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""))){
                            NimUtils.loginYunXin(ClusteredInfoActivity.this,Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_USER_ID_KEY,""),Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_RESTER_YUNXIN_TOKEN,""));
                        }else{
                            NimUtils.getNimToken(ClusteredInfoActivity.this,Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_USER_TOKEN_KEY,""),Preferences.getAppPreferences(ClusteredInfoActivity.this).getString(MySpKey.SP_USER_ID_KEY,""));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the team id from the intent, so it works even when the details never loaded.
     */
    private void dismissClustered() {
        String url = MyInterface.URL+MyInterface.URL_DISCUSS;
        Map<String,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("teamId",getIntent().getStringExtra("teamId"));
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dialog.dismiss();
                if(JsonUtils.getSuccess(result)){
                    AndroidUtils.Toast(ClusteredInfoActivity.this,JsonUtils.getData(result));
                    // On success the server's data field is toasted and the screen closes; on
                    // failure the screen stays open.
                    finish();
                }else{
                    AndroidUtils.Toast(ClusteredInfoActivity.this,JsonUtils.getMsg(result));

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(ClusteredInfoActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * Request codes that tell apart the picker and crop results in onActivityResult; they only
     * need to differ from each other.
     */
    private final static int CODE_PHONE_PICK = 111;
    private final static int CODE_PHONE_CUT = 222;
    protected void startPick() {
        // Reading the picked image needs storage permission, so the picker opens only in
        // onGranted. A denial just toasts a short refusal.
        requestPermission(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionHandler() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CODE_PHONE_PICK);

            }

            @Override
            public void onDenied() {
                super.onDenied();
                AndroidUtils.Toast(ClusteredInfoActivity.this, "拒绝");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip both steps and go straight to the superclass.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == CODE_PHONE_PICK){
                // A picked image is sent to the crop screen with a 300-pixel square output.
                startPhotoZoom(data.getData(), 300);
            }else if(requestCode == CODE_PHONE_CUT){
                // With return-data set in startPhotoZoom, the crop screen returns the bitmap in
                // these extras under "data".
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    dialog.show();
                    // Order matters: saveCropPic writes the bitmap to a new tempFile before
                    // getIconUri uploads that file. The dialog shown here stays up until the last
                    // request in the chain answers.
                    saveCropPic(bundle);
                getIconUri(bundle);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first of two requests: it posts the saved PNG and, if the reply is successful, passes
     * the server's image URL and the crop extras to upload. Failure here ends the chain and closes
     * the dialog.
     */
    private void getIconUri(final Bundle bundle) {
        String url = MyInterface.URL+MyInterface.URL_UPLOAD_HEADER;
        Map<String,Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        // The file object is put in the request map; Xutils.Post decides how it is sent.
        map.put("imageFile",tempFile);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(JsonUtils.getSuccess(result)){
                    upload(JsonUtils.getImagUri(result),bundle);
                }else{
                    dialog.dismiss();
                    AndroidUtils.Toast(ClusteredInfoActivity.this,JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(ClusteredInfoActivity.this, R.string.net_error);
            }
        });
    }

    /**
     * 剪切图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks an external crop activity for a square image. aspectX and aspectY of 1 fix the
        // ratio, and outputX and outputY both equal size, which is 300 from onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Makes the crop screen return the bitmap in the result extras instead of only writing it
        // somewhere.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_PHONE_CUT);
    }
    /**
     * Shows the cropped bitmap right away, then writes it as a PNG to a newly named file in the
     * external storage root.
     */
    private void saveCropPic(Bundle bundle) {
        Bitmap bmp = bundle.getParcelable("data");

        clusteredHead.setImageBitmap(bmp);
        //图片保存为PNG文件

        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fos = null;
        // Write errors are only printed and not rethrown, so getIconUri still runs afterwards.
        try {
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Both streams are closed here on every path. A close error is printed but not
            // rethrown.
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
     * The second request: it sets the team's icon to the URL that getIconUri returned. It sends
     * the teamId field filled by initData, not the intent extra.
     */
    protected void upload(String iconRurl,final Bundle bundle) {
        String url = MyInterface.URL+MyInterface.URL_UPDATE_DISCUSS;
        Map<String,Object> map = new HashMap<>();
        map.put("qcToken",Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY,""));
        map.put("teamId",teamId);
        map.put("iconRUrl",iconRurl);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The cropped bitmap is shown only when the server accepts it; the server message
                // is toasted whatever the outcome.
                dialog.dismiss();
                Bitmap bitmap = bundle.getParcelable("data");
                if (JsonUtils.getSuccess(result)) {
                    clusteredHead.setImageBitmap(bitmap);
                }
                AndroidUtils.Toast(ClusteredInfoActivity.this,JsonUtils.getMsg(result));
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(ClusteredInfoActivity.this, R.string.net_error);
            }
        });
    }
}
