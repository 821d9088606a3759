/*
 * Declares a CoordinatorLayout behavior for RelativeLayout children that adds nothing beyond the
 * constructor used when inflating it from XML.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AvaBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

	public AvaBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
