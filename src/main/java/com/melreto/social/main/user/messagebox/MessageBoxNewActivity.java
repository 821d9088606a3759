package com.melreto.social.main.user.messagebox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.user.messagebox.bean.MessageBoxInfo;
import com.melreto.social.main.user.messagebox.fragment.MessageRecieveFrag;
import com.melreto.social.main.user.messagebox.presenter.MessageBoxPresenter;
import com.melreto.social.main.user.messagebox.view.MessageBoxView;

/**
 * The message box: entries for the mentions, likes and post bar messages, with a red point while
 * they have unread messages, and the comments received and sent in two tabs.
 */
public class MessageBoxNewActivity extends BaseActivityEx implements MessageBoxView, View.OnClickListener {

    private View mAtPoint;
    private View mLikePoint;
    private View mPostBarPoint;
    private MessageBoxPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_box_new);
        setBack();
        setHeadTitle(R.string.user_message_box);
        mAtPoint = findViewById(R.id.view_box_at_point);
        mLikePoint = findViewById(R.id.view_box_like_point);
        mPostBarPoint = findViewById(R.id.view_box_postbar_point);
        findViewById(R.id.rl_box_at).setOnClickListener(this);
        findViewById(R.id.rl_box_like).setOnClickListener(this);
        findViewById(R.id.rl_box_postbar).setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        final Fragment[] fragments = new Fragment[2];
        int[] messageFroms = {MessageRecieveFrag.MESSAGE_RECIEVE, MessageRecieveFrag.MESSAGE_SEND};
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = new MessageRecieveFrag();
            Bundle args = new Bundle();
            args.putInt(MessageRecieveFrag.MESSAGE_FROM, messageFroms[i]);
            fragments[i].setArguments(args);
        }
        final String[] titles = getResources().getStringArray(R.array.message_comment_types);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_box);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((SlidingTabLayout) findViewById(R.id.tab_layout_box)).setViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The points are asked again on each return, after the lists were read
        mPresenter.getUnreadMessageCount();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MessageBoxPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_box_at:
                startActivity(new Intent(this, AtMeMessageListActivty.class));
                break;
            case R.id.rl_box_like:
                startActivity(new Intent(this, LikeMessageListActivity.class));
                break;
            case R.id.rl_box_postbar:
                startActivity(new Intent(this, MessagePostBarActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetUnreadMessageSuccess(MessageBoxInfo info) {
        mAtPoint.setVisibility(info != null && info.getInformNum() > 0 ? View.VISIBLE : View.GONE);
        mLikePoint.setVisibility(info != null && info.getLikeNum() > 0 ? View.VISIBLE : View.GONE);
        mPostBarPoint.setVisibility(info != null && info.getPbarNum() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGetUnreadMessageFail(int code, String msg) {
        // The points keep what they showed
    }
}
