package com.melreto.social.main.user.manager;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.utils.WeakHandler;

import java.util.HashMap;
import java.util.Map;

public class PersonalHomePageHelper {
    private static PersonalHomePageHelper instance;
    public static final int PAGE_SIZE = 15;
    /**
     * Keyed by isMainState, so at most two uids are kept, one per state. A later fill for the same
     * state replaces the earlier one.
     */
    private Map<Boolean,String> ids = new HashMap<>();
    private WeakHandler mHandler = new WeakHandler();
    private PersonalHomePageHelper(){

    }

    public static PersonalHomePageHelper newInstance(){
        if(instance==null) {
            synchronized (PersonalHomePageHelper.class) {
                if(instance==null) {
                    instance = new PersonalHomePageHelper();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable){
        if(mHandler!=null) {
            mHandler.post(runnable);
        }
    }
    /**
     * 填充uid
     * @param isMainState 是否是主态用户
     * @param uid
     */
    public void fillUserId(boolean isMainState,String uid){
        ids.put(isMainState,uid);
    }

    public String getUserId(boolean isMainState){
        return ids.get(isMainState);
    }

    /**
     * False when logged out, and also false when no uid was filled for this state.
     */
    public boolean isSelf(boolean isMainState){
        if(BaseMainApp.getInstance().isLogin){
            return BaseMainApp.getInstance().uid.equals(getUserId(isMainState));
        }else{
            return false;
        }
    }

}
