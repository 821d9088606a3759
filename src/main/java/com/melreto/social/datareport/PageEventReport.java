/*
 * Builds and queues page, click and media events, and uploads them in batches. The static report
 * methods stamp an event id. For clicks and media they also fill device, user, network, location,
 * platform, version and time fields at call time, then push the event into PageEventQueuen. A
 * worker thread from start() drains the queue, posts any non-empty batch through
 * HomeAPIManager.reportPageEvent, sleeps 30 seconds and repeats. A failed post pushes the batch
 * back for a later pass. stop() sets the flag and interrupts the sleep to end the thread.
 */
package com.melreto.social.datareport;

import com.baidu.location.BDLocation;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DeviceTool;
import com.melreto.social.utils.LocationUtils;
import com.melreto.social.utils.NetUtil;

import java.util.List;

public class PageEventReport {
    private static final String TAG = "EventReport";
    private static PageEventReport sInstance;
    private static final int REPORT_INTERVAL = 30000; // 30 seconds
    private PageEventQueuen mEventQueue = PageEventQueuen.getInstance();
    private Thread mReportThread;
    private boolean mStopFlag = false;


    public static PageEventReport getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (PageEventReport.class) {
            if (sInstance == null) {
                sInstance = new PageEventReport();
            }
        }
        return sInstance;
    }

    private PageEventReport() {

    }

    /**
     * Stops any running worker before creating a fresh Thread, since a Java thread cannot be
     * restarted; clearing the flag after stop() lets the new loop run.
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

                    // popAll hands back a fresh list, so the failure callback can push exactly
                    // this batch again. It is appended after anything queued meanwhile, so retried
                    // events end up behind newer ones.
                    final List<BaseEvent> reportEvents = mEventQueue.popAll();
                    if (!reportEvents.isEmpty()) {
                        HomeAPIManager.getInstance().reportPageEvent(reportEvents,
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

                    Thread.sleep(REPORT_INTERVAL);
                }
                DebugTool.debug(TAG, "mStopFlag=" + mStopFlag);
            } catch (InterruptedException e) {
                DebugTool.debug(TAG, e.getMessage());
            }

            DebugTool.debug(TAG, "Report thread is gonna exit.");
        }
    };

    /**
     * Overwrites the event id on the caller's object and queues that same object, not a copy, so
     * later changes by the caller can still reach the upload.
     */
    public static void reportEvent(int eventID, BaseEvent event) {
        event.setEventId(eventID);
        getInstance().mEventQueue.push(event);
    }

    public static void reportClickEvent(int objId) {
        ClickEvent event = new ClickEvent();
        event.setEventId(ClickEventID.CLICK_EVENT);
        event.setDeviceID(DeviceTool.getImei(AppUtil.getApplicationContext()));
        event.setUid(BaseMainApp.getInstance().uid);
        event.setToken(BaseMainApp.getInstance().token);
        // 1 when NetUtil reports Wi-Fi open, otherwise 0.
        event.setNetwork(NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        // Without a location, longitude and latitude keep their default 0.0.
        if (location != null) {
            event.setLongitude(location.getLongitude());
            event.setLatitude(location.getLatitude());
        }
        event.setPhoneType(DeviceTool.getDeviceType());
        event.setChannelId(DeviceTool.getChannel());
        event.setSystem(1);
        event.setVersion(DeviceTool.getAppVersion(AppUtil.getApplicationContext()));
        event.setObjectId(objId);
        // Stored in whole seconds: the millisecond clock is divided by 1000 with truncation, so
        // 12,999 ms becomes 12, then cast to fit the int field.
        event.setTriggerTime((int)(System.currentTimeMillis() / 1000));
        getInstance().mEventQueue.push(event);
    }

    /**
     * Sets the same context fields as a click event, plus the media arguments stored as given;
     * comment is not checked for null.
     */
    public static void reportMediaEvent(int objId, int mediaType, int opType, int mediaTime, int playTime, String comment) {
        MediaEvent event = new MediaEvent();
        event.setEventId(ClickEventID.MEDIA_EVENT);
        event.setDeviceID(DeviceTool.getImei(AppUtil.getApplicationContext()));
        event.setUid(BaseMainApp.getInstance().uid);
        event.setToken(BaseMainApp.getInstance().token);
        event.setNetwork(NetUtil.isWifiOpen(AppUtil.getApplicationContext()) ? 1 : 0);
        BDLocation location = LocationUtils.getInstance(AppUtil.getApplicationContext()).getLocation();
        if (location != null) {
            event.setLongitude(location.getLongitude());
            event.setLatitude(location.getLatitude());
        }
        event.setPhoneType(DeviceTool.getDeviceType());
        event.setChannelId(DeviceTool.getChannel());
        event.setSystem(1);
        event.setVersion(DeviceTool.getAppVersion(AppUtil.getApplicationContext()));
        event.setTriggerTime((int) (System.currentTimeMillis() / 1000));
        event.setObjectId(objId);
        event.setMediaType(mediaType);
        event.setOpType(opType);
        event.setMediaTime(mediaTime);
        event.setPlayTime(playTime);
        event.setComment(comment);
        getInstance().mEventQueue.push(event);
    }

}
