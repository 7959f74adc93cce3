/*
 * Lets a teacher pick a grade and a textbook on two wheels, choose how many questions to take from
 * each knowledge point in an expandable list, and submit that choice. onCreate reads genre,
 * initview wires the wheels and buttons, and initData fetches the subject tree. The fetch result
 * fills the grade wheel, picks the stored grade, fills the book wheel and calls initListData.
 * initListData flattens the chosen book into groups and children, and keeps numberLists parallel
 * to the children. The adapter's plus and minus buttons write into numberLists and call
 * updataButton, which totals the count and enables the submit button that posts the selection and
 * opens the question list.
 */
package com.ralridor.activity.homework;

import android.app.Activity;
import android.app.AlertDialog;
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

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description：选择年级和课本
 */

public class HomeWorkChooseGradeAndBookActivity extends BasicActivity implements View.OnClickListener {
    /**
     * 控件
     */
    private ImageView leftImg;
    private ImageView switchImg;
    private TextView titleTv;
    /**
     * Panel holding both wheels; it starts hidden and switchImg toggles it in onClick.
     */
    private LinearLayout gradeBookView;
    private WheelView gradeWheel;
    private WheelView bookWheel;
    private Button countBtn;
    private ExpandableListView listView;
    /**
     * 年级课本集合
     */
    private List<String> gradeList = new ArrayList<String>();
    /**
     * Display names of the books under the current grade, rebuilt each time the grade wheel
     * changes.
     */
    private List<String> bookList = new ArrayList<String>();
    /**
     * 每个学期
     */
    private List<String> xueqiList = new ArrayList<String>();
    /**
     * 每个知识点
     */
    private List<String> pointList = new ArrayList<String>();
    /**
     * Top-level grade nodes parsed from the fetch result; each node's sub node list is parsed
     * again to get its books.
     */
    ArrayList<MathsSubject> gradeArray = new ArrayList<MathsSubject>();
    /**
     * Books of the current grade; replaced, not appended, on every grade change and after the
     * fetch.
     */
    ArrayList<MathsSubject> bookArray = new ArrayList<MathsSubject>();
    /**
     * 选择年级，课本的序号
     */
    private int gradeIndex;
    /**
     * List position of the chosen book, derived from the book wheel's reported index minus one.
     */
    private int bookIndex;
    /**
     * 该选择的题目数量
     */
    private int count = 0;
    /**
     * One inner list per group and one entry per child, in the same order as the adapter's
     * childrenArray; the totals, the steppers and the submit step all read counts from here.
     */
    private List<List<Integer>> numberLists = new ArrayList<List<Integer>>();
    /**
     * Comes from the launching intent's "bundle" extra; the value 2 makes each point start from
     * its last selected count, and it is passed on to the question list.
     */
    private int genre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_grade_book);
        // Fails if the intent carries no "bundle" extra.
        genre = getIntent().getBundleExtra("bundle").getInt("genre");
        // initview must run before initData because the fetch callback fills the wheels and the
        // title that initview looks up.
        initview();
        initData();
    }

    private void initview() {
        //获取控件
        leftImg = (ImageView) findViewById(R.id.img_left);
        switchImg = (ImageView) findViewById(R.id.img_switch);
        titleTv = (TextView) findViewById(R.id.tv_title);
        gradeBookView = (LinearLayout) findViewById(R.id.view_grade_book);
        listView = (ExpandableListView) findViewById(R.id.expandable_listview);
        listView.setGroupIndicator(null);
        gradeWheel = (WheelView) findViewById(R.id.wheel_grade);
        bookWheel = (WheelView) findViewById(R.id.wheel_book);
        countBtn = (Button) findViewById(R.id.btn_submit_count);
        // 添加change事件
        gradeWheel.setOffset(1);
        gradeWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                bookList.clear();
                // Replaces the book list with the books of the newly selected grade.
                bookArray = JsonUtils.getSubjects(gradeArray.get(selectedIndex - 1).getSubNodeList());
                for (int i = 0; i < bookArray.size(); i++) {
                    bookList.add(bookArray.get(i).getSubjectName());
                }
                bookWheel.setItems(bookList);
                gradeIndex = selectedIndex - 1;
                //刷新数据
                initListData(gradeArray, bookArray, gradeIndex, 0);
                setTitle();
            }
        });
        // Rebuilds the point list for the current grade with the newly chosen book.
        bookWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                bookIndex = selectedIndex - 1;
                //刷新数据
                initListData(gradeArray, bookArray, gradeIndex, bookIndex);
                setTitle();
            }
        });
        leftImg.setOnClickListener(this);
        switchImg.setOnClickListener(this);
        // The panel starts collapsed, with the down arrow shown on the switch.
        gradeBookView.setVisibility(View.GONE);
        switchImg.setBackgroundResource(R.mipmap.btn_xia);
    }

    private void setTitle() {
        // Title reads "grade/book" from the wheels' current items, so it must be called after both
        // wheels are filled.
        titleTv.setText(gradeWheel.getSeletedItem() + "/" + bookWheel.getSeletedItem());
    }

    /**
     * 请求数据
     */
    private void initData() {
        // 1、声明请求参数
        Map<String, Object> map = new HashMap<String, Object>();
        // 2、传递参数
        map.put("qcToken", getQcToken());
        // 3、发送请求
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOMEWORK_MATH_SUBJECT, map, new MyCallBack<String>() {
            // Runs once the subject tree arrives; only from here on do the wheels and the list
            // hold any data.
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                //初始化wheelview
                gradeArray.addAll(JsonUtils.getSubjects(JsonUtils.getDataArray(result)));
                for (int i = 0; i < gradeArray.size(); i++) {
                    gradeList.add(gradeArray.get(i).getSubjectName());
                }
                gradeWheel.setItems(gradeList);

                // USER_GRADEID "0" means no grade is set, and the first grade is shown; any other
                // value is a 1-based position, so "3" selects wheel index 2 and gradeArray.get(2).
                bookList.clear();
                //教师未设置年级
                if (Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID, "").equals("0")) {
                    //显示第一个年级
                    bookArray = JsonUtils.getSubjects(gradeArray.get(0).getSubNodeList());
                } else {
                    //显示设置的年级
                    gradeWheel.setSeletion(Integer.valueOf(Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID, "")) - 1);
                    //选择课本数据
                    bookArray = JsonUtils.getSubjects(gradeArray.get(Integer.valueOf(Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID, "")) - 1).getSubNodeList());
                }
                // The list is built from the stored grade, or grade 0 when none is set, and always
                // from its first book.
                for (int i = 0; i < bookArray.size(); i++) {
                    bookList.add(bookArray.get(i).getSubjectName());
                }
                bookWheel.setItems(bookList);
                //设置title
                setTitle();

                //listview显示数据，未设置年级时显示第一个年级
                initListData(gradeArray, bookArray, Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID, "").equals("0") ? 0 : Integer.valueOf(Preferences.getAppPreferences(HomeWorkChooseGradeAndBookActivity.this).getString(MySpKey.USER_GRADEID, "")) - 1, 0);
            }

            // Error, cancel and finish only defer to MyCallBack, so a failed fetch leaves the
            // wheels and the list empty.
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


    @Override
    public void onClick(View v) {
        // The back image closes the screen; the switch image shows or hides the wheel panel and
        // flips its arrow.
        switch (v.getId()) {
            case R.id.img_left:
                HomeWorkChooseGradeAndBookActivity.this.finish();
                break;
            case R.id.img_switch:
                //控制年级科目的隐藏和显示
                if (gradeBookView.getVisibility() == View.GONE) {
                    gradeBookView.setVisibility(View.VISIBLE);
                    switchImg.setBackgroundResource(R.mipmap.btn_shang);
                } else {
                    gradeBookView.setVisibility(View.GONE);
                    switchImg.setBackgroundResource(R.mipmap.btn_xia);
                }
                break;
        }
    }

    /**
     * 初始化展开列表数据
     *
     * @param gradeList
     * @param bookList
     * @param gradeIndex
     * @param bookIndex
     */
    private void initListData(ArrayList<MathsSubject> gradeList, ArrayList<MathsSubject> bookList, int gradeIndex, int bookIndex) {
        // Counts are cleared because the groups are rebuilt from scratch for the new grade and
        // book.
        numberLists.clear();
        //初始化list
        MathsSubject subject = JsonUtils.getSubjects(gradeList.get(gradeIndex).getSubNodeList()).get(bookIndex);
        // Nodes under the chosen book; each becomes a section heading (its name is stored as
        // parentName) and is not a list row.
        ArrayList<MathsSubject> arrayList = JsonUtils.getSubjects(subject.getSubNodeList());
        ArrayList<MathsSubject> groupArray = new ArrayList<MathsSubject>();
        ArrayList<ArrayList<MathsSubject>> childrenArray = new ArrayList<ArrayList<MathsSubject>>();
        // Second-level nodes across all headings are flattened into one group list; headings of 3
        // and 4 points give 7 groups, with headings starting at groups 0 and 3.
        for (int i = 0; i < arrayList.size(); i++) {
            ArrayList<MathsSubject> al = JsonUtils.getSubjects(arrayList.get(i).getSubNodeList());
            for (int j = 0; j < al.size(); j++) {
                List<Integer> numbers = new ArrayList<Integer>();
                MathsSubject mathsSubject = al.get(j);
                // The adapter compares parentName with the previous group's to decide where to
                // show the heading text.
                mathsSubject.setParentName(arrayList.get(i).getSubjectName());
                groupArray.add(mathsSubject);
                ArrayList<MathsSubject> children = JsonUtils.getSubjects(mathsSubject.getSubNodeList());
                //genre为2时使用上次选择的数目，否则默认选择数目为零
                for (int k = 0; k < children.size(); k++) {
                    // With genre 2 each child starts at its last selected count; otherwise every
                    // child starts at 0.
                    if (genre == 2) {
                        numbers.add(children.get(k).getLastSelectCount());
                    } else {
                        numbers.add(0);
                    }
                }
                // numberLists and childrenArray are added together so index i in both refers to
                // the same group.
                numberLists.add(numbers);
                childrenArray.add(children);

            }
        }
        // A new adapter each time also resets which groups are expanded.
        final HomeWorkPointAdapter adapter = new HomeWorkPointAdapter(groupArray, childrenArray);
        listView.setAdapter(adapter);
        updataButton(this, groupArray);
    }

    /**
     * 更新按钮显示
     *
     * @param groupArray
     */
    private void updataButton(final Activity activity, final ArrayList<MathsSubject> groupArray) {
        // The total is recomputed from every entry of numberLists on each call, not adjusted by a
        // step.
        count = 0;
        for (int i = 0; i < numberLists.size(); i++) {
            List<Integer> nums = numberLists.get(i);
            for (int j = 0; j < nums.size(); j++) {
                count += nums.get(j);
            }
        }
        countBtn.setText("已选择" + count + "道习题");
        // Only totals from 1 to 50 enable the button; 0 leaves it gray and unclickable.
        if (count > 0 && count <= 50) {
            countBtn.setClickable(true);
            countBtn.setBackgroundResource(R.color.blue);
            // The listener is set again on each call so it refers to the group list currently
            // shown.
            countBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getQuestion(activity, groupArray, numberLists);
                }
            });
        } else {
            countBtn.setClickable(false);
            countBtn.setBackgroundResource(R.color.gray);
        }
    }

    /**
     * 获取通过参数从网络获取题目
     *
     * @param groupArray
     */
    private void getQuestion(final Activity activity, ArrayList<MathsSubject> groupArray, List<List<Integer>> numberLists) {
        // Collects only the sub-points with a count above zero; these form the request payload.
        final ArrayList<MathsSubject> submitArray = new ArrayList<MathsSubject>();
        //确定本次选择数所对应的知识条
        for (int i = 0; i < numberLists.size(); i++) {
            List<Integer> numbers = numberLists.get(i);
            // Children are parsed again from the group's sub nodes, in the same order as the
            // entries of numberLists.
            ArrayList<MathsSubject> array = JsonUtils.getSubjects(groupArray.get(i).getSubNodeList());
            for (int j = 0; j < numbers.size(); j++) {
                MathsSubject subject = array.get(j);
                // The count is set on each child, but only a count above zero adds the child to
                // the payload.
                subject.setNumber(numbers.get(j));
                if (numbers.get(j) > 0) {
                    submitArray.add(subject);
                }
            }
        }
        //发送网络请求
        Map<String, Object> map = new HashMap<String, Object>();
        // 2、传递参数
        map.put("qcToken", Preferences.getAppPreferences(activity).getString(MySpKey.SP_USER_TOKEN_KEY, ""));
        // Each selected point becomes an object with subjectID, subjectName, questionCount and
        // parentAll, followed by a comma.
        String selectjson = "";
        for (int i = 0; i < submitArray.size(); i++) {
            selectjson += "{\"subjectID\":" + submitArray.get(i).getSubjectId()
                    + ",\"subjectName\":\"" + submitArray.get(i).getSubjectName()
                    + "\",\"questionCount\":" + submitArray.get(i).getNumber()
                    + ",\"parentAll\":\"" + submitArray.get(i).getParentAll()
                    + "\"},";
        }
        // Drops the final comma and wraps the entries in brackets, so "{a},{b}," becomes
        // "[{a},{b}]"; the button is enabled only when the total is above zero, so at least one
        // entry exists.
        selectjson = selectjson.substring(0, selectjson.length() - 1);
        selectjson = "[" + selectjson + "]";
        map.put("selectjson", selectjson);
        // A final copy is needed so the anonymous callback can forward the payload.
        final String finalSelectjson = selectjson;
        Xutils.Post(activity, MyInterface.URL + MyInterface.URL_HOMEWORK_SUBMIT_QUESTION_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // On a success flag, the question list is opened with the returned data, the
                // payload and genre; otherwise a "request failed" toast is shown.
                if (JsonUtils.getSuccess(result)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", JsonUtils.getData(result));
                    bundle.putString("selectjson", finalSelectjson);
                    bundle.putInt("genre", genre);
                    AndroidUtils.gotoActivity(activity, HomeWorkQuestionListActivity.class, true, bundle);
                } else {
                    AndroidUtils.Toast(activity, "请求失败");
                }
            }

            // Error, cancel and finish only call MyCallBack's handlers; no message is shown here.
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
     * 练习Adapter
     */
    class HomeWorkPointAdapter extends BaseExpandableListAdapter {
        /**
         * Renders the flattened groups and their children; all counts are read from and written to
         * the enclosing activity's numberLists.
         */
        private LayoutInflater inflater = LayoutInflater.from(HomeWorkChooseGradeAndBookActivity.this);
        private ArrayList<MathsSubject> groupArray;
        private ArrayList<ArrayList<MathsSubject>> childrenArray;

        public HomeWorkPointAdapter(ArrayList<MathsSubject> groupArray, ArrayList<ArrayList<MathsSubject>> childrenArray) {
            this.groupArray = groupArray;
            this.childrenArray = childrenArray;
        }

        /**
         * Group and child counts come straight from the arrays, which initListData built in
         * parallel with numberLists.
         */
        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childrenArray.get(groupPosition).size();
        }

        /**
         * Items and ids are not used by the list's rendering; both views read the arrays directly
         * by position.
         */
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // convertView is reused when given, but its child views are looked up again on every
            // bind.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_homework_point, null);
            }
            viewHolder.xueqiTv = (TextView) convertView.findViewById(R.id.tv_xueqi);
            viewHolder.piontTv = (TextView) convertView.findViewById(R.id.tv_homework_point);
            viewHolder.pointImg = (ImageView) convertView.findViewById(R.id.img_homework_point);
            viewHolder.xueqiTv.setText(groupArray.get(groupPosition).getParentName());
            // The heading shows on the first group and on any group whose parentName differs from
            // the previous group's.
            if (groupPosition == 0) {
                viewHolder.xueqiTv.setVisibility(View.VISIBLE);
            } else {
                if (!groupArray.get(groupPosition).getParentName().equals(groupArray.get(groupPosition - 1).getParentName())) {
                    viewHolder.xueqiTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.xueqiTv.setVisibility(View.GONE);
                }
            }
            viewHolder.piontTv.setText(groupArray.get(groupPosition).getSubjectName());
            // The icon colour cycles through five colours by position (group 7 gives 7 % 5 = 2,
            // yellow); collapsed groups show a plus icon and expanded ones a minus icon.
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
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Final copies let the stepper listeners know which child they change.
            final int groupIndex = groupPosition;
            final int childIndex = childPosition;
            final ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_homework_point_point, null);
            }
            viewHolder.piontTv = (TextView) convertView.findViewById(R.id.tv_homework_point);
            viewHolder.pointImg = (ImageView) convertView.findViewById(R.id.img_homework_point);
            viewHolder.jiaImg = (ImageView) convertView.findViewById(R.id.img_jia);
            viewHolder.jianImg = (ImageView) convertView.findViewById(R.id.img_jian);
            viewHolder.numberEdt = (TextView) convertView.findViewById(R.id.edt_number);
            viewHolder.piontTv.setText(childrenArray.get(groupIndex).get(childIndex).getSubjectName());
            // The shown count comes from numberLists, so rebound views keep the chosen value.
            viewHolder.numberEdt.setText("" + numberLists.get(groupIndex).get(childIndex));
            // Zero is shown gray and any other count blue; the steppers below apply the same rule.
            if (viewHolder.numberEdt.getText().toString().equals("0")) {
                viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
            } else {
                viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
            }
            // Plus shows a toast for a point with no questions; otherwise it adds one only while
            // the count is below the point's question total and the overall count is below 50.
            viewHolder.jiaImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string = viewHolder.numberEdt.getText().toString();
                    if (childrenArray.get(groupIndex).get(childIndex).getQuestionCount() <= 0) {
                        AndroidUtils.Toast(HomeWorkChooseGradeAndBookActivity.this, "该知识点没有题目");
                    } else {

                        // Empty text is treated as 0 before parsing.
                        if (string.length() == 0) {
                            string = "0";
                        } else if (string.contains(".")) {
                            string = string.split(".")[0];
                        }
                        int number = Integer.valueOf(string);
                        if (number < childrenArray.get(groupIndex).get(childIndex).getQuestionCount()) {
                            // count is the total from the last updataButton call, so at 50 a
                            // dialog is shown and the number is left unchanged.
                            if (count >= 50) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeWorkChooseGradeAndBookActivity.this);
                                builder.setTitle("提示");
                                builder.setMessage("最多只能添加50道题目");
                                builder.setCancelable(false);
                                builder.setPositiveButton("确定", null);
                                builder.create().show();
                            } else {
                                number = number + 1;
                                viewHolder.numberEdt.setText("" + number);
                            }
                        }
                        if (number <= 0) {
                            viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
                        } else {
                            viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
                        }
                        //更新MathsSubject对象，更新集合
                        childrenArray.get(groupIndex).get(childIndex).setNumber(number);
                        numberLists.get(groupIndex).set(childIndex, number);
                        //更新button
                        updataButton(HomeWorkChooseGradeAndBookActivity.this, groupArray);
                    }
                }
            });
            // Minus lowers the count by one but never below 0, with no limit dialog, and then
            // writes back the same way as plus.
            viewHolder.jianImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string = viewHolder.numberEdt.getText().toString();
                    if (string.length() == 0) {
                        string = "0";
                    } else if (string.contains(".")) {
                        string = string.split(".")[0];
                    }
                    int number = Integer.valueOf(string);
                    if (number > 0) {
                        number = number - 1;
                        viewHolder.numberEdt.setText("" + number);
                    }
                    if (number <= 0) {
                        viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.gray));
                    } else {
                        viewHolder.numberEdt.setTextColor(getResources().getColor(R.color.blue));
                    }
                    //更新MathsSubject对象，更新集合
                    childrenArray.get(groupIndex).get(childIndex).setNumber(number);
                    numberLists.get(groupIndex).set(childIndex, number);
                    //更新button
                    updataButton(HomeWorkChooseGradeAndBookActivity.this, groupArray);
                }
            });
            // Child dot colours follow the same five-colour cycle as their group, so children
            // match the group icon.
            if (groupPosition % 5 == 0) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_blue);
            } else if (groupPosition % 5 == 1) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_red);
            } else if (groupPosition % 5 == 2) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_yello);
            } else if (groupPosition % 5 == 3) {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green);
            } else {
                viewHolder.pointImg.setBackgroundResource(R.mipmap.img_point_green2);
            }

            return convertView;
        }

        /**
         * Every child reports itself as selectable.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * A new holder is made on each bind and only groups the views looked up for that bind.
         */
        class ViewHolder {
            TextView piontTv;
            ImageView pointImg;
            ImageView jiaImg;
            ImageView jianImg;
            TextView numberEdt;
            TextView xueqiTv;
        }
    }
}
