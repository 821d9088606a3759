/*
 * Process-wide buffer of BaseEvent objects between the code that reports events and the
 * PageEventReport upload thread. Each method locks the same instance, so pushes and a drain never
 * interleave.
 */
package com.melreto.social.datareport;

import java.util.ArrayList;
import java.util.List;

public class PageEventQueuen {
    private static PageEventQueuen sInstance;
    private static final int DEAFULT_EVENT_QUEUEN_SIZE = 50;
    private List<BaseEvent> mEventQueuen = new ArrayList<>(DEAFULT_EVENT_QUEUEN_SIZE);

    public static PageEventQueuen getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (PageEventQueuen.class) {
            if (sInstance == null) {
                sInstance = new PageEventQueuen();
            }
        }
        return sInstance;
    }

    private PageEventQueuen() {
    }

    public synchronized void push(BaseEvent event) {
        mEventQueuen.add(event);
    }

    public synchronized void push(List<BaseEvent> events) {
        mEventQueuen.addAll(events);

    }

    /**
     * Copies and then clears under one lock, and returns a new list that the caller owns. An empty
     * buffer yields an empty list, never null.
     */
    public synchronized List<BaseEvent> popAll() {
        List<BaseEvent> emptyList = new ArrayList<>();
        emptyList.addAll(mEventQueuen);
        mEventQueuen.clear();
        return emptyList;
    }
}
