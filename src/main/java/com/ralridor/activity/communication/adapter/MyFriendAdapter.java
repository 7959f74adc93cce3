/*
 * Replaces SortAdapter's plain row with an item_my_friend row that adds a round avatar. The list,
 * context and showCatalog still come from the parent. The same letter headings appear, only on
 * each letter's first row. Rows are recycled through a holder stored in the view tag.
 */
package com.ralridor.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.activity.login_register.other.SortAdapter;
import com.ralridor.activity.login_register.other.SortModel;
import com.ralridor.susuan.teacher.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Adapter for the friend list: SortAdapter's letter headings and sections, with avatar and name
 * rows. It keeps the caller's list itself, so rows the caller removes disappear after
 * notifyDataSetChanged.
 */
public class MyFriendAdapter extends SortAdapter {

    public MyFriendAdapter(Context context, List<SortModel> list) {
        // The parent keeps the list and context as protected fields, which getView below reads.
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder in its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_my_friend, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);
        // Shows the heading only on a letter's first row, e.g. rows 0 and 1 both with sort letter
        // "L": row 0 shows "L", row 1 hides it.
        showCatalog(holder.catalog, position);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置图片剪切样式
                .setLoadingDrawableId(R.mipmap.pk_img_user)
                .setFailureDrawableId(R.mipmap.pk_img_user)
                .build();
        // The avatar comes from userHeader, loaded with the same round, placeholder options as the
        // member list.
        x.image().bind(holder.head, model.getUserHeader(), imageOptions);
        holder.name.setText(model.getName());
        return convertView;
    }

    /**
     * Caches the heading, avatar and name views for a recycled row.
     */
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
