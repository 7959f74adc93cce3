/*
 * Shows a static function-introduction page: it inflates its layout, sets the title text and
 * closes when the back image is tapped.
 */
package com.ralridor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralridor.base.BasicActivity;
import com.ralridor.susuan.teacher.R;

public class MineFunctionActivity extends BasicActivity{
	
	private TextView titleTv;
	private ImageView leftImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_function);
		
		titleTv = (TextView) findViewById(R.id.tv_title);
		leftImg = (ImageView) findViewById(R.id.img_left);
		
		titleTv.setText("功能介绍");
		// Calling finish removes this activity, returning to whatever screen opened it.
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
