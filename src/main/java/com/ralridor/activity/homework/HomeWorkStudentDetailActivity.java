/*
 * Shows one student's answers to one homework: a header with rate, time and counts, plus a local
 * HTML page that renders each question. onCreate reads the homework id, student log id, name and
 * head image path from the "bundle" extra. initview loads the asset page. Once the page reports it
 * has finished, initData fetches the student's detail, then setDataToView fills the header and
 * setH5 sends the questions to the page as JSON. Waiting for onPageFinished means the page is
 * loaded before its "getContentJson" handler is called.
 */
package com.ralridor.activity.homework;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.info.HomeWorkDetailForStudentInfo;
import com.ralridor.info.QuestionInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MathUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyHadlerCallBack;
import com.ralridor.utils.MyWebViewClient;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 作业详情页
 */
public class HomeWorkStudentDetailActivity extends BasicActivity{

    private ImageView leftImg,headImg,backgroundHeadView;
    private TextView titleTv, rateTv, timeMinTv, timeSecTv, personSubmitTv, personCountTv;

    /**
     * Both ids default to 0 when absent from the bundle, and both are sent as request parameters.
     */
    private long stulogid, homeworkid;
    private String name, headpath;

    /**
     * initData's success callback sets this field, and setDataToView then setH5 read it right
     * after, in that order.
     */
    private HomeWorkDetailForStudentInfo homeWorkDetailForStudentInfo;

