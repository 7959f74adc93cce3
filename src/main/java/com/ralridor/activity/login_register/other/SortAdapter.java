package com.ralridor.activity.login_register.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;

import java.util.List;

/**
 * Rows of names sorted by letter; the first row of each letter shows the letter as a heading.
 * It keeps the caller's list, so changes to it show after notifyDataSetChanged.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
    protected List<SortModel> list;
    protected Context mContext;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_sort, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        showCatalog(holder.catalog, position);
        holder.title.setText(list.get(position).getName());
        return convertView;
    }

    /**
     * 该行字母第一次出现时显示字母标题, hidden on the letter's other rows.
     */
    protected void showCatalog(TextView catalog, int position) {
        if (position == getPositionForSection(getSectionForPosition(position))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(list.get(position).getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
    }

    /**
     * The first letter of the row's sort letter, as a char value.
     */
    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The first row whose sort letter starts with section, -1 when there is none.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView title;

        ViewHolder(View view) {
            catalog = (TextView) view.findViewById(R.id.tv_sort_catalog);
            title = (TextView) view.findViewById(R.id.tv_sort_title);
        }
    }
}
