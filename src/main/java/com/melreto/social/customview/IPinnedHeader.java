package com.melreto.social.customview;

import android.view.View;

/**
 * Adapters report one of the three PINNED_HEADER_* states per position. configurePinnedHeader then
 * styles the header with the given alpha.
 */
public interface IPinnedHeader {
    /**
     * Normal list that does not indicate sections. Do not display the fixed
     * view.
     */
    int PINNED_HEADER_GONE = 0;

    /**
     * The fixed view should be visible.
     */
    int PINNED_HEADER_VISIBLE = 1;

    /**
     * The fixed view is pushed up by the next section.
     */
    int PINNED_HEADER_PUSHED_UP = 2;


    /**
     * Configure the pinned header view.
     */
    void configurePinnedHeader(View v, int alpha);

    /**
     * Returns the header view type.
     * @param adapterPosition The actucal data position
     * @return The type of the header view
     */
    int getPinnedHeaderState(int adapterPosition);
}
