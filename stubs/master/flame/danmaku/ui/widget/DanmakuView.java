// Stand-in for DanmakuFlameMaster (bilibili danmaku), which no registry serves: a view that draws
// the parser's and the added comments on their rows (scrolling right to left or fixed at the top)
// against its own play clock, and reports prepared, shown and finished to the code's callback.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {

    /** Time on screen of a comment without a duration, in milliseconds. */
    private static final long DEFAULT_DURATION = 3800;

    /** A comment on screen and its row. */
    private static class Shown {
        final BaseDanmaku danmaku;
        final int row;

        Shown(BaseDanmaku danmaku, int row) {
            this.danmaku = danmaku;
            this.row = row;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    /** Not yet shown, by time. */
    private final List<BaseDanmaku> mPending = new ArrayList<BaseDanmaku>();
    private final List<Shown> mShown = new ArrayList<Shown>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mDanmakuContext;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mDanmakuVisible = true;
    /** Uptime at play time 0. */
    private long mBaseUptime;
    /** Play time when paused. */
    private long mPausedTime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /** Takes the parser's comments and tells the callback on the main thread's next turn. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        mDanmakuContext = context;
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        for (BaseDanmaku danmaku : parser.getDanmakus().getCollection()) {
            addPending(danmaku);
        }
        mPrepared = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    /** Comments are drawn straight onto the canvas each frame, so there is no cache to turn on. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Starts the play clock at 0, or resumes it when paused. */
    public void start() {
        if (!mPrepared) {
            return;
        }
        if (mStarted) {
            resume();
            return;
        }
        mStarted = true;
        mPaused = false;
        mBaseUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPausedTime = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mBaseUptime = SystemClock.uptimeMillis() - mPausedTime;
            mPaused = false;
            invalidate();
        }
    }

    /** Play time in milliseconds. */
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return mPaused ? mPausedTime : SystemClock.uptimeMillis() - mBaseUptime;
    }

    public void show() {
        mDanmakuVisible = true;
        invalidate();
    }

    public void hide() {
        mDanmakuVisible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        addPending(danmaku);
        invalidate();
    }

    /** Drops every comment; the view needs prepare again. */
    public void release() {
        mPrepared = false;
        mStarted = false;
        mPaused = false;
        mHandler.removeCallbacksAndMessages(null);
        for (Shown shown : mShown) {
            releaseResource(shown.danmaku);
        }
        mShown.clear();
        mPending.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted || mDanmakuContext == null) {
            return;
        }
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        boolean hadShown = !mShown.isEmpty();
        Iterator<Shown> shownIterator = mShown.iterator();
        while (shownIterator.hasNext()) {
            Shown shown = shownIterator.next();
            if (now >= shown.danmaku.getTime() + duration(shown.danmaku)) {
                shownIterator.remove();
                releaseResource(shown.danmaku);
            }
        }
        bringOn(now);
        if (mDanmakuVisible) {
            for (Shown shown : mShown) {
                mDanmakuContext.cacheStuffer.drawDanmaku(shown.danmaku, canvas, left(shown.danmaku, now),
                        shown.row * shown.danmaku.paintHeight, mPaint, mDanmakuContext.strokeWidth);
            }
        }
        if (hadShown && mShown.isEmpty() && mPending.isEmpty() && mCallback != null) {
            mCallback.drawingFinished();
        }
        if (!mPaused && (!mShown.isEmpty() || !mPending.isEmpty())) {
            postInvalidateOnAnimation();
        }
    }

    /** Moves the comments whose time has come onto a free row; late ones are dropped. */
    private void bringOn(long now) {
        Iterator<BaseDanmaku> pendingIterator = mPending.iterator();
        while (pendingIterator.hasNext()) {
            BaseDanmaku danmaku = pendingIterator.next();
            if (danmaku.getTime() > now) {
                break;
            }
            if (now >= danmaku.getTime() + duration(danmaku)) {
                pendingIterator.remove();
                continue;
            }
            mDanmakuContext.cacheStuffer.measure(danmaku, mPaint);
            int row = freeRow(danmaku, now);
            if (row < 0) {
                // Waits for a free row.
                continue;
            }
            pendingIterator.remove();
            mShown.add(new Shown(danmaku, row));
            if (mDanmakuContext.cacheStufferProxy != null) {
                mDanmakuContext.cacheStufferProxy.prepareDrawing(danmaku, false);
            }
            if (mCallback != null) {
                mCallback.danmakuShown(danmaku);
            }
        }
    }

    /**
     * The first row of the comment's type with no comment still entering (scrolling) or showing
     * (fixed); when every row is taken, row 0, or -1 if the type must not overlap.
     */
    private int freeRow(BaseDanmaku danmaku, long now) {
        Integer maximum = mDanmakuContext.maximumLines.get(danmaku.getType());
        int rows = 1;
        if (maximum != null) {
            rows = maximum;
        } else if (danmaku.paintHeight > 0) {
            rows = Math.max(1, (int) (getHeight() / danmaku.paintHeight));
        }
        for (int row = 0; row < rows; row++) {
            boolean taken = false;
            for (Shown shown : mShown) {
                if (shown.row == row && shown.danmaku.getType() == danmaku.getType()
                        && (danmaku.getType() != BaseDanmaku.TYPE_SCROLL_RL
                        || left(shown.danmaku, now) + shown.danmaku.paintWidth > getWidth())) {
                    taken = true;
                    break;
                }
            }
            if (!taken) {
                return row;
            }
        }
        Boolean preventOverlapping = mDanmakuContext.preventOverlapping.get(danmaku.getType());
        return preventOverlapping != null && preventOverlapping ? -1 : 0;
    }

    private float left(BaseDanmaku danmaku, long now) {
        if (danmaku.getType() != BaseDanmaku.TYPE_SCROLL_RL) {
            return (getWidth() - danmaku.paintWidth) / 2;
        }
        float progress = (now - danmaku.getTime()) / (float) duration(danmaku);
        return getWidth() - progress * (getWidth() + danmaku.paintWidth);
    }

    /** Scrolling comments stay scrollSpeedFactor times longer. */
    private long duration(BaseDanmaku danmaku) {
        long duration = danmaku.duration != null ? danmaku.duration.value : DEFAULT_DURATION;
        if (danmaku.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
            duration = (long) (duration * mDanmakuContext.scrollSpeedFactor);
        }
        return Math.max(1, duration);
    }

    /** Files the comment by time, its text scaled as the context asks. */
    private void addPending(BaseDanmaku danmaku) {
        if (mDanmakuContext != null) {
            danmaku.textSize *= mDanmakuContext.scaleTextSize;
        }
        int index = mPending.size();
        while (index > 0 && mPending.get(index - 1).getTime() > danmaku.getTime()) {
            index--;
        }
        mPending.add(index, danmaku);
    }

    private void releaseResource(BaseDanmaku danmaku) {
        if (mDanmakuContext != null && mDanmakuContext.cacheStufferProxy != null) {
            mDanmakuContext.cacheStufferProxy.releaseResource(danmaku);
        }
    }
}
