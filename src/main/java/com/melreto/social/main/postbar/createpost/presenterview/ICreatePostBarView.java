package com.melreto.social.main.postbar.createpost.presenterview;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.PostbarClassifyInfo;

import java.util.List;

/**
 * Callbacks for creating a post bar. The selectable types are loaded first, and publishing then
 * reports success or failure with the server status.
 */
public interface ICreatePostBarView extends IBaseDataView {
    /**
     * 获取发帖子类型成功
     * @param list
     */
    public void onGetTypeSuccess(List<PostbarClassifyInfo> list);

    /**
     * 获取发帖子类型失败
     * @param status
     * @param errorMsg
     */
    public void onGetTypeFail(int status,String errorMsg);

    /**
     * 发布贴吧成功
     */
    public void onCreatePostbarSuccess();

    /**
     * 发布贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onCreatePostbarFailed(int status, String errorMsg);

}
