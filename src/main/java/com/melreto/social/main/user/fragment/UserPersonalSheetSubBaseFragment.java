/*
 * Adds to the personal-sheet base only a debug log of each visibility-hint change, naming the
 * concrete class and the new value.
 */
package com.melreto.social.main.user.fragment;

import com.melreto.social.utils.DebugTool;

/**
 * Personal Sheet Sub items Base Fragment
 */

public abstract class UserPersonalSheetSubBaseFragment extends UserPersonalSheetBaseFragment{
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugTool.warn("visible", "setUserVisibleHint---->>>name:" + this.getClass().getSimpleName() + ",isVisibleToUser:" + isVisibleToUser);
    }
}
