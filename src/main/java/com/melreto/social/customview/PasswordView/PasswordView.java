/*
 * Declares what a password entry widget can do: switch its input style, read, fill or clear the
 * entered text, show or hide it, and report changes through a listener type declared in
 * GridPasswordView.
 */
package com.melreto.social.customview.PasswordView;

interface PasswordView
{
	/**
	 * 改变输入框的样式
	 */
	void setPasswordType(final PasswordType type);

	/**
	 * 清除所有输入结果
	 */
	void clearPassword();

	/**
	 * 得到输入框文字的结果
	 */
	String getPassWord();

	/**
	 * 设置密码是否可见
	 */
	void setPasswordVisibility(boolean visible);

	/**
	 * 填充密码到输入框
	 */
	void setPassword(String password);

	/**
	 * 设置密码输入变化监听器
	 */
	void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

	/**
	 * 隐藏和显示文字
	 */
	void togglePasswordVisibility();
}
