/*
 * Shows the static about page: it sets the layout, enables the back control through the base class
 * and sets the header title.
 */
package com.melreto.social.main.user;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;

/**
 * 关于嗨哟圈页面
 */
public class AboutMelretoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_abunt_us);
		setBack();
		setHeadTitle(R.string.about_us_title);
	}
	
}
