package com.melreto.social.customview.dividers;

/**
 * A divider line of a DividerItemDecoration: its thickness in pixels and its colour.
 */
public class Divider {

    private final int mSize;
    private final int mColor;

    private Divider(Builder builder) {
        mSize = builder.mSize;
        mColor = builder.mColor;
    }

    public int getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }

    public static class Builder {
        private int mSize = 1;
        private int mColor;

        /**
         * @param size thickness in pixels
         */
        public Builder size(int size) {
            mSize = size;
            return this;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
