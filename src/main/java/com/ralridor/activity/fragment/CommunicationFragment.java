/*
 * Hosts a tabbed screen whose ViewPager holds two page fragments, with a TabLayout bound to the
 * pager. onCreateView inflates the layout and calls initView and then initFragment. initFragment
 * must come second because it sets the adapter on the pager that initView looked up. The inner
 * adapter reads the shared fragments list for its pages and the title array for the tab labels, so
 * both must keep the same order and length.
 */
package com.ralridor.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralridor.activity.communication.fragment.MyClusteredFragment;
import com.ralridor.activity.communication.fragment.MyFriendFragment;
import com.ralridor.susuan.teacher.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CommunicationFragment extends Fragment {
    /**
     * Tab labels indexed by page position: entry 0 labels the first fragment added in
     * initFragment, entry 1 the second.
     */
    private String[] title = {"我的好友","我的班群"};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommunicationAdapter adapter;
    private List<Fragment> fragments;

    private View view;
    private Activity activity;
    private Context context;

    // The system recreates the fragment with this constructor, e.g. after a rotation.
    public CommunicationFragment() {
    }

    public CommunicationFragment(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_communication,null);

        initView();
        initFragment();

        return view;
    }

    private void initView(){
        tabLayout = (TabLayout) view.findViewById(R.id.communication_tabLayout_id);
        viewPager = (ViewPager) view.findViewById(R.id.communication_viewPager_id);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.blue));
        // The first colour is for unselected tab text and the second for the selected tab, so the
        // selected label matches the blue indicator set just above.
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text),getResources().getColor(R.color.blue));
    }

    private void initFragment(){
        fragments = new ArrayList<Fragment>();

        fragments.add(new MyFriendFragment());
        fragments.add(new MyClusteredFragment());

        // The child fragment manager is used because the pages are nested inside this fragment,
        // not added directly to the activity.
        adapter = new CommunicationAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // This runs after setAdapter so the TabLayout builds one tab per adapter page, each
        // labelled through getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private class CommunicationAdapter extends FragmentPagerAdapter {

        public CommunicationAdapter(FragmentManager fm) {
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
            // Indexes title directly, so every page added to fragments needs a title at the same
            // index or this throws ArrayIndexOutOfBoundsException.
            return title[position];
        }
    }
}
