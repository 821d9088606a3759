package com.melreto.social.customview.lrc;

import java.util.List;

/**
 * A view that shows lyrics rows and highlights the row being sung.
 */
public interface ILrcView {

    /**
     * Replaces the rows shown.
     */
    void setLrc(List<LrcRow> lrcRows);

    /**
     * Highlights the row sung at this playback time (ms).
     */
    void seekLrcToTime(long time);

    /**
     * With a listener the user can drag the lyrics to a row and is told the row chosen; with
     * null the lyrics cannot be dragged.
     */
    void setListener(LrcViewListener listener);

    interface LrcViewListener {
        void onLrcSeeked(int newPosition, LrcRow row);
    }
}
