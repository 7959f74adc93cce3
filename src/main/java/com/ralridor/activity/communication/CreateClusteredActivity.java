/*
 * Builds the screen for creating a class group: on start it fetches the textbook list and the
 * grade list from the server, each into paired name and id lists. Two popup wheels let the user
 * pick a textbook and a grade into fields that cannot be typed into. A gallery image is cropped to
 * a square and saved as a PNG in external storage. On submit the three fields are checked, the
 * saved image (if any) is uploaded first, and its returned URL goes into the create request, which
 * finishes the screen on success.
 */
package com.ralridor.activity.communication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;
import com.ralridor.view.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建班群
 */
public class CreateClusteredActivity extends BasicActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to send the gallery
     * pick on to cropping and to save the crop result.
     */
    private int CODE_PHONE_PICK = 111, CODE_PHONE_CUT = 222;
    private ImageView leftImg, headImage;
    private EditText clusteredName, teaching, grade;
    private TextView sure, cacle, gradeSure, gradeCancle;

    /**
     * wheelView lives in popupWindow1 and lists textbooks; wheelView1 lives in popupWindow2 and
     * lists grades.
     */
    private WheelView wheelView, wheelView1;
    /**
     * Each pair of lists is filled in the same loop step, so a name and its id share an index;
     * names are shown to the user and ids are sent to the server.
     */
    private List<String> textBooks = new ArrayList<>();
    private List<String> grades = new ArrayList<>();
    private List<Integer> textBookIds = new ArrayList<>();
    private List<Integer> gradeIds = new ArrayList<>();

    /**
     * popupWindow1 holds the textbook wheel with the sure and cacle buttons; popupWindow2 holds
     * the grade wheel with gradeSure and gradeCancle.
     */
    PopupWindow popupWindow1, popupWindow2;
    private ProgressDialog dialog;
    /**
     * Stays null until a crop has been saved; initCreate checks it to decide whether to upload a
     * head image before creating the group.
     */
    private File tempFile;

    /**
     * The quoted 'PNG' is literal text, so a save at 14:05:09 yields PNG_ plus the eight-digit
     * day, then _140509.png; two saves within the same second get the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_clustered);
        // initView must run first, because the listeners and the textbook callback use the views
        // and wheels it looks up. The two requests below run asynchronously, so the lists can
        // still be empty when a popup is opened.
        initView();
        initTextBook();
        initGrade();
        initListen();
    }

    private void initGrade() {
        // GET with the token stored in preferences, or an empty token if none is stored; the reply
        // is expected to hold "success" and a "data" array of gradeName/gradeId items.
        String url = MyInterface.URL + MyInterface.URL_GRADE;
        Map<String, Object> map = new HashMap<>();
        String qcToken = Preferences.getAppPreferences(this)
                .getString(MySpKey.SP_USER_TOKEN_KEY, "");
        map.put("qcToken", qcToken);
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // getString coerces a JSON boolean to text, so both true and "true" pass; any
                    // other value leaves the grade lists empty.
                    String success = object.getString("success");
                    if ("true".equals(success)) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Both fields are read before either add, so an item missing a field
                            // throws before touching the lists and they stay aligned; items parsed
                            // before the exception are kept.
                            JSONObject object1 = array.getJSONObject(i);
                            String gradeName = object1.getString("gradeName");
                            int gradeId = object1.getInt("gradeId");
                            grades.add(gradeName);
                            gradeIds.add(gradeId);
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only runs the base handling, so the grade wheel later shows an
                // empty list.
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void initTextBook() {
        // Unlike the grade request, this reply's success flag is not checked; the data array is
        // read directly, and the wheel is filled here once rather than each time its popup opens.
        String url = MyInterface.URL + MyInterface.URL_COMMON_TEXT_BOOKS_INTERFACE;
        Map<String, Object> map = new HashMap<>();
        String token = Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, "");
        map.put("qcToken", token);
        Xutils.Get(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONArray array = object.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        int textboolId = object1.getInt("textbookId");
                        String textbookName = object1.getString("textbookName");
                        textBooks.add(textbookName);
                        textBookIds.add(textboolId);
                    }
                    // The wheel is filled only after the loop ends, so it shows the complete list
                    // in one step.
                    wheelView.setOffset(1);
                    wheelView.setItems(textBooks);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initListen() {
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateClusteredActivity.this.finish();
            }
        });
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the chosen image returns to onActivityResult under
                // CODE_PHONE_PICK.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                // 从相册中选择图片
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                startActivityForResult(intent, CODE_PHONE_PICK);
            }
        });
        // The field is not focusable, so a touch opens the popup instead of the keyboard;
        // returning false lets the view still handle the event normally.
        teaching.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtils.HideKeyboard(CreateClusteredActivity.this, v);
                    popupWindow1.showAsDropDown(v);
                }
                return false;
            }
        });
        grade.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtils.HideKeyboard(CreateClusteredActivity.this, v);
                    // The grade wheel is reloaded from grades every time it opens, so it shows
                    // whatever grades have arrived by then.
                    wheelView1.setOffset(1);
                    wheelView1.setItems(grades);
                    popupWindow2.showAsDropDown(v);
                }
                return false;
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button copies the wheel's current choice into the field. The id sent
                // to the server is looked up later from this text, not from the wheel index.
                teaching.setText(wheelView.getSeletedItem());
                popupWindow1.dismiss();
            }
        });

        cacle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup and leaves the field's text as it was.
                popupWindow1.dismiss();
            }
        });

        gradeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the textbook confirm: the text written here is what createDiscuss later
                // maps back to a grade id.
                grade.setText(wheelView1.getSeletedItem());
                popupWindow2.dismiss();
            }
        });

        gradeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
    }

    private void initView() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        headImage = (ImageView) findViewById(R.id.clustered_head_img_id);
        clusteredName = (EditText) findViewById(R.id.clustered_Name);
        teaching = (EditText) findViewById(R.id.clustered_teacher);
        grade = (EditText) findViewById(R.id.clustered_grade_id);

        // Each popup layout holds a wheel plus confirm and cancel buttons; the popups below give
        // them full width and content height.
        View view1 = LayoutInflater.from(this).inflate(R.layout.wheell_item, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.wheell_item_lv, null);

        gradeSure = (TextView) view2.findViewById(R.id.grade_wheel_sure);
        gradeCancle = (TextView) view2.findViewById(R.id.grade_wheel_cancle);
        wheelView1 = (WheelView) view2.findViewById(R.id.grade_wheelView_id);

        sure = (TextView) view1.findViewById(R.id.wheel_sure);
        cacle = (TextView) view1.findViewById(R.id.wheel_cancle);

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("加载中...");
        // Only the confirm buttons set these two fields' text, so their content is always one of
        // the names loaded from the server or empty.
        teaching.setFocusable(false);
        grade.setFocusable(false);
        // Focusable and outside-touchable popups with a background close when touched outside,
        // just like pressing cancel.
        popupWindow1 = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow2 = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelView = (WheelView) view1.findViewById(R.id.wheelView_id);
        // 设置PopupWindow可获得焦点
        popupWindow1.setFocusable(true);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow1.setOutsideTouchable(true);
        // 更新popupwindow的状态
        popupWindow1.update();
        // 设置PopupWindow是否能响应点击事件
        popupWindow1.setTouchable(true);
        // 设置背景
        popupWindow1.setBackgroundDrawable(getResources().getDrawable(com.netease.nim.uikit.R.color.white));

        // 设置PopupWindow可获得焦点
        popupWindow2.setFocusable(true);
        // 设置PopupWindow是否能响应外部点击事件
        popupWindow2.setOutsideTouchable(true);
        // 更新popupwindow的状态
        popupWindow2.update();
        // 设置PopupWindow是否能响应点击事件
        popupWindow2.setTouchable(true);
        // 设置背景
        popupWindow2.setBackgroundDrawable(getResources().getDrawable(com.netease.nim.uikit.R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or crop does nothing. The request code tells the gallery pick (111) apart
        // from the crop (222).
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_PHONE_PICK) {
                // The picked image's URI goes to the crop step with a size of 300, giving a 300 by
                // 300 result.
                Uri uri = data.getData();
                startPhotoZoom(uri, 300);
            } else if (requestCode == CODE_PHONE_CUT) {
                // Because the crop was asked for with return-data, the cropped bitmap comes back
                // inside the extras rather than as a file.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    saveCropPic(bundle);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存截图数据至临时文件,并设置给ImageView显示
     *
     * @param bundle
     */
    private void saveCropPic(Bundle bundle) {
        // The bitmap comes from the "data" extra. It is shown in headImage whether or not the file
        // write below succeeds, and tempFile already names the new path before the write.
        Bitmap bmp = bundle.getParcelable("data");
        tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fileOutputStream = null;
        // PNG is lossless, so the quality argument 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        headImage.setImageBitmap(bmp);
        try {
            fileOutputStream = new FileOutputStream(tempFile);
            fileOutputStream.write(baos.toByteArray());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally so the file handle is released even when the
            // write throws.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to size by size pixels, with the bitmap
     * returned in the result extras; the reply comes back under CODE_PHONE_CUT.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// aspectY aspectX 宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CODE_PHONE_CUT);
    }

    public void onSumit(View view) {
        // When all three trimmed fields are non-empty the group is created at once; otherwise
        // control falls through to the checks below.
        if (TextUtils.isEmpty(clusteredName.getText().toString().trim())
                || TextUtils.isEmpty(teaching.getText().toString().trim())
                || TextUtils.isEmpty(grade.getText().toString().trim())) {
        } else {
            initCreate();
            return;
        }
        // Only the first empty field is reported, in the order name, textbook, grade; for example,
        // an empty textbook and empty grade show only the textbook message.
        if (TextUtils.isEmpty(clusteredName.getText().toString().trim())) {
            AndroidUtils.Toast(this, "班群名称不能为空");
        } else if (TextUtils.isEmpty(teaching.getText().toString().trim())) {
            AndroidUtils.Toast(this, "请选择教材版本");
        } else if (TextUtils.isEmpty(grade.getText().toString().trim())) {
            AndroidUtils.Toast(this, "请选择所属年级");
        }
    }

    /**
     * 创建班群接口
     */
    private void initCreate() {
        // The progress dialog stays up across both the upload and the create request. It is
        // dismissed only when upload fails or when createDiscuss gets a response or fails.
        dialog.show();
        //如果头像不为空则上传头像
        if (null != tempFile) {
            // The upload runs first and calls createDiscuss with the returned image URL only if it
            // succeeds.
            upload();
        } else {
            createDiscuss("");
        }
    }

    /**
     * 上传头像接口
     */
    protected void upload() {
        // POST carrying the token and the cropped PNG file under "imageFile".
        String url = MyInterface.URL + MyInterface.URL_UPLOAD_HEADER;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this)
                .getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("imageFile", tempFile);

        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG","-------------"+result);
                // On success the image URL taken from the reply becomes the group's header; on
                // failure the server's message is shown and no group is created.
                if (JsonUtils.getSuccess(result)) {
                    createDiscuss(JsonUtils.getImagUrl(result));
                } else {
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.dismiss();
                AndroidUtils.Toast(CreateClusteredActivity.this, R.string.net_error);
            }
        });
    }

    private void createDiscuss(String head) {
        // POST with the token, the trimmed group name, both ids and the header URL.
        String url = MyInterface.URL + MyInterface.URL_CREATETEAM;
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", Preferences.getAppPreferences(this).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        map.put("name", clusteredName.getText().toString().trim());
        // The textbook and grade lists are filled in pairs from the same JSON item, so position i
        // in textBookIds is the id for the name at position i in textBooks. The ids are looked up
        // by the names the fields show, which are the choices confirmed in the popups; likewise
        // for gradeIds.
        map.put("textbookId", textBookIds.get(textBooks.indexOf(teaching.getText().toString())));
        // Same name-to-id lookup as above, using the grade name shown in the field.
        map.put("gradeId", gradeIds.get(grades.indexOf(grade.getText().toString())));
        // Empty string when no head image was cropped, as passed from initCreate.
        map.put("discussHeaderUrl", head);
        Xutils.Post(this, url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On success the dialog is closed, a message is shown and the screen finishes,
                // returning to the previous one; on failure the server's message is shown and the
                // form stays open for another try.
                if (JsonUtils.getSuccess(result)) {
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this, "创建成功");
                    CreateClusteredActivity.this.finish();
                } else {
                    dialog.dismiss();
                    AndroidUtils.Toast(CreateClusteredActivity.this, JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure closes the dialog and shows the shared network error text,
                // leaving the form filled.
                dialog.dismiss();
                AndroidUtils.Toast(CreateClusteredActivity.this, R.string.net_error);
            }
        });
    }
}
