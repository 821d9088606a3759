/*
 * Stacks one inflated item per description entry, each with an image and text, and lets the first
 * entry's expandable text reveal the rest. With one entry it just shows that entry's expandable
 * text. With several, only the first is visible at the start; expanding it shows every item, and
 * shrinking the last hides all but the first again. Images load asynchronously through Glide and
 * are sized from DetectTool.getResolutionX so that the bitmap keeps its aspect ratio.
 */
package com.melreto.social.main.ticket.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.main.ticket.beans.PerformDescInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DetectTool;

import java.util.List;

/**
 * 演出详情内容
 */

public class PerFormDetailView extends LinearLayout  {

	/**
	 * Null until setData runs, so the init call made by the constructor adds nothing.
	 */
	private    List<PerformDescInfo> performDescInfos;
    private Context context;

	public PerFormDetailView(Context context) {
		this(context,null);
	}

	public PerFormDetailView(Context context, AttributeSet attrs) {
		this(context, attrs,-1);
	}

	public PerFormDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context=context;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	public void setData(List<PerformDescInfo> performDescInfos){
		this.performDescInfos=performDescInfos;
		init();
	}

    private void init(){
        // A null or empty list leaves the layout untouched.
        if(performDescInfos==null||performDescInfos.size()==0){
            return;
        }
		LayoutInflater inflater = LayoutInflater.from(context);
		// A single entry needs no hidden siblings, so its expandable text shows with no listener
		// attached.
		if(performDescInfos.size()==1){
			View view = inflater.inflate(R.layout.item_perform_detail_desc, null);
			DescViewHold    descViewHold=new DescViewHold(context,view);
			descViewHold.setData(performDescInfos.get(0));
			descViewHold.tvNormal.setVisibility(View.GONE);
			descViewHold.tvExpand.setVisibility(View.VISIBLE);
			addView(descViewHold.getContentView());
		}else {
			// For example, with 3 entries the head is visible and entries 2 and 3 are GONE; after
			// the head expands, all 3 are visible and the collapse control sits on entry 3.
			for (PerformDescInfo descInfo : performDescInfos) {
				DebugTool.error("PerformDescInfo", "" + performDescInfos.indexOf(descInfo));
				View view = inflater.inflate(R.layout.item_perform_detail_desc, null);
				// The index comes from indexOf, which gives the position of the first entry equal
				// to descInfo. 0 marks the head item and size-1 marks the tail item.
				final int index = performDescInfos.indexOf(descInfo);
				final DescViewHold descViewHold = new DescViewHold(context, view);
				descViewHold.setData(descInfo);
				// Head item: it shows only the expansion hint. Expanding it makes every child
				// visible and forces the last child's text into its expanded state, so the
				// collapse control appears at the bottom.
				if (index == 0) {
					descViewHold.tvNormal.setVisibility(View.GONE);
					descViewHold.tvExpand.setVisibility(View.VISIBLE);
					descViewHold.tvExpand.setmShowToShrinkHint(false);
					descViewHold.tvExpand.setmShowToExpandHint(true);
					descViewHold.tvExpand.setExpandListener(new PerformExpandableTextView.OnExpandListener() {
						@Override
						public void onExpand(PerformExpandableTextView view) {
							for (int i = 0; i < getChildCount(); i++) {
								getChildAt(i).setVisibility(View.VISIBLE);
								if (i == getChildCount() - 1) {
									// This holder wraps the child that already exists, only to
									// reach its views; nothing is inflated.
									DescViewHold viewHold = new DescViewHold(context, getChildAt(i));
									// 1: expanded state
									viewHold.tvExpand.setmCurrState(PerformExpandableTextView.STATE_EXPAND);
								}
							}
						}
						@Override
						public void onShrink(PerformExpandableTextView view) {}
					});
				} else if (index == performDescInfos.size() - 1) {
					// Tail item: hidden until the head expands. Its shrink hides every child, then
					// shows the first again and resets its text to shrunk, which restores the
					// starting state.
					view.setVisibility(View.GONE);
					descViewHold.tvNormal.setVisibility(View.GONE);
					descViewHold.tvExpand.setVisibility(View.VISIBLE);
					descViewHold.tvExpand.setExpandListener(new PerformExpandableTextView.OnExpandListener() {
						@Override
						public void onExpand(PerformExpandableTextView view) {}
						@Override
						public void onShrink(PerformExpandableTextView view) {
							for (int i = 0; i < getChildCount(); i++) {
								getChildAt(i).setVisibility(View.GONE);
								if (i == 0) {
									getChildAt(i).setVisibility(View.VISIBLE);
									DescViewHold viewHold = new DescViewHold(context, getChildAt(i));
									// 0: shrunk state
									viewHold.tvExpand.setmCurrState(PerformExpandableTextView.STATE_SHRINK);
								}
							}
						}
					});
				} else {
					// Middle items stay hidden and show plain, non-expandable text.
					view.setVisibility(View.GONE);
					descViewHold.tvNormal.setVisibility(View.VISIBLE);
					descViewHold.tvExpand.setVisibility(View.GONE);
				}
				addView(descViewHold.getContentView());
			}
		}
    }

	/**
	 * Holder for one inflated item. Both text views receive the same string, and the caller
	 * chooses which one is visible.
	 */
	private class DescViewHold {
		View contentView;

		public DescViewHold(Context context,View contentView) {
			this.contentView=contentView;
            img = (ImageView) contentView.findViewById(R.id.img_desc);
            tvExpand = (PerformExpandableTextView) contentView.findViewById(R.id.tv_perform_desc);
            tvNormal = (TextView) contentView.findViewById(R.id.tv_perform_desc_normal);
        }

        PerformExpandableTextView    tvExpand;
        TextView    tvNormal;
        ImageView    img;

        public void setData(PerformDescInfo info){
            tvNormal.setText(info.getText());
            tvExpand.setText(info.getText());
            Glide.with(context).load(info.getImg()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    img.setImageBitmap(resource);
                    ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
                    // The height keeps the bitmap's aspect ratio against getResolutionX. For
                    // example, 1080 with a 600×400 bitmap gives 1080*400/600 = 720. Multiplying
                    // before dividing keeps the integer division from truncating early.
                    layoutParams.height=DetectTool.getResolutionX(context)*resource.getHeight()/resource.getWidth();
                    img.setLayoutParams(layoutParams);
                }
            });
        }

		public View getContentView() {
			return contentView;
		}

	}
}
