/*
 * Holds a list of image URI strings with a content text and a remark; the list starts empty, and
 * setUrls replaces it with the caller's list object.
 */
package com.melreto.social.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalImageInfo implements AutoType, Serializable{

    private ArrayList<String> mUris = new ArrayList<String>();
    private String mImageContent;
    private String mImageRemark;
	public void setUrls(ArrayList<String> uris) {
		mUris = uris;
	}
	public void setImageContent(String imageContent) {
		mImageContent = imageContent;
	}
	public void setImageRemark(String imageRemark) {
		mImageRemark = imageRemark;
	}
	/**
	 * Returns the list stored here, so a change the caller makes to it changes this object's list.
	 */
	public ArrayList<String> getUrls() {
		return mUris;
	}
	public String getImageContent() {
		return mImageContent;
	}
	public String getImageRemark() {
		return mImageRemark;
	}
}
