/*
 * Lets a teacher pick questions for one knowledge point in a local HTML page shown in a bridged
 * WebView. The launching Intent supplies the point's name and id, its question count, list
 * positions, the selection states and the chosen count. Once the page finishes loading, initData
 * fetches that point's questions, turns each one (with its answers, right answers and current
 * status) into a map, and sends the JSON array to the page through the "getContentJson" handler.
 * The page reports each toggle through "addQuestionFn", which updates statusList at the matching
 * index and the count shown on the button. The back arrow, the count button and the hardware back
 * key all end in saveQuestion, which hands the states, the chosen ids and their number back to the
 * caller.
 */
package com.ralridor.activity.homework;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.info.AnswerInfo;
import com.ralridor.info.QuestionInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.MyHadlerCallBack;
import com.ralridor.utils.MyWebViewClient;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//布置作业选题
public class HomeWorkChooseQuestionActivity extends BasicActivity implements View.OnClickListener {
    private TextView titleTv;// 标题
    private ImageView leftImg;// 回退
    private BridgeWebView webview;
    private Button countBtn;

    private String subjectName = "";// 知识点名称
    private int questionCount = 0; // 题量
    private long subjectId = 0;// 知识点id

    /**
     * groupPosition and childPosition are only carried through: they are returned unchanged in the
     * result so the caller can tell which list entry the picks belong to.
     */
    private int groupPosition = 0;
    private int childPosition = 0;
    /**
     * Starts from the caller's value, then the page's toggles raise or lower it; it only feeds the
     * button text, while saveQuestion recounts from statusList.
     */
    private int count = 0;// 已选题目数
    /**
     * Read by index alongside arrayList, so entry i is the state of question i and the list must
     * hold at least as many entries as questions; 1 means chosen.
     */
    private ArrayList<Integer> statusList;// 记录选择的状态
    /**
     * Filled only on the first successful load; an empty list tells initData to fill it and tells
     * saveQuestion that nothing was loaded.
     */
    ArrayList<QuestionInfo> arrayList = new ArrayList<QuestionInfo>();// 该知识点的所有题目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_sd_question_list);
        Intent intent = getIntent();
        subjectName = intent.getStringExtra("subjectName");
        questionCount = intent.getIntExtra("questionCount", 0);
        subjectId = intent.getLongExtra("subjectId", 0);
        groupPosition = intent.getIntExtra("groupPosition", 0);
        childPosition = intent.getIntExtra("childPosition", 0);
        statusList = intent.getIntegerArrayListExtra("statusList");
        count = intent.getIntExtra("count", 0);
        initView();
    }
    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        leftImg = (ImageView) findViewById(R.id.img_left);
        webview = (BridgeWebView) findViewById(R.id.webview);
        countBtn = (Button) findViewById(R.id.btn_count);
        // Shows the name with the question count, e.g. a point with 12 questions reads "name(12)".
        titleTv.setText(subjectName + "(" + this.questionCount + ")");
        countBtn.setText("继续选题  （" + count + "）");

        leftImg.setOnClickListener(this);
        countBtn.setOnClickListener(this);

        // The default handler takes bridge messages from the page that name no registered handler.
        webview.setDefaultHandler(new MyHadlerCallBack(HomeWorkChooseQuestionActivity.this));
        //滚动条样式
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //加载老师端选题页面
        webview.loadUrl("file:///android_asset/teacher_android_manualSelectPreview5.0.html");
        //获取webview的设置对象
        WebSettings mWebSettings = webview.getSettings();
        //使用宽视口
        mWebSettings.setUseWideViewPort(true);
        //设置是否使用内置缩放控件
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptEnabled(true);
        // Consuming the long press keeps the WebView from starting its own long-press behaviour,
        // such as text selection.
        webview.setOnLongClickListener(new View.OnLongClickListener() { // 长按事件监听
            public boolean onLongClick(View v) {
                return true; // 返回TRUE 停止事件传递
            }
        });
        // All three openFileChooser overloads funnel into the one-argument version, so every
        // variant gets the same reply.
        webview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // No file is chosen here: the page gets its answer, as the platform gives it.
                valueCallback.onReceiveValue(null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }
        });
        webview.setWebViewClient(new MyWebViewClient(webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            // The questions are requested only after the page has loaded, so that its
            // "getContentJson" handler exists when the data is sent. This can run again on a later
            // page load, which is why initData checks whether the list is still empty.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                initData();
            }
        });
        //添加题目事件监听
        webview.registerHandler("addQuestionFn", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (jsonObject.getLong("questionId") == arrayList.get(i).getQuestionID()) {
                            statusList.set(i, jsonObject.getInt("status"));
                            if (jsonObject.getInt("status") == 1){
                                count ++;
                            }else{
                                count --;
                            }
                            countBtn.setText("继续选题  （" + count + "）");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Requests the questions of subjectId with the user's token. A response without success shows
     * the response's data text and closes the screen without setting a result.
     */
    private void initData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("subjectid", subjectId);
        map.put("qcToken", getQcToken());
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_GET_QUESTION_BY_ID_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (JsonUtils.getSuccess(result)) {
                    //首次加载题目
                    if (arrayList.size() <= 0 ){
                        arrayList.addAll(JsonUtils.getQuestions(JsonUtils.getData(result)));
                        List<Map<String,Object>>mapList = new ArrayList<Map<String,Object>>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Map<String,Object> map = new HashMap<String,Object>();
                            map.put("questionId",arrayList.get(i).getQuestionID());
                            map.put("content",arrayList.get(i).getContent());
                            map.put("typeID",arrayList.get(i).getTypeID());
                            map.put("accuracy",arrayList.get(i).getAccuracy());
                            map.put("subjectId",arrayList.get(i).getSubjectId());
                            map.put("hardId",arrayList.get(i).getHardId());
                            List<Map<String,Object>> answers = new ArrayList<>();
                            //答案
                            for (int j = 0;j < arrayList.get(i).getAnswers().size(); j++){
                                Map<String,Object> map1 = new HashMap<>();
                                map1.put("answerID",arrayList.get(i).getAnswers().get(j).getAnswerID());
                                map1.put("content",arrayList.get(i).getAnswers().get(j).getContent());
                                map1.put("sign",arrayList.get(i).getAnswers().get(j).getSign());
                                map1.put("isright",arrayList.get(i).getAnswers().get(j).getIsright());
                                answers.add(map1);
                            }
                            map.put("answers",answers);
                            List<Map<String, Object>> rightSelectContentList = new ArrayList<>();
                            //正确答案
                            for (int j = 0; j < arrayList.get(i).getRightAnsers().size(); j++) {
                                Map<String, Object> map2 = new HashMap<>();
                                map2.put("answerID", arrayList.get(i).getRightAnsers().get(j).getAnswerID());
                                map2.put("content", arrayList.get(i).getRightAnsers().get(j).getContent());
                                map2.put("sign", arrayList.get(i).getRightAnsers().get(j).getSign());
                                map2.put("isright", arrayList.get(i).getRightAnsers().get(j).getIsright());
                                rightSelectContentList.add(map2);
                            }
                            map.put("rightSelectContentList",rightSelectContentList);
                            // Each question's map carries the caller's state, so the page can show
                            // earlier picks as already chosen.
                            map.put("status",statusList.get(i));
                            mapList.add(map);
                        }

                        // Gson writes the list of maps as a JSON array of objects, one per
                        // question, with nested answer arrays.
                        Gson gson = new Gson();
                        String str = gson.toJson(mapList);
                        // The page's reply is not used.
                        webview.callHandler("getContentJson", str, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                    }
                } else {
                    AndroidUtils.Toast(HomeWorkChooseQuestionActivity.this, JsonUtils.getData(result));
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the back arrow and the count button return the current picks.
        switch (v.getId()) {
            case R.id.img_left:
                saveQuestion();
                break;
            case R.id.btn_count:
                saveQuestion();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's down event saves and leaves the screen through saveQuestion and does not
        // reach the superclass. Every other key goes to the superclass, whose answer is returned.
        boolean isReturn = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            saveQuestion();
        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    /**
     * Returns the states and the ids of the chosen questions with RESULT_OK, along with the
     * point's name, question count, id and list positions so the caller can update the matching
     * entry.
     */
    private void saveQuestion() {
        // Before the questions have loaded nothing was changed here, so the caller keeps its picks.
        if (arrayList.size() <= 0) {
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("subjectName", subjectName);
        intent.putExtra("questionCount", questionCount);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        intent.putIntegerArrayListExtra("statusList", statusList);

        // Walks statusList by index and joins the ids of entries equal to 1. Example: states
        // [1,0,1] for ids 11, 12, 13 give "11,13," and number 2; the trailing comma is cut below,
        // giving "11,13". With no picks, ids stays "" and number is 0.
        int number = 0;
        String ids = "";
        for (int i = 0; i < statusList.size(); i++) {
            if (statusList.get(i) == 1) {
                ids += arrayList.get(i).getQuestionID() + ",";
                number++;
            }
        }
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        intent.putExtra("ids", ids);
        intent.putExtra("number", number);
        setResult(RESULT_OK, intent);
        finish();
    }
}
