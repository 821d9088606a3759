/*
 * Base for personal-page fragments that choose between loading cached data and refreshing,
 * depending on whether the host is MainActivity. getUserId and isSelf pass that check to
 * PersonalSheetHelper, and subclasses supply loadCacheData and refreshData.
 */
package com.melreto.social.main.user.fragment;

import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.main.MainActivity;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.DebugTool;

public abstract class UserPersonalBaseFragment extends BaseFragmentEx {
    /**
     * Nothing here sets this to true, so in MainActivity every resume loads the cache until a
     * subclass sets it.
     */
    protected boolean hasInitCache = false;

    protected abstract void loadCacheData();

    protected abstract void refreshData();

    protected boolean isInMain() {
        // A detached fragment has a null activity, and null instanceof gives false.
        return getActivity() instanceof MainActivity;
    }

    protected String getUserId() {
        return PersonalSheetHelper.newInstance().getUserId(isInMain());
    }

    protected boolean isSelf() {
        return PersonalSheetHelper.newInstance().isSelf(isInMain());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugTool.warn("visible", "onHidden---->>>name:" + getClass().getSimpleName() + ",hidden:" + hidden);
        // Refreshes only on becoming visible inside MainActivity; hiding never triggers a refresh.
        if (!hidden && isInMain()) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugTool.warn("visible", "onResume--->>>name:" + getClass().getSimpleName());
        // Outside MainActivity, every resume refreshes.
        if (isInMain() && !hasInitCache) {
            loadCacheData();
        } else {
            refreshData();
        }
    }
}
