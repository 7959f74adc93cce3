/*
 * Shows a homework's chosen questions, grouped by knowledge point, in a bridge WebView that loads
 * a local HTML page, and lets the teacher replace or delete questions before going on to choose
 * classes. onCreate reads the question JSON and pass-through values from the intent's nested
 * bundle. Once the page finishes loading, initData parses the JSON into arrayList and pushes a
 * converted copy to the page through the "getContentJson" handler. The page's replaceQuestionFn
 * and deleteQuestionFn calls edit arrayList so it tracks what the page shows, and replace fetches
 * a new question from the server and returns it to the page. The next button joins the remaining
 * question IDs and point names and hands them on to HomeWorkChooseClassActivity.
 */
package com.ralridor.activity.homework;

import android.net.Uri;
import android.os.Bundle;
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
import com.ralridor.info.HomeWorkQuestionListInfo;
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
import org.xutils.common.Callback;

/**
 * 浏览习题页面
 */

public class HomeWorkQuestionListActivity extends BasicActivity implements View.OnClickListener{
    private ImageView leftImg;
    private TextView titleTv;
    private BridgeWebView webview;
    private Button nextBtn;
    /**
     * Raw question JSON from the caller, parsed only in initData. The bridge handlers' own data
     * parameter shadows this field inside them.
     */
    private String data = "";
    /**
     * Not read here beyond being passed unchanged to the class-choosing screen.
     */
    private String selectjson;
    private int style;
    /**
     * Passed unchanged to the next screen.
     */
    private int genre;
    /**
     * Working copy of the questions, one entry per knowledge point, each with its own question
     * list. It is empty until the page first finishes loading. Both bridge handlers and the next
     * button read and change it, all on the UI thread.
     */
    ArrayList<HomeWorkQuestionListInfo> arrayList = new ArrayList<>();
    /**
     * Raised once per question loaded in initData and lowered once per delete call. Its value is
     * shown in the next button's label.
     */
    private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_question_list);
        // All extras arrive inside a bundle stored under the key "bundle", not as top-level intent
        // extras.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        data = bundle.getString("data");
        selectjson = bundle.getString("selectjson");
        style = bundle.getInt("style");
        genre = bundle.getInt("genre");
        // Views and the bridge are set up only after the extras are read, because the page-load
        // callback uses data.
        initview();
    }

    private void initview() {
        leftImg = (ImageView) findViewById(R.id.img_left);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("浏览习题");
        webview = (BridgeWebView) findViewById(R.id.webview);
        nextBtn = (Button) findViewById(R.id.btn_next);

        leftImg.setOnClickListener(this);
        nextBtn.setOnClickListener(this);


        // The jsbridge default handler takes page messages sent without a handler name. Named
        // calls go to the handlers registered below.
        webview.setDefaultHandler(new MyHadlerCallBack(this));

        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The page loads asynchronously, so questions can't be pushed yet. initData waits for
        // onPageFinished.
        webview.loadUrl("file:///android_asset/teacher_android_setAndEditHomework5.0.html");
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);
        // The bridge runs on the page's JavaScript, so without this no handler below is ever
        // called.
        settings.setJavaScriptEnabled(true);

        //去掉长按复制,在webview的长按事件return true
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // No file is chosen here: the page gets its answer, as the platform gives it.
                uploadMsg.onReceiveValue(null);
            }

            // The older chooser overloads with accept type and capture delegate to the
            // one-argument form, so each answers null.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }
        });

        webview.setWebViewClient(new MyWebViewClient(webview) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire again, for example on a reload. initData only fills and
                // pushes when arrayList is still empty, so the questions are not duplicated.
                initData();

            }
        });


        //替换习题
        webview.registerHandler("replaceQuestionFn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                   // Each stays "" if its key is missing or the JSON fails to parse. The request
                   // is then still sent, with an empty subjectid and no matching point.
                   String questionid = "";
                   String questionids = "";
                    String subjectid = "";
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                                        if ( jsonObject.has("questionId")) {
                                           questionid = jsonObject.getString("questionId");
                                        }
                                        if ( jsonObject.has("pointId")) {
                                           subjectid = jsonObject.getString("pointId");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                // The request carries the token, the point ID and every question ID currently
                // under that point, comma-joined.
                Map<String,Object> map = new HashMap<>();
                map.put("qcToken",getQcToken());
                map.put("subjectid",subjectid);

                if (arrayList.size() > 0){
                    for (int i = 0;i < arrayList.size(); i++){
                        // IDs are compared as strings because the page sends them as strings. For
                        // example, a subject ID of 7 becomes "7" and matches pointId "7".
                        if (subjectid.equals(arrayList.get(i).getSubjectId() + "")){
                            for (int j = 0;j < arrayList.get(i).getQuestionList().size();j++){
                                  questionids += arrayList.get(i).getQuestionList().get(j).getQuestionID() + ",";
                            }
                        }
                      }
                    // This drops the trailing comma, so "11,12,13," becomes "11,12,13". With no
                    // match, questionids stays "".
                    if (questionids.length() > 0){
                        questionids = questionids.substring(0,questionids.length() - 1);
                    }
                }
                map.put("questionids",questionids);

                // These copies exist because questionid and subjectid are reassigned above and so
                // can't be captured by the anonymous callback. These copies are effectively final.
                String questionId = questionid;
                String subjectId = subjectid;
                Xutils.Post(HomeWorkQuestionListActivity.this, MyInterface.URL + MyInterface.URL_HOMEWORK_REPLACE_QUESTION_INTERFACE, map, new MyCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // A refusal (e.g. no other question left under the point) keeps the question.
                        if (!JsonUtils.getSuccess(result)) {
                            AndroidUtils.Toast(HomeWorkQuestionListActivity.this, JsonUtils.getMsg(result));
                            return;
                        }
                        QuestionInfo questionInfo = JsonUtils.getQuestion(result);


                        // The new question replaces the old one at the same index, so order is
                        // kept and the next button later sends the new ID. For example, replacing
                        // 12 in [11,12,13] with 40 gives [11,40,13].
                        for (int i = 0;i < arrayList.size(); i++){
                            if (subjectId.equals(arrayList.get(i).getSubjectId() + "")){
                                for (int j = 0;j < arrayList.get(i).getQuestionList().size();j++){
                                    if (questionId.equals(arrayList.get(i).getQuestionList().get(j).getQuestionID() + "")){
                                        arrayList.get(i).getQuestionList().set(j,questionInfo);
                                    }
                                }
                            }
                        }


                        // This builds the same per-question shape initData sends to the page.
                        // Here, though, the correct answers come from getRightAnsers rather than
                        // getSelectContentList, so they are mapped into answerID,
                        // answerContentHtml and answerContent.
                        Map<String,Object> map = new HashMap<>();
                        map.put("content",questionInfo.getContent());
                        map.put("correctRatio",questionInfo.getAccuracy());
                        map.put("questionId",questionInfo.getQuestionID());
                        map.put("questionTypeId",questionInfo.getTypeID());
                        List<Map<String,Object>>answers = new ArrayList<>();
                        for (int k = 0;k < questionInfo.getAnswers().size();k++){
                            Map<String,Object>map1 = new HashMap<>();
                            map1.put("answerID",questionInfo.getAnswers().get(k).getAnswerID());
                            map1.put("content",questionInfo.getAnswers().get(k).getContent());
                            map1.put("sign",questionInfo.getAnswers().get(k).getSign());
                            map1.put("isright",questionInfo.getAnswers().get(k).getIsright());
                           answers.add(map1);
                        }
                        map.put("answers",answers);
                        List<Map<String,Object>> rightSelectContentList = new ArrayList<>();
                        for (int k = 0;k < questionInfo.getRightAnsers().size();k++){
                            Map<String,Object>map1 = new HashMap<>();
                            map1.put("answerID",questionInfo.getRightAnsers().get(k).getAnswerID());
                            // For type 1, answerContent takes the answer's sign. For every other
                            // type it takes the content, so both fields are the same.
                            if (questionInfo.getTypeID() == 1) {
                                map1.put("answerContentHtml", questionInfo.getRightAnsers().get(k).getContent());
                                map1.put("answerContent", questionInfo.getRightAnsers().get(k).getSign());
                            }else if (questionInfo.getTypeID() == 3){
                                map1.put("answerContentHtml",questionInfo.getRightAnsers().get(k).getContent());
                                map1.put("answerContent",questionInfo.getRightAnsers().get(k).getContent());
                            }else{
                                map1.put("answerContentHtml",questionInfo.getRightAnsers().get(k).getContent());
                                map1.put("answerContent",questionInfo.getRightAnsers().get(k).getContent());
                            }
                            rightSelectContentList.add(map1);
                        }
                        map.put("rightSelectContentList",rightSelectContentList);

                        // This returns the new question as JSON to the page's callback. On a
                        // refusal, error or cancel, no reply is sent.
                        function.onCallBack(new Gson().toJson(map));
                    }

                    // These overrides only call super, so error, cancel and finish handling is
                    // whatever MyCallBack does.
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
        });

        //删除习题
        webview.registerHandler("deleteQuestionFn", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // IDs are read as in the replace handler. Here nothing goes to the server and
                // nothing is sent back to the page.
                String questionid = "";
                String subjectid = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if ( jsonObject.has("questionId")) {
                        questionid = jsonObject.getString("questionId");
                    }
                    if ( jsonObject.has("pointId")) {
                        subjectid = jsonObject.getString("pointId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (arrayList.size() > 0){
                for (int i = 0;i < arrayList.size(); i++){
                    // Only questions under the matching point whose ID string equals questionId
                    // are removed from arrayList.
                    if (subjectid.equals(arrayList.get(i).getSubjectId() + "")){
                        for (int j = 0;j < arrayList.get(i).getQuestionList().size();j++){
                             if (questionid.equals(arrayList.get(i).getQuestionList().get(j).getQuestionID() + "")){
                                arrayList.get(i).getQuestionList().remove(j);
                             }
                        }
                    }
                }

                }
                // This runs on every delete call, whether or not a question matched above. The
                // button label is then refreshed, for example from "选择班群（5题）" to "选择班群（4题）".
                count -- ;
                nextBtn.setText("选择班群（"+ count +"题）");
            }
        });


    }

    /**
     * initData turns the parsed questions into plain maps for the page and counts them. It must
     * run after the page has loaded so the page's getContentJson handler exists.
     */
    private void initData() {
        if (arrayList.size() <= 0) {
            arrayList.addAll(JsonUtils.getQuestionList(data));

            // Each point becomes {pointId, pointName, questionList}. Each question becomes
            // {content, correctRatio, questionId, questionTypeId, answers,
            // rightSelectContentList}, and the replace handler returns the same question shape.
            List<Map<String,Object>> mapList = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                HomeWorkQuestionListInfo questionList = arrayList.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("pointId", questionList.getSubjectId());
                map.put("pointName", questionList.getSubjectName());
                ArrayList<QuestionInfo> questionArray = questionList.getQuestionList();
                List<Map<String,Object>> questionListMap = new ArrayList<>();
                for (int j = 0; j < questionArray.size(); j++) {
                    Map<String,Object> questionMap = new HashMap<>();
                    questionMap.put("content",questionArray.get(j).getContent());
                    questionMap.put("correctRatio",questionArray.get(j).getAccuracy());
                    questionMap.put("questionId",questionArray.get(j).getQuestionID());
                    questionMap.put("questionTypeId",questionArray.get(j).getTypeID());
                    List<Map<String,Object>>answers = new ArrayList<>();
                    for (int k = 0;k < questionArray.get(j).getAnswers().size();k++){
                        Map<String,Object>map1 = new HashMap<>();
                        map1.put("answerID",questionArray.get(j).getAnswers().get(k).getAnswerID());
                        map1.put("content",questionArray.get(j).getAnswers().get(k).getContent());
                        map1.put("sign",questionArray.get(j).getAnswers().get(k).getSign());
                        map1.put("isright",questionArray.get(j).getAnswers().get(k).getIsright());
                        answers.add(map1);
                    }
                    questionMap.put("answers",answers);
                    List<Map<String,Object>> rightSelectContentList = new ArrayList<>();
                    for (int k = 0;k < questionArray.get(j).getSelectContentList().size();k++){
                        Map<String,Object>map1 = new HashMap<>();
                            map1.put("answerID",questionArray.get(j).getSelectContentList().get(k).getAnswerID());
                            map1.put("answerContentHtml",questionArray.get(j).getSelectContentList().get(k).getAnswerContentHtml());
                            map1.put("answerContent",questionArray.get(j).getSelectContentList().get(k).getAnswerContent());
                        rightSelectContentList.add(map1);
                    }
                    questionMap.put("rightSelectContentList",rightSelectContentList);

                    questionListMap.add(questionMap);
                    // For example, two points with 3 and 2 questions give count 5 and the label
                    // "选择班群（5题）".
                    count++;
                }
                map.put("questionList", questionListMap);
                mapList.add(map);
            }

            nextBtn.setText("选择班群（"+ count +"题）");
            // Gson serialises the whole list in one call to the page. The page's reply is ignored.
            webview.callHandler("getContentJson", new Gson().toJson(mapList), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.img_left:
                finish();
                break;
            case R.id.btn_next:
                // Nothing to hand on until the page has loaded the questions.
                if (arrayList.size() <= 0) {
                    break;
                }
                String questionids = "";
                String knowledge = "";
                // parentAll is taken from the first point only, and the guard above ensures that
                // point exists.
                String parentAll = arrayList.get(0).getParentAll();
                // Points that have lost all their questions still add their name. For example,
                // points A [1,2] and B [3] give questionids "1,2,3" and knowledge "A,B" once the
                // trailing commas are cut below.
                for (int i = 0;i < arrayList.size();i++){
                    knowledge += arrayList.get(i).getSubjectName() + ",";
                    for (int j = 0;j < arrayList.get(i).getQuestionList().size();j++){
                        questionids += arrayList.get(i).getQuestionList().get(j).getQuestionID() + ",";
                    }
                }
                if (questionids.length() > 0){
                    questionids = questionids.substring(0,questionids.length() -1);
                }
                if (knowledge.length() > 0){
                    knowledge = knowledge.substring(0,knowledge.length() -1);
                }
                // The next screen receives the joined IDs and names plus genre, parentAll and
                // selectjson, and style is not passed on.
                Bundle bundle = new Bundle();
                bundle.putInt("genre",genre);
                bundle.putString("questionids",questionids);
                bundle.putString("knowledge",knowledge);
                bundle.putString("parentAll",parentAll);
                bundle.putString("selectjson",selectjson);
                AndroidUtils.gotoActivity(this, HomeWorkChooseClassActivity.class, true,bundle);
                break;
            default:
                break;
        }


    }
}
