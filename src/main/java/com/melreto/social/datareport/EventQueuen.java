/*
 * Process-wide buffer of UserEvent objects, reached through a lazily created singleton. Producers
 * append with either push overload. popAll returns a new list in insertion order and empties the
 * buffer. All three methods synchronize on the one instance, so no push can land between popAll's
 * copy and its clear.
 */
package com.melreto.social.datareport;

import java.util.ArrayList;
import java.util.List;

//事件队列
public class EventQueuen {
    private static EventQueuen sInstance;

    /**
     * Only the starting capacity; the list grows past 50 events.
     */
    private static final int DEAFULT_EVENT_QUEUEN_SIZE = 50;
    private List<UserEvent> mEventQueuen = new ArrayList<UserEvent>(
            DEAFULT_EVENT_QUEUEN_SIZE);

    /*
     * 获取全局的队列实例
     */
    public static EventQueuen getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (EventQueuen.class) {
            if (sInstance == null) {
                sInstance = new EventQueuen();
            }
        }

        return sInstance;
    }

    private EventQueuen() {

    }

    /*
     * 添加事件到队尾
     */
    public synchronized void push(UserEvent event) {
        mEventQueuen.add(event);
    }

    /*
     * 添加已经序列化好的事件到队尾
     */
    public synchronized void push(List<UserEvent> events) {
        mEventQueuen.addAll(events);
    }

    /*
	 * 获取当前所有事件
	 */
    public synchronized List<UserEvent> popAll() {
        List<UserEvent> allEvent = new ArrayList<UserEvent>();

        allEvent.addAll(mEventQueuen);

        mEventQueuen.clear();

        return allEvent;
    }

}
