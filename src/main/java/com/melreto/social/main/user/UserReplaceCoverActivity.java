/*
 * Lets the user swipe through a set of video covers, plays the one in view and saves the chosen
 * one as the profile cover. Cover strings come from a resource array, and the adapter builds one
 * frame per cover holding a muted looping video under a still placeholder, recording each frame's
 * view id in idsMap. On every page selection the previous and current indexes are stored, then
 * changeState asks IndividualCoverManager for the current cover after a storage permission check
 * and pauses the previous video. Playback starts only if the ready file still belongs to the page
 * on screen. Saving sends the current cover to the server and, on success, posts an
 * IndividualModifyCoverEvent and closes.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.IndividualInfoParam;
import com.melreto.social.customview.CustomVideoView;
import com.melreto.social.customview.viewpager.infiniteviewpager.indicator.CirclePageIndicator;
import com.melreto.social.main.user.event.IndividualModifyCoverEvent;
import com.melreto.social.main.user.manager.IndividualCoverManager;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.IndividualCoverUtil;
import com.melreto.social.utils.StatusBarCompat;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserReplaceCoverActivity extends BaseMvpTempleteActivity{
    @InjectView(id = R.id.vp_replace)
    private ViewPager mViewPager;
    @InjectView(id = R.id.cpi_replace)
    private CirclePageIndicator mIndicator;
    @InjectView(id = R.id.tv_replace_save)
    private TextView tvReplaceSave;
    @InjectView(id = R.id.iv_replace_back)
    private ImageView ivReplaceBack;
    @InjectView(id = R.id.tv_replace_title)
    private TextView tvReplaceTitle;
    private List<ViewGroup> mVideoList = new ArrayList<ViewGroup>();
    private CoverAdapter mAdapter;
    /**
     * -1 means there is no previous page, which makes changeState skip the pause step.
     */
    private int lastIndex = -1;
    private int currentIndex = 0;
    /**
     * Maps a pager position to the id given to that page's frame, so changeState can find the
     * frame through findViewById.
     */
    private Map<Integer, Integer> idsMap = new HashMap<>();
    private List<String> covers = new ArrayList<>();
    /**
     * Offset added to a position to form a frame id, so position 3 gets id 103.
     */
    private final int ID=100;
    /**
     * Holds statuses whose download has not completed; onComplete removes its entry and onDestroy
     * empties the list.
     */
    private List<IndividualCoverManager.CoverStatus> statusList = new ArrayList<>();

    /**
     * 启动
     */
    public static void startActivity(Context context){
        Intent i = new Intent(context,UserReplaceCoverActivity.class);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_replace_cover;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        hideTitle();
        StatusBarCompat.compat(this, Color.parseColor("#0f0f0f"));
    }

    @Override
    public void initEvents() {
        ivReplaceBack.setOnClickListener(this);
        tvReplaceSave.setOnClickListener(this);
    }

    /**
     * Lets initPlay run for page 0 only the first time the adapter builds it, so rebuilding page 0
     * later does not trigger it again.
     */
    private boolean isInit = false;
    @Override
    public void initDatas() {
        initCovers();
        mAdapter = new CoverAdapter();
        mViewPager.setPageMargin(DensityUtils.dp2px(BaseApplication.m_appContext,15));
        mViewPager.setPageTransformer(true, new ScaleTransFormer());
        // Keeps up to three pages on each side attached, so their frames stay reachable by id.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old index must be saved before it is overwritten, or changeState would pause
                // the page just selected.
                lastIndex = currentIndex;
                currentIndex = position;
                changeState();
                DebugTool.warn("replaceCover","lastIndex:" + lastIndex + "  ,currentIndex:" + currentIndex + "  ,position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(getResources().getColor(R.color.white));
        mIndicator.setPageColor(getResources().getColor(R.color.theme_dim_white));
    }

    /**
     * Treats the first page as current with no previous page, so only the start step of
     * changeState runs.
     */
    private void initPlay(){
        lastIndex = -1;
        currentIndex = 0;
        changeState();
    }

    private void initCovers(){
        // The array order sets both the page order and the index that modifyCover saves.
        String[] coversArray = getResources().getStringArray(R.array.individual_covers);
        for (int i = 0; i < coversArray.length; i++) {
            covers.add(coversArray[i]);
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_replace_back:
                finish();
                break;
            case R.id.tv_replace_save:
                modifyCover(currentIndex);
                break;
        }
    }


    /**
     * Starts the current page's cover and then pauses the previous page's video if it is playing.
     * If a frame is not attached, findViewById returns null and that step is skipped.
     */
    private void changeState(){
        int index = idsMap.get(currentIndex);
        ViewGroup contain = (ViewGroup) mViewPager.findViewById(index);
        if(contain != null){
            handle(covers.get(currentIndex),contain);
        }
        if(lastIndex < 0){
            return;
        }
        index = idsMap.get(lastIndex);
        contain = (ViewGroup) mViewPager.findViewById(index);
        if(contain != null){
            // Child 0 is the video view, as createView adds it first.
            CustomVideoView video = (CustomVideoView) contain.getChildAt(0);
            if(video != null) {
                if (video.isPlaying()) {
                    video.pause();
                }
            }
        }
    }
    /**
     * Builds a task that resolves the cover file through IndividualCoverManager and plays it,
     * either at once or when its download completes. The task is posted to PersonalSheetHelper
     * only after the storage permission step grants it.
     */
    private void handle(final String videoPath, final ViewGroup container){
        Runnable task = new Runnable() {
            @Override
            public void run() {
                IndividualCoverManager.CoverStatus coverStatus = IndividualCoverManager.newInstance().start(videoPath, new IndividualCoverManager.CoverDownLoadListener() {
                    @Override
                    public void onExist(String videoPath) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete(IndividualCoverManager.CoverStatus status) {
                        statusList.remove(status);
                        play(status,container);
                    }
                });
                // A cover already on disk plays at once, while a pending one waits in statusList
                // until onComplete plays it.
                if(coverStatus.isExist()){
                    play(coverStatus,container);
                }else {
                    statusList.add(coverStatus);
                }
            }
        };
        applyPermission("android.permission.WRITE_EXTERNAL_STORAGE", new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                PersonalSheetHelper.newInstance().post(task);
            }
        });
    }

    /**
     * Returns -1 for a URL not in covers, so play never matches currentIndex for it.
     */
    private int getPosition(String videoPath){
        return covers.indexOf(videoPath);
    }

    /**
     * Maps the status URL back to its page so the current-page check in the next method can be
     * applied.
     */
    private void play(IndividualCoverManager.CoverStatus coverStatus,ViewGroup container){
        String videoPath = coverStatus.getLocalPath();
        int position = getPosition(coverStatus.getUrl());
        play(position,videoPath,container);
    }

    private void play(int position,String localPath,ViewGroup container){
        // A download that finishes after the user swiped away fails this check, so only the
        // visible page plays.
        if(currentIndex == position && container != null){
            // Child 1 is the placeholder image, child 0 the video, matching the add order in
            // createView.
            ImageView ivCover =(ImageView) container.getChildAt(1);
            CustomVideoView video = (CustomVideoView) container.getChildAt(0);
            ivCover.setVisibility(View.GONE);
            if(video != null){
                // The URI is set only when the view has none, so a revisited page reuses its
                // source and start resumes it.
                if(video.getUri() == null){
                    video.setVideoURI(Uri.parse(localPath));
                }
                video.start();
            }
        }
    }

    /**
     * Sends the cover string at the given position as the new profile cover. On failure nothing
     * happens and the page stays open.
     */
    private void modifyCover(int position){
        final String cover = covers.get(position);
        IndividualInfoParam param = new IndividualInfoParam();
        param.setCover(cover);
        UserMainDataManager.getInstance().modifyIndividualInfo(param, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                ToastTool.showShort(BaseApplication.m_appContext,getString(R.string.individual_modify_cover_success_tip));
                // Carries the saved cover string so other screens can update.
                EventBus.getDefault().post(IndividualModifyCoverEvent.create(cover));
                finish();
            }

            @Override
            public void onFailed(int errorCode, String message) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Emptying these lists drops references to the frames' ids, the pending statuses and the
        // cover strings held by this screen.
        statusList.clear();
        idsMap.clear();
        covers.clear();
        IndividualCoverManager.newInstance().clear();
    }

    /**
     * Builds a full-size image that stretches the default background to fill its bounds.
     */
    private ImageView create(){
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.bg_personal_default);
        return imageView;
    }

    /**
     * Builds one page: a frame with the video as child 0 and the cover's still image as child 1.
     * It also registers the frame id in idsMap.
     */
    private ViewGroup createView(int position){
        FrameLayout flContain = new FrameLayout(this);
        CustomVideoView video = new CustomVideoView(BaseApplication.m_appContext);
        ImageView ivCover = new ImageView(this);
        ivCover.setImageResource(IndividualCoverUtil.getCover(covers.get(position)));
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        flContain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // For example, position 2 gets id 102, stored under key 2.
        int id = position + ID;
        idsMap.put(position,id);
        flContain.setId(id);
        // Once prepared, the video loops and is muted, so it runs as a silent background.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0, 0);
            }
        });
        video.requestFocus();
        flContain.addView(video);
        // Added last, the image is drawn over the video until play hides it.
        flContain.addView(ivCover);
        return flContain;
    }

    /**
     * Builds an android.resource URI to a bundled raw video: even positions such as 4 use the
     * first clip, odd positions such as 3 the second.
     */
    private Uri getUri(int position){
        String uriStr="android.resource://" + this.getPackageName() + "/";
        int rawId;
        if(position % 2 == 0){
            rawId = R.raw.gudie_video_one;
        }else {
            rawId = R.raw.splash_video;
        }
        uriStr += rawId;
        return Uri.parse(uriStr);
    }


    /**
     * Has one page per cover string, and each page object is the frame view itself.
     */
    class CoverAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup c, int position, Object object) {
            // Playback is stopped before the frame is removed, so a page leaving the pager does
            // not keep its player running.
            View view = ((ViewGroup) object).getChildAt(0);
            CustomVideoView videoView = (CustomVideoView) view;
            if(videoView != null){
                videoView.stopPlayback();
            }
            c.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup view = createView(position);
            // The frame is attached before initPlay so that changeState can find it by id.
            container.addView(view);
            if(position == 0 && !isInit){
                isInit = true;
                initPlay();
            }
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup c, int position, Object object) {
            super.setPrimaryItem(c, position, object);
            DebugTool.warn("replaceCover","setPrimaryItem--->position:" + position);
        }
    }

    /**
     * Shows a fixed count of five image pages taken from the given list by position modulo five.
     * The list therefore needs at least five views.
     */
    class ImageAdapter extends PagerAdapter{

        private ArrayList<ImageView> viewlist;
        public ImageAdapter(ArrayList<ImageView> viewlist){
            this.viewlist=viewlist;
        }
        private  final int COUNT =5;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewlist.get(position%COUNT));

            return (viewlist.get(position%COUNT));
        }

        @Override
        public int getCount() {
            return COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * Scales pages between mMinScale and full size by their offset from the center, and moves the
     * pivot so neighbouring pages stay close to the center page.
     */
    class ScaleTransFormer implements ViewPager.PageTransformer{
        private static final float DEFAULT_CENTER = 0.5f;
        private float mMinScale = 0.83f;
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getMeasuredWidth();
            int pageHeight = view.getMeasuredHeight();
            DebugTool.warn("transform","pageWidth:" + pageWidth + "  ,pageHeight:" + pageHeight + "  ,position:" + position);
            // The pivot is centered only once the page has been measured, and a zero size leaves
            // the pivot unchanged.
            if(pageWidth > 0 && pageHeight > 0){
                view.setPivotY(pageHeight / 2);
                view.setPivotX(pageWidth / 2);
            }
            // A page more than one width to the left stays at minimum scale, pivoted on its right
            // edge.
            if(position < -1){
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
                if(pageWidth > 0){
                    view.setPivotX(pageWidth);
                }
            }else if(position <= 1){
                if(position < 0){
                    // At position -0.5 the scale is 0.83 + 0.5 * 0.17 = 0.915, and the pivot sits
                    // at 0.75 of the width.
                    float scaleFactor = mMinScale + (1 + position) * (1 - mMinScale);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    if(pageWidth > 0){
                        view.setPivotX(pageWidth * (DEFAULT_CENTER + (-position * DEFAULT_CENTER)));
                    }
                }else {
                    // At position 0.5 the scale is again 0.915, and the pivot sits at 0.25 of the
                    // width.
                    float scaleFactor = mMinScale + (1 - position) * (1 - mMinScale);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    if(pageWidth > 0){
                        view.setPivotX(pageWidth * (DEFAULT_CENTER * (1 - position)));
                    }
                }
            }else {
                // A page more than one width to the right stays at minimum scale, pivoted on its
                // left edge.
                view.setPivotX(0);
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
            }
        }
    }
}
