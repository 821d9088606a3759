package com.melreto.social.bean;

/**
 * An entry of the business red-packet list; the list is parsed but no field of it is read.
 */
public class BusinessRedPacket implements AutoType {

}
