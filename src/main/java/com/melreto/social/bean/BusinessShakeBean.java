package com.melreto.social.bean;

/**
 * An entry of the business shake list; the list is parsed but no field of it is read.
 */
public class BusinessShakeBean implements AutoType {

}
