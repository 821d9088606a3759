/*
 * Declares the callbacks through which a presenter hands post-bar messages back to the screen.
 * Received and sent messages each have four callbacks: a first page and a further page, each with
 * a success and a fail variant.
 */
package com.melreto.social.main.user.messagebox.view;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;

import java.util.List;

public interface IPostbarMessageView extends IBaseDataView {

    /**
     * Gets the first page of received messages; the More variants below are the later pages.
     */
    void onGetPostRecieveMessageSuccess(List<PostBarMessageInfo> posts);

    void onGetPostRecieveMessageMoreSuccess(List<PostBarMessageInfo> posts);

    /**
     * Fail callbacks carry the request code and error text instead of a list.
     */
    void onGetPostRecieveMessageFail(int requestCode, String err);

    void onGetPostRecieveMessageMoreFail(int requestCode, String err);

    void onGetPostSendMessageSuccess(List<PostBarMessageInfo> posts);

    void onGetPostSendMessageMoreSuccess(List<PostBarMessageInfo> posts);

    void onGetPostSendMessageFail(int requestCode, String err);

    void onGetPostSendMessageMoreFail(int requestCode, String err);
}
