/*
 * Bean for permission to create a post bar: a numeric code plus a text message, with plain getters
 * and setters.
 */
package com.melreto.social.main.postbar.bean;

/**
 * 贴创建权限
 */

public class CreateAccessInfo {
	
	private int code;
	
	private String createInfo;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCreateInfo() {
		return createInfo;
	}

	public void setCreateInfo(String createInfo) {
		this.createInfo = createInfo;
	}
	
}
