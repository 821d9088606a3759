package com.melreto.social.main.user.event;

/**
 * The logged-in user's avatar changed.
 */
public class PersonalHeadEvent {
}
