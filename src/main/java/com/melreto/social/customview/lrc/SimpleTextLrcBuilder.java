/*
 * Splits plain text at \n or \r\n into rows of time 0, trimming each line and dropping blank ones;
 * the text's order is kept, and null gives an empty list.
 */
package com.melreto.social.customview.lrc;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds untimed rows from plain text, one row per non-empty line.
 */
public class SimpleTextLrcBuilder implements ILrcBuilder {

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<>();
        if (rawLrc == null) {
            return rows;
        }
        for (String line : rawLrc.split("\\r?\\n")) {
            if (line.trim().length() > 0) {
                rows.add(new LrcRow(0, line.trim()));
            }
        }
        return rows;
    }
}
