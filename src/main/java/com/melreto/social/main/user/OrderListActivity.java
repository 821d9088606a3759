/*
 * Shows four order-list tabs as radio buttons. Each tab is backed by an OrderStatusFrag that is
 * created on first use under a fixed tag and shown in one frame. Checking a button calls
 * setTabSelected, which passes the stored fragment, or null, to setFragByTag. That method hides
 * the fragment shown before, adds or shows the chosen one and remembers it in cacheFrag. After a
 * restore, fragments are found again by tag and hidden, so only the checked tab becomes visible.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.main.frag.OrderStatusFrag;

/**
 * @ClassName: OrderListActivity
 * @Description: 订单列表
 */

public class OrderListActivity extends BaseFragmentActivity implements CompoundButton.OnCheckedChangeListener{
	
	private RadioButton rbAll,rbToPay,rbPayed,rbCanceled;
	private Fragment cacheFrag;
	/**
	 * Each stays null until its tab is first opened; setFragByTag fills it, and setToRefresh
	 * touches only the ones that exist.
	 */
	private OrderStatusFrag allFrag,toPayFrag,payedFrag,canceledFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_list);
		// After a restore the fragment manager brings back the earlier fragments; hiding them all
		// lets the tab checked in initView show just one.
		if (savedInstanceState != null) {
			FragmentManager fm = getSupportFragmentManager();
			allFrag = (OrderStatusFrag) fm.findFragmentByTag("ALL");
			payedFrag = (OrderStatusFrag) fm.findFragmentByTag("PAYED");
			toPayFrag = (OrderStatusFrag) fm.findFragmentByTag("UNPAY");
			canceledFrag = (OrderStatusFrag) fm.findFragmentByTag("CANCELED");
			FragmentTransaction transaction = fm.beginTransaction();
			for (Fragment f : new Fragment[]{allFrag, payedFrag, toPayFrag, canceledFrag}) {
				if (f != null) {
					transaction.hide(f);
				}
			}
			transaction.commit();
		}
		initView();
	}

	private void initView(){
		setBack();
		setHeadTitle(R.string.order_list_title);
		rbAll = (RadioButton) findViewById(R.id.rb_order_all);
		rbToPay = (RadioButton) findViewById(R.id.rb_order_to_pay);
		rbPayed = (RadioButton) findViewById(R.id.rb_order_payed);
		rbCanceled = (RadioButton) findViewById(R.id.rb_order_canceled);
		
		rbAll.setOnCheckedChangeListener(this);
		rbToPay.setOnCheckedChangeListener(this);
		rbPayed.setOnCheckedChangeListener(this);
		rbCanceled.setOnCheckedChangeListener(this);
		// Checking fires onCheckedChanged, which opens the All tab. After a restore it reuses the
		// fragment found by tag instead of adding another.
		rbAll.setChecked(true);
	}
	
	private void initViewPager(){
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checked events switch tabs; unchecked events are ignored.
		if(isChecked){
			setTabSelected(buttonView.getId());
		}
		
	}
	
	private void setTabSelected(int checkedId){
		switch (checkedId) {
		case R.id.rb_order_all://全部
			setFragByTag(1, allFrag, "ALL");
			break;
		case R.id.rb_order_payed://已支付
			setFragByTag(2, payedFrag, "PAYED");
			break;
		case R.id.rb_order_to_pay://待支付
			setFragByTag(3, toPayFrag, "UNPAY");
			break;
		case R.id.rb_order_canceled://已取消
			setFragByTag(4, canceledFrag, "CANCELED");
			break;
		}
	}
	
	/**
	 * 切换Fragment
	 */
	public void setFragByTag(int tag, Fragment fragment, String fragtag){
		 FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		 if (cacheFrag != null) {
			 transaction.hide(cacheFrag);
		 }
		 
		 // The tag picks the status argument: 1 gives 0 (all), 2 gives 2 (paid), 3 gives 1 (to
		 // pay) and 4 gives 3 (cancelled). The new instance is stored in its field, so later
		 // selections show it instead of adding a duplicate.
		 if(fragment == null) {
			 Bundle bundle = new Bundle();
			 if(tag == 1) {//全部
				 fragment = new OrderStatusFrag();
				 bundle.putInt("status", 0);
				 allFrag = (OrderStatusFrag) fragment;
			 } else if(tag == 2) {//已支付
				 fragment = new OrderStatusFrag();
				 bundle.putInt("status", 2);
				 payedFrag = (OrderStatusFrag) fragment;
			 } else if(tag == 3) {//待支付
				 fragment = new OrderStatusFrag();
				 bundle.putInt("status", 1);
				 toPayFrag = (OrderStatusFrag) fragment;
			 }else if(tag==4){//已取消
				 fragment = new OrderStatusFrag();
				 bundle.putInt("status", 3);
				 canceledFrag = (OrderStatusFrag) fragment;
			 }
			 fragment.setArguments(bundle);
			 transaction.add(R.id.home_frame_content, fragment, fragtag);
		 } else 
			 transaction.show(fragment);
		 
		 // Remembered so that the next switch hides it.
		 cacheFrag = fragment;
		 transaction.commit();
	}
	
	/**
	 * Only fragments already created are flagged.
	 */
	public void setToRefresh(){
		if(null!=allFrag)
			allFrag.setIsNeedRefresh(true);
		
		if(null!=toPayFrag)
			toPayFrag.setIsNeedRefresh(true);
		
		if(null!=payedFrag)
			payedFrag.setIsNeedRefresh(true);
		
		if(null!=canceledFrag)
			canceledFrag.setIsNeedRefresh(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result whose request code and result code are both 2 switches to the paid tab.
		if(requestCode==2 && resultCode==2){
			rbPayed.setChecked(true);
		}
	}
	

}
