/*
 * Draws a filled circle that grows when pressed near its centre, shows a translucent 45° sector
 * pointing at the finger while it moves, and on release either shrinks back or turns the sector to
 * a fixed left or right position before shrinking and reporting a tab. onTouchEvent drives it all:
 * ACTION_DOWN inside the circle sets isMoving and starts magnifyAnimator, ACTION_MOVE sets
 * mCurrentArcAngle through getRad, and ACTION_UP or ACTION_CANCEL goes to touchUpAnimator or
 * shrinkAnimator. The animators and onDraw share mCurrentCircleSize, mCurrentArcAngle, isMoving
 * and isShowImgs, and every frame calls invalidate so onDraw repaints from those fields.
 * shrinkAnimator is the only place isMoving is cleared and the only caller of OnTabClickListener.
 */
package com.melreto.social.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;

public class TouchCircleView extends View {

    /**
     * 默认圆形大小
     */
    private int mDefaultCircleSize;
    /**
     * 放大后内部圆的大小
     */
    private int mMagnifyCircleSize;
    /**
     * 当前时间段的圆大小
     */
    private int mCurrentCircleSize;

    /**
     * 最里面圆的大小
     */
    private int mInsideCircleSize;

    /**
     * 圆的颜色
     */
    private int mCircleColor;

    /**
     * 最里面圆的颜色
     */
    private int mCircleInsideColor;

    /**
     * Last finger position from ACTION_MOVE, in view coordinates; used only to compute
     * mCurrentArcAngle.
     */
    private float mMoveX;

    private float mMoveY;

    /**
     * Built on first use and reused; each of the two animators pauses the other before it starts,
     * since both write mCurrentCircleSize.
     */
    private ValueAnimator mMagnifyAnimator;

    private ValueAnimator mShrinkAnimator;

    /**
     * Its alpha is below full, so the circles under the sector stay visible.
     */
    private int mSectorColor;

    /**
     * 当前扇形显示角度
     */
    private float mCurrentArcAngle;

    /**
     * Sweep of the sector in degrees; the sector is centred on mCurrentArcAngle, so it reaches
     * half this value to either side.
     */
    private float ARC_ANGLE_SIZE = 45;

    private OnTabClickListener onTabClickListener;

    /**
     * True once the grow animation ends and false again when a shrink starts or ends; while true
     * onDraw lays the icon bitmap over the whole view.
     */
    private boolean isShowImgs = false;

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Called when the shrink animation ends: onTidalTabClick for a release on the left half (type
     * 1), onMusicTabClick for the right half (type 2).
     */
    public interface OnTabClickListener {
        void onTidalTabClick();

        void onMusicTabClick();
    }

    public TouchCircleView(Context context) {
        this(context, null);
    }

    public TouchCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The sizes are used as radii by onDraw's drawCircle calls.
     */
    private void init(Context context) {
        mCircleColor = 0xfff33f40;
        mCircleInsideColor = 0xffffffff;
        mSectorColor = 0x80FFFFFF;
        mDefaultCircleSize = DensityUtils.dp2px(context, 27);
        mMagnifyCircleSize = DensityUtils.dp2px(context, 80);
        mInsideCircleSize = DensityUtils.dp2px(context, 15);
        mCurrentCircleSize = mDefaultCircleSize;
    }

    /**
     * Time in ms of the latest ACTION_DOWN; touchUpAnimator measures the press length from it.
     */
    private long lastDownTime;

