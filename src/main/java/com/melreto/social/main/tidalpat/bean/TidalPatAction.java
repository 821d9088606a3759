/*
 * Base for building the list of entries in the more-actions dialog: subclasses create
 * TidalPatActionInfo objects by id, pass them through fillAction to get a name and icon, and
 * append them to result. Action ids double as indexes into actionNames, actionResources and
 * actionResourcesSelected, so all three must list actions in the same order.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:    TidalPatAction
 * Description:  潮拍 更多动作 基类
 */
public abstract class TidalPatAction {

    /**
     * Nothing here clears it, so every obtainActions call appends to the same list.
     */
    protected List<TidalPatActionInfo> result = new ArrayList<>();

    /**
     *  动作 图标资源
     */
    protected final int actionResources[] = new int[]{
            R.drawable.bg_share_weixin,
            R.drawable.bg_share_pengyouquan,
            R.drawable.bg_share_qq,
            R.drawable.bg_share_qq_kongjian,
            R.drawable.bg_share_weibo,
            R.drawable.bg_share_lianjie,
            R.drawable.bg_share_collect,
            R.drawable.bg_share_xiazai,
            R.drawable.bg_share_jubao,
            R.drawable.bg_share_shanchu
    };

    /**
     * 分享 相应 被选中值
     */
    protected final int actionResourcesSelected[] = new int[]{
            R.drawable.bg_share_weixin,
            R.drawable.bg_share_pengyouquan,
            R.drawable.bg_share_qq,
            R.drawable.bg_share_qq_kongjian,
            R.drawable.bg_share_weibo,
            R.drawable.bg_share_lianjie,
            R.drawable.bg_share_already_collected,
            R.drawable.bg_share_xiazai,
            R.drawable.bg_share_jubao,
            R.drawable.bg_share_shanchu
    };

    /**
     *  分享 名称
     */
    protected String[] actionNames = null;

    /**
     * 更多动作 提供者
     */
    protected TidalPatActionDialog.MoreAction moreAction;


    /**
     * 构造
     * @param moreAction
     */
    public TidalPatAction(TidalPatActionDialog.MoreAction moreAction){
        this.moreAction = moreAction;
        // Each name's position in the string array is the action id it belongs to.
        actionNames = BaseApplication.m_appContext.getResources().getStringArray(R.array.tidal_pat_actions);
    }

    /**
     * 构建 动作
     * @return
     */
    public abstract List<TidalPatActionInfo> obtainActions();

    /**
     * 填充 动作信息
     * @param info
     * @return
     */
    protected TidalPatActionInfo fillAction(TidalPatActionInfo info){
        return fillAction(info,false);
    }

    /**
     * 填充 动作信息
     * @param info
     * @param isCollected 是否已经收藏
     * @return
     */
    protected TidalPatActionInfo fillAction(TidalPatActionInfo info,boolean isCollected){
        // The id must be below the string array's length or this throws
        // ArrayIndexOutOfBoundsException; the icon lookup below is guarded, leaving the resource
        // as it was for ids of 10 and up.
        info.setActionName(actionNames[info.getActionId()]);
        if(info.getActionId() < actionResources.length) {
            // The two icon arrays differ only at index 6, so isCollected matters only there: id 6
            // with true gets bg_share_already_collected, with false bg_share_collect.
            info.setActionResource(isCollected ? actionResourcesSelected[info.getActionId()] :
                                                 actionResources[info.getActionId()]);
        }
        return info;
    }

}
