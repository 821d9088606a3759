/*
 * Bean with a single int flag, 1 or 0, saying whether the post is in the user's collection.
 */
package com.melreto.social.main.postbar.bean;

/**
 * 查询是否收藏过此贴
 * 
 */

public class IsCollectInfo {

	//是否收藏  1：是  0：否
	private int isCollectPost;

	public int getIsCollectPost() {
		return isCollectPost;
	}

	public void setIsCollectPost(int isCollectPost) {
		this.isCollectPost = isCollectPost;
	}

}
