/*
 * Lays out the post-bar home page as a scatter of circular icons with captions, placed at random
 * points without overlap, one page of items at a time. A single shared instance keeps the layout
 * area size, set through setLayoutSize, and a map from page index to the placed item list.
 * getPostBarViewInfo returns the cached list for a page, or builds it on first request. Building a
 * page creates one view per item through createViewInfo, which picks a random size level. It then
 * tries up to 2001 random points and gives each free point to the next unplaced item. Items still
 * unplaced at the end are dropped from the page.
 */
package com.melreto.social.main.postbar.home.factory;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * @ClassName: PostBarHomeUIFactory
 * @Description: 帖吧View生产工厂
 */

public class PostBarHomeUIFactory {

    /**
     * Declared volatile so that the double-checked locking in getInstance sees a fully built
     * instance on another thread.
     */
    private static volatile PostBarHomeUIFactory mInstance;

    /**
     * Cached layouts keyed by page index; each list holds only items that received a nonzero
     * position.
     */
    private HashMap<Integer, ArrayList<PostBarViewInfo>> mPostBarViewInfos;
    /**
     * Both stay 0 until setLayoutSize is called, and the short createViewFromLayout overload does
     * nothing while both are still 0.
     */
    private int mLayoutWidth, mLayoutHeight;

    public static final int PAGE_COUNT = 5;

    private final int SIZE_1 = 1;
    private final int SIZE_2 = 2;
    private final int SIZE_3 = 3;
    private final int SIZE_4 = 4;
    private final int SIZE_5 = 5;
    private final int SIZE_6 = 6;
    private final int SIZE_7 = 7;
    private final int SIZE_8 = 8;

    private PostBarHomeUIFactory() {
        mPostBarViewInfos = new HashMap<>();
    }

