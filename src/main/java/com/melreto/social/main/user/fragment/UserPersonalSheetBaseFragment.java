/*
 * Base for the personal-sheet fragments: it inflates the subclass layout, builds a handler and
 * calls init() once the activity exists, then on every resume either loads cached data or fetches
 * fresh data. Subclasses change their lists and call refresh(), which posts a message that the
 * handler turns into render(), so redraws go through the handler's queue. The hasInitCache flag is
 * shared with subclasses, which set it once their first cache load ends.
 */
package com.melreto.social.main.user.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.WeakHandler;

/**
 * Personal detail Base页面
 */

public abstract class UserPersonalSheetBaseFragment extends BaseFragmentEx implements View.OnClickListener {
    /**
     * Message code the handler maps to render(); any other code is consumed with no action.
     */
    protected final int REFRESH_CODE = 100;
    protected Resources mResources;
    protected WeakHandler weakHandler;
    protected boolean hasInitCache = false;

    protected abstract void init();

    protected abstract void refreshData();

    protected abstract void processClick(View view);

    protected void render() {
    }

    protected abstract int getLayoutId();

    /**
     * Needs onActivityCreated to have run first, because weakHandler is only assigned there.
     */
    protected final void refresh() {
        weakHandler.sendEmptyMessage(REFRESH_CODE);
    }

    protected abstract void loadCacheData();

    protected boolean isInMain() {
        return getActivity() instanceof MainActivity;
    }

    protected String getUserId() {
        return PersonalSheetHelper.newInstance().getUserId(isInMain());
    }

    protected boolean isSelf() {
        return PersonalSheetHelper.newInstance().isSelf(isInMain());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mResources = BaseApplication.m_appContext.getResources();
        weakHandler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_CODE:
                        render();
                        break;
                }
                return true;
            }
        });
        // init() runs after the handler exists, so subclass setup may already call refresh().
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        initAction();
    }

    protected void initAction() {
        DebugTool.warn("visible", "onResume--->>>name:" + getClass().getSimpleName());
        // The cache path is taken only inside MainActivity and only until a subclass sets
        // hasInitCache; every other resume goes straight to refreshData().
        if (isInMain() && !hasInitCache) {
            loadCacheData();
        } else {
            refreshData();
        }
    }


    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected String getAppString(int rId) {
        return BaseApplication.m_appContext.getString(rId);
    }
}
