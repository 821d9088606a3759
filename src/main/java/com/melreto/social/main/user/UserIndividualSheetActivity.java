/*
 * Opens a user's page by hosting UserIndividualSheetFragmentNew with the id from getTargetId. That
 * id comes from the targetId extra set by startActivity or, when absent, from an H5 page param, so
 * native code and web pages can both open it.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.main.user.fragment.UserIndividualSheetFragmentNew;
import com.melreto.social.utils.ApiScopeForJs;

import java.io.Serializable;

/**
 * A user's page. The user id comes with startActivity, or from an H5 page as its page param.
 * The page draws its own header and back button, so the title bar is hidden.
 */
public class UserIndividualSheetActivity extends BaseActivity {

    /**
     * Written by startActivity and read first by getTargetId.
     */
    private static final String TARGET_ID_KEY = "targetId";

    public static void startActivity(Context context, String uuid) {
        Intent intent = new Intent(BaseApplication.m_appContext, UserIndividualSheetActivity.class);
        intent.putExtra(TARGET_ID_KEY, uuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fragment_host);
        hideTitle();
        // Created only on a fresh start; after recreation the restored fragment keeps its
        // arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_host, UserIndividualSheetFragmentNew.newInstance(getTargetId()))
                    .commit();
        }
    }

    private String getTargetId() {
        String targetId = getIntent().getStringExtra(TARGET_ID_KEY);
        Serializable param = getIntent().getSerializableExtra(BaseH5Activity.WEB_VIEW_PARAM);
        // The extra wins when both exist; the param counts only if it is an H5PageParam, and with
        // neither the null is passed on. Example: no extra and a param with id 42 give "42".
        if (targetId == null && param instanceof ApiScopeForJs.H5PageParam) {
            targetId = String.valueOf(((ApiScopeForJs.H5PageParam) param).getId());
        }
        return targetId;
    }
}
