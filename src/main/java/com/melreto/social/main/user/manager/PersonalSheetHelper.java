/*
 * Process-wide helper for user profile pages. It tracks which uid and identity belong to the main
 * state and the visitor state, and maps a viewer's level and login state to a PersonalIdentity
 * that gates post content. It also turns media type codes into icons and detail screens, binds
 * gender, level and follow views, and validates nicknames with toast feedback. Follow, unfollow
 * and nickname lookup go through PersonalDataManager and report back through the FollowAction and
 * UnFollowAction callbacks or by starting activities. A main-looper handler lets callers post work
 * from any thread.
 */
package com.melreto.social.main.user.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UidBean;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.bean.UserPersonalBasicInfo;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * usage  个人主页的助手专用类
 */
public class PersonalSheetHelper {
    private static PersonalSheetHelper instance;
    /**
     * Single uid set by fillUserId(String). It is separate from the per-state ids map and is reset
     * by clear().
     */
    private String userId;
    private Map<Boolean,String> ids = new HashMap<>();
    /**
     * Key true is the main state and false is the visitor state, filled by getUserIdentity and
     * read by isAudit.
     */
    private Map<Boolean,PersonalIdentity> identiys = new HashMap<>();//对应主态和访客态用户的身份

    private boolean shouldRefreshTab = false;
    public static final int PAGE_SIZE = 15;

    /**
     * Codes 1 to 3 are main-state identities and 4 to 6 are visitor identities. The checks below
     * compare these numbers, so reordering or renumbering the constants changes their results.
     */
    public enum PersonalIdentity{
        MAIN_STATE_STAR(1),//人气王主态
        MAIN_STATE_MASTER(2),//大师主态
        MAIN_STATE_USER(3),//普通用户主态
        OFF_STATE_STAR(4),//访客态人气王
        OFF_STATE_MASTER(5),//访客态大师
        OFF_STATE_USER(6);//访客态普通用户

        private int identity;
        PersonalIdentity(int identity){
            this.identity = identity;
        }

        public int getIdentity(){
            return identity;
        }
        //是否是主态大师
        public boolean isMainStateMaster(){
            // True only for MAIN_STATE_STAR (1) and MAIN_STATE_MASTER (2).
            return getIdentity()==1||getIdentity()==2;
        }
        //是否是访客态大师
        public boolean isOffStateMaster(){
            // True only for OFF_STATE_STAR (4) and OFF_STATE_MASTER (5).
            return getIdentity()==4||getIdentity()==5;
        }
        //是否是主态
        public boolean isMainState(){
            return getIdentity()<4;
        }
        //是否有权限显示帖子相关内容
        public boolean isAudit(){
            // True for star or master in either state, and false for both plain-user identities (3
            // and 6).
            return isMainStateMaster()||isOffStateMaster();
        }
    }

    private WeakHandler mHandler;
    private PersonalSheetHelper(){
        // Bound to the main looper, so posted runnables and messages are handled on the main
        // thread whichever thread sent them.
        mHandler = new WeakHandler(Looper.getMainLooper());
    }

