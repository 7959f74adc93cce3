/*
 * Shows a built-in FAQ as an expandable list. Three parallel arrays of group titles, questions and
 * answers are combined into MineHelpItemInfo groups, each holding HelpQuestionInfo
 * question-and-answer pairs. HelpAdapter then renders these groups. The content is fixed in code,
 * so nothing is fetched.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.adapter.HelpAdapter;
import com.ralridor.base.BasicActivity;
import com.ralridor.info.HelpQuestionInfo;
import com.ralridor.info.MineHelpItemInfo;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class MineHelpActivity extends BasicActivity {

	private ImageView leftImg;
	private TextView titleTv;
	private ExpandableListView listView;
	private HelpAdapter adapter;
	private List<String[]> questionLists = new ArrayList<String[]>();
	private List<String[]> answerLists = new ArrayList<String[]>();
	private String[] titles = { "作业", "班群", "其他" };
	/**
	 * Row i of questions and answers belongs to titles[i], and each row of answers needs at least
	 * as many entries as the matching row of questions. The loop indexes answers by the question
	 * count, so a shorter answer row would throw ArrayIndexOutOfBoundsException.
	 */
	private String[][] questions = {
			{ "1.作业需要手动批改吗？", "2.作业可以删除吗？" },
			{ "1.怎么创建班群？", "2.怎样解散班群？", "3.班群可以聊天吗？" },
			{ "1.忘记密码怎么办？", "2.登录的时候一直显示加载中..." } };
	private String[][] answers = {
			{ "不需要，作业题目都是由系统自动判定对错的。", "可以的，点击作业页面左下方的“删除”可以删除作业。" },
			{
					"在班群页面可以创建班群。创建班群后会生成班群号，学生搜索班群号后可以申请加入班群。",
					"在班群信息页面下方，选择解散班群即可。",
					"可以的，进入班群后，可以发文字、图片、语音、视频、文件等。" },
			{
					"可以在登录界面，选择“忘记密码”，使用手机号找回密码。",
					"登录界面显示加载中，很可能是由于没有连接网络或者网络条件很差导致的，请检查网络后再试。" } };
	/**
	 * Filled only by initview, which is called once from onCreate; calling it again would append
	 * duplicate groups.
	 */
	private ArrayList<MineHelpItemInfo> arrayList = new ArrayList<MineHelpItemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_help);

		initview();
	}

	private void initview() {
		leftImg = (ImageView) findViewById(R.id.img_left);
		titleTv = (TextView) findViewById(R.id.tv_title);

		titleTv.setText("帮助");

		listView = (ExpandableListView) findViewById(R.id.expandable_listview);
		// Passing null removes the list's default expand/collapse indicator icon.
		listView.setGroupIndicator(null);

		// For example, i = 1 builds the group titled "班群" with three question-and-answer pairs
		// taken from questions[1] and answers[1].
		for (int i = 0; i < titles.length; i++) {

			MineHelpItemInfo mii = new MineHelpItemInfo();
			mii.setTitle(titles[i]);

			ArrayList<HelpQuestionInfo> question_Array = new ArrayList<HelpQuestionInfo>();
			for (int j = 0; j < questions[i].length; j++) {
				HelpQuestionInfo qi = new HelpQuestionInfo();
				qi.setQuestion(questions[i][j]);
				qi.setAnswer(answers[i][j]);
				question_Array.add(qi);
			}
			mii.setArrayList(question_Array);

			arrayList.add(mii);
		}

		// The adapter is created only after arrayList holds all three groups, and it receives this
		// activity in both the context and activity parameters.
		adapter = new HelpAdapter(this, MineHelpActivity.this, arrayList);
		listView.setAdapter(adapter);

		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
