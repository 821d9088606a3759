package com.melreto.social.bean;

/**
 * An entry of MyActionInfo's banner list; no field of it is read.
 */
public class ActionBannerInfo implements AutoType {

}
