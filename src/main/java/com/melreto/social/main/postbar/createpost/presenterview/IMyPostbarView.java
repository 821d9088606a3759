package com.melreto.social.main.postbar.createpost.presenterview;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.CreateAccessInfo;
import com.melreto.social.main.postbar.bean.MyPostbarInfo;

import java.util.List;

/**
 * Callbacks for the "my post bars" screen. Created and joined lists each have one pair of
 * callbacks for the first page and a separate "more" pair for later pages. Permission check,
 * delete and exit each report success or failure with the server status and message.
 */
public interface IMyPostbarView extends IBaseDataView {
    /**
     * 获取我创建的贴吧成功
     * @param list
     */
    public void onGetMyCreatePostbarSuccess(List<MyPostbarInfo> list);

    /**
     * 获取我创建的贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onGetMyCreatePostbarFailed(int status,String errorMsg);


    /**
     * 获取我加入的贴吧成功
     * @param list
     */
    public void onGetMyJoinPostbarSuccess(List<MyPostbarInfo> list);

    /**
     * 获取我加入的贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onGetMyJoinPostbarFailed(int status, String errorMsg);


    /**
     * 获取我创建的贴吧更多成功
     * @param list
     */
    public void onGetMyCreatePostbarMoreSuccess(List<MyPostbarInfo> list);

    /**
     * 获取我创建的贴吧更多失败
     * @param status
     * @param errorMsg
     */
    public void onGetMyCreatePostbarMoreFailed(int status, String errorMsg);

    /**
     * 获取我加入的贴吧更多成功
     * @param list
     */
    public void onGetMyJoinPostbarMoreSuccess(List<MyPostbarInfo> list);

    /**
     * 获取我加入的贴吧更多失败
     * @param status
     * @param errorMsg
     */
    public void onGetMyJoinPostbarMoreFailed( int status, String errorMsg);

    /**
     * 检察创建贴吧权限成功
     * @param createAccessInfo
     */
    public void onCheckCreatePemissionSuccess(CreateAccessInfo createAccessInfo);

    /**
     * 检察创建贴吧权限失败
     * @param status
     * @param errorMsg
     */
    public void onCheckCreatePemissionFail(int status, String errorMsg);

    /**
     * 删除贴吧成功
     */
    public void onDeletePostbarSuccess();

    /**
     * 删除贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onDeletePostbarFailed(int status, String errorMsg);

    /**
     * 退出贴吧成功
     */
    public void onExitPostbarSuccess();

    /**
     * 退出贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onExitPostbarFailed(int status, String errorMsg);
}
