package com.melreto.social.bean;

import android.text.TextUtils;

import com.melreto.social.utils.PingYinUtil;

/**
 * One row of an A-Z list (SortAdapter): the item and the letter of the section it is listed under.
 */
public class SortModel<T> implements AutoType {

    private T target;
    /**
     * The upper-case first letter of the item's sort text in pinyin, or "#" when that is no letter.
     */
    private String sortLetters;
    /**
     * The item's kind (Sortable.getType), e.g. a person or a circle among a circle's members.
     */
    private int type;

    public T getTarget() {
        return target;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public int getType() {
        return type;
    }

    public static <T extends Sortable> SortModel<T> buildSortModel(T target) {
        SortModel<T> model = new SortModel<T>();
        model.target = target;
        model.type = target.getType();
        model.sortLetters = "#";
        String text = target.getSortLetter();
        if (!TextUtils.isEmpty(text)) {
            String pinyin = PingYinUtil.getPingYin(text.trim());
            if (!TextUtils.isEmpty(pinyin)) {
                String letter = pinyin.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    model.sortLetters = letter;
                }
            }
        }
        return model;
    }

    /**
     * Two rows are equal when their items are, so a row can be removed by building one for the
     * same item.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortModel<?> that = (SortModel<?>) o;

        return target != null ? target.equals(that.target) : that.target == null;
    }

    @Override
    public int hashCode() {
        return target != null ? target.hashCode() : 0;
    }
}
