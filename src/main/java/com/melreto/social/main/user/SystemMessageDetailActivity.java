/*
 * Shows the text that SystemMessageActivity passes under the "detail" extra, under a back button
 * and a fixed title.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;

public class SystemMessageDetailActivity extends BaseActivity {
	
	private TextView tvDetail;
	private String detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_detail);
		// Read before initView so the text is ready when the TextView is filled.
		detail = getIntent().getStringExtra("detail");
		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.user_system_message);
		tvDetail = (TextView) findViewById(R.id.tv_detail);
		tvDetail.setText(detail);
	}
}
