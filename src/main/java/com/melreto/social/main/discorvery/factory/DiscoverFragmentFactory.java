/*
 * Returns one Discover tab fragment per index (0 master, 1 works, 2 nearby), creating it on first
 * request and handing back the same instance on every later call. The instances live in a static
 * map until clearAllFragment empties it, after which each index gets a fresh fragment.
 */
package com.melreto.social.main.discorvery.factory;

import com.melreto.social.base.BaseFragment;
import com.melreto.social.main.discorvery.frag.MasterFrag;
import com.melreto.social.main.discorvery.frag.NearByFrag;
import com.melreto.social.main.discorvery.frag.WorksFrag;

import java.util.HashMap;

public class DiscoverFragmentFactory {
    public static final int INDEX_MASTER = 0;
    public static final int INDEX_WORKS = 1;
    public static final int INDEX_NEAR = 2;
    public static final int ALL_FRAGMENT_COUNT = 3;
    /**
     * Static, so the cached fragments outlive any one caller and stay until clearAllFragment is
     * called.
     */
    private static HashMap<Integer, BaseFragment> mFragments = new HashMap<>();

    /**
     * A cache hit skips the switch entirely, so a second call with index 1 returns the very
     * WorksFrag built by the first call.
     */
    public static BaseFragment createFragment(int index) {
        BaseFragment frag = mFragments.get(index);

        if (frag == null) {
            switch (index) {
                case INDEX_MASTER:
                    frag = new MasterFrag();
                    break;
                case INDEX_WORKS:
                    frag = new WorksFrag();
                    break;
                case INDEX_NEAR:
                    frag = new NearByFrag();
                    break;
            }

            mFragments.put(index, frag);
        }

        return frag;
    }

    public static void clearAllFragment() {
        mFragments.clear();
    }
}
