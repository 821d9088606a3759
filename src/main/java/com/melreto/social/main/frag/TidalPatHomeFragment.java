/*
 * Hosts three pages in a ViewPager with swiping turned off: the challenge list, the battle list
 * and the latest videos. The pages switch only when one of the three title TextViews is tapped;
 * updateViewPagerAndTextColor then highlights that title and moves the pager to the same index.
 * The view starts on index 1, the battle page. While registered on EventBus, pull events delivered
 * on the main thread fade the header according to how far the user has pulled.
 */
package com.melreto.social.main.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.tidalpat.bean.TidalHomePullEvent;
import com.melreto.social.main.tidalpat.frag.TidalLatestVideoFrag;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TidalPatHomeFragment extends BaseFragmentEx implements View.OnClickListener{

    @InjectView(id = R.id.view_pager)
    private ScrollbleViewPager mViewPager;
    @InjectView(id = R.id.tv_challenge,onClick = true)
    private TextView mTvChallenge;
    @InjectView(id = R.id.tv_recommend,onClick = true)
    private TextView mTvRecomment;
    @InjectView(id = R.id.tv_latest,onClick = true)
    private TextView mTvLatest;
    @InjectView(id = R.id.iv_search,onClick = true)
    private ImageView mIvSearch;
    //透明度跟随变化
    @InjectView(id = R.id.header)
    private View headView;
    @InjectView(id = R.id.root_view)
    private RelativeLayout root_view;

    /**
     * Filled in onActivityCreated; positions 0, 1 and 2 must match the title order used in onClick
     * and updateViewPagerAndTextColor.
     */
    List<Fragment> mFragmentList  = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied.
        return inflater.inflate(R.layout.fragment_tidalpat_home,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TidalPatFragNew challengeFragment = new TidalPatFragNew();
        TidalBattleFragment battleFragment = new TidalBattleFragment();
        TidalLatestVideoFrag fragment = new TidalLatestVideoFrag();
        mFragmentList.add(challengeFragment);
        mFragmentList.add(battleFragment);
        mFragmentList.add(fragment);

        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        FragmentManager manager = getChildFragmentManager();
        mViewPager.setAdapter(new FragmentPagerAdapter(manager) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the position instead of creating a new one.
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

        });
        // With swiping off, page changes come only from setCurrentItem calls.
        mViewPager.setScrollble(false);
        // With three pages, a limit of 3 keeps every page attached whichever one is showing.
        mViewPager.setOffscreenPageLimit(3);
        // Starts on the battle page, index 1.
        updateViewPagerAndTextColor(1);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_challenge:
                updateViewPagerAndTextColor(0);
                EventReport.reportEvent("show.chanllenge",null);
                break;
            case R.id.tv_recommend:
                updateViewPagerAndTextColor(1);
                EventReport.reportEvent("show.battle",null);
                break;
            case R.id.tv_latest:
                updateViewPagerAndTextColor(2);
                EventReport.reportEvent("show.latest",null);
                break;
            case R.id.iv_search:
                // The search icon only opens search and leaves the current page unchanged.
                SearchManager.getInstance().startSearchActivity(getActivity(),null);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs the visibility change; no page state depends on it.
        DebugTool.debug(TAG,"setUserVisibleHint : "+isVisibleToUser);
    }

    private void updateViewPagerAndTextColor(int index){
        // The array order must match the page order, so index i styles the title of page i.
        TextView[] textViews = {mTvChallenge,mTvRecomment,mTvLatest};
        for(int i=0;i<textViews.length;i++){
            if(index == i){
                // Selected title: full opacity at 18sp; the others get 0.6 opacity at 17sp.
                textViews[i].setAlpha(1.0f);
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            }else{
                textViews[i].setAlpha(0.6f);
                textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,17f);
            }
        }
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidalHomePull(TidalHomePullEvent event){
       // The cast applies to getMoveY, so the division is done in floating point. Example: with
       // dp2px(60) at 180 px, a move of 90 gives 1 - 0.5 = 0.5, and a move of 0 leaves the header
       // fully opaque.
       headView.setAlpha(1.0f-(float) event.getMoveY()/DensityUtils.dp2px(60));
    }
}
