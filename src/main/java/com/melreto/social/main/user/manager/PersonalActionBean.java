/*
 * Base for menus of personal-page actions. The constructor loads the operation labels and maps
 * each label to its index. Subclasses append chosen labels to actions in obtainActions, and
 * transform turns that list into an array for display. When the user picks a position, execute
 * looks up the label's index in the full array and passes it to doAction. doAction checks that the
 * user is logged in, then calls the matching PersonalActionManager method. typeId and reportTypeId
 * are set by subclasses and passed through to those calls.
 */
package com.melreto.social.main.user.manager;

import android.content.Context;
import android.content.Intent;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PersonalActionBean {
    
    /**
     * -1 until doAction runs; after that it holds the last requested index, even when the login
     * check stopped the action.
     */
    protected int             actionIndex = -1;
    protected boolean         isTop;
    /**
     * Maps each label to its position in allOperations; if two labels were equal, the later
     * position would overwrite the earlier one.
     */
    protected Map<String, Integer> actionMap   = new HashMap<>();
    protected boolean         isMainState;
    protected int             typeId;
    protected int             reportTypeId;
    protected List<String>    actions     = new ArrayList<>();
    protected String[]        allOperations;
    
    public PersonalActionBean( boolean isMainState) {
        this.isMainState = isMainState;
        this.allOperations = BaseApplication.m_appContext.getResources().getStringArray(R.array.personal_all_operations);
        for (int i = 0; i < allOperations.length; i++) {
            actionMap.put(allOperations[i], i);
        }
    }
    
    public abstract String[] obtainActions();
    
    protected final String[] transform() {
        String[] result = new String[actions.size()];
        return actions.toArray(result);
    }
    
    public int getActionIndex() {
        return actionIndex;
    }
    
    /**
     * Turns a position in the shown list into that label's index in allOperations; a position at
     * or beyond actions.size() throws.
     */
    public int getIndex(int index){
        return actionMap.get(actions.get(index));
    }
    public void execute(Context context, String targetId,int position, PersonalActionManager.Action action) {
        int index = actionMap.get(actions.get(position));
        // Every value stored in actionMap lies between 0 and allOperations.length - 1, so any
        // label found in the map passes this test.
        if(index > -1 && index < allOperations.length)
        this.doAction(context, targetId, index, action);
    }
    /**
     * Skips the label lookup: actionIndex is used as an index into allOperations directly, and
     * values outside 0 to 9 reach the default case and do nothing.
     */
    public  void executeAction(Context context, String targetId, int actionIndex,
                               PersonalActionManager.Action action){
        doAction(context, targetId, actionIndex, action);
    }
    protected final void doAction(Context context, String targetId, int actionIndex,
                                  PersonalActionManager.Action action) {
        // Stored before the login check, so getActionIndex still reports the attempted action if
        // login is required.
        this.actionIndex = actionIndex;
        if (!verifyLogin(context)) {
            return;
        }
        switch (actionIndex) {
            case 0://设置封面
                PersonalActionManager.newInstance().setCover(targetId, action);
                break;
            case 1://设置列表
                PersonalActionManager.newInstance().onList(targetId, action);
                break;
            case 2:// 置顶
                PersonalActionManager.newInstance().topProduct(targetId, true, action);
                break;
            case 3://取消置顶
                PersonalActionManager.newInstance().topProduct(targetId, false, action);
                break;
            case 4://加入收藏
                // typeId 100 sends collect and uncollect to the post-specific calls; any other
                // typeId is passed through as it is.
                if (this.typeId == 100) {
                    PersonalActionManager.newInstance().collectPostAction(targetId, action);
                } else {
                    PersonalActionManager.newInstance().collectAction(targetId, typeId, action);
                }
                break;
            case 5://取消收藏
                if (this.typeId == 100) {
                    PersonalActionManager.newInstance().cancelCollectPostAction(targetId, action);
                } else {
                    PersonalActionManager.newInstance().cancelAction(targetId, typeId, action);
                }
                break;
            case 6://举报
                PersonalActionManager.newInstance().report(context, targetId, reportTypeId,
                                                           action);
                break;
            case 7://删除媒体
                PersonalActionManager.newInstance().deleteMedia(context, targetId, action);
                break;
            case 8://关注话题
                PersonalActionManager.newInstance().followSubject(targetId, action);
                break;
            case 9://取消关注话题
                PersonalActionManager.newInstance().unFollowSubject(targetId, action);
                break;
            default:
                break;
        }
    }
    
    /**
     * @desc 验证是否已经登陆，值得注意的是，如果没有登陆，那么startActivity(LoginActivity)
     */
    private boolean verifyLogin(Context mContext) {
        // When not logged in, LoginActivity is started with the given context and false is
        // returned, so doAction runs no action.
        boolean loginFlag = (BaseMainApp.getInstance().isLogin == true);
        if (!loginFlag) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
        return loginFlag;
    }

}
