/*
 * Screen where a user writes the reason for locking a post and submits it. startActivity passes
 * the post id as an intent extra, initDatas reads it back, and initViews sets up the header and a
 * 1200-character input limit. Tapping the header's right text checks the text and calls lockPost.
 * On success it posts a lock event on the default EventBus for any subscribers, then closes; on
 * failure it shows the server's message.
 */
package com.melreto.social.main.postbar.postDetail.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.CountEditTextEx;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.main.postbar.postDetail.beans.PostHideOrLockEvent;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.WeakHandler;

import org.greenrobot.eventbus.EventBus;

public class PostLockExplainActivity extends BaseMvpTempleteActivity {

    /**
     * Extra key used by both startActivity and initDatas; the post id only arrives if both sides
     * use the same key.
     */
    private static String POST_ID_KEY = "postIdKey";

    @InjectView(id = R.id.et_explain)
    private CountEditTextEx editText;

    /**
     * Stays -1 when the launching intent carries no id, and that value is then sent with the
     * request.
     */
    private int postId = -1;
    private WeakHandler mHandler;

    public static void startActivity(Context context, int postId) {
        Intent intent = new Intent(context, PostLockExplainActivity.class);
        intent.putExtra(POST_ID_KEY, postId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is used; the request is made directly in onHeadRightClick.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_lock_explain;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.postbar_lock_explain_title);
        setRightText(R.string.postbar_lock_tip);
        editText.setMaxInput(1200);
    }

    @Override
    protected void onHeadRightClick() {
        String desc = editText.getText();
        // Empty text never reaches the server; a toast asks for content and the screen stays open.
        if (TextUtils.isEmpty(desc)) {
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.postbar_empty_content_tip));
        } else {
            PostBarNetManager.getInstance().lockPost(postId, desc, new PostUI<String>() {
                @Override
                public void onSucceed(HttpResponseData<String> data) {
                    EventBus.getDefault().post(PostHideOrLockEvent.buildLock());
                    // Closes only after the event is posted, so subscribers hear of the lock
                    // before this screen finishes.
                    finish();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // The screen stays open with the typed text, so the user can retry.
                    ToastTool.showShort(BaseApplication.m_appContext, errorMsg);
                }
            });
        }
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        postId = getIntent().getIntExtra(POST_ID_KEY, -1);
        mHandler = new WeakHandler();

        editText.requestFocus();
    }

    @Override
    public void processClick(View view) {

    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, 0);
    }
}
