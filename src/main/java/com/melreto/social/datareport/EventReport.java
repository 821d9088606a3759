/*
 * Collects user events from anywhere in the app and sends them in batches. The static reportEvent
 * and reportEventEx calls wrap a key with either a target id or an info map in a UserEvent and
 * push it onto the shared EventQueuen. A worker thread from start() takes the queued events, posts
 * any non-empty batch through HomeAPIManager.reportEvent, then sleeps 30 seconds and repeats. A
 * failed post pushes the same batch back so a later pass retries it. Nothing is sent until start()
 * has run, and stop() ends the loop.
 */
package com.melreto.social.datareport;

import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.DebugTool;

import java.util.List;
import java.util.Map;

public class EventReport {
	private static final String TAG = "EventReport";
	private static EventReport sInstance;
	private static final int REPORT_INTERVAL = 30000; // 30 seconds
	private EventQueuen mEventQueue = EventQueuen.getInstance();
	private Thread mReportThread;
	private boolean mStopFlag = false;


	public static EventReport getInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		synchronized (EventReport.class) {
			if (sInstance == null) {
				sInstance = new EventReport();
			}
		}
		return sInstance;
	}

	private EventReport() {

	}

	/**
	 * Any running thread is stopped first, and a new Thread object is made each time because a
	 * Java thread cannot be started twice.
	 */
	public void start() {
		if (null != mReportThread) {
			stop();
		}
		mStopFlag = false;
		mReportThread = new Thread(mReportRunable);
		mReportThread.start();
	}

	public void stop() {
		mStopFlag = true;
		if (null != mReportThread) {
			mReportThread.interrupt();
		}
		mReportThread = null;
	}

	Runnable mReportRunable = new Runnable() {
		@Override
		public void run() {
			try {
				while (!mStopFlag) {

					final List<UserEvent> reportEvents = mEventQueue.popAll();
					if (!reportEvents.isEmpty()) {
						HomeAPIManager.getInstance().reportEvent(reportEvents,
								new PostUI<String>() {

									@Override
									public void onSucceed(
											HttpResponseData<String> data) {
									}

									@Override
									public void onFailed(int code,
														 String errorMsg) {
										// re-queue the events so they are sent with the next batch
										mEventQueue.push(reportEvents);
									}
								});
					}

					// Sleeping after the send means the first batch goes out as soon as the thread
					// starts, and stop() interrupts this sleep to end the loop early.
					Thread.sleep(REPORT_INTERVAL);
				}
				DebugTool.debug(TAG, "mStopFlag=" + mStopFlag);
			} catch (InterruptedException e) {
				DebugTool.debug(TAG, e.getMessage());
			}

			DebugTool.debug(TAG, "Report thread is gonna exit.");
		}
	};

	public static void reportEvent(String key, String targetID) {
		DebugTool.debug(TAG, "key=" + key + ", targetId=" + targetID);
		getInstance().mEventQueue.push(new UserEvent(key, targetID));
	}

	public static void reportEventEx(String key, Map<String, Object> info) {
		DebugTool.debug(TAG, "key=" + key + ", targetId=" + info);
		getInstance().mEventQueue.push(new UserEvent(key, info));
	}

}
