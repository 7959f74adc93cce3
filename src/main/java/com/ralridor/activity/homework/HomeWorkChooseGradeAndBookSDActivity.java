/*
 * Loads a tree of maths subjects from the server and lets the teacher pick a grade and a book
 * version with two wheels, then lists that version's knowledge points in an expandable list. In
 * the tree, each grade's sub-nodes are versions, each version's sub-nodes are entries whose own
 * sub-nodes become list groups, and each group's sub-nodes become clickable children. Tapping a
 * child opens HomeWorkChooseQuestionActivity, and its result is written back into that child. When
 * at least one question is selected, the submit button posts the selection as a JSON array and
 * moves on to HomeWorkQuestionListActivity. groupArray, childrenArray and numberLists are parallel
 * by group index; initListData rebuilds all three together, and the adapter, getCount and
 * onActivityResult read them.
 */
package com.ralridor.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.common.MySpKey;
import com.ralridor.info.MathsSubject;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.AndroidUtils;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Preferences;
import com.ralridor.utils.Xutils;
import com.ralridor.view.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the two title-bar images through onClick; the list, wheels and submit button use
 * their own listeners.
 */
public class HomeWorkChooseGradeAndBookSDActivity extends BasicActivity
		implements View.OnClickListener {

	private ImageView leftImg, /** 标题左边点击图片 */
			switchImg;/** 标题右边侧滑图片 */
	private TextView titleTv;/** 标题文字 */
	private LinearLayout gradeBookView;/** 年级、版本选择时隐藏的view */
	private ExpandableListView listView;/** 知识点列表 */
	private WheelView gradeWheel, bookWheel;/** 年级、版本选择的WheelView */
	private Button countBtn;/** 提交题数的button */
	/**
	 * Read from the launching intent and passed unchanged into the bundle for
	 * HomeWorkQuestionListActivity.
	 */
	private int genre;
	/**
	 * gradeList and bookList hold the names shown by the grade and version wheels, in the same
	 * order as gradeArray and bookArray.
	 */
	private List<String> gradeList = new ArrayList<String>(), bookList = new ArrayList<String>(),
			xueqiList = new ArrayList<String>(),
			pointList = new ArrayList<String>();
	/**
	 * gradeArray holds the parsed top-level grades; bookArray holds the versions of the currently
	 * chosen grade.
	 */
	ArrayList<MathsSubject> gradeArray = new ArrayList<MathsSubject>(),
			bookArray = new ArrayList<MathsSubject>();
	private int bookIndex;/** WheelView选择的版本index */
	/**
	 * Zero-based index into gradeArray, kept so the version wheel's listener can rebuild the list
	 * for the current grade.
	 */
	private int gradeIndex;

	/**
	 * Cache of the last total from getCount; getCount resets it to 0 on every call.
	 */
	private int count = 0;
	/**
	 * One inner list per group, with one int per child, all starting at 0; onActivityResult
	 * overwrites a child's entry with the returned "number", and getChildView displays it.
	 */
	private List<List<Integer>> numberLists = new ArrayList<List<Integer>>();/** 存放数字槽上数字 */
	HomeWorkPointAdapter adapter;

	private ArrayList<Integer> statusList = new ArrayList<Integer>();
	/**
	 * Flattened list groups; childrenArray.get(i) holds the children of groupArray.get(i), so both
	 * must always be rebuilt together.
	 */
	ArrayList<MathsSubject> groupArray = new ArrayList<MathsSubject>();
	ArrayList<ArrayList<MathsSubject>> childrenArray = new ArrayList<ArrayList<MathsSubject>>();

	/**
	 * Request code for the question chooser; onActivityResult acts only on results carrying this
	 * code.
	 */
	private int CODE_CHOOSE_QUESTION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homework_grade_book);

		// The launching code must supply a Bundle extra named "bundle"; if it is missing,
		// getBundleExtra returns null and this line throws.
		genre = this.getIntent().getBundleExtra("bundle").getInt("genre");

		// Views are bound before initData, because the request callback fills the wheels and the
		// title.
		initview();

		initData();
	}

	/**
	 * 初始化view
	 */
	private void initview() {

		leftImg = (ImageView) findViewById(R.id.img_left);
		switchImg = (ImageView) findViewById(R.id.img_switch);
		titleTv = (TextView) findViewById(R.id.tv_title);
		gradeBookView = (LinearLayout) findViewById(R.id.view_grade_book);
		listView = (ExpandableListView) findViewById(R.id.expandable_listview);
		// Removes the default expand arrow; getGroupView draws its own collapsed or expanded image
		// instead.
		listView.setGroupIndicator(null);
		gradeWheel = (WheelView) findViewById(R.id.wheel_grade);
		bookWheel = (WheelView) findViewById(R.id.wheel_book);

		countBtn = (Button) findViewById(R.id.btn_submit_count);

		// 设置WheelView偏移量
		gradeWheel.setOffset(1);
		// The listeners subtract 1 from selectedIndex to get a list index, which matches the
		// offset of 1 set above; for example, selectedIndex 1 maps to gradeArray.get(0).
		gradeWheel
				.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						// The old grade's versions are cleared before the new grade's versions are
						// added, so the wheel never mixes two grades.
						bookList.clear();
						// 获取年级/学期下的版本
						bookArray = JsonUtils.getSubjects(gradeArray.get(
								selectedIndex - 1).getSubNodeList());
						// 版本名称加到版本列表中，传递给版本的WheelView
						for (int i = 0; i < bookArray.size(); i++) {
							bookList.add(bookArray.get(i).getSubjectName());
						}
						// 重置版本的WheelView
						bookWheel.setItems(bookList);
						gradeIndex = selectedIndex - 1;
						// A new grade always starts on its first version (index 0).
						initListData(gradeArray, bookArray, gradeIndex, 0);
						setTitle();
					}
				});

		bookWheel
				.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
					@Override
					public void onSelected(int selectedIndex, String item) {
						// Combined with the stored gradeIndex, this chooses which version's
						// knowledge points are listed.
						bookIndex = selectedIndex - 1;
						initListData(gradeArray, bookArray, gradeIndex,
								bookIndex);
						setTitle();
					}
				});

		leftImg.setOnClickListener(this);
		switchImg.setOnClickListener(this);

		// 默认隐藏年级/版本选择view
		gradeBookView.setVisibility(View.GONE);
		switchImg.setBackgroundResource(R.mipmap.btn_xia);

		// 知识点点击事件
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long id) {
				// Group and child positions index childrenArray directly, which is the same list
				// the adapter displays.
				MathsSubject item = childrenArray.get(groupPosition).get(childPosition);
				Intent intent = new Intent(
						HomeWorkChooseGradeAndBookSDActivity.this,
						HomeWorkChooseQuestionActivity.class);
				intent.putExtra("subjectName", item.getSubjectName());
				intent.putExtra("questionCount", item.getQuestionCount());
				intent.putExtra("subjectId", item.getSubjectId());
				// 点击第几项
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				// 题库题目未选择点的标识
				intent.putIntegerArrayListExtra("statusList",
						item.getStatusList());
				// The total count of selected questions across all children, recalculated at click
				// time.
				intent.putExtra("count", getCount());
				startActivityForResult(intent, CODE_CHOOSE_QUESTION);
				return false;
			}
		});

	}

	private void setTitle() {
		// Shows "grade/version" using the items currently selected on the two wheels.
		titleTv.setText(gradeWheel.getSeletedItem() + "/"
				+ bookWheel.getSeletedItem());
	}

	private void initData() {

		Map<String, Object> map = new HashMap<String, Object>();
		// The only request parameter is the user token.
		map.put("qcToken", getQcToken());
		Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_MATH_SUBJECT, map,
				new MyCallBack<String>() {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);

						// The parsed grades are appended to gradeArray; onCreate calls initData
						// only once.
						gradeArray.addAll(JsonUtils.getSubjects(JsonUtils
								.getDataArray(result)));

						// 添加年级到年级列表，传递给年级的WheelView
						for (int i = 0; i < gradeArray.size(); i++) {
							gradeList.add(gradeArray.get(i).getSubjectName());
						}
						// 重置年级的WheelView
						gradeWheel.setItems(gradeList);

						bookList.clear();

						// A stored grade id of "0" means the first grade is used. Any other value
						// is parsed as a 1-based position; for example, "3" selects wheel index 2
						// and gradeArray.get(2). A value that is not numeric makes Integer.valueOf
						// throw.
						if (Preferences
								.getAppPreferences(
										HomeWorkChooseGradeAndBookSDActivity.this)
								.getString(MySpKey.USER_GRADEID, "").equals("0")) {
							// 根据WheelView默认选项确定版本 传递给版本的WheelView
							bookArray = JsonUtils.getSubjects(gradeArray
									.get(0).getSubNodeList());
						} else {
							gradeWheel.setSeletion(Integer.valueOf(Preferences
									.getAppPreferences(
											HomeWorkChooseGradeAndBookSDActivity.this)
									.getString(MySpKey.USER_GRADEID, ""))
									- 1);
							// 根据WheelView默认选项确定版本 传递给版本的WheelView
							bookArray = JsonUtils.getSubjects(gradeArray
									.get(Integer.valueOf(Preferences
											.getAppPreferences(
													HomeWorkChooseGradeAndBookSDActivity.this)
											.getString(MySpKey.USER_GRADEID, "")) - 1)
									.getSubNodeList());
						}
						for (int i = 0; i < bookArray.size(); i++) {
							bookList.add(bookArray.get(i).getSubjectName());
						}
						// 重设版本的WheelView
						bookWheel.setItems(bookList);

						// The title is set only after both wheels have their items, so it reads
						// real selections.
						setTitle();

						// 年级为"0"时与上面一致，使用第一个年级
						String gradeId = Preferences
								.getAppPreferences(
										HomeWorkChooseGradeAndBookSDActivity.this)
								.getString(MySpKey.USER_GRADEID, "");
						// Uses the same grade index as the branch above, with the first version.
						initListData(
								gradeArray,
								bookArray,
								gradeId.equals("0") ? 0 : Integer.valueOf(gradeId) - 1, 0);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// This callback only delegates to MyCallBack; nothing in this class
						// changes on failure, so the wheels and list keep whatever they held
						// before.
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_left:
			finish();
			break;
		case R.id.img_switch:
			// Toggles the grade/version panel and swaps the arrow image to match its new state.
			if (gradeBookView.getVisibility() == View.GONE) {
				gradeBookView.setVisibility(View.VISIBLE);
				switchImg.setBackgroundResource(R.mipmap.btn_shang);
			} else {
				gradeBookView.setVisibility(View.GONE);
				switchImg.setBackgroundResource(R.mipmap.btn_xia);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The parameters shadow the fields of the same names. The chosen version is re-parsed from the
	 * grade's sub-nodes and picked by bookIndex. Each entry under the version contributes its
	 * sub-nodes as groups, each tagged with the entry's name. For example, two entries with three
	 * sub-nodes each give six groups, and each group's sub-nodes become its children.
	 */
	private void initListData(ArrayList<MathsSubject> gradeList,
			ArrayList<MathsSubject> bookList, int gradeIndex, int bookIndex) {

		// numberLists, groupArray and childrenArray are all emptied first, so the indices stay
		// parallel after the rebuild.
		numberLists.clear();

		// 得到指定版本
		MathsSubject book = JsonUtils.getSubjects(
				gradeList.get(gradeIndex).getSubNodeList()).get(bookIndex);

		ArrayList<MathsSubject> qsds = JsonUtils.getSubjects(book.getSubNodeList());

		groupArray.clear();
		childrenArray.clear();
		for (int i = 0; i < qsds.size(); i++) {
			ArrayList<MathsSubject> zsds = JsonUtils.getSubjects(qsds.get(i)
					.getSubNodeList());

			for (int j = 0; j < zsds.size(); j++) {
				List<Integer> number = new ArrayList<Integer>();
				MathsSubject mathsSubject = zsds.get(j);
				// getGroupView uses this parent name to show a section header once for each run of
				// groups from the same entry.
				mathsSubject.setParentName(qsds.get(i).getSubjectName());
				groupArray.add(mathsSubject);
				ArrayList<MathsSubject> children = JsonUtils
						.getSubjects(mathsSubject.getSubNodeList());

				for (int k = 0; k < children.size(); k++) {
					// Each child starts with a displayed selection number of 0.
					number.add(0);
				}
				numberLists.add(number);
				childrenArray.add(children);
			}
		}

		// 设置Adapter
		adapter = new HomeWorkPointAdapter(groupArray, childrenArray);
		// A new adapter is set on every rebuild; it holds references to this activity's groupArray
		// and childrenArray.
		listView.setAdapter(adapter);
		// 更新提交题数button
		updataButton();

	}

	/**
	 * 返回所选的题数
	 */
	private int getCount() {

		// Counts, across all children, the statusList entries equal to 1, but only for children
		// whose selected-question id string is non-empty. For example, a child with statusList
		// [1,0,1] adds 2, and a child with an empty id string adds 0 whatever its statusList
		// holds.
		count = 0;

		// This relies on childrenArray having exactly as many entries as groupArray.
		for (int i = 0; i < groupArray.size(); i++) {
			for (int j = 0; j < childrenArray.get(i).size(); j++) {
				if (childrenArray.get(i).get(j).getSelectQuestionIds().length() > 0) {
					for (int k = 0; k < childrenArray.get(i).get(j)
							.getStatusList().size(); k++) {
						if (childrenArray.get(i).get(j).getStatusList().get(k) == 1) {
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * 刷新button
	 */
	private void updataButton() {
		count = getCount();
		// The label reads "已选择N道习题" with the current total.
		countBtn.setText("已选择" + count + "道习题");
		// The button turns blue and submits only when something is selected; otherwise it is made
		// unclickable and grey. The listener is replaced on each positive refresh.
		if (count > 0) {
			countBtn.setClickable(true);
			countBtn.setBackgroundResource(R.color.blue);
			countBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					getQuestion();
				}
			});
		} else {
			countBtn.setClickable(false);
			countBtn.setBackgroundResource(R.color.gray);
		}
	}

	/**
	 * 拿到所选的习题集合
	 */
	private void getQuestion() {
		// Collects every child with a non-empty selected-question id string, in group order and
		// then child order.
		ArrayList<MathsSubject> submitArray = new ArrayList<MathsSubject>();
		for (int i = 0; i < groupArray.size(); i++) {
			for (int j = 0; j < childrenArray.get(i).size(); j++) {
				if (childrenArray.get(i).get(j).getSelectQuestionIds().length() > 0)
					submitArray.add(childrenArray.get(i).get(j));
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// The token is read straight from preferences under SP_USER_TOKEN_KEY.
		map.put("qcToken", Preferences
				.getAppPreferences(HomeWorkChooseGradeAndBookSDActivity.this)
				.getString(MySpKey.SP_USER_TOKEN_KEY, ""));

		// Each selected child becomes an object with subjectID, subjectName, questionIds and
		// parentAll, and every object is followed by a comma.
		String selectjson = "";
		for (int i = 0; i < submitArray.size(); i++) {
			selectjson += "{\"subjectID\":" + submitArray.get(i).getSubjectId()
					+ ",\"subjectName\":\""
					+ submitArray.get(i).getSubjectName()
					+ "\",\"questionIds\":\""
					+ submitArray.get(i).getSelectQuestionIds()
					+ "\",\"parentAll\":\"" + submitArray.get(i).getParentAll()
					+ "\"},";
		}
		// Drops the final comma and wraps the result in brackets; two children give
		// "[{...},{...}]". This is reached only from the button, which is active only when count >
		// 0, which in turn needs a child with non-empty ids, so submitArray is never empty here.
		selectjson = selectjson.substring(0, selectjson.length() - 1);
		selectjson = "[" + selectjson + "]";
		map.put("selectjson", selectjson);

		// A final copy, so the anonymous callback can pass the same JSON on to the next screen.
		final String finalSelectjson = selectjson;
		Xutils.Post(this, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_BY_IDS_INTERFACE,
				map, new MyCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);

						// On success, the server data, the submitted JSON and genre are passed to
						// HomeWorkQuestionListActivity; otherwise a "请求失败" toast is shown.
						if (JsonUtils.getSuccess(result)) {
							Bundle bundle = new Bundle();
							bundle.putString("data", JsonUtils.getData(result));
							bundle.putString("selectjson", finalSelectjson);
							bundle.putInt("genre", genre);
							AndroidUtils.gotoActivity(
									HomeWorkChooseGradeAndBookSDActivity.this,
									HomeWorkQuestionListActivity.class, true,
									bundle);
						} else {
							AndroidUtils.Toast(
									HomeWorkChooseGradeAndBookSDActivity.this,
									"请求失败");
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
						super.onCancelled(cex);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}

	// 选择题目返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the question chooser updates any state.
		if (resultCode == RESULT_OK && requestCode == CODE_CHOOSE_QUESTION) {
			// The positions are echoed back from the intent built in onChildClick; both default to
			// 0 if missing.
			int groupPosition = data.getIntExtra("groupPosition", 0);
			int childPosition = data.getIntExtra("childPosition", 0);
			ArrayList<Integer> array = data.getIntegerArrayListExtra("statusList");
			String ids = data.getStringExtra("ids");
			int number = data.getIntExtra("number", 0);
			// Stores the new marks and ids on the child and its display number in numberLists,
			// then recounts the button and redraws the rows.
			childrenArray.get(groupPosition).get(childPosition).setStatusList(array);
			childrenArray.get(groupPosition).get(childPosition).setSelectQuestionIds(ids);
			numberLists.get(groupPosition).set(childPosition, number);
			updataButton();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * expandlistview适配器
	 */
	class HomeWorkPointAdapter extends BaseExpandableListAdapter {
		/**
		 * The fields hold the lists passed to the constructor, which are the activity's own
		 * groupArray and childrenArray; child numbers are read from the outer numberLists.
		 */
		private LayoutInflater inflater;
		private ArrayList<MathsSubject> groupArray;
		private ArrayList<ArrayList<MathsSubject>> childrenArray;

		public HomeWorkPointAdapter(ArrayList<MathsSubject> groupArray,
				ArrayList<ArrayList<MathsSubject>> childrenArray) {
			this.groupArray = groupArray;
			this.childrenArray = childrenArray;
			inflater = LayoutInflater
					.from(HomeWorkChooseGradeAndBookSDActivity.this);
		}

		@Override
		public int getGroupCount() {
			return groupArray.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenArray.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
			// A fresh holder is made on every call and the views are looked up each time,
			// including when a recycled view is reused.
			ViewHolder viewHolder = new ViewHolder();

			if (view == null) {
				view = inflater.inflate(R.layout.item_homework_point, null);
			}

			viewHolder.xueqiTv = (TextView) view.findViewById(R.id.tv_xueqi);
			viewHolder.piontTv = (TextView) view
					.findViewById(R.id.tv_homework_point);
			viewHolder.pointImg = (ImageView) view
					.findViewById(R.id.img_homework_point);

			viewHolder.xueqiTv.setText(groupArray.get(groupPosition).getParentName());

			// The section header shows for the first group and wherever the parent name changes;
			// parents A, A, B give visible, hidden, visible.
			if (groupPosition == 0) {
				viewHolder.xueqiTv.setVisibility(View.VISIBLE);
			} else if ((!groupArray.get(groupPosition).getParentName()
					.equals(groupArray.get(groupPosition - 1).getParentName()))) {
				viewHolder.xueqiTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.xueqiTv.setVisibility(View.GONE);
			}

			viewHolder.piontTv.setText(groupArray.get(groupPosition).getSubjectName());

			// Group colours cycle every five positions, so group 7 (7 % 5 = 2) gets the yellow
			// image; each colour has one image for collapsed and one for expanded.
			if (groupPosition % 5 == 0) {
				if (!isExpanded) {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jia);
				} else {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_blue_jian);
				}
			} else if (groupPosition % 5 == 1) {
				if (!isExpanded) {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_red_jia);
				} else {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_red_jian);
				}

			} else if (groupPosition % 5 == 2) {
				if (!isExpanded) {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jia);
				} else {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jian);
				}

			} else if (groupPosition % 5 == 3) {
				if (!isExpanded) {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green_jia);
				} else {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green_jian);
				}

			} else {
				if (!isExpanded) {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jia);
				} else {
					viewHolder.pointImg.setBackgroundResource(R.mipmap.btn_green2_jian);
				}

			}
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
				ViewGroup viewGroup) {
			ViewHolder viewHolder = new ViewHolder();

			if (view == null) {
				// Child rows use their own layout, so a recycled view here is always a child row.
				view = inflater.inflate(R.layout.item_homework_point_point_sd,
						null);
			}

			viewHolder.piontTv = (TextView) view
					.findViewById(R.id.tv_homework_point);
			viewHolder.pointImg = (ImageView) view
					.findViewById(R.id.img_homework_point);
			viewHolder.countTv = (TextView) view.findViewById(R.id.tv_count);
			viewHolder.selectTv = (TextView) view
					.findViewById(R.id.tv_count_selection);

			ArrayList<MathsSubject> array = childrenArray.get(groupPosition);

			viewHolder.piontTv.setText(childrenArray.get(groupPosition).get(childPosition)
					.getSubjectName());
			viewHolder.countTv.setText("("
					+ array.get(childPosition).getQuestionCount() + ")");
			// Shows the number returned by the chooser for this child, or 0 before any choice.
			viewHolder.selectTv.setText(numberLists.get(groupPosition).get(childPosition) + "");
			// Uses the same five-way cycle on the group position, so children match the colour of
			// their group.
			if (groupPosition % 5 == 0) {
				viewHolder.pointImg
						.setBackgroundResource(R.mipmap.img_point_blue);
				viewHolder.selectTv.setBackgroundResource(R.mipmap.tag_blue);
				viewHolder.countTv.setTextColor(getResources().getColor(
						R.color.tag_blue));
			} else if (groupPosition % 5 == 1) {
				viewHolder.pointImg
						.setBackgroundResource(R.mipmap.img_point_red);
				viewHolder.selectTv.setBackgroundResource(R.mipmap.tag_red);
				viewHolder.countTv.setTextColor(getResources().getColor(
						R.color.tag_red));
			} else if (groupPosition % 5 == 2) {
				viewHolder.pointImg
						.setBackgroundResource(R.mipmap.img_point_yello);
				viewHolder.selectTv.setBackgroundResource(R.mipmap.tag_yello);
				viewHolder.countTv.setTextColor(getResources().getColor(
						R.color.tag_yello));
			} else if (groupPosition % 5 == 3) {
				viewHolder.pointImg
						.setBackgroundResource(R.mipmap.img_point_green);
				viewHolder.selectTv.setBackgroundResource(R.mipmap.tag_green);
				viewHolder.countTv.setTextColor(getResources().getColor(
						R.color.tag_green));
			} else {
				viewHolder.pointImg
						.setBackgroundResource(R.mipmap.img_point_green2);
				viewHolder.selectTv.setBackgroundResource(R.mipmap.tag_green2);
				viewHolder.countTv.setTextColor(getResources().getColor(
						R.color.tag_green2));
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning true lets children be clicked, which is needed for the
			// OnChildClickListener set in initview to fire.
			return true;
		}

		/**
		 * Holds the row's views; xueqiTv exists only in group rows, and countTv and selectTv only
		 * in child rows.
		 */
		class ViewHolder {
			TextView xueqiTv, piontTv, countTv, selectTv;
			ImageView pointImg;
		}
	}
}