    /**
     * 
     * @方法描述：获取帖吧View生产工厂实例
     * @return
     */
    public static PostBarHomeUIFactory getInstance() {
        // The first null check avoids taking the lock once the instance exists; the second stops
        // two threads that both passed the first check from creating two instances.
        if (mInstance == null) {
            synchronized (PostBarHomeUIFactory.class) {
                if (mInstance == null) {
                    mInstance = new PostBarHomeUIFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 
     * @方法描述：设置帖吧显示区域的大小
     * @param displayWidth 显示区域的宽度
     * @param displayHeight 显示区域的高度
     */
    public void setLayoutSize(int displayWidth, int displayHeight) {
        mLayoutWidth = displayWidth;
        mLayoutHeight = displayHeight;
    }

    /**
     * 
     * @方法描述：按照分页的方式创建帖吧View
     * @param pagePosition 当前分页
     * @param postBarList 数据集合
     */
    public void createViewFromLayout(int pagePosition, ArrayList<HomePostbarInfo> postBarList) {
        // If both sizes are still 0, nothing is built or cached, so getPostBarViewInfo returns
        // null for this page.
        if (mLayoutWidth != 0 || mLayoutHeight != 0) {
            createViewFromLayout(pagePosition, mLayoutWidth, mLayoutHeight, postBarList);
        }
    }

    /**
     * @方法描述：按照分页的方式创建帖吧View
     * @param pagePosition 当前分页
     * @param displayWidth 显示区域的宽度
     * @param displayHeight 显示区域的高度
     * @param postBarList 数据集合
     */
    public void createViewFromLayout(int pagePosition, int displayWidth, int displayHeight,
            ArrayList<HomePostbarInfo> postBarList) {
        //创建View信息集合
        ArrayList<PostBarViewInfo> postBarInfos = new ArrayList<>();
        // An item counts as hot when its sort value is nonzero, and hot items always get the
        // largest size. Every new item starts at (0,0), and the placement loop below treats that
        // as "not yet placed".
        for (HomePostbarInfo mPostBarInfo : postBarList) {
            //生成View对象
            PostBarViewInfo viewInfo = createViewInfo(mPostBarInfo.getSort() != 0,
                    mPostBarInfo.getName(), mPostBarInfo.getCover());
            viewInfo.setPostBarId(mPostBarInfo.getDiscussionGroupId());
            viewInfo.setPagePosition(pagePosition);
            //添加到View集合
            postBarInfos.add(viewInfo);
        }
        // The loop bound uses <=, so there are up to 2001 attempts. The loop ends early only when
        // isFull is set. An empty list never sets it, so it runs every attempt and stores an empty
        // list.
        int maxLoop = 2000;
        int loop = 0;
        // Spacing kept around every item on all sides, both against other items and against the
        // right and bottom edges.
        int padding = DensityUtils.dp2px(AppUtil.getApplicationContext(), 10);
        //开始摆放View
        //随机尝试摆放的次数
        for (; loop <= maxLoop; loop++) {
            //随机获取显示区域的范围内的坐标
            int randomX = (int) ((displayWidth) * Math.random());
            int randomY = (int) ((displayHeight) * Math.random());
            // A coordinate of 0 is the "unplaced" marker, so a candidate on either axis at 0 is
            // rejected rather than assigned.
            if (randomX == 0 || randomY == 0) {
                continue;
            }
            boolean flag = true;
            //遍历视图数量
            for (int i = 0; i < postBarInfos.size(); i++) {
                // The candidate rectangle is sized by item i itself, so each existing item is
                // tested against a box the same size as that item. Unplaced items at (0,0) also
                // take part, which blocks candidates near the top-left corner.
                PostBarViewInfo viewInfo = postBarInfos.get(i);
                //开始计算坐标位置
                int viewLeft = randomX - padding;
                int viewTop = randomY - padding;
                int viewRight = randomX + viewInfo.getViewWidth() + padding;
                int viewBottom = randomY + viewInfo.getViewHeight() + padding;
                int posLeft = viewInfo.getPositionX() - padding;
                int posTop = viewInfo.getPositionY() - padding;
                int posRight = viewInfo.getPositionX() + viewInfo.getViewWidth() + padding;
                int posBottom = viewInfo.getPositionY() + viewInfo.getViewHeight() + padding;
                // The eight tests check whether any corner of the padded candidate box lies inside
                // the padded box of item i, or any corner of item i lies inside the candidate box.
                // For example, candidate (100,100), item at (150,120) with width 60, height 80 and
                // padding 10: candidate left 90 falls within 140..220? No. But the item's left 140
                // and top 110 fall inside the candidate box, so the candidate is rejected.
                if ((viewLeft >= posLeft && viewLeft <= posRight)
                        && (viewTop >= posTop && viewTop <= posBottom)) {
                    flag = false;
                } else if ((viewRight >= posLeft && viewRight <= posRight)
                        && (viewTop >= posTop && viewTop <= posBottom)) {
                    flag = false;
                } else if ((viewLeft >= posLeft && viewLeft <= posRight)
                        && (viewBottom >= posTop && viewBottom <= posBottom)) {
                    flag = false;
                } else if ((viewRight >= posLeft && viewRight <= posRight)
                        && (viewBottom >= posTop && viewBottom <= posBottom)) {
                    flag = false;
                } else if ((posLeft >= viewLeft && posLeft <= viewRight)
                        && (posTop >= viewTop && posTop <= viewBottom)) {
                    flag = false;
                } else if ((posRight >= viewLeft && posRight <= viewRight)
                        && (posTop >= viewTop && posTop <= viewBottom)) {
                    flag = false;
                } else if ((posLeft >= viewLeft && posLeft <= viewRight)
                        && (posBottom >= viewTop && posBottom <= viewBottom)) {
                    flag = false;
                } else if ((posRight >= viewLeft && posRight <= viewRight)
                        && (posBottom >= viewTop && posBottom <= viewBottom)) {
                    flag = false;
                }
                // Any item that would cross the right or bottom edge at this point also rejects
                // the candidate. Because of this, canRange below always holds once the check loop
                // has finished.
                if (viewRight >= displayWidth || viewBottom >= displayHeight) {
                    flag = false;
                }
                if (!flag) {
                    break;
                }
            }
            if (!flag) {
                continue;
            }
            boolean isFull = false;
            //开始遍历所有元素为它们赋值位置
            for (int j = 0; j < postBarInfos.size(); j++) {
                PostBarViewInfo info = postBarInfos.get(j);
                boolean canRange = (randomX + info.getViewWidth() + padding) < displayWidth
                        && (randomY + info.getViewHeight() + padding) < displayHeight;
                if (info.getPositionX() == 0 && info.getPositionY() == 0 && canRange) {
                    info.setPositionX(randomX);
                    info.setPositionY(randomY);
                    break;
                }
                //如果已经遍历到最后一个View对象且可以摆放，则说明整个页面已经摆满
                if (j == postBarInfos.size() - 1) {
                    if (canRange) {
                        isFull = true;
                    }
                    break;
                }
            }
            //整个帖吧布局已经铺满，结束摆放
            if (isFull) {
                break;
            }
        }
        if (postBarInfos.size() > 0) {
            for (Iterator<PostBarViewInfo> it = postBarInfos.iterator(); it.hasNext();) {
                PostBarViewInfo viewInfo = it.next();
                // Items that never got a point, or whose point has a zero coordinate, are dropped,
                // so one page can show fewer items than it was given.
                if (viewInfo.getPositionX() == 0 || viewInfo.getPositionY() == 0) {
                    it.remove();
                }
            }
        }
        //添加到页面View信息表中
        mPostBarViewInfos.put(pagePosition, postBarInfos);
    }

    /**
     * 
     * @方法描述：清除已经创建的View集合
     */
    public void clearAllViewData() {
        mPostBarViewInfos.clear();
    }

    /**
     *
     * @方法描述：获取生成View集合的大小
     * @return
     */
    public int getViewSize(){
        // Counts cached pages, not individual views.
        return mPostBarViewInfos.size();
    }

    public ArrayList<PostBarViewInfo> getPostBarViewInfo(int pagePosition, ArrayList<HomePostbarInfo> postBarList) {
        // Builds the page only when it is missing. The result can still be null if no layout size
        // was set.
        if (mPostBarViewInfos.get(pagePosition) == null) {
            createViewFromLayout(pagePosition, postBarList);
        }
        return mPostBarViewInfos.get(pagePosition);
    }

    /**
     * 
     * @方法描述：构建帖吧元素
     */
    private PostBarViewInfo createViewInfo(boolean isHot, String item, String logoUrl) {
        PostBarViewInfo postBarViewInfo = new PostBarViewInfo();
        LinearLayout cacheView = new LinearLayout(AppUtil.getApplicationContext());
        cacheView.setOrientation(LinearLayout.VERTICAL);
        cacheView.requestDisallowInterceptTouchEvent(true);
        ImageView imageView = new ImageView(AppUtil.getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setElevation(DensityUtils.dp2px(AppUtil.getApplicationContext(), 2));
        }
        // Gives a level from 1 to 5, each equally likely. The same level drives image size, text
        // size and text margin, so they vary together.
        int random = (int) (1 + Math.random() * (5));
        //这里除了表示不同的大小图片以外还会映射对应的字体大小
        int imageSize = getImageSize(random, isHot);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        imgLayoutParams.gravity = Gravity.CENTER;
        cacheView.addView(imageView, imgLayoutParams);
        // The image is loaded with the circular config, inside the square image slot sized by
        // level.
        GlideImgManager.loadImage(AppUtil.getApplicationContext(), logoUrl, imageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        TextView textView = new TextView(AppUtil.getApplicationContext());
        textView.setTextSize(getTextSize(random, isHot));
        textView.setTextColor(AppUtil.getApplicationContext().getResources().getColor(R.color.white));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(1);
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        // Text width is the image size plus 10sp, the same width recorded for placement below, so
        // the caption is centered under the icon and cut with an ellipsis to one line.
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                DensityUtils.sp2px(AppUtil.getApplicationContext(), 10) + imageSize,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.topMargin = getTextMargin(random, isHot);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        cacheView.addView(textView, textLayoutParams);
        postBarViewInfo.setSizeLevel(random);
        postBarViewInfo.setView(cacheView);
        // These nominal sizes, not measured view sizes, are what the placement loop uses. The
        // height allows 25dp for caption and margin on top of the image. For example, a 55dp image
        // gives a height of 80dp.
        postBarViewInfo.setViewWidth(DensityUtils.sp2px(AppUtil.getApplicationContext(), 10) + imageSize);
        postBarViewInfo.setViewHeight(
                DensityUtils.dp2px(AppUtil.getApplicationContext(), 15 + 10) + imageSize);
        return postBarViewInfo;
    }

    /**
     * 
     * @方法描述：根据布局等级来返回图片的大小
     * @param sizeLevel 布局等级
     * @param isHot 是否是热门标签
     * @return
     */
    private int getImageSize(int sizeLevel, boolean isHot) {
        // Hot items are always 65dp. Other items get 65dp for level 1, 55dp for levels 2–3 and
        // 45dp for levels 4–5, and the default covers any other level.
        int imageSize;
        if (isHot) {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 65);
                    break;
                default:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 65);
                    break;
            }
        } else {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 65);
                    break;
                case SIZE_2:
                case SIZE_3:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 55);
                    break;
                case SIZE_4:
                case SIZE_5:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 45);
                    break;
                default:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 45);
                    break;
            }
        }
        return imageSize;
    }

    /**
     * 
     * @方法描述：根据布局等级来返回字体的大小
     * @param sizeLevel 布局等级
     * @param isHot 是否是热门标签
     * @return
     */
    private int getTextSize(int sizeLevel, boolean isHot) {
        // Returns a plain number that TextView.setTextSize reads as sp. Levels map to 13, 12 and
        // 11 in the same grouping as getImageSize, and hot items always get 13.
        int imageSize;
        if (isHot) {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = 13;
                    break;
                default:
                    imageSize = 13;
                    break;
            }
        } else {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = 13;
                    break;
                case SIZE_2:
                case SIZE_3:
                    imageSize = 12;
                    break;
                case SIZE_4:
                case SIZE_5:
                    imageSize = 11;
                    break;
                default:
                    imageSize = 11;
                    break;
            }
        }
        return imageSize;
    }

    /**
     * 
     * @方法描述：根据布局等级来返回字体间距的大小
     * @param sizeLevel 布局等级
     * @param isHot 是否是热门标签
     * @return
     */
    private int getTextMargin(int sizeLevel, boolean isHot) {
        // Gap between image and caption in pixels: 8, 7 and 6 dp in the same level grouping, with
        // hot items always at 8dp.
        int imageSize;
        if (isHot) {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 8);
                    break;
                default:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 8);
                    break;
            }
        } else {
            switch (sizeLevel) {
                case SIZE_1:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 8);
                    break;
                case SIZE_2:
                case SIZE_3:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 7);
                    break;
                case SIZE_4:
                case SIZE_5:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 6);
                    break;
                default:
                    imageSize = DensityUtils.dp2px(AppUtil.getApplicationContext(), 6);
                    break;
            }
        }
        return imageSize;
    }

}
