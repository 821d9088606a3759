/*
 * Shows the full performance list by hosting a PerformanceFragment in the fragment_content
 * container, under a fixed title and a back button that closes the screen. The fragment's banner,
 * recommendation and search flags are all switched off before it is attached.
 */
package com.melreto.social.main.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;

/**
 * 所有演出列表页面
 */

public class AllPerformanceActivity extends BaseActivityEx{

    @InjectView(id = R.id.title_left_back)
    private View mLeftReturn;
    @InjectView(id = R.id.title_content_text)
    private TextView mMiddleTitle;
    @InjectView(id = R.id.fragment_content)
    private View fragment_content;

    @Override
    protected BasePresenter getPresenter()
    {
        // This screen has no presenter of its own.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_performance);

        //点击返回
        mLeftReturn.setVisibility(View.VISIBLE);
        mLeftReturn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mMiddleTitle.setText(R.string.all_tickets_list);
        mMiddleTitle.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        PerformanceFragment fragment = new PerformanceFragment();
        // These flags are set on the fragment before the transaction below adds it.
        fragment.setLoadBanner(false);
        fragment.setRecommend(false);
        fragment.setEnableSearch(false);
        // replace swaps out any fragment already in the container; commitAllowingStateLoss lets
        // the commit go through even after the activity state has been saved, at the risk that the
        // change is lost on restore.
        manager.beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();

    }
}
