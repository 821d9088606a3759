/*
 * Reads the first and last visible adapter positions from a RecyclerView layout manager, and
 * measures an item view along a scroll orientation. Linear managers (GridLayoutManager included,
 * since it extends LinearLayoutManager) and staggered-grid managers are handled; any other manager
 * yields -1. A staggered grid reports one position per span, and the two position methods reduce
 * that array in different ways.
 */
package com.melreto.social.utils;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * RecyclerView的工具类
 */
public class RecyclerViewUtils {

    /**
     * 获取第一项显示的item的position
     *
     * @param mLayoutManager
     * @param isInclude      是否只取完全可见的item
     * @return
     */
    public static int getFirstItemPosition(@NonNull RecyclerView.LayoutManager mLayoutManager, boolean isInclude) {
        // -1 is the result for unsupported managers, and it equals RecyclerView.NO_POSITION, which
        // the managers return when nothing is visible.
        int pos = -1;
        if (mLayoutManager instanceof LinearLayoutManager) {

            LinearLayoutManager linearLayoutManag = (LinearLayoutManager) mLayoutManager;
            pos = isInclude ? linearLayoutManag.findFirstCompletelyVisibleItemPosition() : linearLayoutManag.findFirstVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;

            // Passing null makes the manager allocate an array sized to its span count.
            int[] ph = isInclude ? staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null) : staggeredGridLayoutManager.findFirstVisibleItemPositions(null);

            if (ph != null && ph.length > 0) {
                // Returns the first span's entry, not the smallest across spans; for example spans
                // reporting {3, 1} give 3.
                return ph[0];
            }
        }
        return pos;
    }

    /**
     * 获取最后一项显示的item的position
     *
     * @param mLayoutManager
     * @param isInclude      是否只取完全可见的item（仅对LinearLayoutManager生效）
     * @return
     */
    public static int getLastVisibleItemPosition(@NonNull RecyclerView.LayoutManager mLayoutManager, boolean isInclude) {

        int nLastPos = -1;

        if (mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManag = (LinearLayoutManager) mLayoutManager;
            // With isInclude true, only an item that is fully on screen counts.
            nLastPos = isInclude ? linearLayoutManag.findLastCompletelyVisibleItemPosition() : linearLayoutManag.findLastVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {

            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;

            // Staggered grids always use completely visible positions, whatever isInclude is.
            int[] lastPos = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);
            if (lastPos != null && lastPos.length > 0) {
                // Takes the largest value across spans; for example {7, 9, 8} gives 9. A span with
                // no fully visible item reports -1, which the maximum passes over whenever another
                // span has one.
                nLastPos = findMax(lastPos);
            }
        }
        return nLastPos;
    }

    private static int findMax(int[] nArr) {
        // Starts from the first element, so an empty array would throw; both callers check the
        // length first.
        int max = nArr[0];
        for (int a : nArr) {
            if (a > max) {
                max = a;
            }
        }
        return max;
    }

    /**
     * 获取列表项View的高度或者宽度
     *
     * @param orientation 方向
     * @param itemView    列表项View
     * @return itemView的高度或者宽度
     */
    public static int getItemViewSize(int orientation, View itemView) {
        if (itemView != null) {
            //重新计算一下布局的高度和宽度
            int spec = View.MeasureSpec.makeMeasureSpec((1 << 24) - 1, View.MeasureSpec.AT_MOST);
            // (1 << 24) - 1 is 16,777,215, the largest size View's measured-size mask can hold.
            // Measuring AT_MOST that size in both directions lets the view take its natural size.
            itemView.measure(spec, spec);
            // Any orientation other than VERTICAL returns the width; a null view gives 0.
            return orientation == LinearLayoutManager.VERTICAL ? itemView.getMeasuredHeight() : itemView.getMeasuredWidth();
        }
        return 0;
    }

}
