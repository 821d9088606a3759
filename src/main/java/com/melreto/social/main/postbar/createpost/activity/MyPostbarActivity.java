/*
 * Hosts two tabs of the user's post bars, joined at index 0 and created at index 1, in a pager
 * whose setScrollble is set to false. Both the create button and the header's right-hand text ask
 * MyPostbarPresenter for create access. onCheckCreatePemissionSuccess then opens
 * CreatePostBarActivity for code 0, or otherwise the qualification screen with the returned text
 * and code. The activity stays registered with EventBus from initView until onDestroy. It shows a
 * success dialog when an upload finishes for the "postbar" page. The list, exit and delete
 * callbacks of the view interface have no body here.
 */
package com.melreto.social.main.postbar.createpost.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.main.postbar.bean.CreateAccessInfo;
import com.melreto.social.main.postbar.bean.MyPostbarInfo;
import com.melreto.social.main.postbar.createpost.fragment.MyCreateedPostbarFragment;
import com.melreto.social.main.postbar.createpost.fragment.MyJoinedPostparFragment;
import com.melreto.social.main.postbar.createpost.presenter.MyPostbarPresenter;
import com.melreto.social.main.postbar.createpost.presenterview.IMyPostbarView;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的贴吧（加入的和创建的）
 */
public class MyPostbarActivity extends BaseActivityEx
        implements View.OnClickListener, IMyPostbarView {
    @InjectView(id = R.id.tab_layout)
    private SlidingTabLayout tabLayout;
    @InjectView(id = R.id.view_pager)
    private ScrollbleViewPager viewPager;
    @InjectView(id = R.id.img_back)
    private ImageView imgBack;
    @InjectView(id = R.id.tv_create_postbar)
    private TextView tvCreatePostbar;
    private String[] titles;
    /**
     * Fixed at two entries, both filled in initView. getCount returns this length, and getItem
     * returns these same two instances.
     */
    private Fragment[] fragments = new Fragment[2];
    private MyPostbarPresenter mPresenter;
    private MyPostbarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_post_bar);
        initView();
    }

    private void initView() {
        // Registered here and unregistered in onDestroy, so upload events can reach
        // onUploadSucceed while the activity exists.
        EventBus.getDefault().register(this);
        setBack();
        setHeadTitle(R.string.postbar_mine_title);
        // getPageTitle indexes this array by page position, so it needs at least as many entries
        // as there are fragments.
        titles = getResources().getStringArray(R.array.my_postbar_titles);
        fragments[0] = new MyJoinedPostparFragment();
        fragments[1] = new MyCreateedPostbarFragment();
        imgBack.setOnClickListener(this);
        tvCreatePostbar.setOnClickListener(this);
        initViewPager();
    }

    @Override
    protected void onHeadRightClick() {
        // mPresenter is assigned only in getPresenter, which must have run before this tap.
        mPresenter.getCreateAccessInfo(mContext);
    }

    public void initViewPager() {
        adapter = new MyPostbarAdapter(getSupportFragmentManager());
        viewPager.setScrollble(false);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The right-hand header text is visible only on page 1, the created tab, and
                // hidden on the joined tab. Its label is set again each time page 1 is selected.
                findViewById(R.id.title_right_text).setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                if (position == 1) {
                    setRightText(R.string.postbar_mine_apply_create);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MyPostbarPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_create_postbar:
                // Makes the same request as the header's right-hand text, so both paths end in the
                // create-permission callbacks.
                mPresenter.getCreateAccessInfo(mContext);
                break;
        }
    }

    @Override
    public void onCheckCreatePemissionSuccess(CreateAccessInfo info) {
        // Code 0 means creation is allowed. Any other code is passed, along with the getCreateInfo
        // text, to ActivityUtils.startCreateQualification.
        if (info.getCode() == 0) {
            startActivity(new Intent(mContext, CreatePostBarActivity.class));
        } else {
            ActivityUtils.startCreateQualification(mContext, info.getCreateInfo(), info.getCode());
        }
    }

    @Override
    public void onCheckCreatePemissionFail(int code, String msg) {
        // Shows the presenter's message. The code is not used.
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onGetMyCreatePostbarSuccess(List<MyPostbarInfo> infos) {

    }

    @Override
    public void onGetMyCreatePostbarMoreSuccess(List<MyPostbarInfo> infos) {

    }

    @Override
    public void onGetMyCreatePostbarFailed(int code, String msg) {

    }

    @Override
    public void onGetMyCreatePostbarMoreFailed(int code, String msg) {

    }

    @Override
    public void onGetMyJoinPostbarSuccess(List<MyPostbarInfo> infos) {

    }

    @Override
    public void onGetMyJoinPostbarMoreSuccess(List<MyPostbarInfo> infos) {

    }

    @Override
    public void onGetMyJoinPostbarFailed(int code, String msg) {

    }

    @Override
    public void onGetMyJoinPostbarMoreFailed(int code, String msg) {

    }

    @Override
    public void onExitPostbarSuccess() {

    }

    @Override
    public void onExitPostbarFailed(int code, String msg) {

    }

    @Override
    public void onDeletePostbarSuccess() {

    }

    @Override
    public void onDeletePostbarFailed(int code, String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUploadSucceed(UploadFinishJumpEvent jump) {
        DebugTool.debug("onSwitchToUserFrag", "onSwitchToUserFrag--->begin");
        // Matches the "postbar" page tag; uploads for other pages are ignored here.
        if (TextUtils.equals(jump.getJumPage(), "postbar")) {
            showUploadSucceesDialog();
        }
    }

    public void showUploadSucceesDialog() {
        final AlertDialog uploadSucceedDialog = new AlertDialog.Builder(this, R.style.dialog_upload_succeed).create();
        uploadSucceedDialog.setCanceledOnTouchOutside(false);
        // The back key can close the dialog, but taps outside it cannot.
        uploadSucceedDialog.setCancelable(true);
        View view = View.inflate(mContext, R.layout.createqualification_upload_succeed_dialog, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSucceedDialog.dismiss();
            }
        });
        uploadSucceedDialog.show();
        // show() runs the AlertDialog's creation, which installs its own layout, so the custom
        // view is set afterwards to replace it.
        uploadSucceedDialog.setContentView(view);
    }

    /**
     * Supplies pages from the fragments array and titles from the titles array, matched by the
     * same position.
     */
    class MyPostbarAdapter extends FragmentPagerAdapter {

        public MyPostbarAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of building a new fragment on each call.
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

    }


}
