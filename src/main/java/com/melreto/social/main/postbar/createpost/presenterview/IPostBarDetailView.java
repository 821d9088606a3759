package com.melreto.social.main.postbar.createpost.presenterview;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.PostBarDetailInfo;
import com.melreto.social.main.postbar.bean.PostInfo;

import java.util.List;

/**
 * Callbacks for the post bar detail screen. The first load delivers the whole PostBarDetailInfo,
 * while later pages deliver only a list of PostInfo. Join, exit and cover changes each have their
 * own success and failure pair.
 */
public interface IPostBarDetailView extends IBaseDataView {
    /**
     * 获取贴吧详情成功
     * @param postbarInfo
     */
    public void onGetPostsSuccess(PostBarDetailInfo postbarInfo);

    /**
     * 获取帖子数据失败
     */
    public void onGetPostsFailed(int status, String errorMsg);

    /**
     * 获取帖子数据更多成功
     * @param posts
     */
    public void onGetPostsMoreSuccess(List<PostInfo> posts);

    /**
     * 获取帖子数据更多失败
     * @param status
     * @param errorMsg
     */
    public void onGetPostsMoreFailed(int status, String errorMsg);

    /**
     * 加入贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onJoinPostBarFailed(int status, String errorMsg);

    /**
     * 加入贴吧成功
     */
    public void onJoinPostBarSuccess();

    /**
     * 退出贴吧失败
     * @param status
     * @param errorMsg
     */
    public void onExitPostBarFailed(int status, String errorMsg);

    /**
     * 退出贴吧成功
     */
    public void onExitPostBarSuccess();

    /**
     * 修改封面成功
     */
    public void onModifyPostCoverSuccess();

    /**
     * 修改封面失败
     * @param status
     * @param errorMsg
     */
    public void onModifyPostCoverFailed(int status, String errorMsg);


}
