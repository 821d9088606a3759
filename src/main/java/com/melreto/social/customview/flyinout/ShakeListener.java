package com.melreto.social.customview.flyinout;

/**
 * Shake detector of the tag wall. The tag wall keeps a field of this type but never creates
 * or uses one, so it has no members.
 */
public class ShakeListener {
}
