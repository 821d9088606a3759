// SKELETON
package com.melreto.social.customview.advrecyclerview.animator;

import android.support.v7.widget.SimpleItemAnimator;

public abstract class GeneralItemAnimator extends SimpleItemAnimator {
}
