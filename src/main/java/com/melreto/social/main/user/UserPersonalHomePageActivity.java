/*
 * Opens one user's home page inside a single fragment container. The user id from the intent is
 * stored in PersonalHomePageHelper and PersonalSheetHelper, both on first creation and whenever a
 * new intent reuses the activity, and the fragment is then built or rebuilt.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.fragment.UserPersonalHomePageFragment;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.PersonalSheetHelper;

/**
 * Hosts UserPersonalHomePageFragment. The user id reaches the fragments through
 * PersonalHomePageHelper and PersonalSheetHelper, not through fragment arguments.
 */
public class UserPersonalHomePageActivity extends BaseMvpTempleteActivity {
    /**
     * Extra key read both in onCreate and in onNewIntent.
     */
    private static final String ID_KEY = "userId";

    private Fragment mFragment;

    /**
     * Each replace uses the same tag, so the container holds at most one home-page fragment found
     * by that tag.
     */
    private static final String FRAGMENT_TAG = "homePage";

    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalHomePageActivity.class);
        intent.putExtra(ID_KEY, userId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_personal_home_page;
    }

    @Override
    public void initViews() {
        hideTitle();
        initFragment();
    }

    private void initFragment() {
        mFragment = UserPersonalHomePageFragment.newInstance();
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, for example when onNewIntent arrives late.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both helpers are filled before super.onCreate, so they already hold this user's id when
        // the base class's setup runs.
        PersonalHomePageHelper.newInstance().fillUserId(false, getIntent().getStringExtra(ID_KEY));
        PersonalSheetHelper.newInstance().fillUserId(false, getIntent().getStringExtra(ID_KEY));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void processClick(View view) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this activity is reused for another user, the intent is kept (onCreate reads it
        // again when the activity is recreated), the id is refilled and then the fragment is
        // rebuilt for that user.
        setIntent(intent);
        PersonalHomePageHelper.newInstance().fillUserId(false, intent.getStringExtra(ID_KEY));
        PersonalSheetHelper.newInstance().fillUserId(false, intent.getStringExtra(ID_KEY));
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
