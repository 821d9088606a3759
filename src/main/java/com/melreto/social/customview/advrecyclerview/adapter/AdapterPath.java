/*
 * Records an ordered chain of adapter segments, each an adapter with an optional tag. Every append
 * overload ends by adding one segment to the end of a single list, and each returns this same path
 * so that calls can be chained.
 */
package com.melreto.social.customview.advrecyclerview.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdapterPath {
    private List<AdapterPathSegment> mSegments;

    public AdapterPath() {
        mSegments = new ArrayList<>();
    }

    public AdapterPath append(@NonNull UnwrapPositionResult unwrapPositionResult) {
        return append(unwrapPositionResult.adapter, unwrapPositionResult.tag);
    }

    public AdapterPath append(@NonNull RecyclerView.Adapter adapter, @Nullable Object tag) {
        return append(new AdapterPathSegment(adapter, tag));
    }

    public AdapterPath append(@NonNull AdapterPathSegment seg) {
        mSegments.add(seg);
        return this;
    }

    public AdapterPath clear() {
        mSegments.clear();
        return this;
    }

    public boolean isEmpty() {
        return mSegments.isEmpty();
    }

    /**
     * Returns the internal list itself, not a copy, so any change made through it alters this
     * path.
     */
    public List<AdapterPathSegment> segments() {
        return mSegments;
    }

    /**
     * Yields null when the path is empty, and lastSegment below follows the same rule.
     */
    public AdapterPathSegment firstSegment() {
        return !mSegments.isEmpty() ? mSegments.get(0) : null;
    }

    public AdapterPathSegment lastSegment() {
        return !mSegments.isEmpty() ? mSegments.get(mSegments.size() - 1) : null;
    }
}
