/*
 * Feeds an ExpandableListView from a list of help topics. Each MineHelpItemInfo is a group, and
 * the HelpQuestionInfo items in its inner list are that group's children. A row is inflated only
 * when there is no recycled view to reuse, and its widgets are cached in a holder kept as the
 * view's tag, so later binds only reset the text and the arrow. The adapter reads the caller's
 * list on every call, so changes to that list appear once the list view is told the data changed.
 */
package com.ralridor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.info.HelpQuestionInfo;
import com.ralridor.info.MineHelpItemInfo;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;

/**
 * 帮助列表: one group per topic (its title and an arrow that shows whether it is open), one child
 * per question with its answer. The list's own group indicator is switched off by the screen.
 */
public class HelpAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The caller's list itself is kept, and group positions index straight into it.
     */
    private ArrayList<MineHelpItemInfo> arrayList;

    public HelpAdapter(Context context, Activity activity, ArrayList<MineHelpItemInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getGroupCount() {
        return arrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<HelpQuestionInfo> children = arrayList.get(groupPosition).getArrayList();
        // A topic whose question list is null counts as having no children, so the list never asks
        // for any.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return arrayList.get(groupPosition).getArrayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups (the first child of every
        // group is 0), and hasStableIds therefore returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its widgets
        // are stored in a holder tag; a reused row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_group, parent, false);
            holder = new GroupHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_help_title);
            holder.indicator = (ImageView) convertView.findViewById(R.id.img_help_indicator);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The title and the arrow are both set on every bind, because a reused row still shows the
        // last group it held.
        holder.title.setText(arrayList.get(groupPosition).getTitle());
        // 展开时箭头朝上，收起时朝下
        holder.indicator.setImageResource(isExpanded ? R.mipmap.btn_shang : R.mipmap.btn_xia);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_child, parent, false);
            holder = new ChildHolder();
            holder.question = (TextView) convertView.findViewById(R.id.tv_help_question);
            holder.answer = (TextView) convertView.findViewById(R.id.tv_help_answer);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // This is the same lookup as getChild, and the question and the answer are both reset here
        // for the same reuse reason.
        HelpQuestionInfo info = arrayList.get(groupPosition).getArrayList().get(childPosition);
        holder.question.setText(info.getQuestion());
        holder.answer.setText(info.getAnswer());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes child rows ignore taps, so the answers can only be read.
        return false;
    }

    private static class GroupHolder {
        TextView title;
        ImageView indicator;
    }

    private static class ChildHolder {
        TextView question;
        TextView answer;
    }
}
