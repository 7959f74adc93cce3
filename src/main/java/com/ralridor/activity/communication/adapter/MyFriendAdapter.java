package com.ralridor.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralridor.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Adapter for the friend list, sorted by letter: the first row of each letter shows the letter as
 * a heading, then avatar and name. It keeps the caller's list itself, so rows the caller removes
 * disappear after notifyDataSetChanged.
 */
public class MyFriendAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list;
    private Context context;

    public MyFriendAdapter(Context context, List<SortModel> list) {
        this.context = context;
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
        MyViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_friend, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // 该字母的第一行显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(model.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置图片剪切样式
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user)
                .build();
        x.image().bind(holder.head, model.getUserHeader(), imageOptions);
        holder.name.setText(model.getName());
        return convertView;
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

    public class MyViewHolder {
        private TextView catalog, name;
        private ImageView head;

        public MyViewHolder(View view) {
            catalog = (TextView) view.findViewById(R.id.tv_friend_catalog);
            head = (ImageView) view.findViewById(R.id.img_friend_head);
            name = (TextView) view.findViewById(R.id.tv_friend_name);
        }
    }
}
