package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Comment or reply from a post bar message: success, or the failure code and message.
 */
public interface IPostBarMessageReplyView extends IBaseDataView {

    void onCommentSuccess();

    void onCommentFailed(int code, String msg);
}
