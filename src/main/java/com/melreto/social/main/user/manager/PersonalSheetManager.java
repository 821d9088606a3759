/*
 * Supplies the four tabs of a personal sheet pager: a fixed count, titles from the
 * personal_sheet_tabs array, and a new fragment per position. The tab order differs from
 * PersonalHomePageManager, because here collections is 1 and follows is 2. Slot 3 holds a fans
 * fragment under the PERSONAL_CIRCLES_KEY name. The uid given to getFragment reaches only the
 * productions tab.
 */
package com.melreto.social.main.user.manager;

import android.support.v4.app.Fragment;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.user.fragment.UserPersonalCollectionsFragment;
import com.melreto.social.main.user.fragment.UserPersonalFollowsFragment;
import com.melreto.social.main.user.fragment.UserPersonalSheetFansFragment;
import com.melreto.social.main.user.fragment.UserPersonalSheetProductionsFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PersonalSheetManager {
    public static final int PERSONAL_PRODUCTIONS_KEY = 0;
    public static final int PERSONAL_COLLECTIONS_KEY = 1;
    public static final int PERSONAL_FOLLOWS_KEY = 2;
    public static final int PERSONAL_CIRCLES_KEY = 3;

    private static Map<String, WeakReference<Fragment>> fragments = new HashMap<>();
    /**
     * Always 4, so positions 0 to 3 are all requested, and each of them maps to a case in
     * addToCache.
     */
    public static int getFragmentSize(){

        return 4;
    }

    public static void clear(){
        fragments.clear();
    }

    /**
     * Titles come from the personal_sheet_tabs array, in this sheet's tab order, indexed by
     * position.
     */
    public static String getTitle(int position){
        // A position past the array length throws ArrayIndexOutOfBoundsException.
        return BaseApplication.m_appContext.getResources().getStringArray(R.array.personal_sheet_tabs)[position];
    }

    public static Fragment getFragment(int position, String uid){
        return addToCache(position,uid);
    }

    /**
     * Creates a new fragment on every call. Any position outside 0 to 3 returns null.
     */
    private static Fragment addToCache(int position,String uid){
        Fragment fragment = null;
        switch (position){
            case PERSONAL_PRODUCTIONS_KEY:
                fragment = UserPersonalSheetProductionsFragment.newInstance(true,uid);
                break;
            case PERSONAL_COLLECTIONS_KEY:
                fragment = new UserPersonalCollectionsFragment();
                break;
            case PERSONAL_FOLLOWS_KEY:
                fragment = new UserPersonalFollowsFragment();
                break;
            case PERSONAL_CIRCLES_KEY:
                fragment = new UserPersonalSheetFansFragment();
                break;
        }
        return fragment;
    }
}
