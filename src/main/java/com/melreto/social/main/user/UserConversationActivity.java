/*
 * Sets up back navigation and the conversation title, then fills the container with a
 * UserConversationFragment; it has no presenter and handles no events or clicks.
 */
package com.melreto.social.main.user;

import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.fragment.UserConversationFragment;

public class UserConversationActivity extends BaseMvpTempleteActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_conversation;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.chat_conversation_title);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost that it may be lost if the activity is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, new UserConversationFragment())
                .commitAllowingStateLoss();

    }

    @Override
    public void processClick(View view) {

    }
}