    public static PersonalSheetHelper newInstance(){
        if(instance==null) {
            synchronized (PersonalSheetHelper.class) {
                if(instance==null) {
                    instance = new PersonalSheetHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 填充uid
     * @param uid
     */
    public void fillUserId(String uid){
        this.userId = uid;
    }

    /**
     * 填充uid
     * 是否是主态用户
     * @param uid
     */
    public void fillUserId(boolean isMainState,String uid){
        // Marks the tabs for refresh; the flag stays set until setShouldRefreshTab(false).
        shouldRefreshTab = true;
        ids.put(isMainState,uid);
    }

    public String getUserId(){
        return userId;
    }

    public void setShouldRefreshTab(boolean shouldRefreshTab) {
        this.shouldRefreshTab = shouldRefreshTab;
    }

    public boolean getRefreshTab(){
        return shouldRefreshTab;
    }

    public String getUserId(boolean isMainState){
        return ids.get(isMainState);
    }

    public void clearInMainUid(){
        ids.remove(true);
    }

    /**
     * Resets only the single userId and the identities. The per-state ids and shouldRefreshTab are
     * left as they are.
     */
    public void clear(){
        userId = null;
        identiys.clear();
    }

    public void sendEmptyMsg(int what){
        if(mHandler!=null) {
            mHandler.sendEmptyMessage(what);
        }
    }

    public void post(Runnable runnable){
        if(mHandler!=null) {
            mHandler.post(runnable);
        }
    }

    public void postDely(Runnable runnable,long delayMillis){
        if(mHandler!=null) {
            mHandler.postDelayed(runnable,delayMillis);
        }
    }

    public void productDetail(Context context, UserPeronalProductionInfo.MediaInfoBean mediaInfoBean) {
        int type = mediaInfoBean.getType();
        int ownerType = mediaInfoBean.getOwnerType();
        // The value called uid is the media id; it is passed to every detail screen as the item to
        // open.
        int uid = mediaInfoBean.getMediaId();
        switch (type) {
            case 1:
                // Type 1 with ownerType 6 opens the personal-show detail screen, and other type 1
                // items open the video details. Type 2 and any type other than 1 to 3 open
                // nothing.
                if (ownerType == 6){
                    ActivityUtils.startTidalpatDetailActivity(context, uid);
                } else {
                    ActivityUtils.startVideoDetailsActivity(context,uid);
                }
                break;
            case 2:
                break;
            case 3:
                ActivityUtils.startImageBrowse(context, uid);
                break;
        }
    }

    public PersonalIdentity getUserIdentity(UserPersonalBasicInfo basicInfo, boolean isMainState){
        PersonalIdentity identity;
        String uid = basicInfo.getId();
        int level = basicInfo.getLevel();
        // When logged out, the identity depends only on level: 3 gives OFF_STATE_STAR, 2 gives
        // OFF_STATE_MASTER and anything else gives OFF_STATE_USER.
        if(BaseMainApp.getInstance().isLogin) {
            // Main-state identities need the logged-in uid to equal basicInfo's id. For example, a
            // viewer opening their own level-2 page gets MAIN_STATE_MASTER, so isAudit returns
            // true.
            if(BaseMainApp.getInstance().uid.equals(uid)) {
                if(level==3){
                    identity = PersonalIdentity.MAIN_STATE_STAR;
                }else if(level==2){
                    identity = PersonalIdentity.MAIN_STATE_MASTER;
                }else{
                    identity = PersonalIdentity.MAIN_STATE_USER;
                }
            }else{
                if(level==3){
                    identity = PersonalIdentity.OFF_STATE_STAR;
                }else if(level==2){
                    identity = PersonalIdentity.OFF_STATE_MASTER;
                }else{
                    identity = PersonalIdentity.OFF_STATE_USER;
                }
            }
        }else{
            if(level==3){
                identity = PersonalIdentity.OFF_STATE_STAR;
            }else if(level==2){
                identity = PersonalIdentity.OFF_STATE_MASTER;
            }else{
                identity = PersonalIdentity.OFF_STATE_USER;
            }
        }
        // Stored under the caller's isMainState key, so isAudit for that key reflects the most
        // recent call.
        identiys.put(isMainState,identity);
        return identity;
    }

    /**
     * 判断是不是自己的用户信息页
     * @return
     */
    public boolean isSelf() {
        if (BaseMainApp.getInstance().isLogin) {
            // getUserId() may be null before fillUserId(String) has run, and equals then returns
            // false.
            return BaseMainApp.getInstance().uid.equals(getUserId());
        } else {
            return false;
        }
    }

    /**
     * 判断是不是自己的用户信息页
     *
     * @return
     */
    public boolean isSelf(boolean isMainState) {
        if (BaseMainApp.getInstance().isLogin) {
            return BaseMainApp.getInstance().uid.equals(getUserId(isMainState));
        } else {
            return false;
        }
    }

    public boolean isSelf(String targetId) {
        if (BaseMainApp.getInstance().isLogin) {
            return BaseMainApp.getInstance().uid.equals(targetId);
        } else {
            return false;
        }
    }

    public boolean isMySelfProduct(int userId) {
        if (BaseMainApp.getInstance().isLogin) {
            // The numeric id is compared as text. For example, userId 42 matches only a logged-in
            // uid of exactly "42".
            return BaseMainApp.getInstance().uid.equals(String.valueOf(userId));
        } else {
            return false;
        }
    }

    public void sortProducts(List<UserPeronalProductionInfo.MediaInfoBean> source){
        // Orders pinned items first, then by addTime with the newest first. For example, a pinned
        // item added at time 5 comes before an unpinned one added at time 9. Two unpinned items at
        // times 9 and 5 compare as 9 - 5 = 4 for (5, 9), which puts the time-9 item first.
        Collections.sort(source, new Comparator<UserPeronalProductionInfo.MediaInfoBean>() {
            @Override
            public int compare(UserPeronalProductionInfo.MediaInfoBean o1, UserPeronalProductionInfo.MediaInfoBean o2) {
                boolean inTop1 = o1.isInTop();
                boolean inTop2 = o2.isInTop();
                if(inTop1&&!inTop2){
                    return -1;
                }else if(inTop2&&!inTop1){
                    return 1;
                }
                return (int) (o2.getAddTime()-o1.getAddTime());
            }
        });
    }

    public boolean isAudit(boolean isMainState){
        // Returns false until getUserIdentity has stored an identity for this state.
        return identiys.get(isMainState)==null?false:identiys.get(isMainState).isAudit();
    }

    public void initGender(ImageView imgUserGender,int sex){
        // sex 1 shows the male icon and any other positive value shows the female icon; 0 or below
        // hides the view.
        if(sex>0){
            imgUserGender.setVisibility(View.VISIBLE);
            imgUserGender.setImageResource(sex == 1 ? R.mipmap.found_dating_male : R.mipmap.found_dating_female);
        }else{
            imgUserGender.setVisibility(View.GONE);
        }
    }

    public void initBigGender(ImageView imgUserGender,int sex){
        if(sex>0){
            imgUserGender.setVisibility(View.VISIBLE);
            imgUserGender.setImageResource(sex == 1 ? R.mipmap.found_dating_male_big : R.mipmap.found_dating_female_big);
        }else{
            imgUserGender.setVisibility(View.GONE);
        }
    }

    public void initLevel(ImageView imgInfoLevel,int level){
        int resLevel = LevelResUtils.getUpdateLevelIcon(level);
        // LevelResUtils returns 0 when it has no icon for the level, and that hides the view.
        if(resLevel!=0){
            imgInfoLevel.setVisibility(View.VISIBLE);
            imgInfoLevel.setImageResource(resLevel);
        }else{
            imgInfoLevel.setVisibility(View.GONE);
        }
    }

    /**
     * When logged out, opens the login screen and returns false, so the caller should stop the
     * action that needed a login.
     */
    public boolean verifyLogin(Context context){
        if(!BaseMainApp.getInstance().isLogin){
            context.startActivity(new Intent(context,LoginActivity.class));
            return false;
        }else{
            return true;
        }
    }

    public void updateFollow(TextView tvTrail,boolean isTrail) {
        if (isTrail) {
            // Both states use the same gold text; only the label and the background drawable
            // change.
            tvTrail.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_gold));
            tvTrail.setText(BaseApplication.m_appContext.getString(R.string.brand_un_follow_tip));
            tvTrail.setBackgroundResource(R.drawable.bg_followed);
        } else {
            tvTrail.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_gold));
            tvTrail.setText(BaseApplication.m_appContext.getString(R.string.brand_follow_tip));
            tvTrail.setBackgroundResource(R.drawable.bg_unfollowed);
        }
    }

