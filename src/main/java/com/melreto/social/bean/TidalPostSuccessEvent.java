package com.melreto.social.bean;

/**
 * Posted once a topic post is published; the tidal list reloads on it.
 */
public class TidalPostSuccessEvent {

}
