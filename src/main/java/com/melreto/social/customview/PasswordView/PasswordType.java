/*
 * The input styles a password view can be switched between.
 */
package com.melreto.social.customview.PasswordView;

public enum PasswordType {
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB
}
