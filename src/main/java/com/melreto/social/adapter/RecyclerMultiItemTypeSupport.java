package com.melreto.social.adapter;

/**
 * The view type and layout chooser of a RecyclerMultiItemCommonAdapter.
 */
public interface RecyclerMultiItemTypeSupport<T> extends MultiItemCommonAdapter.MultiItemTypeSupport<T> {
}
