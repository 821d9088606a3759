/*
 * Shows a horizontally scrolling, auto-advancing banner of song menus, where each page has a cover
 * image, a title and a play/stop button. The pager and dot indicator are built in the constructor.
 * Callers push items with setData and call notifyData to refresh, and both restart auto-scroll
 * with a seven-second delay. The inner adapter reads the shared mDatas list and picks each play or
 * stop icon from MusicPlayManager's current menu and state. It forwards page and button taps to
 * the registered MusicBannerClickListener by position.
 */
package com.melreto.social.main.music.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.viewpager.infiniteviewpager.InfinitePagerAdapter;
import com.melreto.social.customview.viewpager.infiniteviewpager.InfiniteViewPager;
import com.melreto.social.customview.viewpager.infiniteviewpager.indicator.CirclePageIndicator;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.model.MusicStarSongMenuInfo;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐模块 banner
 */
public class MusicBannerView extends RelativeLayout {
    /**
     * 轮播时间
     */
    private static final long DELAY = 7000;

    private InfiniteViewPager mViewPager;
    private CarouselViewPagerAdapter mAdapter;

    /**
     * 指示器
     */
    private CirclePageIndicator mIndicator;

    /**
     * Banner items owned by this view. The adapter reads this list directly, so it is only
     * refilled in place by setData and is never replaced or set to null.
     */
    private List<MusicStarSongMenuInfo> mDatas = new ArrayList<>();

    /**
     * 上下文
     */
    private Context mContext;

    public MusicBannerView(Context context) {
        this(context, null);
    }

    public MusicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Children are created here, so mViewPager and mAdapter already exist before any setData
        // or notifyData call.
        addView(context);
    }

    private void addView(Context context) {
        // 初始化viewpager
        mViewPager = new InfiniteViewPager(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, lp);
        // Leaves a 10dp gap between neighbouring pages, since several pages show side by side.
        mViewPager.setPageMargin(DensityUtils.dp2px(context, 10));
        mAdapter = new CarouselViewPagerAdapter();
        mViewPager.setAdapter(mAdapter);

        mIndicator = new CirclePageIndicator(context);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setFillColor(context.getResources().getColor(R.color.theme_dark));
        mIndicator.setPageColor(context.getResources().getColor(R.color.theme_bright_white));
        // The indicator is a 15dp strip pinned to the bottom over the pager. It is made INVISIBLE
        // right after, so it keeps its layout slot but draws nothing.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 15));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicator, lp);
        mIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置数据
     *
     * @param urlDatas
     */
    public void setData(List<MusicStarSongMenuInfo> urlDatas) {
        // Copies the items instead of keeping the caller's list, so later edits to that list do
        // not reach the adapter until setData is called again.
        mDatas.clear();
        mDatas.addAll(urlDatas);

        if (null != mAdapter && null != mViewPager) {
            mAdapter.notifyDataSetChanged();
            mViewPager.startAutoScroll(DELAY);
        }
    }

    /**
     * Redraws the pages without changing the items, for example after playback state changes, so
     * each play button picks its icon again.
     */
    public void notifyData() {
        if (null == mDatas || null == mAdapter || null == mViewPager) {
            return;
        }

        mAdapter.notifyDataSetChanged();
        mViewPager.startAutoScroll(DELAY);
    }

    /**
     * 设置点击事件
     */
    private MusicBannerClickListener bannerClickListener;

    /**
     * banner点击回调接口
     */
    public interface MusicBannerClickListener {
        /**
         * 条目点击回调
         *
         * @param index
         */
        public void onBannerClick(int index);

        /**
         * 开始暂停点击回调
         *
         * @param index
         */
        public void onPlayClick(int index);
    }

    /**
     * 设置点击事件
     *
     * @param bannerClickListener
     */
    public void setBannerClickListener(MusicBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    /**
     * 条目ViewHolder
     */
    class ViewHolder {
        ImageView imgBackground;
        ImageView imgPlay;
        TextView tvNick;
    }

    /**
     * viewpager适配器
     */
    class CarouselViewPagerAdapter extends InfinitePagerAdapter {

        @Override
        public float getPageWidth(int position) {
            // Each page takes 0.4 of the pager width, so about two and a half pages are visible at
            // once.
            return 0.4f;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            final ViewHolder viewHolder;
            // A new page view is inflated only when none is recycled. Its child views are cached
            // in a ViewHolder on the view's tag so later binds skip findViewById.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music_banner, null);
                viewHolder.imgBackground = (ImageView) convertView.findViewById(R.id.img_cover);
                viewHolder.imgPlay = (ImageView) convertView.findViewById(R.id.img_play);
                viewHolder.tvNick = (TextView) convertView.findViewById(R.id.tv_nick);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MusicStarSongMenuInfo artistInfo = mDatas.get(position);

            // The stop icon shows only when this item's id is the menu MusicPlayManager is on and
            // the state is PLAYING. A paused current menu still gets the play icon.
            if (MusicPlayManager.build().isPlayMenu(artistInfo.getId()) && MusicPlayManager.build().getCurrentState() ==
                    MusicPlayConstant.PlayState.PLAYING) {
                viewHolder.imgPlay.setImageResource(R.mipmap.music_stop);
            } else {
                viewHolder.imgPlay.setImageResource(R.mipmap.music_play);
            }

            // The last loaded background URL is kept on tvNick's tag, so a recycled view already
            // showing the same URL skips a repeated image load.
            if (viewHolder.tvNick.getTag() == null || !artistInfo.getBackground().equals
                    (viewHolder.tvNick.getTag())) {
                GlideImgManager.loadImage(mContext,
                        artistInfo.getBackground(),
                        viewHolder.imgBackground, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                viewHolder.tvNick.setTag(artistInfo.getBackground());
            }

            viewHolder.tvNick.setText(artistInfo.getSongMenu());
            // Listeners are set again on every bind so the captured position matches the item this
            // view now shows.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != bannerClickListener) {
                        bannerClickListener.onBannerClick(position);
                    }
                }
            });
            viewHolder.imgPlay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != bannerClickListener) {
                        bannerClickListener.onPlayClick(position);
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE marks every page as changed, so notifyDataSetChanged
            // rebuilds them all and the play/stop icons are refreshed.
            return POSITION_NONE;
        }
    }
}
