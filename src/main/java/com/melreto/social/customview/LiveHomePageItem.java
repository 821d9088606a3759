/*
 * Specializes the home page section for a live session. After the base inflation, onInflate looks
 * up text views for the time, content and status, plus a "pre" container. The setters fill in
 * those views, hide the container or set its click listener. Only the XML-inflation constructor is
 * provided.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;

public class LiveHomePageItem extends HomePageItem {
    private TextView tvLiveTime;
    private TextView tvLiveContent;
    private TextView tvLiveStatus;
    private RelativeLayout rlPre;

    public LiveHomePageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInflate() {
        // These ids must exist among the XML children. Otherwise the setters below dereference
        // null.
        tvLiveTime = (TextView) getView(R.id.tv_live_time);
        tvLiveContent = (TextView) getView(R.id.tv_live_content);
        tvLiveStatus = (TextView) getView(R.id.tv_status);
        rlPre = (RelativeLayout) getView(R.id.rl_pre);
    }

    public void setLiveTime(String liveTime) {
        tvLiveTime.setText(liveTime);
    }

    public void setLiveContent(String liveContent) {
        tvLiveContent.setText(liveContent);
    }

    public void setStatus(int status) {
        // A status of 1 and a status of 2 each select their own label. Any other value, including
        // 0 or negatives, shows the third label.
        tvLiveStatus.setText(status == 1 ? "未开始" : status == 2 ? "即将开始" : "进行中");
    }


    public void setPreHide() {
        rlPre.setVisibility(GONE);
    }

    public void setPreListener(OnClickListener onClickListener) {
        rlPre.setOnClickListener(onClickListener);
    }


    @Override
    public void refresh() {
        super.refresh();
    }
}
