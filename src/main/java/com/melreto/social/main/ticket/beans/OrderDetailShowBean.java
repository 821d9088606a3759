/*
 * Describes one row of an order-detail display: a name and value pair with their own text sizes
 * and colors, flags for a divider line and for a more-info marker, an optional click listener, a
 * view type and an optional TicketQrCodeInfo. It holds data only. Whatever renders it reads these
 * fields, and nothing here ties a viewType to which other fields must be set.
 */
package com.melreto.social.main.ticket.beans;

import android.view.View;

/**
 * Unlike most beans in this package it does not implement Serializable, and it keeps a
 * View.OnClickListener reference.
 */
public class OrderDetailShowBean{

    private String name;
    private String value;
    /**
     * Sizes and colors are plain ints left at 0 until set; the class does not say whether colors
     * are resource ids or ARGB values.
     */
    private int nameSize;
    private int nameColor;
    private int valueSize;
    private int valueColor;
    private boolean showDividerLine;
    private boolean hasMoreInfo;
    private View.OnClickListener listener;
    private int viewType;
    private TicketQrCodeInfo mQrCodeInfo;

    public boolean isHasMoreInfo() {
        return hasMoreInfo;
    }

    public void setHasMoreInfo(boolean hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isShowDividerLine() {
        return showDividerLine;
    }

    public void setShowDividerLine(boolean showDividerLine) {
        this.showDividerLine = showDividerLine;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameSize() {
        return nameSize;
    }

    public void setNameSize(int nameSize) {
        this.nameSize = nameSize;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int nameColor) {
        this.nameColor = nameColor;
    }

    public int getValueSize() {
        return valueSize;
    }

    public void setValueSize(int valueSize) {
        this.valueSize = valueSize;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public TicketQrCodeInfo getmQrCodeInfo() {
        return mQrCodeInfo;
    }

    public void setmQrCodeInfo(TicketQrCodeInfo mQrCodeInfo) {
        this.mQrCodeInfo = mQrCodeInfo;
    }
}
