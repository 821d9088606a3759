/*
 * Builds a map-marker info view by inflating a layout into this LinearLayout and keeping
 * references to its name, sex, distance, more-button and tag views. Callers fill it through
 * initTags, setDistance and setOnMoreClick, and initTags turns each tag string into a styled
 * TextView and adds it to the FlowLayout.
 */
package com.melreto.social.customview.customitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

public class LbsMarkerWindowItem extends LinearLayout {

    private static final String TAG = "LbsActionDetailWriteItem";
    private Context mContext;
    private ImageView ivHead;
    private ImageView ivSex;
    private ImageView ivMore;
    private TextView tvName;
    private TextView tvDistance;
    private FlowLayout flTags;


    public LbsMarkerWindowItem(Context context) {
        this(context, null);
    }

    public LbsMarkerWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_lbs_marker, this, true);
        //init view
        ivHead = (ImageView) findViewById(R.id.iv_friend_detail_head);
        tvName = (TextView) findViewById(R.id.tv_frient_detail_name);
        ivSex = (ImageView) findViewById(R.id.iv_lbs_sex);
        tvDistance = (TextView) findViewById(R.id.tv_lbs_marker_distence);
        ivMore = (ImageView) findViewById(R.id.iv_lbs_marker_more);
        flTags = (FlowLayout) findViewById(R.id.fl_friend_list_detail_type);
    }

    /**
     * Adds at most three tags, because the loop breaks once i reaches 3: a five-item list yields
     * tags for indices 0 to 2, and an empty list adds none. Earlier tags are not removed, so each
     * call appends to the layout.
     */
    public void initTags(List<String> tagList){
        for (int i = 0; i < tagList.size(); i++) {
            if(i>2){
                break;
            }
            TextView textView = createTag(tagList.get(i));
            flTags.addView(textView);
        }
    }

    /**
     * The sizes 4 and 60 go through DensityUtils.dp2px with this view's context. The results
     * become the top and bottom padding and the minimum width, with no side padding and with the
     * text centered.
     */
    private TextView createTag(String tagName) {
        int padding = DensityUtils.dp2px(mContext, 4);
        int minWidth = DensityUtils.dp2px(mContext, 60);
        TextView tvTag = new TextView(mContext);
        tvTag.setText(tagName);
        tvTag.setMinWidth(minWidth);
        tvTag.setPadding(0, padding, 0, padding);
        tvTag.setBackgroundResource(R.drawable.bg_friend_detail_tag_one);
        tvTag.setGravity(Gravity.CENTER);
        return tvTag;
    }

    public void setIvSex(int resId){
        // not implemented
    }

    public void setDistance(String distance){
        tvDistance.setText(distance);
    }

    public void setOnMoreClick(View.OnClickListener listener){
        ivMore.setOnClickListener(listener);
    }
}
