/*
 * Carries one more-actions dialog entry: an action id that indexes the name and icon tables in
 * TidalPatAction, the display name, a drawable resource id and an optional click listener. build
 * creates an entry with only the id, which TidalPatAction.fillAction then completes; the other
 * constructors set the fields directly.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;

import java.io.Serializable;

/**
 * 潮拍 更多动作 信息
 */
public class TidalPatActionInfo implements Serializable,AutoType {

    /**
     * id of action
     */
    private int actionId;

    /**
     * name of action
     */
    private String actionName;

    /**
     * resource of action
     */
    private int actionResource;

    /**
     * Optional; the no-arg and three-argument constructors leave it null until setShareListener is
     * called.
     */
    private TidalPatActionDialog.OnActionClickListener mShareListener;

    public TidalPatActionInfo(){

    }

    public TidalPatActionInfo(int actionId, String actionName, int actionResource){
        this.actionId = actionId;
        this.actionName = actionName;
        this.actionResource = actionResource;
    }

    /**
     * The only constructor that sets the listener at creation.
     */
    public TidalPatActionInfo(int actionId, String actionName, int actionResource, TidalPatActionDialog.OnActionClickListener shareListener){
        this.actionId = actionId;
        this.actionName = actionName;
        this.actionResource = actionResource;
        this.mShareListener = shareListener;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionResource() {
        return actionResource;
    }

    public void setActionResource(int actionResource) {
        this.actionResource = actionResource;
    }

    /**
     * Name stays null and resource 0 until fillAction fills them from the id.
     */
    public static TidalPatActionInfo build(int actionId){
        TidalPatActionInfo action = new TidalPatActionInfo();
        action.setActionId(actionId);
        return action;
    }

    public TidalPatActionDialog.OnActionClickListener getShareListener() {
        return mShareListener;
    }

    public void setShareListener(TidalPatActionDialog.OnActionClickListener mShareListener) {
        this.mShareListener = mShareListener;
    }
}
