package com.melreto.social.main.contact;

import com.melreto.social.base.ex.IBaseDataView;

import java.util.List;

/**
 * Phone contacts matched against registered users, with follow and invite actions.
 */
public interface IContactView extends IBaseDataView {

    void onGetLocalContactFail();

    void onGetContactSuccess(List<ContactInfo> list);

    void onGetContactFailed(int errorCode, String message);

    void onConcernSuccess(int existPosi);

    void onConcernFailed(int errorCode, String message);

    void onInviteSuccess();

    void onInviteFailed(int errorCode, String message);
}
