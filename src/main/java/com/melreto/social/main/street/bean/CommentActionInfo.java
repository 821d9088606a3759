/*
 * Mutable carrier that groups a media id, share title, content, target and image URLs, a collect
 * flag, and two TidalPatActionDialog callbacks, so a caller can pass them on together. The class
 * only stores and returns these values; it has no logic of its own.
 */
package com.melreto.social.main.street.bean;

import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;

/**
 * 视频评论列表 展示动作对话框需要的参数
 */
public class CommentActionInfo {

    private int mediaId;
    private String shareTitle;
    private String shareContent;
    private String shareTargetUrl;
    private String shareImgUrl;
    /**
     * Callbacks whose types come from TidalPatActionDialog; they are held as given, and both are
     * null until their setters are called.
     */
    private TidalPatActionDialog.MoreAction moreAction;
    private TidalPatActionDialog.ShareListener listener;
    /**
     * The getter is isCollect() and the setter is setCollect(), following the boolean naming rule.
     */
    private boolean isCollect;

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public TidalPatActionDialog.MoreAction getMoreAction() {
        return moreAction;
    }

    public void setMoreAction(TidalPatActionDialog.MoreAction moreAction) {
        this.moreAction = moreAction;
    }

    public TidalPatActionDialog.ShareListener getListener() {
        return listener;
    }

    public void setListener(TidalPatActionDialog.ShareListener listener) {
        this.listener = listener;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTargetUrl() {
        return shareTargetUrl;
    }

    public void setShareTargetUrl(String shareTargetUrl) {
        this.shareTargetUrl = shareTargetUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    /**
     * A separate three-outcome share callback (success, fail, cancel). It is not the same type as
     * the ShareListener field above.
     */
    public interface CommentShareListener {

        void shareSuccess();

        void shareFail();

        void shareCancel();
    }
}
