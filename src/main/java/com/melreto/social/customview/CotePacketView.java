/*
 * A FrameLayout that inflates layout_cote_packet into itself and shows a message in its tv_msg
 * text view through setMsg.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * 优惠吧自定义评论
 * */

public class CotePacketView extends FrameLayout {
	private Context mContext;
	private TextView tvMsg;

	public CotePacketView(Context context) {
		// Both shorter constructors chain to the three-argument one, so the layout is inflated
		// whichever constructor the inflater picks.
		this(context, null);
	}

	public CotePacketView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CotePacketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;

		LayoutInflater.from(context).inflate(R.layout.layout_cote_packet, this);

		init();
	}

	private void init() {
        // The lookup must run after inflation, because tv_msg exists only once the layout has been
        // added to this view.
        tvMsg = (TextView) findViewById(R.id.tv_msg);
	}

	/**
	 * 设置相关信息
	 */
	public void setMsg(String msg) {
	    tvMsg.setText(msg);
	}
	
}
