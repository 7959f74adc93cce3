/*
 * Drives an expandable list of subjects. Each group row shows a subject under an optional parent
 * heading, and each child row shows a subject with a count the user can raise, lower or type.
 * Child i of group g reads groupArray[g], childrenArray[g][i] and numberLists[g][i], so the three
 * lists must share one shape. Every change to a count, from the plus image, the minus image or the
 * text watcher, is written both to the child MathsSubject through setNumber and into numberLists,
 * which is the caller's own list. Group icons and child dots pick one of five colors by group
 * position.
 */
package com.ralridor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.info.MathsSubject;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkPointAdapter extends BaseExpandableListAdapter {
    // 定义group数据和children数据
    private ArrayList<MathsSubject> groupArray;
    /**
     * Outer index is the group position, matching groupArray; inner index is the child position
     * within that group.
     */
    private ArrayList<ArrayList<MathsSubject>> childrenArray;
    /**
     * Same shape as childrenArray; holds the count shown in each child row and is updated in place
     * whenever a count changes.
     */
    List<List<Integer>> numberLists;

    private LayoutInflater inflater;
    private Activity activity;
    private Context context;

    public HomeWorkPointAdapter(Activity activity, ArrayList<MathsSubject> groupArray,
                                ArrayList<ArrayList<MathsSubject>> childrenArray, List<List<Integer>> numberLists) {
        this.activity = activity;
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.groupArray = groupArray;
        this.childrenArray = childrenArray;
        this.numberLists = numberLists;
    }

    // 表示取得group中的数量
    @Override
    public int getGroupCount() {
        return groupArray.size();
    } // 表示取得child中的数量

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from childrenArray, so numberLists needs at least as many entries
        // per group or List.get throws when a child is bound.
        return childrenArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so row data has to be read from the lists passed to the constructor, not
        // through getGroup or getChild.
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
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A fresh holder on each call that is never stored on the row, so child views are looked
        // up on every bind even when convertView is recycled.
        final ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_point, null);
        }
        vh.xueqiTv = (TextView) convertView.findViewById(R.id.tv_xueqi);
        vh.piontTv = (TextView) convertView.findViewById(R.id.tv_homework_point);
        vh.pointImg = (ImageView) convertView.findViewById(R.id.img_homework_point);
        vh.xueqiTv.setText(groupArray.get(groupPosition).getParentName());
        // The parent heading shows only at the first group or where the parent name differs from
        // the previous group's, so parents A, A, B give visible, gone, visible. Every branch sets
        // visibility because a recycled row may carry either state.
        if (groupPosition == 0) {
            vh.xueqiTv.setVisibility(View.VISIBLE);
        } else if (!groupArray.get(groupPosition).getParentName().equals(groupArray.get(groupPosition - 1).getParentName())) {
            vh.xueqiTv.setVisibility(View.VISIBLE);
        } else {
            vh.xueqiTv.setVisibility(View.GONE);
        }
        vh.piontTv.setText(groupArray.get(groupPosition).getSubjectName());
        // Colors cycle every five groups by position: 0 blue, 1 red, 2 yellow, 3 green, 4 green2,
        // so group 7 (7 % 5 = 2) is yellow. Each color uses its _jia image when collapsed and its
        // _jian image when expanded.
        if (groupPosition % 5 == 0) {
            if (!isExpanded) {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_blue_jia);
            } else {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_blue_jian);
            }
        } else if (groupPosition % 5 == 1) {
            if (!isExpanded) {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_red_jia);
            } else {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_red_jian);
            }
        } else if (groupPosition % 5 == 2) {
            if (!isExpanded) {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jia);
            } else {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_yellow_jian);
            }
        } else if (groupPosition % 5 == 3) {
            if (!isExpanded) {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_green_jia);
            } else {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_green_jian);
            }
        } else {
            if (!isExpanded) {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_green2_jia);
            } else {
                vh.pointImg.setBackgroundResource(R.mipmap.btn_green2_jian);
            }
        }


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView, ViewGroup parent) {

        // Final so the click listeners and watcher below can capture it; they act on the views
        // found in this bind.
        final ViewHolder vh = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_homework_point_point, null);
        }

        vh.piontTv = (TextView) convertView.findViewById(R.id.tv_homework_point);
        vh.pointImg = (ImageView) convertView.findViewById(R.id.img_homework_point);
        vh.jiaImg = (ImageView) convertView.findViewById(R.id.img_jia);
        vh.jianImg = (ImageView) convertView.findViewById(R.id.img_jian);
        vh.numberEdt = (TextView) convertView.findViewById(R.id.edt_number);
        // A recycled row still has the watcher of the position it showed before; it must not see
        // the setText below.
        vh.numberEdt.removeTextChangedListener((TextWatcher) vh.numberEdt.getTag());
        vh.piontTv.setText(childrenArray.get(groupPosition).get(childPosition).getSubjectName());
        // Runs before this bind's watcher is added, so showing the stored count neither triggers
        // the watcher's checks nor writes back.
        vh.numberEdt.setText(String.valueOf(numberLists.get(groupPosition).get(childPosition)));
        // Zero shows gray and anything else blue; the click handlers and the watcher apply the
        // same rule after each change.
        if (vh.numberEdt.getText().toString().equals("0")) {
            vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
        } else {
            vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
        }

        // setOnClickListener replaces the listener from an earlier bind, so on a recycled row the
        // plus and minus images act on the positions of the latest bind.
        vh.jiaImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String number = vh.numberEdt.getText().toString();
                // Empty text counts as 0, and text with a decimal point keeps only the part before
                // it, e.g. "3.7" becomes 3.
                if (number.length() == 0) {
                    number = "0";
                } else if (number.contains(".")) {
                    number = number.split("\\.")[0];
                }
                int int_number = Integer.valueOf(number);
                // Raises the count only while it is below the child's question count, so with 5
                // questions a count of 5 stays 5.
                if (int_number < childrenArray.get(groupPosition).get(childPosition).getQuestionCount()) {
                    int_number++;
                    // This setText also runs the watcher attached at the end of this bind, which
                    // stores the same value.
                    vh.numberEdt.setText(int_number + "");
                }
                if (int_number <= 0) {
                    vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
                } else {
                    vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
                }
                // Writes even when the count did not change, keeping the MathsSubject and
                // numberLists in step with the field.
                childrenArray.get(groupPosition).get(childPosition).setNumber(int_number);
                numberLists.get(groupPosition).set(childPosition, int_number);
            }
        });
        vh.jianImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = vh.numberEdt.getText().toString();
                if (number.length() == 0) {
                    number = "0";
                } else if (number.contains(".")) {
                    number = number.split("\\.")[0];
                }
                int int_number = Integer.valueOf(number);
                // Lowers only when above 0, so the count bottoms out at 0: 1 becomes 0 and 0 stays
                // 0.
                if (int_number > 0) {
                    int_number--;
                    vh.numberEdt.setText(int_number + "");
                }
				if (int_number <= 0) {
					vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
				} else {
					vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
				}
                childrenArray.get(groupPosition).get(childPosition).setNumber(int_number);
                numberLists.get(groupPosition).set(childPosition, int_number);
            }
        });
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty and decimal text are normalized as in the click handlers, but here the
                // cleaned text is also put back into the field. That setText reruns this watcher
                // on the cleaned text before this call continues.
                String number = vh.numberEdt.getText().toString();
                if (number.length() == 0) {
                    number = "0";
                    vh.numberEdt.setText(number);
                } else if (number.contains(".")) {
                    number = number.split("\\.")[0];
                    vh.numberEdt.setText(number);
                }
                int int_number = Integer.valueOf(number);
                // A typed value above the child's question count is cut to that count, e.g. 12
                // with 8 questions becomes 8 in both the field and the stored count.
                if (int_number > childrenArray.get(groupPosition).get(childPosition).getQuestionCount()) {
                    int_number = childrenArray.get(groupPosition).get(childPosition).getQuestionCount();
                    vh.numberEdt.setText(childrenArray.get(groupPosition).get(childPosition).getQuestionCount() + "");
                }
                if (int_number <= 0) {
                    vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.gray));
                } else {
                    vh.numberEdt.setTextColor(activity.getResources().getColor(R.color.blue));
                }
                childrenArray.get(groupPosition).get(childPosition).setNumber(int_number);
                numberLists.get(groupPosition).set(childPosition, int_number);
            }
        };
        // Added only after the initial setText, and kept as the tag so the next bind of this row
        // can find and remove it.
        vh.numberEdt.addTextChangedListener(watcher);
        vh.numberEdt.setTag(watcher);

        // Same five-color cycle as the group icons, so a child's dot matches its group's icon;
        // every child of group 6 (6 % 5 = 1) gets the red dot.
        if (groupPosition % 5 == 0) {
            vh.pointImg.setBackgroundResource(R.mipmap.img_point_blue);
        } else if (groupPosition % 5 == 1) {
            vh.pointImg.setBackgroundResource(R.mipmap.img_point_red);
        } else if (groupPosition % 5 == 2) {
            vh.pointImg.setBackgroundResource(R.mipmap.img_point_yello);
        } else if (groupPosition % 5 == 3) {
            vh.pointImg.setBackgroundResource(R.mipmap.img_point_green);
        } else {
            vh.pointImg.setBackgroundResource(R.mipmap.img_point_green2);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView xueqiTv;
        TextView piontTv;
        ImageView pointImg;
        ImageView jiaImg;
        ImageView jianImg;
        TextView numberEdt;
    }

}
