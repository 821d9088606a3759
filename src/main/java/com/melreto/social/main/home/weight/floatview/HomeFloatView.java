/*
 * Shows one suggestion as a circular avatar above a one-line name and makes it drift around a
 * fixed home center. FloatHandler drives the motion: each message is one tick that asks
 * getOffsetPoint for a step of at most one pixel per axis, moves the view in offsetPosition and
 * posts the next tick 50 ms later. arg1 carries the number of ticks since the last turn. The first
 * measure starts this chain; clearView, stopFloat and detaching cancel it, and startFloat resumes
 * it. setData needs the child views that only the six-argument constructor creates.
 */
package com.melreto.social.main.home.weight.floatview;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeConcernSuggestBean;
import com.melreto.social.utils.DensityUtils;

/**
 * 单一的悬浮View视图
 */

public class HomeFloatView extends LinearLayout {

    private Context mContext;

    //中心坐标
    private int mRadiusX;
    /**
     * Home center in the parent's coordinates. Each tick keeps the view's center less than
     * mPadding away from it on both axes.
     */
    private int mRadiusY;

    //偏移范围
    private int mPadding;

    private int mImgWidth;
    private int mImgHeight;

    private ImageView mImageView; //展示图
    private TextView mTextView; //名字

    private HomeConcernSuggestBean mConcernSuggestBean;

    /**
     * Ensures only the first measure starts a tick chain.
     */
    boolean isMeasure;
    boolean isFloatSelected; //是否中心已经选中
    /**
     * Counts pulls toward home in getOffsetPoint within one tick. Each tick resets it, so after 100
     * of them in that tick the offsets are returned as they stand.
     */
    private int mWhileCount; //无限循环保护

    private FloatHandler mFloatHandler;
    /**
     * Every tick message uses this code, so hasMessages and removeMessages act on the whole chain.
     */
    private final int FLOAT_HANDLER_WHAT = 100;

    /**
     * Number of ticks before the next turn, drawn as padding/2 + random*padding/2; padding 15
     * gives 7 to 14.
     */
    private int mHandlerCount; //第一次，回调返回点的次数
    /**
     * Current step per axis: -1, 0 or 1 pixel per tick.
     */
    private int mOffsetX; //点的偏移量
    private int mOffsetY;

    public void setData(HomeConcernSuggestBean homeConcernSuggestBean) {
        mConcernSuggestBean = homeConcernSuggestBean;

        // The avatar loads as a circle in place of the default head image set in initView.
        GlideImgManager.loadImage(mContext, mConcernSuggestBean.getUserInfo().getAvatar(), mImageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        mTextView.setText(mConcernSuggestBean.getUserInfo().getNickname());
    }

    public HomeFloatView(Context context, int x, int y, int imgWidth, int imgHeight, int padding) {
        // Delegation runs the three-argument constructor first, while mPadding is still 0. So
        // mHandlerCount starts at 0, and the very first tick turns and redraws it from the real
        // padding.
        this(context, null);

        mContext = context;
        mRadiusX = x;
        mRadiusY = y;
        mPadding = padding;
        mImgWidth = imgWidth;
        mImgHeight = imgHeight;

        setOrientation(LinearLayout.VERTICAL);
        initView(context);
    }

    public HomeFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //初始化下第一次的循环次数和初始移动方向
        mHandlerCount = (int) (mPadding / 2 + mPadding * Math.random() / 2);
        // (int)(random*3) - 1 gives -1, 0 or 1 for each axis.
        mOffsetX = (int) (Math.random() * 3) - 1;
        mOffsetY = (int) (Math.random() * 3) - 1;

    }

    private void initView(Context context) {

        // A no-argument Handler binds to the looper of the thread that builds the view, so ticks
        // run on that thread.
        mFloatHandler = new FloatHandler();

        int padding = DensityUtils.dp2px(context, 2);


        mImageView = new ImageView(context);
        mImageView.setBackgroundResource(R.drawable.bg_circle_white);
        mImageView.setPadding(padding, padding, padding, padding);
        mImageView.setImageResource(R.mipmap.img_default_head_circle);
        // The image is sized exactly to the dimensions the layout passes in.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImgWidth, mImgHeight);
        addView(mImageView, layoutParams);

        mTextView = new TextView(context);
        mTextView.setMaxLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(context.getResources().getColor(R.color.theme_white));
        mTextView.setTextSize(11);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.setMargins(0, DensityUtils.dp2px(context, 5), 0, 0);
        addView(mTextView, layoutParams2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isMeasure) {
            isMeasure = true;

            // Starts the chain at tick count 0.
            Message message = mFloatHandler.obtainMessage();
            message.arg1 = 0;
            message.what = FLOAT_HANDLER_WHAT;
            mFloatHandler.sendMessage(message);
        }
    }


