/*
 * Declares NetworkEvent, a class with no fields or methods.
 */
package com.melreto.social.main.lbs;

public class NetworkEvent {
}
