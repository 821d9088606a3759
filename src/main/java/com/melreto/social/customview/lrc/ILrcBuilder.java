package com.melreto.social.customview.lrc;

import java.util.List;

/**
 * Turns lyrics into rows for an ILrcView.
 */
public interface ILrcBuilder {

    List<LrcRow> getLrcRows(String rawLrc);
}
