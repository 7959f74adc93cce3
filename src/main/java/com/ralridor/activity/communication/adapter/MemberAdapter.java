/*
 * Shows one list row per group member, recycling rows through a view holder kept in each row's
 * tag. For each position getView takes the member from the constructor's list, loads its avatar
 * URL through xUtils image loading and fills the name and school texts. The adapter holds no other
 * state: count, items and ids all come straight from that list.
 */
package com.ralridor.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.bean.MemberInfo;
import com.ralridor.susuan.teacher.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Adapter for a group's members: avatar, name and school. It keeps the caller's list itself, so
 * rows the caller removes disappear after notifyDataSetChanged.
 */
public class MemberAdapter extends BaseAdapter {
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null.
     */
    private List<MemberInfo.DataBean> dataBeans;
    private Context context;

    public MemberAdapter(Context context, List<MemberInfo.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // With no row to recycle, inflate item_member and store a new holder as its tag; a
        // recycled row's tag already holds its holder.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_member, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        MemberInfo.DataBean bean = dataBeans.get(position);
        // Built anew for every row: circular and center-cropped, with pk_img_user shown while
        // loading and when loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置图片剪切样式
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user)
                .build();
        // Loads the avatar URL into this row's image view in the background; the placeholder shows
        // until it arrives.
        x.image().bind(holder.head, bean.getUserHeaderAUrl(), imageOptions);
        holder.name.setText(bean.getName());
        holder.school.setText(bean.getSchoolName());
        return convertView;
    }

    /**
     * Caches the three child views so recycled rows skip findViewById.
     */
    public class MyViewHolder {
        private ImageView head;
        private TextView name, school;

        public MyViewHolder(View view) {
            head = (ImageView) view.findViewById(R.id.img_member_head);
            name = (TextView) view.findViewById(R.id.tv_member_name);
            school = (TextView) view.findViewById(R.id.tv_member_school);
        }
    }
}
