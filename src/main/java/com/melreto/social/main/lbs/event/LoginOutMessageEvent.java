package com.melreto.social.main.lbs.event;

/**
 * The user logged out (or was logged out by an account conflict).
 */
public class LoginOutMessageEvent {
}
