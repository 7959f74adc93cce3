/*
 * Hosts region selection by inflating the activity_province layout and adding a new
 * ProvinceFragment into its fragment_id container through the platform fragment manager, not the
 * support one.
 */
package com.ralridor.activity.login_register;

import android.os.Bundle;

import com.ralridor.activity.login_register.fragment.ProvinceFragment;
import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;

/**
 * 选择地区Activity
 */

public class ChooseSchoollActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        //添加Fragment

        ProvinceFragment provinceFragment=new ProvinceFragment();
      getFragmentManager().beginTransaction().add(R.id.fragment_id,provinceFragment).commit();

        initListen();
    }

    private void initListen() {

    }
}
