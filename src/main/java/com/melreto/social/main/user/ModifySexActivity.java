/*
 * Only shows the sex-editing layout; the activity wires no listeners and sends no request.
 */
package com.melreto.social.main.user;

import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;

public class ModifySexActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modify_sex);
	}
}