    /**
     * Set once a MOVE of the current gesture has given mCurrentArcAngle a value.
     */
    private boolean hasPointed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //判断按下的区域，如果在圆形范围内则开始放大并直接返回
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
            hasPointed = false;
            // The hit test is a square of half-side mDefaultCircleSize around the centre, not a
            // circle. Returning true makes this view receive the rest of the gesture; a DOWN
            // outside falls through to View's handling.
            if (Math.abs(event.getX() - getMeasuredWidth() / 2) < mDefaultCircleSize && Math.abs(event.getY() - getMeasuredHeight() / 2) < mDefaultCircleSize) {
                isMoving = true;
                magnifyAnimator();
                return true;
            }
        }
        // isMoving stays true until shrinkAnimator runs, so only gestures that began inside the
        // circle reach these cases.
        if (isMoving) {
            // 当手指移动的时候
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mMoveX = event.getX();
                    mMoveY = event.getY();
                    // getRad gives radians in Canvas's arc orientation (0 at the right, positive
                    // clockwise), so in degrees it is the sector's centre as is; a finger straight
                    // above the centre gives -90.
                    mCurrentArcAngle = (float) (180 * getRad(getMeasuredWidth() / 2, getMeasuredHeight() / 2, mMoveX, mMoveY) / Math.PI);
                    hasPointed = true;
                    DebugTool.error("mCurrentArcAngle", "mCurrentArcAngle  :" + mCurrentArcAngle);
                    invalidate();
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // A release within a square of half-side mMagnifyCircleSize may choose a tab;
                    // farther out the circle just shrinks.
                    if (Math.abs(event.getX() - getMeasuredWidth() / 2) < mMagnifyCircleSize && Math.abs(event.getY() - getMeasuredHeight() / 2) < mMagnifyCircleSize) {
                        touchUpAnimator();
                    } else {
                        shrinkAnimator(0);
                    }
                    return super.onTouchEvent(event);
                default:
                    return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColor(mCircleColor);
        int left = getMeasuredWidth() / 2;
        int top = getMeasuredHeight() / 2;
        // Layers are painted in order: outer circle, inner circle, sector, centre dot, image, each
        // covering the ones before it.
        canvas.drawCircle(left, top, mCurrentCircleSize, paint);

        paint.setColor(mCircleInsideColor);
        canvas.drawCircle(left, top, mInsideCircleSize, paint);

        if (isMoving) {
            paint.setColor(mSectorColor);
            // The arc's bounds are the current outer circle, so the sector scales with it;
            // starting half a sweep before mCurrentArcAngle centres it on that angle.
            RectF rectF = new RectF(left - mCurrentCircleSize, top - mCurrentCircleSize, left + mCurrentCircleSize, top + mCurrentCircleSize);

            canvas.drawArc(rectF, mCurrentArcAngle - ARC_ANGLE_SIZE / 2, ARC_ANGLE_SIZE, true, paint);
        }

        paint.setColor(mCircleColor);
        // A smaller dot in the outer colour, with radius mInsideCircleSize less dp2px(10), drawn
        // over the sector's tip.
        canvas.drawCircle(left, top, mInsideCircleSize - DensityUtils.dp2px(10), paint);

        if (isShowImgs) {
            Rect src = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
            RectF dst = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_324), src, dst, paint);
        }
        
    }

    /**
     * acos of dx over the distance gives 0 to π, made negative when the second point is above the
     * first (smaller screen y). From (100,100): to (0,100) gives cos -1, so π; to (100,50) gives
     * π/2, negated to -π/2. Identical points divide 0 by 0 and give NaN.
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        //得到两点X的距离
        float x = px2 - px1;
        //得到两点Y的距离
        float y = py1 - py2;
        //算出斜边长
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //得到这个角度的余弦值（通过三角函数中的定理 ：邻边/斜边=余弦值）
        float cosAngle = x / xie;
        //通过反余弦定理获取到其角度的弧度
        float rad = (float) Math.acos(cosAngle);
        //注意：当触屏的位置Y坐标<中心点的Y坐标我们要取反值
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }

    /**
     * Set by an ACTION_DOWN inside the circle and cleared only by shrinkAnimator; gates MOVE and
     * UP handling and the sector drawing.
     */
    private boolean isMoving;

    private void magnifyAnimator() {        // 判断是不是在执行收缩动画

        // Pausing stops a running shrink from writing mCurrentCircleSize during the grow.
        if (mShrinkAnimator != null && mShrinkAnimator.isRunning()) {
            mShrinkAnimator.pause();
        }
        if (mMagnifyAnimator == null) {
            mMagnifyAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            mMagnifyAnimator.setDuration(500);
            mMagnifyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Linear blend of the two radii: with 81 and 240, an animated value of 0.5
                    // gives 81 + 159 * 0.5 = 160.5, cast to 160.
                    mCurrentCircleSize = (int) (mDefaultCircleSize + (mMagnifyCircleSize - mDefaultCircleSize) * (float) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        mMagnifyAnimator.start();
        mMagnifyAnimator.addListener(
                new ValueAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The image appears only once the circle has fully grown.
                        isShowImgs = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * @param type 0 收缩     1 tab1          2 tab2
     */
    private void shrinkAnimator(final int type) {
        // Clearing isMoving stops MOVE handling and the sector at once. type picks the callback
        // fired when the shrink ends.
        isMoving = false;
        if (mMagnifyAnimator != null && mMagnifyAnimator.isRunning()) {
            mMagnifyAnimator.pause();
        }
        if (mShrinkAnimator == null) {
            mShrinkAnimator = new ValueAnimator();
            mShrinkAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            mShrinkAnimator.setDuration(500);
            mShrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Same formula as the grow, with the value running 1 to 0, so the radius goes
                    // from mMagnifyCircleSize back to mDefaultCircleSize.
                    mCurrentCircleSize = (int) (mDefaultCircleSize + (mMagnifyCircleSize - mDefaultCircleSize) * (float) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        // The animator is reused but each call brings its own type, so the end listener from the
        // previous call is removed first; removeAllListeners leaves the update listener in place.
        mShrinkAnimator.removeAllListeners();
        mShrinkAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isShowImgs = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Type 0 reaches no callback.
                if (onTabClickListener != null) {
                    if (type == 2) {
                        onTabClickListener.onMusicTabClick();
                    } else if (type == 1) {
                        onTabClickListener.onTidalTabClick();
                    }
                }
                isShowImgs = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mShrinkAnimator.start();
    }

    private void touchUpAnimator() {
        // A release before the 500 ms grow could have finished, or without any move, counts as a
        // plain dismiss.
        if (System.currentTimeMillis() - lastDownTime <= 500 || !hasPointed) {
            shrinkAnimator(0);
            return;
        }
        final float targetAngle;
        final int type;

        // 根据松手时扇形所在的左右侧，选取要转到的目标角度
        if (Math.abs(mCurrentArcAngle) > 90) {
            // Left half: the centre goes to -157.5°, so the sector spans -180° to -135° with one
            // edge on the left horizontal.
            targetAngle = ARC_ANGLE_SIZE / 2 - 180;
            type = 1;
        } else {
            // Right half: the centre goes to -22.5°, so the sector spans -45° to 0° with one edge
            // on the right horizontal.
            targetAngle = -ARC_ANGLE_SIZE / 2;
            type = 2;
        }

        final float currentAngle = mCurrentArcAngle;
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        // About 700 ms per 180° of turn, cast down to whole ms: from 120° to -157.5° the path is
        // |202.5 - 120| = 82.5°, giving 320 ms; from -120° it is |202.5 - 240| = 37.5°, giving 145
        // ms.
        animator.setDuration((long) (700 * (Math.abs(targetAngle + 360 - (currentAngle > 0 ? currentAngle : 360 + currentAngle))) / 180));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (currentAngle > 90) {
                    // Starting past 90° the sweep runs in 0..360 toward 202.5 so it goes through
                    // 180 rather than back through 0; values above 180 fold back, e.g. 186 becomes
                    // -174.
                    mCurrentArcAngle = targetAngle + 360 - (targetAngle + 360 - currentAngle) * (float) animation.getAnimatedValue();
                    mCurrentArcAngle = mCurrentArcAngle > 180 ? mCurrentArcAngle - 360 : mCurrentArcAngle;
                } else {
                    // From -90° or below, plain interpolation already moves the short way to the
                    // target.
                    mCurrentArcAngle = targetAngle - (targetAngle - currentAngle) * (float) animation.getAnimatedValue();
                }
                Log.w("TouchCircleView", "mCurrentArcAngle:" + mCurrentArcAngle);

                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The following shrink passes the chosen side to OnTabClickListener.
                shrinkAnimator(type);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                shrinkAnimator(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
}
