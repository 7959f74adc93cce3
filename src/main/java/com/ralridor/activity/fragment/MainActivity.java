package com.ralridor.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;
import java.util.List;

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
