/*
 * Binds a list of HomeWorkInfo records to list rows, one item_homework row per record. getView
 * reads the record at the requested position and fills the row: the title with its question count,
 * the formatted indate, the submitted and total head counts, the getWant text and the class group.
 * It then colors the submitted count by whether everyone has submitted. The adapter keeps the
 * caller's list itself rather than a copy.
 */
package com.ralridor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralridor.info.HomeWorkInfo;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.TimeUtils;

import java.util.ArrayList;

public class HomeWorkAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<HomeWorkInfo> arrayList;

    public HomeWorkAdapter(Context context, ArrayList<HomeWorkInfo> arrayList) {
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
    public View getView(int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // The constructor sets the inflater, so each call replaces the passed-in view with a fresh
        // inflation. All child views are then looked up again, and the holder is never stored on
        // the row.
        if (this.inflater != null) {
            view = this.inflater.inflate(R.layout.item_homework, null);
        }
        viewHolder.title = (TextView) view.findViewById(R.id.tv_homework_title);
        viewHolder.time = (TextView) view.findViewById(R.id.tv_homework_time);
        viewHolder.submitTime = (TextView) view.findViewById(R.id.tv_homework_time_submit);
        viewHolder.person = (TextView) view.findViewById(R.id.tv_homework_person);
        viewHolder.personCount = (TextView) view.findViewById(R.id.tv_homework_person_total);
        viewHolder.classView = (LinearLayout) view.findViewById(R.id.view_homework_class);
        viewHolder.message = (TextView) view.findViewById(R.id.tv_homework_msg);
        viewHolder.classTv = (TextView) view.findViewById(R.id.tv_homework_class);
        final HomeWorkInfo homeWorkInfo = arrayList.get(i);
        // For example, a record named "Add" with 10 questions shows as "Add（共10题）".
        viewHolder.title.setText(homeWorkInfo.getWorkName() + "（共" + homeWorkInfo.getQuestionCount() + "题）");
        viewHolder.submitTime.setText(TimeUtils.formatTime(homeWorkInfo.getIndate()));
        // Appending "" turns the int into a String; TextView.setText with a bare int would treat
        // it as a string resource id.
        viewHolder.person.setText(homeWorkInfo.getSubmitHuman() + "");
        viewHolder.personCount.setText("/" + homeWorkInfo.getTotalHuman());
        viewHolder.message.setText(homeWorkInfo.getWant());
        viewHolder.classTv.setText(homeWorkInfo.getClassGroup());
        // Blue while fewer have submitted than the total, e.g. 12 of 30; green once submissions
        // reach or exceed the total, e.g. 30 of 30.
        if (homeWorkInfo.getTotalHuman() > homeWorkInfo.getSubmitHuman()) {
            viewHolder.person.setTextColor(this.context.getResources().getColor(R.color.blue));
        } else {
            viewHolder.person.setTextColor(this.context.getResources().getColor(R.color.green));
        }

        return view;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView personCount;
        TextView submitTime;
        TextView person;
        TextView message;
        TextView classTv;
        LinearLayout classView;
    }

}
