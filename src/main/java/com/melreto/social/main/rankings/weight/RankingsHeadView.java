/*
 * Header widget that inflates one layout into itself and caches two images and three texts. It
 * exposes two independent setters: setHeadData fills the background image, title image and name,
 * and setHeadUpdateData fills the introduction and time texts, so either part can be set
 * separately.
 */
package com.melreto.social.main.rankings.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

public class RankingsHeadView extends FrameLayout {
    private ImageView mBackImg;
    private ImageView mResImg;
    private TextView mNameTxt;
    private TextView mIntroduceTxt;
    private TextView mTimeTxt;

    public RankingsHeadView(Context context) {
        this(context, null);
    }

    public RankingsHeadView(Context context,
            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the children exist whichever way the view is created.
     * Inflating with attachToRoot false and then calling addView keeps the layout root's params,
     * resolved against this FrameLayout.
     */
    public RankingsHeadView(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View headView = layoutInflater.inflate(R.layout.layout_rankings_head,this,false);

        mBackImg = (ImageView) headView.findViewById(R.id.layout_rankings_head_img);
        mResImg = (ImageView) headView.findViewById(R.id.layout_rankings_head_res_img);
        mNameTxt = (TextView) headView.findViewById(R.id.layout_rankings_head_name_txt);
        mIntroduceTxt = (TextView) headView.findViewById(R.id.layout_rankings_head_introduce_txt);
        mTimeTxt = (TextView) headView.findViewById(R.id.layout_rankings_head_time_txt);
        addView(headView);
    }

    public void setHeadData(int sourceRes,int titleRes,String name) {
        mBackImg.setImageResource(sourceRes);
        mResImg.setImageResource(titleRes);
        mNameTxt.setText(name);
    }

    public void setHeadUpdateData(String updateRules,String time) {
        mIntroduceTxt.setText(updateRules);
        mTimeTxt.setText(time);
    }
}
