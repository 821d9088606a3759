/*
 * Shows the children of one parent category as swipeable tabs, each page a
 * HomeSelectionClassifyListChildFragment for one child, opening on the tab whose id matches the
 * passed mCurrentCateId. The title bar offers back, search, a sort-filter popup and upload. The
 * popup reads and writes the sort order held in the HomeAPIManager singleton, and onDestroy resets
 * that order to DEFAULT. The activity is registered with EventBus from onCreate to onDestroy, so
 * an UploadFinishJumpEvent tagged with this class's name brings up an upload-success dialog.
 */
package com.melreto.social.main.home.selection.list;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.search.HomeSearchActivity;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.main.user.userupload.utils.UploadUtil;
import com.melreto.social.main.user.userupload.view.UploadFinishJumpEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeSelectionClassifyListActivity extends BaseFragmentActivity implements View.OnClickListener{

    private VideoCate mVideoCate;
    private int mCurrentCateId;
    private TextView mTitleTxt ;
    private View mTitleSearchBtn, mTitleFilterBtn,mTitleUploadBtn;
    private ViewPager viewPager;
    /**
     * Caches fragments by page index so getItem hands back the same instance for a position;
     * entries are never removed.
     */
    private HashMap<Integer, Fragment> mFragments = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_selection_classify_list);
        // Registered before the extras are checked; finishing early still leads to onDestroy,
        // which unregisters.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            mVideoCate = (VideoCate) bundle.getSerializable("mVideoCate");
            // -1 when the extra is absent, which initView treats as "no tab to select".
            mCurrentCateId = bundle.getInt("mCurrentCateId",-1);
        }
        // A missing bundle or category shows a toast and finishes; initView and initClick are
        // skipped, so the view fields stay null.
        if(mVideoCate == null){
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
        }else{
            initView();
            initClick();
        }
    }

    private void initView(){
        mTitleTxt = (TextView) findViewById(R.id.home_selection_classify_list_title_txt);
        mTitleTxt.setText(mVideoCate.getCategoryName());
        mTitleSearchBtn = findViewById(R.id.home_selection_classify_list_title_search_img);
        mTitleFilterBtn = findViewById(R.id.home_selection_classify_list_title_filter_img);
        mTitleUploadBtn=findViewById(R.id.home_selection_classify_list_title_upload_img);
        viewPager = (ViewPager) findViewById(R.id.home_selection_classify_list_viewpager);
        viewPager.setAdapter(new HomeSelectionClassifyListFragmentAdapter(getSupportFragmentManager()));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.home_selection_classify_list_tab_layout);
        slidingTabLayout.setViewPager(viewPager);
        // The loop keeps the index of the last child whose id matches, and falls back to 0 when
        // none match. For example, with child ids 10, 20, 30 and mCurrentCateId 20, jumpPosition
        // becomes 1.
        if(mCurrentCateId >= 0){
            int jumpPosition = 0;
            for(VideoCate.ChildBean childBean : mVideoCate.getChild()){
                if(mCurrentCateId == childBean.getCategoryId()){
                    jumpPosition = mVideoCate.getChild().indexOf(childBean);
                }
            }
            viewPager.setCurrentItem(jumpPosition);
        }
        // With one child, or none, the tab strip is hidden and the pager is the whole content.
        if(mVideoCate.getChild().size() <= 1){
            slidingTabLayout.setVisibility(View.GONE);
        }
    }

    private void initClick(){
        findViewById(R.id.home_selection_classify_list_back).setOnClickListener(this);
        mTitleSearchBtn.setOnClickListener(this);
        mTitleFilterBtn.setOnClickListener(this);
        mTitleUploadBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Resets the shared sort order so the sort chosen on this screen does not carry over to
        // later users of HomeAPIManager.
        HomeAPIManager.getInstance().setFilterType(HomeAPIManager.FilterType.DEFAULT);
    }

    class HomeSelectionClassifyListFragmentAdapter extends FragmentPagerAdapter {

        public HomeSelectionClassifyListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Looks in the cache first and builds a fragment for the child at this index only on
            // the first request.
            Fragment fragment = mFragments.get(position);
            if(fragment == null){
                fragment = new HomeSelectionClassifyListChildFragment(mVideoCate.getChild().get(position));
                mFragments.put(position,fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mVideoCate.getChild().get(position).getCategoryName();
        }

        @Override
        public int getCount() {
            return mVideoCate.getChild().size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_selection_classify_list_back:
                finish();
                break;
            case R.id.home_selection_classify_list_title_search_img:
                startActivity(new Intent(
                        HomeSelectionClassifyListActivity.this,
                        HomeSearchActivity.class));
                break;
            case R.id.home_selection_classify_list_title_filter_img:
                showMenuPopupWindow();
                break;
            case R.id.home_selection_classify_list_title_upload_img:
                // The upload kind depends on the child in the current tab: type 3 starts upload
                // with 3, and any other type starts it with 1. The tag string is the one
                // onUploadSucceed compares against.
                int type = mVideoCate.getChild().get(viewPager.getCurrentItem()).getType();
                if(type == 3){
                    UploadUtil.startUpload(mContext, 3, "HomeSelectionClassifyListActivity");
                }else{
                    UploadUtil.startUpload(mContext, 1, "HomeSelectionClassifyListActivity");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onUploadSucceed(UploadFinishJumpEvent jump){
        // Only events whose jump page equals this class's tag react; uploads started from other
        // screens are ignored.
        if(TextUtils.equals(jump.getJumPage(), "HomeSelectionClassifyListActivity")){
            showUploadSucceesDialog();
        }
    }
    public void showUploadSucceesDialog(){
        // The dialog cannot be cancelled by tapping outside, only with the back key; its content
        // view is set after show().
        final AlertDialog uploadSucceedDialog = new AlertDialog.Builder(mContext, R.style.dialog_upload_succeed).create();
        uploadSucceedDialog.setCanceledOnTouchOutside(false);
        uploadSucceedDialog.setCancelable(true);
        uploadSucceedDialog.show();
        View view = View.inflate(mContext, R.layout.dialog_upload_succeed, null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        // The left button only closes the dialog.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSucceedDialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button opens the current user's personal page and then closes the
                // dialog.
                ActivityUtils.startPersonalHomePage(HomeSelectionClassifyListActivity.this, BaseMainApp.getInstance().userInfo.getUid());
                uploadSucceedDialog.dismiss();
            }
        });
        uploadSucceedDialog.setContentView(view);
    }
    /**
     * show the filter menu popup window
     */
    public void showMenuPopupWindow() {
        // The menu labels come from home_filter_menu, and their order must match the indices used
        // in setFilterData and getFilterPosition.
        String[] strings = getResources().getStringArray(R.array.home_filter_menu);
        HomeSelectionClassifyPopupMenuLayout homeFilterPopupMenuLayout = new HomeSelectionClassifyPopupMenuLayout(
                this, strings);
        // A 0 spec is MeasureSpec.UNSPECIFIED, so the layout gets its natural size before the
        // popup is sized to wrap it.
        homeFilterPopupMenuLayout.measure(0, 0);
        // 顶级菜单弹窗
        final PopupWindow popupWindow = new PopupWindow(
                homeFilterPopupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Highlights the entry for the sort order currently stored in HomeAPIManager.
        homeFilterPopupMenuLayout.setCurrentItem(getFilterPosition());
        // Returning false lets every touch go through to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.transparency_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        homeFilterPopupMenuLayout
                .setDeviceTeamOnItemClickListener(new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {

                    @Override
                    public void onClick(int position) {
                        DebugTool.debug("setDeviceTeamOnItemClickListener:"
                                + position);
                        // Stores the chosen sort order in the shared manager, then closes the
                        // popup.
                        setFilterData(position);
                        popupWindow.dismiss();
                    }
                });

        // The x offset is half the button's width minus 75dp, and the popup sits 5dp below the
        // button. For example, a 48px button with 75dp at 3x density (225px) gives 24 - 225 =
        // -201px, pulling the popup left of the button's edge.
        popupWindow.showAsDropDown(
                mTitleFilterBtn,
                mTitleFilterBtn.getWidth()
                        / 2
                        - DensityUtils.dp2px(
                        BaseApplication.m_appContext,
                        75),
                DensityUtils.dp2px(BaseApplication.m_appContext, 5));
    }

    /**
     * Maps menu indices 0 to 6 onto sort types in the same order as the menu array; any other
     * index leaves the stored type unchanged.
     */
    public void setFilterData(int position) {
        switch (position) {
            case 0:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.UPLOAD_TIME);
                break;
            case 1:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.PLAY_COUNT);
                break;
            case 2:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.LIKE_COUNT);
                break;
            case 3:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.COLLECT_COUNT);
                break;
            case 4:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.AWARD_COUNT);
                break;
            case 5:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.DOWNLOAD_COUNT);
                break;
            case 6:
                HomeAPIManager.getInstance().setFilterType(
                        HomeAPIManager.FilterType.SHARE_COUNT);
                break;

            default:
                break;
        }

    }

    /**
     * The inverse of setFilterData. DEFAULT, or any type not listed, falls through to 0, so the
     * popup highlights the first entry, the same as for UPLOAD_TIME.
     */
    public int getFilterPosition() {
        HomeAPIManager.FilterType type = HomeAPIManager.getInstance()
                .getFilterType();
        int position = 0;
        switch (type) {
            case UPLOAD_TIME:
                position = 0;
                break;
            case PLAY_COUNT:
                position = 1;
                break;
            case LIKE_COUNT:
                position = 2;
                break;
            case COLLECT_COUNT:
                position = 3;
                break;
            case AWARD_COUNT:
                position = 4;
                break;
            case DOWNLOAD_COUNT:
                position = 5;
                break;
            case SHARE_COUNT:
                position = 6;
                break;
        }
        return position;
    }

}
