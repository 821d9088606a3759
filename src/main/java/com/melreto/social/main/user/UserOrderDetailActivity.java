/*
 * Shows order details with a countdown that ends one minute after the screen opens; when it ends,
 * a toast says the order is cancelled and the countdown row is hidden.
 */
package com.melreto.social.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.CustomDigitalClock;

public class UserOrderDetailActivity extends BaseActivity {

	private View linCountDown;
	private TextView tvTime;
	private int status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_order_detail);
		setHeadTitle(R.string.user_my_order_detail_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		linCountDown = findViewById(R.id.ll_count_down);
		CustomDigitalClock clock = (CustomDigitalClock) findViewById(R.id.tv_time);
		// End time is now plus 60 × 1000 = 60,000 ms, so the clock counts down one minute from
		// creation.
		clock.setEndTime(System.currentTimeMillis() + 60 * 1000);
		clock.setClockListener(new CustomDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {
				Toast.makeText(UserOrderDetailActivity.this, "订单已取消", Toast.LENGTH_LONG).show();
				linCountDown.setVisibility(View.GONE);
			}
		});
	}
}
