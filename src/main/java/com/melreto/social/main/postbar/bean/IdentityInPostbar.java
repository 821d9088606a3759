/*
 * Bean with a single int flag saying whether the user is a manager in a post bar.
 */
package com.melreto.social.main.postbar.bean;

/**
 * 我在贴吧的权限
 */

public class IdentityInPostbar {

	//精华管理员 0、不是 1、是
	private int isManager;

	public int getIsManager() {
		return isManager;
	}

	public void setIsManager(int isManager) {
		this.isManager = isManager;
	}

}
