/*
 * Shared per-process state for the personal home page: the user id and identity for the main state
 * and the visitor state, keyed by a boolean, plus a flag that asks for tab refresh. Product icons,
 * ordering and detail navigation are delegated to the PersonalSheetHelper singleton. Its ids and
 * identities maps are separate from that helper's, so values stored here are not visible there.
 */
package com.melreto.social.main.user.manager;

import android.content.Context;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.utils.WeakHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalHomePageHelper {
    private static PersonalHomePageHelper instance;
    /**
     * Also used by PersonalDataManager.getSheetFans as the fans page limit.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Key true holds the main-state uid and false holds the visitor uid; a missing key reads as
     * null.
     */
    private Map<Boolean,String> ids = new HashMap<>();
    // Identity of the main-state and visitor-state user, as in PersonalSheetHelper
    private Map<Boolean,PersonalSheetHelper.PersonalIdentity> identities = new HashMap<>();
    /**
     * Set by every fillUserId call and cleared only by setShouldRefreshTab, so a reader has to
     * reset it after refreshing.
     */
    private boolean shouldRefreshTab = false;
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
        // Storing a uid, even the same one again, marks the tabs for refresh.
        shouldRefreshTab = true;
        ids.put(isMainState,uid);
    }

    public String getUserId(boolean isMainState){
        return ids.get(isMainState);
    }

    public boolean isSelf(boolean isMainState){
        if(BaseMainApp.getInstance().isLogin){
            // When no uid is stored for this state, getUserId returns null and equals(null) gives
            // false.
            return BaseMainApp.getInstance().uid.equals(getUserId(isMainState));
        }else{
            return false;
        }
    }

    public void postDely(Runnable runnable,long delayMillis){
        if(mHandler!=null) {
            mHandler.postDelayed(runnable,delayMillis);
        }
    }

    public boolean getRefreshTab(){
        return shouldRefreshTab;
    }

    public void setShouldRefreshTab(boolean shouldRefreshTab) {
        this.shouldRefreshTab = shouldRefreshTab;
    }

    /**
     * Drops only the main-state uid.
     */
    public void clearInMainUid(){
        ids.remove(true);
    }

    /**
     * Level 3 is star, 2 master, else plain user; main state when logged in as basicInfo's user.
     * The identity is kept per state for isAudit.
     */
    public PersonalSheetHelper.PersonalIdentity getUserIdentity(UserPersonalBasicInfo basicInfo, boolean isMainState){
        int level = basicInfo.getLevel();
        // A viewer who is not logged in is never "self", so every identity they see is an
        // OFF_STATE value.
        boolean self = BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().uid.equals(basicInfo.getId());
        PersonalSheetHelper.PersonalIdentity identity;
        if (level == 3) {
            identity = self ? PersonalSheetHelper.PersonalIdentity.MAIN_STATE_STAR : PersonalSheetHelper.PersonalIdentity.OFF_STATE_STAR;
        } else if (level == 2) {
            identity = self ? PersonalSheetHelper.PersonalIdentity.MAIN_STATE_MASTER : PersonalSheetHelper.PersonalIdentity.OFF_STATE_MASTER;
        } else {
            identity = self ? PersonalSheetHelper.PersonalIdentity.MAIN_STATE_USER : PersonalSheetHelper.PersonalIdentity.OFF_STATE_USER;
        }
        // Stored under the caller's isMainState key, not under whether the identity is a
        // main-state one. isAudit(isMainState) then reads this entry.
        identities.put(isMainState, identity);
        return identity;
    }

    public boolean isAudit(boolean isMainState){
        // Returns false until getUserIdentity has run for this state.
        return identities.get(isMainState) != null && identities.get(isMainState).isAudit();
    }

    public int getProductStatus(int topicState){
        return PersonalSheetHelper.newInstance().getProductStatus(topicState);
    }

    public int getProductType(int type, int ownerType) {
        return PersonalSheetHelper.newInstance().getProductType(type, ownerType);
    }

    public boolean isPersonalShow(int type,int ownerType){
        return PersonalSheetHelper.newInstance().isPersonalShow(type, ownerType);
    }

    public void sortProducts(List<UserPeronalProductionInfo.MediaInfoBean> source){
        PersonalSheetHelper.newInstance().sortProducts(source);
    }

    public void productDetail(Context context, UserPeronalProductionInfo.MediaInfoBean mediaInfoBean) {
        PersonalSheetHelper.newInstance().productDetail(context, mediaInfoBean);
    }
}
