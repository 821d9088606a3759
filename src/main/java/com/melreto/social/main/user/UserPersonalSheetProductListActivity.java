/*
 * Opens the product list of a user's sheet: the title is fixed, and the target id from the intent
 * is passed straight to UserPersonalSheetProductionsFragment, which shows the list. Unlike the
 * sibling activities, the id is read in initDatas rather than initViews.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMvpTempleteActivity;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.main.user.fragment.UserPersonalSheetProductionsFragment;

public class UserPersonalSheetProductListActivity extends BaseMvpTempleteActivity {
    /**
     * Extra key set by startActivity and read back in initDatas.
     */
    private static final String TARGET_ID_KEY = "targetIdKey";
    @InjectView(id = R.id.fl_container)
    FrameLayout flConatainer;

    private String targetId;

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_sheet_product_list;
    }

    public static void startActivity(Context context, String targetId) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserPersonalSheetProductListActivity.class);
        intent.putExtra(TARGET_ID_KEY, targetId);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.home_page_sheet_collect_product_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        // A missing extra gives null, which is passed on to the fragment unchanged.
        targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        // The fragment replaces any one restored after a recreation and receives the target id
        // directly.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, UserPersonalSheetProductionsFragment.newInstance(false, targetId)).commit();
    }

    @Override
    public void processClick(View view) {

    }

}
