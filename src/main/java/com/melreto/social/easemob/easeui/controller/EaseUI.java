package com.melreto.social.easemob.easeui.controller;

import android.app.Activity;

import com.melreto.social.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat screens that are in the foreground, so new messages are not notified for a
 * screen the user is looking at.
 */
public class EaseUI {

    private static final EaseUI sInstance = new EaseUI();

    private final List<Activity> mActivityList = new ArrayList<>();

    /**
     * Gives the nickname and avatar to show for a chat user name.
     */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    public synchronized boolean hasForegroundActivies() {
        return !mActivityList.isEmpty();
    }
}
