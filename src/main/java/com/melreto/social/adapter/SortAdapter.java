package com.melreto.social.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.melreto.social.bean.SortModel;

import java.util.List;

/**
 * A CommAdapter over letter-sorted items (SortDataHandler.getDataList). A section is the first
 * letter of an item's sort letters, so a list can show a letter header on the first row of each
 * letter and an index bar can jump to a letter.
 */
public abstract class SortAdapter<T> extends CommAdapter<SortModel<T>> implements SectionIndexer {

    public SortAdapter(Context context, List<SortModel<T>> datas, int itemLayoutId) {
        super(context, datas, itemLayoutId);
    }

    /**
     * The section (a letter's char value) of the row at position.
     */
    @Override
    public int getSectionForPosition(int position) {
        String letters = mDatas.get(position).getSortLetters();
        return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
    }

    /**
     * The first row of the section, or -1 when no row has that letter.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String letters = mDatas.get(i).getSortLetters();
            if (letters != null && letters.length() > 0
                    && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase((char) section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
