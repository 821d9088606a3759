/*
 * Holds one post-bar item as the factory places it: the built view, its nominal width and height,
 * its size level, the post-bar id and page index, and its top-left position. The factory reads and
 * writes positions while placing items, and a position of (0,0) means the item is not yet placed.
 */
package com.melreto.social.main.postbar.home.factory;

import android.view.View;

/**
 * @ClassName: PostBarViewInfo
 * @Description: 帖吧View信息
 */

public class PostBarViewInfo {

    /**
     * View的X坐标
     */
    private int mPositionX;

    /**
     * View的Y坐标
     */
    private int mPositionY;

    /**
     * View的宽度
     */
    private int mViewWidth;

    /**
     * View的高度
     */
    private int mViewHeight;

    /**
     * 布局的大小等级
     */
    private int mSizeLevel;

    /**
     * 所在帖吧的ID
     */
    private int mPostBarId;

    /**
     * 所在页面坐标
     */
    private int mPagePosition;

    /**
     * 对应的布局
     */
    private View mView;

    /**
     * Position is in pixels within the layout area. A value of 0 on either axis causes the factory
     * to drop the item after placement.
     */
    public void setPositionX(int positionX) {
        mPositionX = positionX;
    }

    public void setPositionY(int positionY) {
        mPositionY = positionY;
    }

    /**
     * Width and height are the nominal sizes computed by the factory from the image size, not
     * measured from the view, and both overlap and edge checks depend on them.
     */
    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
    }

    public void setSizeLevel(int sizeLevel) {
        mSizeLevel = sizeLevel;
    }

    public int getPositionX() {
        return mPositionX;
    }

    public int getPositionY() {
        return mPositionY;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getSizeLevel() {
        return mSizeLevel;
    }

    public void setPostBarId(int postBarId) {
        mPostBarId = postBarId;
    }

    public void setPagePosition(int pagePosition) {
        mPagePosition = pagePosition;
    }

    public int getPostBarId(){
        return mPostBarId;
    }

    public int getPagePosition(){
        return mPagePosition;
    }

    /**
     * Holds the view built by the factory. It is created before any position is assigned.
     */
    public void setView(View view){
        mView = view;
    }

    public View getView(){
        return mView;
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
    }

    public int getViewHeight(){
        return mViewHeight;
    }
}
