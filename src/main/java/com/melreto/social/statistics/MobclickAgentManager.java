/*
 * Reports home screen clicks to Umeng analytics through a lazily created singleton. Each public
 * method picks an EventType and optional id and name attributes, which pushMob packs into a map
 * and sends with the application context. Events without attributes are sent bare.
 */
package com.melreto.social.statistics;

import com.melreto.social.R;
import com.melreto.social.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgentManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MobclickAgentManager mInstance;

    private static final String KEY_ID  = "id";
    private static final String KEY_NAME  = "name";

    public static MobclickAgentManager getInstance(){
        if(mInstance == null){
            synchronized (MobclickAgentManager.class) {
                if(mInstance == null){
                    mInstance = new MobclickAgentManager();
                }
            }
        }
        return mInstance;
    }

    private MobclickAgentManager(){
    }

    //点击首页banner
    public void pushBannerClick(String id){
        pushSingleIdParams(EventType.HOME_BANNER,id);
    }

    //点击分类
    public void pushClassifyClick(String id,String name){
        pushMob(EventType.HOME_CLASSIFY,new String[]{KEY_ID,KEY_NAME},new String[]{id,name});
    }

    //点击显示更多分类
    public void pushAllClassifyClick(){
        pushMob(EventType.HOME_ALL_CLASSIFY);
    }

    //点击模块title
    public void pushModuleTitleClick(String id,String name){
        pushMob(EventType.HOME_CELL_TITLE,new String[]{KEY_ID,KEY_NAME},new String[]{id,name});
    }

    //点击模块item
    public void pushModuleItemClick(String id,String name){
        pushMob(EventType.HOME_CELL_ITEM,new String[]{KEY_ID,KEY_NAME},new String[]{id,name});
    }

    //点击首页底部视频
    public void pushHomeVideoClick(String id,String name){
        pushMob(EventType.HOME_BOTTOM_VIDEO,new String[]{KEY_ID,KEY_NAME},new String[]{id,name});
    }

    /**
     * Used by the banner event to send just the id attribute.
     */
    private void pushSingleIdParams(EventType key,String value){
        pushSingleParams(key,KEY_ID,value);
    }

    private void pushSingleParams(EventType type,String key,String value){
        pushMob(type,new String[]{key},new String[]{value});
    }

    private void pushMob(EventType type,String[] keys,String[] values){
        Map<String,String> map = new HashMap<>();
        // Keys and values pair up by index, so unequal lengths throw with a message from the
        // string resources before anything is sent.
        if (keys.length != values.length){
            throw new IllegalArgumentException(AppUtil.getApplicationContext().getString(R.string.push_mob_params_not_format));
        }
        for(int i=0;i<keys.length;i++){
            // A repeated key keeps only its last value, since later puts overwrite earlier ones.
            map.put(keys[i],values[i]);
        }
        MobclickAgent.onEvent(AppUtil.getApplicationContext(),type.getEventName(),map);
    }

    private void pushMob(EventType type){
        MobclickAgent.onEvent(AppUtil.getApplicationContext(),type.getEventName());
    }

    /**
     * Each constant sends a name identical to its own, so renaming a constant does not change the
     * event name reported.
     */
    public enum EventType{
        HOME_BANNER("HOME_BANNER"),
        HOME_ALL_CLASSIFY("HOME_ALL_CLASSIFY"),
        HOME_CLASSIFY("HOME_CLASSIFY"),
        HOME_CELL_TITLE("HOME_CELL_TITLE"),
        HOME_CELL_ITEM("HOME_CELL_ITEM"),
        HOME_BOTTOM_VIDEO("HOME_BOTTOM_VIDEO");

        private String eventName;

        EventType(final String eventName){
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }
}
