package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;

/**
 * Reply to a comment message: success, or the failure code and message.
 */
public interface ICommentReplyView extends IBaseDataView {

    void onCommentSuccess();

    void onCommentFailed(int code, String msg);
}
