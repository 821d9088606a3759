/*
 * Backs the create and edit group screen. Each method makes one PostBarNetManager request and
 * passes its success or failure to the attached view (mDataView). It loads the group categories,
 * creates a new group or edits an existing one. Create and edit report through the same pair of
 * view callbacks, so the callback alone does not tell the view which request finished.
 */
package com.melreto.social.main.postbar.createpost.presenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.postbar.bean.PostbarClassifyInfo;
import com.melreto.social.main.postbar.createpost.presenterview.ICreatePostBarView;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.List;

public class CreatePostBarPresenter extends BasePresenter<ICreatePostBarView> {


    public void getPostBarTypes(){
        PostBarNetManager.getInstance().getPostbarClassify(new PostUI<List<PostbarClassifyInfo>>() {
            @Override
            public void onSucceed(HttpResponseData<List<PostbarClassifyInfo>> data) {
                // Hands the category list from the response to the view unchanged.
                mDataView.onGetTypeSuccess(data.getData());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onGetTypeFail(errorCode, errorMsg);
            }
        });
    }

    public void createPostbar(int typeId, String name, String cover, String description){
        PostBarNetManager.getInstance().addPostbar(typeId, name, cover, description, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                // The response body is ignored; only the fact of success is reported.
                mDataView.onCreatePostbarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCreatePostbarFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Takes the id of the group being edited on top of the same fields that creation uses.
     */
    public void editPostBar(int postBarId,int typeId, String name, String cover, String description){
        PostBarNetManager.getInstance().editPostbar(postBarId,typeId, name, cover, description, new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                mDataView.onCreatePostbarSuccess();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mDataView.onCreatePostbarFailed(errorCode, errorMsg);
            }
        });
    }
}
