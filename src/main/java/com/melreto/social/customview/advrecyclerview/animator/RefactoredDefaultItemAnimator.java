package com.melreto.social.customview.advrecyclerview.animator;

/**
 * The default add, remove, move and change animations, used for the expandable lists.
 */
public class RefactoredDefaultItemAnimator extends GeneralItemAnimator {
}
