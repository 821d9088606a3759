// SKELETON
package com.melreto.social.customview.advrecyclerview.animator;


public class RefactoredDefaultItemAnimator extends GeneralItemAnimator {
}
