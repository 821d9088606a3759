/*
 * Shows the notifications that NotificationService returns in a list, and shows an empty-state
 * layout instead when the service's count is zero or less. Tapping a row marks it read, saves that
 * through the service, redraws the list and opens SystemMessageDetailActivity with the row's
 * content. The service object is created in onCreate before initView, and both the click handler
 * and initData depend on it.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.xgpush.XGNotification;
import com.melreto.social.xgpush.receiver.NotificationService;

public class SystemMessageActivity extends BaseActivity {

	private ListView lvMessage;
	private CustomGroup<XGNotification> list;
	private CommAdapter<XGNotification> adapter;
	private RelativeLayout layoutEmpty;
	private NotificationService xgPashService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_system_message);
		xgPashService = new NotificationService(this);
		initView();
	}

	private void initView() {
		setBack();
		setHeadTitle(R.string.user_message_box);
		lvMessage = (ListView) findViewById(R.id.lv_message);
		layoutEmpty = (RelativeLayout) findViewById(R.id.layout_empty);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unread rows (hasRead 0) are set to 1 and saved with update, then the adapter
				// redraws so the row's style changes. Rows already read skip the save.
				XGNotification pushBean = list.get(position);
				if (pushBean.getHasRead() == 0) {
					pushBean.setHasRead(1);
					xgPashService.update(pushBean);
					adapter.notifyDataSetChanged();
				}
				Intent intent = new Intent(SystemMessageActivity.this, SystemMessageDetailActivity.class);
				intent.putExtra("detail", list.get(position).getContent());
				startActivity(intent);
			}
			
		});
		initData();
	}

	private void initData() {
		// When the count is zero or less, this returns before list and adapter are assigned. The
		// ListView gets no adapter, so it has no rows to click.
		if(xgPashService.getCount() <= 0){
			layoutEmpty.setVisibility(View.VISIBLE);
			return ;
		}
		layoutEmpty.setVisibility(View.GONE);
		// Only the rows returned for the arguments 1, 10 and null are loaded. This method loads
		// nothing more.
		list = xgPashService.getScrollData(1, 10, null);
		adapter = new CommAdapter<XGNotification>(this, list, R.layout.item_system_message) {

			@Override
			public void convert(CommViewHolder helper, XGNotification item) {
				TextView tvCheck = helper.getView(R.id.tv_check);
				TextView tvTitle = helper.getView(R.id.tv_title);
				TextView tvDetail = helper.getView(R.id.tv_detail);
				helper.setText(R.id.tv_time, item.getUpdate_time());
				tvTitle.setText(item.getTitle());
				tvDetail.setText(item.getContent());
				// An unread row gets an underlined white check label. A read row resets the paint
				// flags to anti-alias only, which removes the underline, and uses a dimmed colour.
				// Any hasRead value other than 0 or 1 leaves whatever style the recycled view
				// already had.
				if (item.getHasRead() == 0) {
					tvCheck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					tvCheck.setTextColor(getResources().getColor(R.color.pure_white));
				}else if (item.getHasRead() == 1) {
					tvCheck.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
					tvCheck.setTextColor(getResources().getColor(R.color.theme_dim_white));
				}
			}
		};

		lvMessage.setAdapter(adapter);
	}

}
