/*
 * Shows a full-screen black image viewer with a page label on top and a save label at the bottom.
 * A ViewPager shows one PhotoView per URL, each loaded through Glide. The infos list and
 * currentIndex are shared by the adapter, the label and the save action. currentIndex changes
 * through currentIndex() and through swipes reported to onPageSelected. Tapping save goes through
 * the host's LocalOperate, whose Runnable downloads the current page's image and saves it.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.customview.preview.PhotoView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.GlideDownLoader;
import com.melreto.social.utils.ImageUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * fuction：PV在原大图浏览的基础上的增加：标题和操作类
 */
public class PreViewLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    private TextView tvSwitch, tvSave;
    private ViewPager viewPager;
    private PreViewAdapter mAdapter;
    /**
     * Position of the page on screen. It is set by currentIndex() and by swipes, and read by the
     * save action.
     */
    private int currentIndex = 0;
    private boolean isEnable = true;
    /**
     * The layout's own copy of the caller's items. The adapter reads it directly, so it should
     * change only through setInfos, which notifies the adapter.
     */
    private List<PreViewInfo> infos = new ArrayList<>(0);
    private Context mContext;
    private LocalOperate localOperate;
    private Handler mHandler;
    /**
     * A Handler built without a Looper argument binds to the thread that creates it, here the
     * constructor's thread. Download callbacks post their UI work to it.
     */
    public static class MainHander extends Handler{

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public void setLocalOperate(LocalOperate localOperate) {
        this.localOperate = localOperate;
    }

    public PreViewLayout(Context context) {
        this(context,null);
    }

    public PreViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PreViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new MainHander();
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        // The adapter is built before initVp hands it to the pager. In a FrameLayout, later
        // children draw over earlier ones, so both labels sit on top of the pager.
        mAdapter = new PreViewAdapter();
        initVp();
        initSwitch();
        initSave();

    }

    /**
     * 初始化顶部的页码显示，如1/6
     */
    private void initSwitch() {
        LayoutParams lpSwitch = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpSwitch.gravity = Gravity.TOP;
        lpSwitch.topMargin = DensityUtils.dp2px(mContext, 10);
        tvSwitch = new TextView(mContext);
        tvSwitch.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        tvSwitch.setTextSize(20);
        tvSwitch.setGravity(Gravity.CENTER);
        addView(tvSwitch, lpSwitch);
    }



    public void initSave() {
        LayoutParams lpSave = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpSave.gravity = Gravity.BOTTOM;
        lpSave.bottomMargin = DensityUtils.dp2px(mContext, 20);
        tvSave = new TextView(mContext);
        tvSave.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        tvSave.setTextSize(20);
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setText(R.string.to_live_save_tip);
        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no LocalOperate set, tapping does nothing. When one is set, the download
                // happens only if the implementation runs the Runnable it is given.
                if(localOperate!=null){
                    localOperate.doSave(new Runnable() {
                        @Override
                        public void run() {
                            // Guards an index with no matching entry, such as in the empty list,
                            // where get() would throw.
                            if(infos.size() == 0 || currentIndex >= infos.size()){
                                return;
                            }
                            // Reads the index at the moment the Runnable runs, not at the moment
                            // of the tap.
                            String url = infos.get(currentIndex).getUrl();

                            DebugTool.info("URL:------>"+url);
                            GlideDownLoader.start(url, new GlideDownLoader.DownCallBack() {
                                @Override
                                public void onDownLoadSuccess(final File file) {
                                    // The toast is posted to the handler so it runs on the
                                    // handler's thread. saveImg below runs directly on whatever
                                    // thread delivers the callback.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTool.showShort(BaseApplication.m_appContext, "down image success");
                                            DebugTool.info("onDownLoadSuccess.path-------------->>>>"+file.getAbsolutePath());
                                        }
                                    });
                                    ImageUtil.saveImg(file.getAbsolutePath());
                                }

                                @Override
                                public void onDownLoadFailed() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DebugTool.info("onDownLoadFailed-------------->>>>");
                                        }
                                    });
                                }


                            });
                        }
                    });
                }

            }
        });


        addView(tvSave, lpSave);
    }

    private void initVp(){
        viewPager = new ViewPager(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(viewPager,lp);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    public PreViewLayout setInfos(List<PreViewInfo> infos) {
        this.infos.clear();
        this.infos.addAll(infos);
        // Notifying first lets the pager see the new count before currentIndex() calls
        // setCurrentItem.
        mAdapter.notifyDataSetChanged();
        // Reapplies the stored index so the label shows the new total.
        currentIndex(currentIndex);
        return this;
    }

    public PreViewLayout currentIndex(int index) {
        // Negative indexes become 0. An index past the end of the list updates the label but
        // leaves the pager where it is.
        currentIndex = Math.max(0,index);
        refreshIndex();
        if(infos.size()>0 && currentIndex<infos.size()){
            viewPager.setCurrentItem(currentIndex);
        }
        return this;
    }



    public PreViewLayout enable(boolean enable) {
        this.isEnable = enable;
        return this;
    }

    private void refreshIndex(){
        // Passes a one-based position and the total; for example, index 0 of six items gives 1 and
        // 6.
        tvSwitch.setText(String.format(mContext.getString(R.string.pre_view_switch_format),currentIndex+1,infos.size()));
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Keeps the index in step with swipes, so the label and the save action use the page on
        // screen.
        this.currentIndex = i;
        refreshIndex();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    class PreViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView that also serves as the page key. That is why
            // isViewFromObject compares identity and destroyItem removes that same view.
            PreViewInfo info = infos.get(position);
            PhotoView photoView = new PhotoView(mContext);
            photoView.enable(); //进行双击放大操作
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);

            GlideImgManager.loadImage(mContext,info.getUrl(),photoView,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    /**
     * Holds one image URL per page; create() is shorthand for the one-argument constructor.
     */
    public static class PreViewInfo{
        private String url;

        public PreViewInfo(){

        }

        public PreViewInfo(String url){
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static PreViewInfo create(String url){
            return new PreViewInfo(url);
        }
    }

    /**
     * Lets the host decide whether the save goes ahead: the Runnable does the download, and
     * nothing happens if it never runs.
     */
    public interface LocalOperate{
        void doSave(Runnable success);
    }
}
