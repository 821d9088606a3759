package com.melreto.social.customview.advrecyclerview.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Base of the list item animators; it animates like the support library's DefaultItemAnimator.
 */
public abstract class GeneralItemAnimator extends DefaultItemAnimator {
}
