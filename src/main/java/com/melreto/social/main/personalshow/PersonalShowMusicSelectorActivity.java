/*
 * Lets the user pick a local audio file from one of two directories, shown as two swipeable pages,
 * and hands the chosen path to the PersonalShowAPIManager singleton. onCreate reads the
 * isFromAudio extra, then findView binds views and click listeners before initView sets up the
 * indicator, the pager adapter and the page listener, since initView uses the fields findView
 * fills. Each page lists one directory's files in a RecyclerView. Tapping an item's button stores
 * its path either as the voice file or as the video background music, depending on isFromAudio,
 * and closes the screen. The local-file text instead opens PersonalShowLocalFileSelectorActivity
 * and closes this one.
 */
package com.melreto.social.main.personalshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.viewpager.SimpleViewPagerIndicator;
import com.melreto.social.main.home.weight.NotBugViewPager;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.LocalMixtureFileInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

import java.io.File;

/**
 * 秀秀-伴奏选择器
 */
public class PersonalShowMusicSelectorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page count shared by the indicator and the pager adapter; the two position constants below
     * are page indices and must stay below it.
     */
    private final int ALL_PAGE_COUNT = 2;
    private final int REMIX_POSITION_TAG = 0;
    private final int VOICE_POSITION_TAG = 1;

    /**是否是选择录音文件*/
    private boolean isFromAudio;
    /**混音按钮*/
    private RadioButton mRemixBtn;
    /**录音按钮*/
    private RadioButton mVoiceBtn;
    /**标签*/
    private SimpleViewPagerIndicator mIndicator;
    /**显示的pager*/
    private NotBugViewPager mViewPager;
    /**适配器*/
    private PagerAdapter mPagerAdapter;
    /**本地文件入口*/
    private TextView mMusicLocalAllTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_music_selector);

        // Defaults to false when the extra is absent, which routes a chosen file to the video
        // background music setter.
        isFromAudio = getIntent().getBooleanExtra("isFromAudio", false);

        findView();
        initView();
    }

    /**
     * 初始化view
     */
    private void findView(){
        mRemixBtn = (RadioButton) findViewById(R.id.user_unline_cache_finish_btn);
        mVoiceBtn = (RadioButton) findViewById(R.id.user_unline_cache_task_btn);
        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.user_unline_cache_indicator);
        mViewPager = (NotBugViewPager) findViewById(R.id.personal_show_music_selector_view_pager);
        mMusicLocalAllTxt = (TextView) findViewById(R.id.personal_show_music_selector_local_txt);

        findViewById(R.id.title_left_back).setOnClickListener(this);
        mMusicLocalAllTxt.setOnClickListener(this);
        mRemixBtn.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView(){
        // The indicator gets the same count as the pager so that the scroll positions it receives
        // map onto its tabs.
        mIndicator.setCount(ALL_PAGE_COUNT);
        mIndicator.setTabWidth(DensityUtils.dp2px(this, 10));

        // Only the check state is set here. The listener is added after setAdapter, so the size
        // and bold styling from onPageSelected is applied only once a page change is reported.
        mRemixBtn.setChecked(true);

        mPagerAdapter = new PersonalShowMusicSelectorPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                DebugTool.debug("onPageScrolled:" + positionOffset);
                // position is the left page's index and positionOffset runs from 0 to 1 across a
                // swipe. For example, halfway from page 0 to page 1 gives (0, 0.5), so the
                // indicator slides continuously.
                mIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

                // Each selection restyles both buttons. The selected button becomes white, 18 sp
                // and fake bold, and the other becomes dark white, 15 sp and not bold.
                switch (position){
                    case REMIX_POSITION_TAG:
                        mRemixBtn.setTextColor(getResources().getColor(R.color.theme_white));
                        mRemixBtn.setTextSize(18);
                        mRemixBtn.getPaint().setFakeBoldText(true);

                        mVoiceBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));
                        mVoiceBtn.setTextSize(15);
                        mVoiceBtn.getPaint().setFakeBoldText(false);
                        break;
                    case VOICE_POSITION_TAG:
                        mVoiceBtn.setTextColor(getResources().getColor(R.color.theme_white));
                        mRemixBtn.setTextColor(getResources().getColor(R.color.theme_dark_white));

                        mVoiceBtn.setTextSize(18);
                        mVoiceBtn.getPaint().setFakeBoldText(true);

                        mRemixBtn.setTextSize(15);
                        mRemixBtn.getPaint().setFakeBoldText(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The radio buttons only move the pager; any restyling then happens through
        // onPageSelected.
        switch (v.getId()){
            case R.id.title_left_back:
                onBackPressed();
                break;
            case R.id.user_unline_cache_finish_btn:
                mViewPager.setCurrentItem(REMIX_POSITION_TAG);
                break;
            case R.id.user_unline_cache_task_btn:
                mViewPager.setCurrentItem(VOICE_POSITION_TAG);
                break;
            case R.id.personal_show_music_selector_local_txt:
                Intent intent = new Intent(this, PersonalShowLocalFileSelectorActivity.class);
                // The extra carries the inverse of isFromAudio, so isFromAudio true sends
                // isFromVideo false.
                intent.putExtra("isFromVideo", isFromAudio ? false : true);
                startActivity(intent);
                // Finishing removes this screen, so going back from the local selector skips it.
                finish();
                break;
        }
    }


    /**
     * Builds each page's view on demand, listing the directory's contents as they are at the
     * moment the pager instantiates that position.
     */
    class PersonalShowMusicSelectorPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ALL_PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the inflated view itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_personal_show_music_pager_item, container, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.personal_show_music_pager_recycler);
            //设置layoutManager
            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
            CustomGroup<LocalMixtureFileInfo> mixtureFileInfos = new CustomGroup<>();
            // The view was inflated with attachToRoot false, so it must be added to the container
            // explicitly before being returned.
            container.addView(view);
            File listFiles[] = null;
            // Position 0 reads the record directory, and any other position reads the voice
            // directory.
            if(position == REMIX_POSITION_TAG){
                listFiles = new File(Constant.MIXTURE_RECORD_PATH).listFiles();
            }else {
                listFiles = new File(Constant.MIXTURE_VOICE_PATH).listFiles();
            }

            // File.listFiles returns null when the path is not a directory or cannot be read. In
            // that case, or when the directory is empty, no adapter is set and the page shows an
            // empty list.
            if(listFiles != null && listFiles.length > 0){

                // Every entry returned is listed in the order listFiles gives, with no filtering
                // by type.
                for(int i = 0; i < listFiles.length; i++){
                    LocalMixtureFileInfo fileInfo = new LocalMixtureFileInfo();
                    fileInfo.setFilePath(listFiles[i].getAbsolutePath());
                    fileInfo.setFileName(listFiles[i].getName());
                    mixtureFileInfos.add(fileInfo);
                }

                MusicFileSelectorRecyclerAdapter adapter = new MusicFileSelectorRecyclerAdapter(container.getContext(), mixtureFileInfos, R.layout.item_personal_show_local_file_selector);
                recyclerView.setAdapter(adapter);
            }
            return view;
        }
    }

    /**
     * Binds one LocalMixtureFileInfo per row. As an inner class it can read isFromAudio and call
     * finish on the activity.
     */
    class MusicFileSelectorRecyclerAdapter extends CommRecyclerViewAdapter<LocalMixtureFileInfo>{

        public MusicFileSelectorRecyclerAdapter(Context context, CustomGroup<LocalMixtureFileInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final LocalMixtureFileInfo localMixtureFileInfo) {
            holder.setText(R.id.personal_show_selector_item_txt, localMixtureFileInfo.getFileName());
            //选择
            holder.setOnClickListener(R.id.personal_show_selector_item_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path goes to exactly one setter. finish then returns to the previous
                    // screen, with the choice held in the manager singleton.
                    if(isFromAudio){
                        PersonalShowAPIManager.getInstance().setVioceFilePath(localMixtureFileInfo.getFilePath());
                    }else{
                        PersonalShowAPIManager.getInstance().setVideoBGMPath(localMixtureFileInfo.getFilePath());
                    }
                    finish();
                }
            });
        }
    }
}
