/*
 * Shows a user's sheet page, choosing the fragment by whether that user is the one logged in. The
 * id comes from a protocol id when the base class reports one, otherwise from the intent extra, in
 * initDatas and in onNewIntent alike. Login and logout events received through EventBus rebuild
 * the fragment, so the self or other choice follows the login state. Registration happens in
 * initDatas and is undone in onDestroy.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.fragment.UserPersonalMainStateSheetFragment;
import com.melreto.social.main.user.fragment.UserPersonalOffStateSheetFragment;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalOffStateSheetActivity extends BaseMvpTempleteActivity {
    private static final String TARGET_ID_KEY = "targetIdKey";
    /**
     * Shared by initFragment and isSelf; set from the intent or the protocol id before any
     * fragment is built.
     */
    private String userId;

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserPersonalOffStateSheetActivity.class);
        intent.putExtra(TARGET_ID_KEY, userId);
        context.startActivity(intent);
    }

    //登陆成功刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Rebuilt because isSelf may now be true for the same id.
        initFragment();
    }

    //注销刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginOutMessageEvent event) {
        // Rebuilt because after logout isSelf is false, so the other-user fragment is shown.
        initFragment();
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_personal_off_state;
    }

    @Override
    public void initViews() {
        hideTitle();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        // Registered here, so the login and logout handlers only run after this point and stop in
        // onDestroy.
        EventBus.getDefault().register(this);
        if (isProtocol()) {
            userId = String.valueOf(getProtocolId());
        } else {
            userId = getIntent().getStringExtra(TARGET_ID_KEY);
        }
        // An empty id leaves the container without a fragment at first; a later login or logout
        // event still builds one.
        if (!TextUtils.isEmpty(userId)) {
            initFragment();
        }
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The helper gets the id before the fragment is created, so the new fragment finds the
        // current user there.
        PersonalSheetHelper.newInstance().fillUserId(false, userId);
        Fragment mFragment;
        if (isSelf()) {
            mFragment = new UserPersonalMainStateSheetFragment();
        } else {
            mFragment = new UserPersonalOffStateSheetFragment();
        }
        transaction.replace(R.id.fl_container, mFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept, so a recreation (e.g. rotation) reads this intent's user in initDatas again.
        setIntent(intent);
        if (isProtocol(intent)) {
            userId = String.valueOf(getProtocolId(intent));
        } else {
            // Unlike initDatas, the fragment is rebuilt here even if the new id is empty.
            userId = intent.getStringExtra(TARGET_ID_KEY);
        }
        initFragment();
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only when the id is set, someone is logged in and their uid equals the id; otherwise
     * false.
     */
    protected boolean isSelf() {
        return
                !TextUtils.isEmpty(userId)
                        && BaseMainApp.getInstance().isLogin ?
                        BaseMainApp.getInstance().uid.equals(userId) : false;
    }
}