    public void clearView() {
        if (mFloatHandler.hasMessages(FLOAT_HANDLER_WHAT)) {
            mFloatHandler.removeMessages(FLOAT_HANDLER_WHAT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view taken off its screen, e.g. when the screen closes, stops floating.
        clearView();
    }

    /**
     * Handles one tick per message and always leads to offsetPosition, which posts the next tick.
     */
    class FloatHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Gives getOffsetPoint a fresh budget of corrective steps for this tick.
            mWhileCount = 0;
            // On reaching mHandlerCount, draws a new count, flips the x step if it is even or the
            // y step if it is odd, and restarts counting from 0.
            if (msg.arg1 >= mHandlerCount) {
                //相当于移动到警戒值的时候，换个位置移动
                mHandlerCount = (int) (mPadding / 2 + mPadding * Math.random() / 2);
                //x或Y两个来一次赋值
                if (mHandlerCount % 2 == 0) {
                    mOffsetX = -mOffsetX;
                } else {
                    mOffsetY = -mOffsetY;
                }
                offsetPosition(getOffsetPoint(mOffsetX, mOffsetY), 0);
                return;
            }

            // Otherwise the same direction continues, one more tick counted.
            offsetPosition(getOffsetPoint(mOffsetX, mOffsetY), msg.arg1 + 1);
        }
    }

    /**
     * 获取偏移量
     *
     * @param offsetX x偏移量
     * @param offsetY y偏移量
     */
    public Point getOffsetPoint(int offsetX, int offsetY) {

        // Center after this step; getLeft and getTop already include the earlier
        // offsetLeftAndRight and offsetTopAndBottom moves.
        int criticalX = getLeft() + (getMeasuredWidth() / 2) + offsetX;
        int criticalY = getTop() + (getMeasuredHeight() / 2) + offsetY;

        // Accepted when both axes are strictly within mPadding of home; home 125 with padding 15
        // accepts centers 111 to 139.
        if (Math.abs(Math.abs(mRadiusX) - criticalX) < mPadding && Math.abs(Math.abs(mRadiusY) - criticalY) < mPadding) {
            //表示已经达到警戒值
            Point point = new Point();
            point.x = offsetX;
            point.y = offsetY;

            return point;
        }

        // Caps recursion at 100 corrections in one tick, returning the step unchecked.
        if (mWhileCount >= 100) {
            Point point = new Point();
            point.x = offsetX;
            point.y = offsetY;

            return point;
        }

        // Stored in the fields so a corrected direction also holds for later ticks.
        mOffsetX = offsetX;
        mOffsetY = offsetY;

        //差值很大的时候，朝中心方向移动
        if (mRadiusX - criticalX >= mPadding) {
            mOffsetX = 1;
        }


        if (criticalX - mRadiusX >= mPadding) {
            mOffsetX = -1;
        }


        if (mRadiusY - criticalY >= mPadding) {
            mOffsetY = 1;
        }

        if (criticalY - mRadiusY >= mPadding) {
            mOffsetY = -1;
        }

        mWhileCount++;
        return getOffsetPoint(mOffsetX, mOffsetY);
    }

    /**
     * 偏移量移动
     *
     * @param point 偏移量
     */
    public void offsetPosition(Point point, int count) {

        if (mWhileCount >= 1000) {
            if (mFloatHandler.hasMessages(FLOAT_HANDLER_WHAT)) {
                mFloatHandler.removeMessages(FLOAT_HANDLER_WHAT);
            }
            return;
        }
        // Shifts the view without a new layout pass, so getLeft and getTop accumulate the drift.
        offsetLeftAndRight(point.x);
        offsetTopAndBottom(point.y);


        Message message = mFloatHandler.obtainMessage();
        message.arg1 = count;
        message.what = FLOAT_HANDLER_WHAT;
        // The next tick comes after 50 ms, about 20 moves a second.
        mFloatHandler.sendMessageDelayed(message, 50);
    }


    public void stopFloat() {
        // Marks the view selected; HomeFloatLayout's click handler checks this flag.
        isFloatSelected = true;
        if (mFloatHandler.hasMessages(FLOAT_HANDLER_WHAT)) {
            mFloatHandler.removeMessages(FLOAT_HANDLER_WHAT);
        }
        mImageView.setBackgroundResource(R.drawable.bg_circle_red);
    }

    public boolean isFloatSelected() {
        return isFloatSelected;
    }

    public void startFloat() {
        isFloatSelected = false;
        // Enqueues a tick only if none is pending, so a running chain is not doubled into two
        // moves per tick.
        if (!mFloatHandler.hasMessages(FLOAT_HANDLER_WHAT)) {

            Message message = mFloatHandler.obtainMessage();
            message.arg1 = 0;
            message.what = FLOAT_HANDLER_WHAT;
            mFloatHandler.sendMessage(message);
        }
        mImageView.setBackgroundResource(R.drawable.bg_circle_white);
    }
}
