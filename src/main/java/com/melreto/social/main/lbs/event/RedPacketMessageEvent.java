/*
 * Event that wraps a list of LbsRedInfo items; the constructor and setter store the given list
 * reference, and getmData returns that same list.
 */
package com.melreto.social.main.lbs.event;

import com.melreto.social.bean.LbsRedInfo;

import java.util.List;

public class RedPacketMessageEvent {
    private static final String TAG = "LocationMessageEvent";
    private List<LbsRedInfo> mData;

    public RedPacketMessageEvent(List<LbsRedInfo> data) {
        this.mData = data;
    }

    public List<LbsRedInfo> getmData() {
        return mData;
    }

    public void setmData(List<LbsRedInfo> mData) {
        this.mData = mData;
    }
}
