/*
 * Builds the 我的 page from fragment_mine and sets up its shared title bar. It then registers itself
 * as the click listener of the three rows. onClick starts the activity that matches the clicked
 * row's id, always from the hosting activity. Ids outside the three cases are ignored.
 */
package com.ralridor.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.activity.mine.MineAboutActivity;
import com.ralridor.activity.mine.MineHelpActivity;
import com.ralridor.activity.mine.MineSettingActivity;
import com.ralridor.susuan.teacher.R;

/**
 * 我的: rows opening the settings (profile, bindings, logout), help and about screens.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_mine, null);

        ImageView leftImg = (ImageView) view.findViewById(R.id.img_left);
        // The page is a tab of the main screen, so the title bar's back arrow is hidden.
        leftImg.setVisibility(View.GONE);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title);
        titleTv.setText("我的");

        // All three rows share this fragment as listener; onClick tells them apart by view id.
        view.findViewById(R.id.view_mine_setting).setOnClickListener(this);
        view.findViewById(R.id.view_mine_help).setOnClickListener(this);
        view.findViewById(R.id.view_mine_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case opens its screen on top of the main screen; this fragment keeps no state
        // between clicks.
        switch (v.getId()) {
            case R.id.view_mine_setting://设置
                startActivity(new Intent(getActivity(), MineSettingActivity.class));
                break;
            case R.id.view_mine_help://帮助
                startActivity(new Intent(getActivity(), MineHelpActivity.class));
                break;
            case R.id.view_mine_about://关于
                startActivity(new Intent(getActivity(), MineAboutActivity.class));
                break;
            default:
                break;
        }
    }
}
