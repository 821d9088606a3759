/*
 * Full-screen pager for previewing a list of image URLs passed in the "ImageUrls" intent extra.
 * Each page first shows a preview image and a progress view. Glide then loads the full bitmap into
 * a zoomable PhotoView and records it by page position in mSoftBitmaps. The save button writes the
 * current page's recorded bitmap to the gallery. A tap that barely moves closes the screen after
 * 300 ms unless another touch starts within that time. When the "isCanSave" extra is false, the
 * save button and the page counter are hidden.
 */
package com.melreto.social.main.home.concern;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.Constant;
import com.melreto.social.customview.photoview.PhotoView;
import com.melreto.social.customview.photoview.PhotoViewAttacher;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.NotBugViewPager;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 多张图片预览
 */
public class HomeImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private NotBugViewPager mViewPager;

    private TextView mImgCountTxt;

    private ArrayList<String> mImageUrls;

    /**
     * Maps page position to loaded bitmap. onResourceReady fills it and destroyItem removes
     * entries, so only pages that the pager still holds and that have finished loading can be
     * saved.
     */
    private HashMap<Integer, Bitmap> mSoftBitmaps;

    private SingleClickHandler mSingleClickHandler;

    /**
     * Message code for the delayed close queued after a tap.
     */
    private final int SINGLE_CLICK_HANDLER_WHAT = 1001;

    /**
     * Delay in milliseconds within which a second touch cancels the close.
     */
    private final int SINGLE_CLICK_HANDLER_TIME = 300;

    /**
     * Down point of the current touch, shared by all pages and compared against the up point.
     */
    private float mDownX;

    private float mDownY;

    //是否可以保存
    private boolean isCanSave = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_image_preview);
        // Created before the empty-list check, so the map is never null when onClick or onDestroy
        // runs.
        mSoftBitmaps = new HashMap<>();
        mImageUrls = getIntent().getStringArrayListExtra("ImageUrls");
        isCanSave = getIntent().getBooleanExtra("isCanSave",true);
        mSingleClickHandler = new SingleClickHandler();
        // A missing or empty list shows an error toast and closes the screen. The return skips
        // building the pager.
        if (mImageUrls == null || mImageUrls.size() <= 0) {
            ToastTool.showShort(this, R.string.home_data_error);
            finish();
            return;
        }
        mImgCountTxt = (TextView) findViewById(R.id.home_image_preview_count_txt);
        mViewPager = (NotBugViewPager) findViewById(R.id.home_image_preview_viewpager);
        mViewPager.setAdapter(new PreviewPagerAdapter());
        // The counter is one-based: with 5 URLs it starts at "1/5", and selecting index 2 shows
        // "3/5".
        mImgCountTxt.setText("1/" + mImageUrls.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mImgCountTxt.setText((i + 1) + "/" + mImageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        findViewById(R.id.home_image_preview_save).setOnClickListener(this);

        if(!isCanSave){
            findViewById(R.id.home_image_preview_save).setVisibility(View.GONE);
            mImgCountTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for no transition animation when the screen is left with the back key.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_image_preview_save:
                if (mSoftBitmaps == null) {
                    ToastTool.showShort(this, R.string.home_plaza_image_save_fail);
                    return;
                }
                // Null when the current page's bitmap has not loaded yet or failed to load; a
                // failure toast is shown in that case.
                Bitmap bitmap = mSoftBitmaps.get(mViewPager.getCurrentItem());
                if (bitmap == null) {
                    ToastTool.showShort(this, R.string.home_plaza_image_save_fail);
                    return;
                }
                // The current time in milliseconds serves as the file name, so each save gets a
                // new name.
                boolean isSaveSuccess = FileUtils.saveBitmapAndInsertImage(this, bitmap, System.currentTimeMillis() + "", Constant.IMAGE_SAVE_PATH);
                String saveTips = isSaveSuccess ? getString(R.string.home_plaza_image_save_succeed, Constant.IMAGE_SAVE_PATH) + "," : getString(R.string.home_plaza_image_save_fail);
                ToastTool.showShort(this, saveTips);
                break;
        }
    }

    /**
     * View pager adapter
     */
    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, because the view is added to the container with
            // full-size parameters further down.
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_image_preview, container, false);
            final ImageView previewImg = (ImageView) rootView.findViewById(R.id.item_home_image_preview_preview_img);
            final View proView = rootView.findViewById(R.id.item_home_image_preview_pro);
            PhotoView photoView = (PhotoView) rootView.findViewById(R.id.item_home_image_preview_photo_view);
            PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            attacher.setOnTouchDwon(new PhotoViewAttacher.OnTouchDwonListener() {
                @Override
                public void onTouchDwon(float x, float y) {
                    // A second touch down while a close is pending cancels the close and keeps the
                    // first down point, so a quick double tap does not leave the screen.
                    if (mSingleClickHandler.hasMessages(SINGLE_CLICK_HANDLER_WHAT)) {
                        mSingleClickHandler.removeMessages(SINGLE_CLICK_HANDLER_WHAT);
                    } else {
                        mDownX = x;
                        mDownY = y;
                    }
                }

                @Override
                public void onTouchUp(PhotoViewAttacher attacher, float x, float y) {
                    // A tap allows up to 3 pixels of movement on each axis. For example, down at
                    // (100,200) and up at (102,199) queues the close, while up at (110,200) counts
                    // as a drag and is ignored.
                    if (Math.abs(mDownX - x) <= 3 && Math.abs(mDownY - y) <= 3) {
                        mDownX = 0;
                        mDownY = 0;
                        mSingleClickHandler.sendEmptyMessageDelayed(SINGLE_CLICK_HANDLER_WHAT, SINGLE_CLICK_HANDLER_TIME);
                    }
                }
            });
            // The preview image is loaded through GlideImgManager, while the full bitmap is loaded
            // separately into the PhotoView.
            GlideImgManager.loadImage(HomeImagePreviewActivity.this, mImageUrls.get(position), previewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_DEFAULT));
            Glide.with(HomeImagePreviewActivity.this).load(mImageUrls.get(position)).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                    // Returning false leaves failure handling to Glide; the preview and progress
                    // views stay visible.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                    // Once the full image is ready, the preview and progress views are hidden so
                    // that only the PhotoView shows.
                    previewImg.setVisibility(View.GONE);
                    proView.setVisibility(View.GONE);
                    if (mSoftBitmaps != null)
                        mSoftBitmaps.put(position, bitmap);
                    // false lets Glide still put the bitmap into the PhotoView after the listener
                    // runs.
                    return false;
                }
            }).into(photoView);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the bitmap together with its page keeps the map from holding images the
            // pager has released.
            if (mSoftBitmaps != null)
                mSoftBitmaps.remove(position);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page's root view itself, so identity comparison is
            // enough.
            return view == o;
        }
    }

    /**
     * 页面单击监听
     */
    class SingleClickHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_CLICK_HANDLER_WHAT:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls each entry and then empties the map, dropping the activity's references to the
        // loaded bitmaps.
        if (mSoftBitmaps != null && mSoftBitmaps.size() > 0) {
            for (Map.Entry<Integer, Bitmap> bitmapEntry : mSoftBitmaps.entrySet()) {
                bitmapEntry.setValue(null);
            }
            mSoftBitmaps.clear();
            mSoftBitmaps.clear();
        }

    }
}
