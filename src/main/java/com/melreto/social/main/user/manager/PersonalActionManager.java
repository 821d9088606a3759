/*
 * Gives screens one shared entry point for personal-content actions on a product, post, media item
 * or subject: collecting and uncollecting, reporting, pinning, setting a cover, listing, deleting
 * and following. Each public method forwards to a single PersonalActionPresenter created with the
 * singleton and hands it the caller's Action, whose callbacks carry an ACTION_TYPE. Deletion first
 * shows a confirmation dialog, and the presenter is reached only from its confirm click.
 */
package com.melreto.social.main.user.manager;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.user.presenter.PersonalActionPresenter;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;

public class PersonalActionManager {

    /**
     * Created once in the constructor and shared by every call, since the manager is a singleton.
     */
    private PersonalActionPresenter mPresenter;

    private static PersonalActionManager instance;

    private PersonalActionManager() {
        mPresenter = new PersonalActionPresenter();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating a manager. Despite the
     * name, it returns the same object on every call.
     */
    public static PersonalActionManager newInstance() {
        if (instance == null) {
            synchronized (PersonalActionManager.class) {
                if (instance == null) {
                    instance = new PersonalActionManager();
                }
            }
        }

        return instance;
    }

    /**
     * collectAction and cancelAction share one presenter method: the boolean true collects and
     * false cancels.
     */
    public void collectAction(String productId, final int productType, final Action action) {
        mPresenter.collect(true, productType, productId, action);
    }

    public void cancelAction(String productId, final int productType, final Action action) {
        mPresenter.collect(false, productType, productId, action);
    }

    public void collectPostAction(String productId, final Action action) {
        mPresenter.collectPost(true, productId, action);
    }

    public void cancelCollectPostAction(String productId, final Action action) {
        mPresenter.collectPost(false, productId, action);
    }

    /**
     * Sends the complaint straight away with a fixed reason code of 1, without showing the reason
     * dialog.
     */
    public void report(final Context context, final String targetId, final int targetType, final Action action) {
        mPresenter.complain(targetId, targetType, 1, action);
    }

    private void showReport(final Context context, final String targetId, final int targetType, final Action action) {
        CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index + 1 shifts the selected position up by one, so index 0 sends reason 1 and
                // index 5, the sixth label, sends 6.
                mPresenter.complain(targetId, targetType, index + 1, action);
            }

        }, context.getString(R.string.lbs_complain_eroticism)
                , context.getString(R.string.lbs_complain_violence)
                , context.getString(R.string.lbs_complain_terror)
                , context.getString(R.string.lbs_complain_reverse_gov)
                , context.getString(R.string.lbs_complain_illegal)
                , context.getString(R.string.lbs_complain_add));
    }

    public void topProduct(String productId, boolean isTop, final Action action) {
        mPresenter.setTop(productId, isTop, action);
    }

    public void setCover(String productId, final Action action) {
        mPresenter.setCover(productId, action);
    }

    public void onList(String productId, final Action action) {
        mPresenter.onList(productId, action);
    }

    /**
     * The presenter is reached only after the user confirms in showDelete's dialog, never directly
     * from here.
     */
    public void deleteMedia(Context context, final String mediaNo, final Action action) {
        showDelete(context, mediaNo, action);
    }

    private void showDelete(Context context, final String mediaNo, final Action action) {
        // The tip text is read from the application context, not from the context passed in, which
        // is used only to show the dialog.
        final String message = BaseApplication.m_appContext.getString(R.string.home_page_confirm_delete_product_tip);
        CommonSureDialog.show(context, message, new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                mPresenter.deleteMedia(mediaNo, action);
            }
        });
    }

    public void followSubject(String popId, final Action action) {
        mPresenter.followSubject(popId, action);
    }

    public void unFollowSubject(String popId, final Action action) {
        mPresenter.unFollowSubject(popId, action);
    }

    /**
     * Result listener passed through to the presenter; the ACTION_TYPE parameter lets one listener
     * tell which operation a result belongs to.
     */
    public interface Action {
        void actionFail(ACTION_TYPE type, int responseCode, String errorMsg);

        void actionSuccess(ACTION_TYPE type);
    }

    // 0 -- 设置封面 ; 1 -- 上下架 ; 2 -- 置顶 ; 3 -- 取消置顶 ; 4 -- 收藏 ; 5 -- 取消收藏 ; 6 -- 举报 ; 7 -- 删除
    public enum ACTION_TYPE {
        SET_COVER(0), ON_LIST(1), TOP(2), UN_TOP(3), COLLECT(4), CANCEL_COLLECT(5), REPORT(6), DELETE(7)
        , FOLLOW_SUBJECT(8), UN_FOLLOW_SUBJECT(9); //关注和取关热门话题

        ACTION_TYPE(int code) {
            this.code = code;
        }

        int code;

        /**
         * Returns the number fixed in the constant's declaration; for example, DELETE gives 7.
         */
        public int getCode() {
            return this.code;
        }
    }

    public interface FollowAction {
        void onResult(boolean isSuccess);
    }

}
