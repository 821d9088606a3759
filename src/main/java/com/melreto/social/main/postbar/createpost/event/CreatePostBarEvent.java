/*
 * An empty event type; receiving it makes the created-postbar list refresh.
 */
package com.melreto.social.main.postbar.createpost.event;

public class CreatePostBarEvent {
}
