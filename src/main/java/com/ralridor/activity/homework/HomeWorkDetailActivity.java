/*
 * Shows the result details of one homework in a bridged web view. onCreate reads the homework id,
 * and initView loads a local HTML page and wires up the view's clients. Each time the page
 * finishes loading, initData requests that homework's per-question results from the server. On
 * success, the results are flattened into lists of maps and pushed to the page as JSON through the
 * "getContentJson" bridge handler. The arrayList field is shared between these steps and makes
 * sure the page receives the data only once.
 */
package com.ralridor.activity.homework;

import android.annotation.SuppressLint;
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
import com.ralridor.info.HomeWorkDetailInfo;
import com.ralridor.susuan.teacher.R;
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

/**
 * 作业结果详情
 */
public class HomeWorkDetailActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * Taken from the "bundle" extra, with 0 when that bundle has no "homeworkid" key; it is sent
	 * as a request parameter.
	 */
	private long homeworkid;
	private TextView titleTv;
	private ImageView leftImg;
	private BridgeWebView webview;
	/**
	 * Holds the parsed per-question results. It is created in initView before the page starts
	 * loading, so onSuccess never sees it null. Once it is filled, later responses are ignored.
	 */
	private ArrayList<HomeWorkDetailInfo> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		homeworkid = getIntent().getBundleExtra("bundle").getLong("homeworkid",
				0);
		// Must run after setContentView, because initView looks up views in that layout.
		initView();
	}

	/**
	 * 请求作业详情数据并传给网页
	 */
	private void initData() {
		// The request carries the session token and the homework id as query parameters.
		Map<String, Object> params = new HashMap<>();
		params.put("qcToken", getQcToken());
		params.put("homeworkid", homeworkid);
		Xutils.Get(HomeWorkDetailActivity.this, MyInterface.URL
				+ MyInterface.URL_HOMEWORK_RESULT_DETAIL_INTERACE, params,
				new MyCallBack<String>() {

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						// Only the first successful response is used. A page reload triggers
						// onPageFinished and a new request, but with the list already filled
						// nothing is sent to the page again.
						if (arrayList.size() <= 0) {
							arrayList.addAll(JsonUtils
									.getHomeWorkDetailInfo(result));
							// One map per question, in server order, keyed by the field names the
							// HTML page reads.
							List<Map<String, Object>> contentJson = new ArrayList<>();
							if (arrayList.size() > 0) {
								for (int i = 0; i < arrayList.size(); i++) {
									Map<String, Object> map = new HashMap<>();
									map.put("content", arrayList.get(i)
											.getQuestion().getContent());
									// The accuracy value is derived by MathUtils.getRate from this
									// question's right count and total count.
									map.put(
											"accuracy",
											MathUtils.getRate(0, arrayList
													.get(i).getRightHuman(),
													arrayList.get(i)
															.getTotalHuman()));
									map.put("rightHuman", arrayList.get(i)
											.getRightHuman());
									map.put("errorHuman", arrayList.get(i)
											.getErrorHuman());
									map.put("nosubmitHuman", arrayList.get(i)
											.getNosubmitHuman());
									map.put("rightHumanText", arrayList.get(i)
											.getRightHumanText());
									map.put("errorHumanText", arrayList.get(i)
											.getErrorHumanText());
									map.put("nosubmitHumanText", arrayList
											.get(i).getNosubmitHumanText());
									map.put("questionTypeId", arrayList.get(i)
											.getQuestion().getTypeID());
									// Each answer keeps its id, content, sign and isright flag, in
									// the question's answer order.
									List<Map<String, Object>> answers = new ArrayList<>();
									// 答案
									for (int j = 0; j < arrayList.get(i)
											.getQuestion().getAnswers().size(); j++) {
										Map<String, Object> amap = new HashMap<>();
										amap.put("answerID", arrayList.get(i)
												.getQuestion().getAnswers()
												.get(j).getAnswerID());
										amap.put("content", arrayList.get(i)
												.getQuestion().getAnswers()
												.get(j).getContent());
										amap.put("sign", arrayList.get(i)
												.getQuestion().getAnswers()
												.get(j).getSign());
										amap.put("isright", arrayList.get(i)
												.getQuestion().getAnswers()
												.get(j).getIsright());
										answers.add(amap);
									}
									map.put("answers", answers);
									// Built the same way from the question's right-select content
									// entries, keeping the plain and HTML forms of each answer.
									List<Map<String, Object>> rightSelectContentList = new ArrayList<>();
									// 选择题的选择
									for (int j = 0; j < arrayList.get(i)
											.getRightSelectContentList().size(); j++) {
										Map<String, Object> rmap = new HashMap<>();
										rmap.put("answerID", arrayList.get(i)
												.getRightSelectContentList()
												.get(j).getAnswerID());
										rmap.put(
												"answerContentHtml",
												arrayList
														.get(i)
														.getRightSelectContentList()
														.get(j)
														.getAnswerContentHtml());
										rmap.put("answerContent", arrayList
												.get(i)
												.getRightSelectContentList()
												.get(j).getAnswerContent());
										rightSelectContentList.add(rmap);
									}
									map.put("rightSelectContentList",
											rightSelectContentList);
									contentJson.add(map);
								}
							}
							// Sends the whole list, even when empty, as one JSON array string. The
							// page's reply is ignored.
							webview.callHandler("getContentJson", new Gson()
									.toJson(contentJson),
									new CallBackFunction() {

										@Override
										public void onCallBack(String data) {
										}
									});
						}
					}
				});
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initView() {
		leftImg = (ImageView) findViewById(R.id.img_left);
		titleTv = (TextView) findViewById(R.id.tv_title);
		webview = (BridgeWebView) findViewById(R.id.webview);
		leftImg.setOnClickListener(this);
		titleTv.setText("作业详情");
		// Created before loadUrl so it exists by the time onPageFinished starts the request.
		arrayList = new ArrayList<>();

		webview.setDefaultHandler(new MyHadlerCallBack(
				HomeWorkDetailActivity.this));
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// The page comes from the app's assets. Data reaches it only after loading finishes,
		// through the client set below.
		webview.loadUrl("file:///android_asset/"
				+ "teacher_android_allHomeworkDetails5.0.html");
		// 得到设置属性
		WebSettings mWebSettings = webview.getSettings();
		// 适应所有的手机分辨率的缩放
		mWebSettings.setUseWideViewPort(true);
		// 设置支持缩放
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(false);
		mWebSettings.setJavaScriptEnabled(true);// 可用JS
		// Returning true consumes every long press, so the view's default long-press handling
		// never runs.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The three openFileChooser overloads all funnel into the one-argument form.
		webview.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
				// No file is chosen here: the page gets its answer, as the platform gives it.
				uploadMsgs.onReceiveValue(null);
			}

		});
		// Link handling is left to MyWebViewClient; only the page-finished step is extended.
		webview.setWebViewClient(new MyWebViewClient(webview) {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Starting the request only after the page has finished loading ensures the
				// "getContentJson" handler exists in the page when the results are pushed.
				initData();
			}

		});

		// Page calls to "onfocusNotify" are accepted, but the handler never invokes the callback
		// function.
		webview.registerHandler("onfocusNotify", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the left image has a reaction: it closes this screen.
		switch (v.getId()) {
		case R.id.img_left:
			this.finish();
			break;

		default:
			break;
		}
	}
}
