/*
 * Opens the list of a user's collected productions. The target id from the intent picks the title,
 * "my" when it matches the logged-in user and "his" otherwise, and it is passed directly to
 * UserPersonalProductionsFragment, which shows the list.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.user.fragment.UserPersonalProductionsFragment;

public class UserPersonalProductionsActivity extends BaseMvpTempleteActivity {
    /**
     * Extra key written by startActivity and read in initViews.
     */
    private static final String TARGET_ID_KEY = "targetIdKey";
    @InjectView(id = R.id.fl_container)
    FrameLayout flConatainer;

    private String targetId;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    public static void startActivity(Context context, String targetId) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalProductionsActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_productions;
    }

    @Override
    public void initViews() {
        setBack();
        // Read before the title is chosen, since isSelf compares this id.
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        setHeadTitle(isSelf() ? getString(R.string.home_page_my_collection_productions_tip) : getString(R.string.home_page_he_collection_productions_tip));
        // The fragment replaces any one restored after a recreation, and it receives the same
        // target id.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, UserPersonalProductionsFragment.newInstance(false, targetId)).commit();
    }

    /**
     * True only when the id is set, a user is logged in and that user's uid equals the target id.
     */
    private boolean isSelf() {
        boolean result = false;
        if (!TextUtils.isEmpty(targetId) && BaseMainApp.getInstance().isLogin) {
            String uid = BaseMainApp.getInstance().uid;
            if (uid.equals(targetId)) {
                return true;
            }
        }
        return result;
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

}
