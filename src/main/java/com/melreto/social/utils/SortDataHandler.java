package com.melreto.social.utils;

import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SortModel;
import com.melreto.social.bean.Sortable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the letter-sorted list of a SortAdapter from plain items.
 */
public class SortDataHandler {

    /**
     * One SortModel per item, sorted A to Z by sort letters; entries under '#' (no letter) go
     * last.
     */
    public static <T extends Sortable> CustomGroup<SortModel<T>> getDataList(List<T> items) {
        CustomGroup<SortModel<T>> result = new CustomGroup<SortModel<T>>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            result.add(SortModel.buildSortModel(item));
        }
        Collections.sort(result, new Comparator<SortModel<T>>() {
            @Override
            public int compare(SortModel<T> left, SortModel<T> right) {
                String l = left.getSortLetters() == null ? "#" : left.getSortLetters();
                String r = right.getSortLetters() == null ? "#" : right.getSortLetters();
                boolean leftOther = l.startsWith("#");
                boolean rightOther = r.startsWith("#");
                if (leftOther != rightOther) {
                    return leftOther ? 1 : -1;
                }
                return l.compareToIgnoreCase(r);
            }
        });
        return result;
    }
}
