/*
 * Reads the device's deduplicated contacts and sends them to the server. It also follows a user
 * and sends an invite. Each method returns before its request finishes and reports later through
 * the matching mDataView callback.
 */
package com.melreto.social.main.contact;

import android.content.Context;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.homenew.net.HomeNewNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

/**
 * Description : 联系人Presenter
 */

public class ContactPresenter extends BasePresenter<IContactView> {

    public void getContactData(Context context) {
        List<ContactInfo> list = ContactUtils.getInstance().getFormatAllContacts(context);
        // An empty or null local list stops here, so no request is sent and the view gets
        // onGetLocalContactFail instead of a network error.
        if (list == null || list.size() == 0) {
            mDataView.onGetLocalContactFail();
            return;
        }
        HomeNewNetManager.getInstance().getContactInfos(list, new PostUI<ReturnContactInfo>(context, "") {
            @Override
            public void onSucceed(HttpResponseData<ReturnContactInfo> result) {
                // The server's three groups are flattened into one list, with a status set for
                // each entry, so the view only ever receives a single list.
                List<ContactInfo> list = result.getData().toSingalList();
                mDataView.onGetContactSuccess(list);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                mDataView.onGetContactFailed(errorCode, message);
            }
        });
    }

    public void concernUser(final int position, int targetId) {
        HomeNewNetManager.getInstance().concernUser(targetId, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> result) {
                // position is handed back unchanged so the view can update the row that started
                // the follow.
                mDataView.onConcernSuccess(position);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                mDataView.onConcernFailed(errorCode, message);
            }
        });
    }

    public void inviteUser(String mobile) {

        HomeNewNetManager.getInstance().inviteUser(mobile, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> result) {
                mDataView.onInviteSuccess();
            }

            @Override
            public void onFailed(int errorCode, String message) {
                mDataView.onInviteFailed(errorCode, message);
            }
        });
    }
}
