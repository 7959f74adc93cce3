/*
 * Shows one row per ranking entry of a homework: the student's head image and real name, then
 * either a not-submitted panel or a result panel with a rate and a time. getView reuses a recycled
 * row when one is given, looks up its child views, and picks the panel from the entry's length.
 * Head images load through xUtils' x.image(), with options built on each call.
 */
package com.ralridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.MathUtils;
import com.ralridor.utils.TimeUtils;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeworkRankAdapter extends BaseAdapter {
    private Context context;
    /**
     * The qualified name selects the class in com.ralridor.info, not the HomeworkRankItemInfo of
     * this package.
     */
    ArrayList<com.ralridor.info.HomeworkRankItemInfo> arrayList;
    private LayoutInflater inflater;

    public HomeworkRankAdapter(Context context, ArrayList<com.ralridor.info.HomeworkRankItemInfo> arrayList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is not stored on the row, so views are looked up on each call even when the
        // row is reused.
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.item_homework_detail, null);
        }
        viewHolder.headImg = (ImageView) view.findViewById(R.id.img_head);
        viewHolder.nameTv = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.rateTv = (TextView) view.findViewById(R.id.tv_rate);
        viewHolder.timeTv = (TextView) view.findViewById(R.id.tv_time);
        viewHolder.resultView = (RelativeLayout) view.findViewById(R.id.view_result);
        viewHolder.noSubmitView = (RelativeLayout) view.findViewById(R.id.view_no_submit);
        com.ralridor.info.HomeworkRankItemInfo itemInfo = arrayList.get(i);
        // The image is 50dp square. The radius argument (int) Math.sqrt(12800.0) truncates
        // 113.137… to 113 before the conversion to pixels. The same placeholder shows while
        // loading and when loading fails.
        ImageOptions options = new ImageOptions.Builder().setSize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                .setRadius(DensityUtil.dip2px((int) Math.sqrt(12800.0)))
                .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.pk_img_user).setFailureDrawableId(R.mipmap.pk_img_user).build();

        x.image().bind(viewHolder.headImg, itemInfo.getHeadPath(), options);
        viewHolder.nameTv.setText(itemInfo.getRealName());
        // A length of 0 or below selects the not-submitted panel. Each branch sets both panels
        // because a recycled row may still show the other one.
        if (itemInfo.getLength() <= 0) {
            //没有做
            viewHolder.noSubmitView.setVisibility(View.VISIBLE);
            viewHolder.resultView.setVisibility(View.GONE);
        } else {
            //有成绩
            viewHolder.noSubmitView.setVisibility(View.GONE);
            viewHolder.resultView.setVisibility(View.VISIBLE);
            // The shown rate is whatever MathUtils.getRate returns for these arguments, followed
            // by a percent sign.
            viewHolder.rateTv.setText(MathUtils.getRate(0, itemInfo.getRightCount(), itemInfo.getTotalCount()) + "%");
            viewHolder.timeTv.setText(TimeUtils.ms2str(itemInfo.getLength()));
        }

        return view;
    }

    class ViewHolder {
        private ImageView headImg;
        private TextView nameTv;
        private TextView rateTv;
        private TextView timeTv;
        private RelativeLayout resultView;
        private RelativeLayout noSubmitView;

    }
}
