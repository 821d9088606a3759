package com.melreto.social.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A Handler whose pending messages and runnables do not keep their owner alive. The message queue
 * only holds weak references; the WeakHandler itself (a field of its owner) holds the callback
 * and the posted runnables strongly. When the owner is collected, whatever is still queued does
 * nothing.
 */
public class WeakHandler {

    private final Handler.Callback mCallback;

    private final ExecHandler mExec;

    /** Posted runnables not yet run, with the weak wrapper actually queued for each. */
    private final Map<Runnable, WeakRunnable> mRunnables = new HashMap<Runnable, WeakRunnable>();

    public WeakHandler() {
        this(Looper.myLooper(), null);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    /**
     * Messages are handed to callback on the current thread's looper.
     */
    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(looper != null ? looper : Looper.getMainLooper(), new WeakReference<Handler.Callback>(callback));
    }

    public final boolean post(Runnable runnable) {
        return mExec.post(wrap(runnable));
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        return mExec.postDelayed(wrap(runnable), delayMillis);
    }

    public final void removeCallbacks(Runnable runnable) {
        WeakRunnable weakRunnable;
        synchronized (mRunnables) {
            weakRunnable = mRunnables.remove(runnable);
        }
        if (weakRunnable != null) {
            mExec.removeCallbacks(weakRunnable);
        }
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mExec.sendMessageDelayed(msg, delayMillis);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    private WeakRunnable wrap(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        WeakRunnable weakRunnable;
        synchronized (mRunnables) {
            weakRunnable = mRunnables.get(runnable);
            if (weakRunnable == null) {
                weakRunnable = new WeakRunnable(this, runnable);
                mRunnables.put(runnable, weakRunnable);
            }
            weakRunnable.mPending++;
        }
        return weakRunnable;
    }

    private void onRunnableDone(Runnable runnable) {
        synchronized (mRunnables) {
            WeakRunnable weakRunnable = mRunnables.get(runnable);
            if (weakRunnable != null && --weakRunnable.mPending <= 0) {
                mRunnables.remove(runnable);
            }
        }
    }

    private static class ExecHandler extends Handler {

        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }

    private static class WeakRunnable implements Runnable {

        private final WeakReference<WeakHandler> mHandler;

        private final WeakReference<Runnable> mDelegate;

        /** Queued posts of this wrapper not yet run; guarded by the owner's mRunnables. */
        int mPending;

        WeakRunnable(WeakHandler handler, Runnable delegate) {
            mHandler = new WeakReference<WeakHandler>(handler);
            mDelegate = new WeakReference<Runnable>(delegate);
        }

        @Override
        public void run() {
            Runnable delegate = mDelegate.get();
            WeakHandler handler = mHandler.get();
            if (handler != null && delegate != null) {
                handler.onRunnableDone(delegate);
            }
            if (delegate != null) {
                delegate.run();
            }
        }
    }
}