    private BridgeWebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail_student);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        homeworkid = bundle.getLong("homeworkid",0);
        stulogid = bundle.getLong("stulogid",0);
        name = bundle.getString("name");
        headpath = bundle.getString("headpath");
        initview();
    }

    private void initview(){
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        headImg = (ImageView) findViewById(R.id.img_head);
        backgroundHeadView = (ImageView) findViewById(R.id.bg_head);
        webview = (BridgeWebView) findViewById(R.id.webview);
        rateTv = (TextView) findViewById(R.id.tv_homework_rate);
        timeMinTv = (TextView) findViewById(R.id.tv_homework_time);
        timeSecTv = (TextView) findViewById(R.id.tv_homework_time_sec);
        personSubmitTv = (TextView) findViewById(R.id.tv_homework_person);
        personCountTv = (TextView) findViewById(R.id.tv_homework_person_count);

        // The title shows the student's name, passed in from the ranking list.
        titleTv.setText(name);
        setHead();
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Messages from the page that have no registered handler go to MyHadlerCallBack.
        webview.setDefaultHandler(new MyHadlerCallBack(this));
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.loadUrl("file:///android_asset/teacher_android_personalHomeworkDetails5.0.html");
        WebSettings setting = webview.getSettings();
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(true);
        setting.setSupportZoom(false);
        setting.setJavaScriptEnabled(true);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Each openFileChooser overload funnels into the one-argument version, so every file
        // request from the page gets the same answer.
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // No file is chosen here: the page gets its answer, as the platform gives it.
                uploadMsg.onReceiveValue(null);
            }
        });
        webview.setWebViewClient(new MyWebViewClient(webview){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Data is requested only after the page finishes loading, and each finished page
                // load starts a new request.
                HomeWorkStudentDetailActivity.this.initData();
            }
        });
        // The page can ask the app to show a toast with any text. The callback function is never
        // invoked, so the page gets no reply.
        webview.registerHandler("onfocusNotify", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AndroidUtils.Toast(HomeWorkStudentDetailActivity.this,data);
            }
        });
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", getQcToken());
        map.put("homeworkid", homeworkid);
        map.put("stulogid", stulogid);
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_STUDENT_DETAIL_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                homeWorkDetailForStudentInfo = JsonUtils.getHomeWorkDetailForStudentInfo(result);
                setDataToView();
                setH5();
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

    private void setH5(){
        // Each question becomes one map, and the page receives the whole list as a single JSON
        // array.
        ArrayList<QuestionInfo> arrayList = homeWorkDetailForStudentInfo.getQuestionResultList();
        ArrayList<Map<String, Object>> arr = new ArrayList<>();
        for (int i = 0;i < arrayList.size(); i++){
            Map<String, Object> map  = new HashMap<>();
            map.put("content",arrayList.get(i).getContent());
            // flag carries whether the student's submitted answer was right.
            map.put("flag",arrayList.get(i).getUserSubmietAnswer().getIsright());
            map.put("questionTypeId",arrayList.get(i).getTypeID());

            List<Map<String, Object>> answers = new ArrayList<>();
            for (int j = 0;j< arrayList.get(i).getAnswers().size();j++){
                Map<String, Object> map1 = new HashMap<>();
                // Options keep their own field names: answerID, content, sign and isright.
                map1.put("answerID", arrayList.get(i).getAnswers().get(j).getAnswerID());
                map1.put("content", arrayList.get(i).getAnswers().get(j).getContent());
                map1.put("sign", arrayList.get(i).getAnswers().get(j).getSign());
                map1.put("isright", arrayList.get(i).getAnswers().get(j).getIsright());
                answers.add(map1);
            }
            map.put("answers",answers);

            List<Map<String, Object>> rightSelectContentList = new ArrayList<>();
            for (int j = 0;j< arrayList.get(i).getRightAnsers().size();j++){
                Map<String, Object> map1 = new HashMap<>();
                // For correct answers the names change: content goes out as answerContentHtml and
                // sign as answerContent.
                map1.put("answerID", arrayList.get(i).getRightAnsers().get(j).getAnswerID());
                map1.put("answerContentHtml", arrayList.get(i).getRightAnsers().get(j).getContent());
                map1.put("answerContent", arrayList.get(i).getRightAnsers().get(j).getSign());
                rightSelectContentList.add(map1);
            }
            map.put("rightSelectContentList",rightSelectContentList);

            // submitAnswer changes shape with the type. Type 1 gets a list of sign and signContent
            // pairs from the select content list, type 3 gets the submitted answer's content
            // string, and every other type gets an empty string, so the page must handle both
            // arrays and strings.
            if (arrayList.get(i).getTypeID()==1){
                List<Map<String, Object>> submitAnswers = new ArrayList<>();
                for (int j = 0; j < arrayList.get(i).getSelectContentList().size(); j++){
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("sign",arrayList.get(i).getSelectContentList().get(j).getAnswerContent());
                    map1.put("signContent",arrayList.get(i).getSelectContentList().get(j).getAnswerContentHtml());
                    submitAnswers.add(map1);
                }
                map.put("submitAnswer",submitAnswers);
            }else if(arrayList.get(i).getTypeID()==3){
                map.put("submitAnswer",arrayList.get(i).getUserSubmietAnswer().getContent());
            }else{
                map.put("submitAnswer","");
            }

            arr.add(map);
        }
        Gson gson = new Gson();
        // The JSON is handed to the page's getContentJson handler. The reply callback is empty, so
        // nothing the page returns is used.
        webview.callHandler("getContentJson", gson.toJson(arr), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    private void setDataToView(){
        int rightCount = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getRightCount();
        int errorCount = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getErrorCount();
        int length = homeWorkDetailForStudentInfo.getHomeworkBackInfo().getLength();

        // The length is treated as milliseconds. For example, 95000 gives min 1 and sec (95000 %
        // 60000) / 1000 = 35, shown as "1" and "'35".
        int min = length/60000;
        int sec = (length%60000)/1000;
        rateTv.setText(""+ MathUtils.getRate(0,rightCount,rightCount+errorCount));
        timeMinTv.setText(""+min);
        timeSecTv.setText("'"+sec);
        // These two views show right answers over total questions here, for example "8" and "/10"
        // for 8 right and 2 wrong.
        personSubmitTv.setText(""+rightCount);
        personCountTv.setText("/"+(rightCount+errorCount));
    }

    private void setHead() {
        // The 50 dp head image uses a radius of (int) sqrt(12800) = 113 dp, which is more than
        // half its side. It shows the user placeholder while loading or on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px((int) Math.sqrt(12800)))//加载圆角图片
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.pk_img_user)//加载失败后默认显示图片
                .build();
        x.image().bind(headImg, headpath, imageOptions);

        // The same head path is also bound at 20 dp with radius sqrt(0) = 0, so no rounding, using
        // the none drawable as placeholder.
        ImageOptions imageOptions1 = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                .setRadius(DensityUtil.dip2px((int) Math.sqrt(0)))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.none)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.none)//加载失败后默认显示图片
                .build();
        x.image().bind(backgroundHeadView, headpath, imageOptions1);

    }

}
