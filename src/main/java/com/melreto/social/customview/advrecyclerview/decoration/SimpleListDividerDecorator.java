// SKELETON
package com.melreto.social.customview.advrecyclerview.decoration;

import android.support.v7.widget.RecyclerView;

public class SimpleListDividerDecorator extends RecyclerView.ItemDecoration {
}
