/*
 * Declares a class with no fields or methods, so it carries no state.
 */
package com.melreto.social.main.user.userupload.bean;

public class BackEvent {
}
