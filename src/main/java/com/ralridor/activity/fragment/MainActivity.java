package com.ralridor.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralridor.activity.mine.MineSettingActivity;
import com.ralridor.base.BasicActivity;
import com.ralridor.common.MyInterface;
import com.ralridor.susuan.teacher.R;
import com.ralridor.utils.JsonUtils;
import com.ralridor.utils.MyCallBack;
import com.ralridor.utils.Xutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面: three tabs, 作业 (homework list), 交流 (friends and class groups) and 我的 (settings,
 * help, about).
 */
public class MainActivity extends BasicActivity {
    /**
     * The live main screen; logging out (MineSettingActivity) finishes it.
     */
    public static Activity activityA;

    /**
     * Tab titles, indexed by page position, one per page added in initFragment.
     */
    private String[] titles = {"作业", "交流", "我的"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainAdapter adapter;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityA = this;

        initView();
        initFragment();
        initGrade();
    }

    /**
     * Saves the teacher's grade as the settings page does: the assign screens open on it, and a
     * plain login saves it nowhere else.
     */
    private void initGrade() {
        Map<String, Object> map = new HashMap<>();
        map.put("qcToken", getQcToken());
        Xutils.Get(this, MyInterface.URL + MyInterface.URL_HOME_GETINFO_INTERFACE, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                MineSettingActivity.saveMinrInfo(MainActivity.this, JsonUtils.getInfo(result));
            }
        });
    }

    /**
     * Coming back here (e.g. after a homework was assigned, FLAG_ACTIVITY_CLEAR_TOP) shows the
     * homework tab; its list reloads in onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        viewPager.setCurrentItem(0);
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.main_tabLayout_id);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager_id);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text), getResources().getColor(R.color.blue));
    }

    private void initFragment() {
        fragments = new ArrayList<Fragment>();

        fragments.add(new HomeWorkFragment(this, this));
        fragments.add(new CommunicationFragment(this, this));
        fragments.add(new MineFragment());

        adapter = new MainAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Must run after setAdapter: the tabs are built from the adapter's count and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class MainAdapter extends FragmentPagerAdapter {

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