    /**
     * 关注用户
     * @param userId
     * @param action
     */
    public void followUser(final String userId, final FollowAction action){
        // Always requests a follow (true). The callback reports the userId passed in, not a value
        // read from the response, and a null action just discards the result.
        PersonalDataManager.newInstance().followUser(true,userId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if(action!=null){
                    action.followSuccess(userId);
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                if(action!=null){
                    action.followFail(resultCode, msg);
                }
            }
        });

    }

    public interface FollowAction{
        void followSuccess(String uid);
        void followFail(int resultCode, String msg);
    }

    /**
     * 取消关注用户
     * @param userId
     * @param action
     */
    public void unFollowUser(final String userId, final UnFollowAction action){
        // Same flow as followUser, but with follow set to false so the cancel endpoint is called.
        PersonalDataManager.newInstance().followUser(false,userId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                if(action!=null){
                    action.unFollowSuccess(userId);
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {
                if(action!=null){
                    action.unFollowFail(resultCode, msg);
                }
            }
        });

    }

    public interface UnFollowAction{
        void unFollowSuccess(String uid);
        void unFollowFail(int resultCode, String msg);
    }

    /**
     * 根据昵称跳转到个人主页
     * @param context
     * @param nickname
     */
    public void startAtPersonalSheet(final Context context, String nickname){
        PersonalDataManager.newInstance().getUidByName(nickname, new PostUI<UidBean>() {
            @Override
            public void onSucceed(HttpResponseData<UidBean> data) {
                // A profile is opened only when the response carries data with a uid other than
                // "0". Failures and empty responses are ignored without any message to the user.
                if(data!=null&&data.getData()!=null){
                    String uid = data.getData().getUid();
                    if(!"0".equals(uid)){
                        ActivityUtils.startPersonalSheet(context, uid);
                    }
                }
            }

            @Override
            public void onFailed(int resultCode, String msg) {

            }
        });
    }

    //检测昵称格式是否正确,特殊字符除外
    public boolean verifyNick(String nick) {
        if (TextUtils.isEmpty(nick)) {
            ToastTool.showShort(BaseApplication.m_appContext, R.string.nick_nm_empty_tip);
            return false;
        }
        // An empty or null nick is rejected above with a toast, so verifySpecialNick only ever
        // sees non-empty text.
        return verifySpecialNick(nick);
    }
    public boolean verifyNick(String nick,int resId) {
        if (TextUtils.isEmpty(nick)) {
            ToastTool.showShort(BaseApplication.m_appContext,resId);
            return false;
        }
        return verifySpecialNick(nick);
    }

    /**
     * Matches one or more characters, none of which is '@' or whitespace. For example, "ab c" and
     * "a@b" fail, while "abc" passes.
     */
    private final String NICK_NAME_REGEX = "^[^@\\s\\t\\n\\r]+$";
    private final int MIN_NM_LENGTH = 4;
    public boolean verifySpecialNick(String nick){
        boolean tag = false;
        tag = Pattern.matches(NICK_NAME_REGEX,nick);
        if(!tag){
            // Every rejection shows the same special-character toast, whichever character failed
            // the match.
            ToastTool.showShort(BaseApplication.m_appContext,BaseApplication.m_appContext.getString(R.string.user_auth_special_char_tip));
        }
        return tag;
    }


    public int getProductStatus(int topicState){
        // topicState 2 and 3 each map to a mipmap icon; any other state returns -1, which is not a
        // resource id.
        return topicState==2?R.mipmap.my_gr_shenhe:topicState==3?R.mipmap.my_gr_tongguo:-1;
    }

    /**
     * Type 1 with ownerType 6 gets the personal-show icon, other type 1 items get the video icon,
     * and types 2 and 3 get their own icons. Anything else returns -1.
     */
    public int getProductType(int type, int ownerType) {
        switch (type) {
            case 1:
                if (ownerType == 6) {
                    return R.mipmap.my_gr_gerenxiu;
                }
                return R.mipmap.my_gr_shipin;
            case 2:
                return R.mipmap.my_gr_yinle;
            case 3:
                return R.mipmap.my_gr_tupian;
        }
        return -1;
    }

    public boolean isFashion(int type,int ownerType){
        return type == 1 && ownerType == 6;
    }

    public boolean isPersonalShow(int type,int ownerType){
        return type == 1 && ownerType == 6;
    }

    public boolean isVideo(int type){
        return type == 1;
    }
}
