/*
 * Shows a seller's offer that answers the user's ticket request and lets the user accept it. The
 * request and the offer arrive as serializable intent extras "buyer" and "seller". initView reads
 * them and binds the views, then initData fills the texts from both objects. Accepting passes both
 * objects on unchanged to MyAskTicketConfigOrderActivity.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.utils.BasicTool;

public class AcceptResponseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgHead;//用户头像
	private TextView tvNick,tvTime;//用户名称、发布时间
	private TextView tvShowName,tvShowTime,tvShowPlace,tvTicketSit,tvTip,tvNum,tvTicketPrice;//秀场名称、场次时间、场次地点、对票要求, 提示,出票数目，票的价格
	private TextView tvStatus,tvAcceptResponse;//订单状态：已售，取消转售......;接受回应
	private LinearLayout linContact;
	
	//买票信息，卖票信息
	private AskTicketInfo buyerInfo;
	private AskOfferInfo sellerInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_accept_response);
		initView();
	}

	private void initView() {
		// Both extras are needed: initData calls getters on each object without null checks.
		buyerInfo = (AskTicketInfo) getIntent().getSerializableExtra("buyer");
		sellerInfo = (AskOfferInfo) getIntent().getSerializableExtra("seller");
		
		setBack();
		setHeadTitle(R.string.my_ask_accept_title);
		imgHead = (ImageView) findViewById(R.id.img_head);
		tvNick = (TextView) findViewById(R.id.tv_user_nick);
		tvNum = (TextView) findViewById(R.id.tv_num);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvShowName = (TextView) findViewById(R.id.tv_show_name);
		tvShowTime = (TextView) findViewById(R.id.tv_show_time);
		tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
		tvTicketPrice = (TextView) findViewById(R.id.tv_show_ask_price);
		tvTicketSit = (TextView) findViewById(R.id.tv_show_ask_sit);
		tvAcceptResponse = (TextView) findViewById(R.id.tv_answer_ticket);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvTip = (TextView) findViewById(R.id.tv_show_ask_tips);
		linContact = (LinearLayout) findViewById(R.id.lin_contact);
		// initData writes into the view fields, so it must run after every findViewById above.
		initData();
	}

	private void initData() {
		// The nick and time come from the seller's offer, while the head image comes from the
		// buyer's request.
		tvNick.setText(sellerInfo.getNick());
		tvTime.setText(sellerInfo.getRtime());
		
		BaseApplication.imageLoader.displayImage(buyerInfo.getHead(), imgHead,	BaseApplication.headOptions);
		tvShowName.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_show), buyerInfo.getName()));
		tvShowTime.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_time), buyerInfo.getTime()));
		tvShowPlace.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_place), buyerInfo.getPlace()));
		tvTicketSit.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_seat), buyerInfo.getSeatDesc()));
		// The tip is plain label concatenation; the other rows pass a label and a value through
		// formatHtml.
		tvTip.setText(getString(R.string.ask_ticket_tips) + sellerInfo.getTip());
		tvNum.setText(BasicTool.formatHtml(this, getString(R.string.ask_ticket_num), sellerInfo.getNum()+""));
		tvTicketPrice.setText(BasicTool.formatHtml(this, getString(R.string.ask_response_offer_price), "¥" + sellerInfo.getPrice()));
		
		
		// Only status 2 is handled specially: the accept button is hidden and gets no listener, so
		// any other status leaves it clickable.
		if(sellerInfo.getStatus() == 2) { //被卖家取消转售的拼票求票id
			tvStatus.setText(R.string.my_ask_accept_offer_canceled);
			tvAcceptResponse.setVisibility(View.GONE);
		} else {
			tvAcceptResponse.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_answer_ticket:
			// The same objects received in the extras are forwarded under the same keys.
			Intent intent = new Intent(this, MyAskTicketConfigOrderActivity.class);
			intent.putExtra("buyer", buyerInfo);
			intent.putExtra("seller", sellerInfo);
			startActivity(intent);
			break;
		}
	}

}
