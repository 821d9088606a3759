/*
 * Supplies the tabs of a personal home page pager: how many tabs to show, each tab's title from a
 * string array, and a new fragment for each tab position. The tab count depends on
 * PersonalHomePageHelper.isAudit(fromMain). The same fromMain flag picks the user id handed to the
 * productions tab, so callers should pass one consistent value to getFragmentSize and getFragment.
 */
package com.melreto.social.main.user.manager;

import android.support.v4.app.Fragment;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.user.fragment.UserPersonalCirclesFragment;
import com.melreto.social.main.user.fragment.UserPersonalCollectionsFragment;
import com.melreto.social.main.user.fragment.UserPersonalFollowsFragment;
import com.melreto.social.main.user.fragment.UserPersonalProductionsFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PersonalHomePageManager {
    public static final int PERSONAL_PRODUCTIONS_KEY = 0;
    public static final int PERSONAL_FOLLOWS_KEY = 1;
    public static final int PERSONAL_COLLECTIONS_KEY = 2;
    public static final int PERSONAL_CIRCLES_KEY = 3;

    private static Map<String, WeakReference<Fragment>> fragments = new HashMap<>();
    /**
     * Returns 4 when isAudit(fromMain) is true and 3 otherwise, which leaves position 3 (circles)
     * outside the tab range.
     */
    public static int getFragmentSize(boolean fromMain){
        if (PersonalHomePageHelper.newInstance().isAudit(fromMain)){
            return 4;
        }else {
            return 3;
        }
    }

    public static void clear(){
        fragments.clear();
    }

    public static String getTitle(int position){
        // Position indexes the personal_home_page_tabs array directly, so an index past its end
        // throws ArrayIndexOutOfBoundsException.
        return BaseApplication.m_appContext.getResources().getStringArray(R.array.personal_home_page_tabs)[position];
    }

    public static Fragment getFragment(int position,boolean fromMain){
         return addToCache(position,fromMain);
    }

    /**
     * Builds a new fragment on each call. Positions other than the four keys fall through the
     * switch and return null.
     */
    private static Fragment addToCache(int position,boolean fromMain){
        Fragment fragment = null;
        switch (position){
            case PERSONAL_PRODUCTIONS_KEY:
                fragment = UserPersonalProductionsFragment.newInstance(true,PersonalHomePageHelper.newInstance().getUserId(fromMain));
                break;
            case PERSONAL_FOLLOWS_KEY:
                fragment = new UserPersonalFollowsFragment();
                break;
            case PERSONAL_COLLECTIONS_KEY:
                fragment = new UserPersonalCollectionsFragment();
                break;
            case PERSONAL_CIRCLES_KEY:
                fragment = new UserPersonalCirclesFragment();
                break;
        }
        return fragment;
    }
}
