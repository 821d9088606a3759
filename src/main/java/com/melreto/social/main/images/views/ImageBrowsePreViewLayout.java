/*
 * Builds a full-screen image viewer on a black background entirely in code: a ViewPager of
 * zoomable PhotoView pages fills the frame, with a page label on top and a save button near the
 * bottom. The caller supplies URLs through setInfos and the start page through currentIndex, and
 * wires a LocalOperate that receives exit taps and save requests. currentIndex is shared by the
 * label, the page listener and the save action, so a swipe updates the label and decides which URL
 * a save downloads. Download callbacks show their toasts by posting to mHandler, which is created
 * with the view.
 */
package com.melreto.social.main.images.views;

import android.content.Context;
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
import android.widget.Toast;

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
import com.melreto.social.utils.ScreenUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowsePreViewLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Zero-based page index; currentIndex() clamps it to at least 0 but not to the list size, so
     * it can exceed the size until onPageSelected overwrites it.
     */
    private int currentIndex = 0;
    private boolean isEnable = true;
    /**
     * The layout's own list; setInfos clears and refills it instead of keeping the caller's
     * reference.
     */
    private List<PreViewInfo> infos = new ArrayList<PreViewInfo>(0);
    private Context mContext;
    private PreViewAdapter mAdapter;
    private ViewPager viewPager;
    private TextView tvSwitch, tvSave;
    /**
     * Made with the no-argument Handler constructor, so its posts run on the looper of the thread
     * that built the view.
     */
    private Handler mHandler;
    private LocalOperate localOperate;

    /**
     * Holds one page's image URL; create() is a shorthand for the one-argument constructor.
     */
    public static class PreViewInfo {
        private String url;

        public PreViewInfo() {

        }

        public PreViewInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static PreViewInfo create(String url) {
            return new PreViewInfo(url);
        }
    }

    /**
     * doSave receives the download-and-save step as a Runnable, and the host decides whether and
     * when to run it; exit is called when a page is tapped.
     */
    public interface LocalOperate {
        void doSave(Runnable runnable);

        void exit();
    }

    public void setLocalOperate(LocalOperate localOperate) {
        this.localOperate = localOperate;
    }

    public ImageBrowsePreViewLayout(Context context) {
        this(context, null);
    }

    public ImageBrowsePreViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBrowsePreViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mHandler = new MainHander();
        init();
    }

    /**
     * The pager is added first so the label and save button, added after it, draw on top of it in
     * the FrameLayout.
     */
    private void init() {
        setBackgroundColor(0xFF000000);
        mAdapter = new PreViewAdapter();
        initVp();
        initSwitch();
        initSave();
    }

    /**
     * Full-width centered label 10 dp below the top; only refreshIndex sets its text.
     */
    private void initSwitch() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        params.topMargin = DensityUtils.dp2px(mContext, 10);
        tvSwitch = new TextView(mContext);
        tvSwitch.setTextColor(mContext.getResources().getColor(R.color.theme_white));
        tvSwitch.setTextSize(20);
        tvSwitch.setGravity(Gravity.CENTER);
        addView(tvSwitch, params);
    }

    /**
     * A 68 x 32 dp button centered 53 dp above the bottom; tapping it does nothing unless a
     * LocalOperate has been set.
     */
    public void initSave() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(BaseApplication.m_appContext, 68), DensityUtils.dp2px(BaseApplication.m_appContext, 32));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = DensityUtils.dp2px(mContext, 53);
        tvSave = new TextView(mContext);
        tvSave.setTextColor(mContext.getResources().getColor(R.color.white));
        tvSave.setTextSize(16);
        tvSave.setTextColor(0xffffffff);
        tvSave.setGravity(Gravity.CENTER);
        tvSave.setBackgroundResource(R.drawable.bg_image_save);
        tvSave.setText(R.string.to_live_save_tip);

        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localOperate != null) {
                    localOperate.doSave(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list, or an index past its end, leaves nothing to save.
                            if (infos.size() == 0 || currentIndex >= infos.size()) return;
                            // The URL is taken when the Runnable runs rather than when the button
                            // is tapped, so a page change in between saves the newer page.
                            String url = infos.get(currentIndex).getUrl();
                            DebugTool.info("URL:------>" + url);
                            GlideDownLoader.start(url, new GlideDownLoader.DownCallBack() {
                                @Override
                                public void onDownLoadSuccess(final File file) {
                                    // The toast is posted through mHandler because the download
                                    // callback may arrive off the view's thread; saveImg itself
                                    // runs on the callback's thread right after the post is
                                    // queued.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast();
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
                                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_save_fail_tip));
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
        addView(tvSave, params);
    }

    /**
     * Raises the success toast from the bottom by a quarter of the screen height, e.g. 480 px on a
     * 1920 px tall screen.
     */
    private void showToast() {
        Toast toast = Toast.makeText(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_save_success_tip), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, ScreenUtil.getScreenHeight() / 4);
        toast.show();
    }

    private void initVp() {
        viewPager = new ViewPager(mContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, params);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Re-applies the stored index after the data changes, so calling currentIndex(3) before
     * setInfos still lands on page 3 once at least 4 URLs are present.
     */
    public ImageBrowsePreViewLayout setInfos(List<PreViewInfo> list) {
        infos.clear();
        infos.addAll(list);
        mAdapter.notifyDataSetChanged();
        currentIndex(currentIndex);
        return this;
    }

    /**
     * Negative input becomes 0. The label is refreshed for any index, but the pager moves only
     * when the index lies inside the list. Example: index 7 with 5 URLs passes 8 and 5 to the
     * label format and leaves the pager where it is.
     */
    public ImageBrowsePreViewLayout currentIndex(int index) {
        currentIndex = Math.max(0, index);
        refreshIndex();
        if (infos.size() > 0 && currentIndex < infos.size()) {
            viewPager.setCurrentItem(currentIndex);
        }
        return this;
    }

    public ImageBrowsePreViewLayout enable(boolean isEnable) {
        this.isEnable = isEnable;
        return this;
    }

    /**
     * Formats the one-based position and the total; page index 0 of 3 passes 1 and 3.
     */
    private void refreshIndex() {
        tvSwitch.setText(String.format(mContext.getString(R.string.pre_view_switch_format), currentIndex + 1, infos.size()));
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentIndex in step with swipes, so the label and the save action follow the visible
     * page.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        refreshIndex();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Creates a new PhotoView each time the pager asks for a page, starts its image load, and uses
     * the view itself as the page key. That is why isViewFromObject compares identity and
     * destroyItem simply removes the view.
     */
    class PreViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PreViewInfo info = infos.get(position);
            PhotoView view = new PhotoView(mContext);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (localOperate != null) {
                        localOperate.exit();
                    }
                }
            });
            view.enable();
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view);
            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE, 0, false);
            configInfo.setUseSelfScaleType(true);
            GlideImgManager.loadImage(mContext, info.getUrl(), view, configInfo);
            return view;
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
     * Used only for post(); handleMessage ignores every message.
     */
    public static class MainHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

}
