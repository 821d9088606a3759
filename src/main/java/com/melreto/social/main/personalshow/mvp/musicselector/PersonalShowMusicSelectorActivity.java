/*
 * Music picker screen with two tabs, recommended and local. Tapping a tab restyles both tab labels
 * and swaps that tab's fragment into the shared container. The finish button forwards to
 * commitData on the fragment for the current mode, and the back button closes the screen. Each
 * fragment is created on first use and the same object is reused on later switches.
 */
package com.melreto.social.main.personalshow.mvp.musicselector;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;

/**
 * 挑选音乐
 */
public class PersonalShowMusicSelectorActivity extends BaseActivityEx implements View.OnClickListener {
    private final int MODE_RECOMMEND = 1;
    private final int MODE_LOCAL = 2;

    private TextView mRecommendTxt, mLocalTxt;
    private PersonalShowMusicSelectorRecommendFragment mRecommendFragment;
    private PersonalShowMusicSelectorLocalFragment mLocalFragment;
    /**
     * Starts in recommend mode. onCreate also calls enterRecommendMode, so the recommend fragment
     * exists before any button can be tapped.
     */
    private int mCurrentMode = MODE_RECOMMEND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_show_music_selector_new);

        mRecommendTxt = (TextView) findViewById(R.id.personal_show_music_selector_recommend_txt);
        mLocalTxt = (TextView) findViewById(R.id.personal_show_music_selector_local_txt);

        mRecommendTxt.setOnClickListener(this);
        mLocalTxt.setOnClickListener(this);
        findViewById(R.id.personal_show_music_selector_finish_txt).setOnClickListener(this);
        findViewById(R.id.personal_show_music_selector_back).setOnClickListener(this);

        // Must run after both tab TextViews are looked up, because enterRecommendMode styles them.
        // It also creates mRecommendFragment, which the finish button dereferences.
        enterRecommendMode();
    }

    /**
     * This screen has no presenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_show_music_selector_back: // 返回按钮
                finish();
                break;
            case R.id.personal_show_music_selector_finish_txt: // 完成按钮
                // The fragment for the current mode is never null here: each enter method sets the
                // mode and creates its fragment in the same call. A mode value other than the two
                // constants would make finish do nothing.
                switch (mCurrentMode) {
                    case MODE_RECOMMEND:
                        mRecommendFragment.commitData();
                        break;
                    case MODE_LOCAL:
                        mLocalFragment.commitData();
                        break;
                }
                break;
            case R.id.personal_show_music_selector_recommend_txt: // 进入推荐模式
                enterRecommendMode();
                break;
            case R.id.personal_show_music_selector_local_txt: // 进入本地模式
                enterLocalMode();
                break;
        }
    }

    /**
     * 进入推荐模式
     */
    private void enterRecommendMode() {
        mCurrentMode = MODE_RECOMMEND;

        // The selected tab gets pink text on a filled background and the other gets white text on
        // an outline background. Left and right drawables match each label's position, so both
        // enter methods must swap them as a pair.
        mRecommendTxt.setTextColor(getResources().getColor(R.color.theme_pink));
        mRecommendTxt.setBackgroundResource(R.drawable.bg_white_round_left);
        mLocalTxt.setTextColor(getResources().getColor(R.color.white));
        mLocalTxt.setBackgroundResource(R.drawable.bg_white_round_line_right);

        if (mRecommendFragment == null) {
            mRecommendFragment = new PersonalShowMusicSelectorRecommendFragment();
        }
        FragmentManager fm = getSupportFragmentManager();
        // replace removes whatever fragment is in the container. Because the same fragment object
        // is passed each time, data it holds in its fields survives tab switches. commit is
        // asynchronous, so the swap happens on a later frame.
        fm.beginTransaction().replace(R.id.personal_show_music_selector_fl, mRecommendFragment).commit();
    }

    /**
     * 进入本地模式
     */
    private void enterLocalMode() {
        // Mirrors enterRecommendMode with the roles of the two tabs and fragments swapped.
        mCurrentMode = MODE_LOCAL;

        mRecommendTxt.setTextColor(getResources().getColor(R.color.white));
        mRecommendTxt.setBackgroundResource(R.drawable.bg_white_round_line_left);
        mLocalTxt.setTextColor(getResources().getColor(R.color.theme_pink));
        mLocalTxt.setBackgroundResource(R.drawable.bg_white_round_right);

        if (mLocalFragment == null) {
            mLocalFragment = new PersonalShowMusicSelectorLocalFragment();
        }

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.personal_show_music_selector_fl, mLocalFragment).commit();
    }
}
