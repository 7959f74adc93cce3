/*
 * Shows a list of chat groups, one row per group, each with a circular avatar, the group name, its
 * team id, and the grade followed by the member count. Rows are reused through a view holder kept
 * in each row's tag, so child views are looked up only when a row is first inflated. Avatars are
 * loaded by xUtils, with a default group image shown while loading and on failure.
 */
package com.ralridor.activity.communication.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.bean.ClusteredList;
import com.ralridor.susuan.teacher.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyClusteredAdapter extends BaseAdapter{
    /**
     * Holds the caller's list itself, not a copy, so the caller's changes to it show up in the
     * count and rows.
     */
    private List<ClusteredList.DataBean> dataBeans;
    private Context context;

    public MyClusteredAdapter(Context context, List<ClusteredList.DataBean> dataBeans){
        this.context=context;
        this.dataBeans=dataBeans;
    }
    @Override
    public int getCount() {
        // The list must be non-null, and an empty list shows no rows.
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the group itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder=null;
        // Inflate and look up child views only when the ListView offers no recycled row; otherwise
        // reuse the holder stored in the recycled row's tag.
        if (convertView==null){
            convertView=View.inflate(context, R.layout.clustered_list,null);
            holder=new MyViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (MyViewHolder) convertView.getTag();
        }

        // The options are rebuilt on each call: the image is cropped to fill and drawn circular.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置图片剪切样式
                .setLoadingDrawableId(R.drawable.nim_avatar_group)
                .setFailureDrawableId(R.drawable.nim_avatar_group)
                .build();
        x.image().bind(holder.head,dataBeans.get(position).getHeaderUrl(),imageOptions);
        holder.name.setText(dataBeans.get(position).getName());
        holder.discussId.setText(dataBeans.get(position).getTeamId());
        // Joins the grade, a space, the count and 人, so a grade of "Grade 3" with a total of 40
        // reads "Grade 3 40人".
        holder.gradePersonNum.setText(dataBeans.get(position).getGradeName()+" "+dataBeans.get(position).getTotalCount()+"人");
        return convertView;
    }
    /**
     * Caches the four child views of one row so getView can fill them without searching the layout
     * again.
     */
    public class MyViewHolder{
        private ImageView head;
        private TextView name,gradePersonNum,discussId;
        public MyViewHolder(View view){
            head= (ImageView) view.findViewById(R.id.clustered_image_id);
            name= (TextView) view.findViewById(R.id.clustered_title_id);
            gradePersonNum= (TextView) view.findViewById(R.id.gradePersonNum);
            discussId= (TextView) view.findViewById(R.id.discussId);
        }
    }
}
