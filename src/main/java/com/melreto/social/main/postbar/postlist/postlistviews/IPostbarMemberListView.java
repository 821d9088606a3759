/*
 * View contract for the member list, adding success and failure callbacks for setting and
 * cancelling a member's manager role.
 */
package com.melreto.social.main.postbar.postlist.postlistviews;

import com.melreto.social.base.ex.IBaseListView;

public interface IPostbarMemberListView extends IBaseListView {

    public void onSetManagerSucceed();

    public void onSetManagerFailed(int errorCode, String errorMsg);

    public void onCancelManagerSucceed();

    public void onCancelManagerFailed(int errorCode, String errorMsg);
}
