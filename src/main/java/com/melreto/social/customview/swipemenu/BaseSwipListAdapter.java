/*
 * Adapter base whose rows all allow swiping unless a subclass overrides getSwipEnableByPosition.
 */
package com.melreto.social.customview.swipemenu;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {

	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
