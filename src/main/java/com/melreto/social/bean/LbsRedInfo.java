package com.melreto.social.bean;

/**
 * A red packet carried by RedPacketMessageEvent; no field of it is read.
 */
public class LbsRedInfo implements AutoType {

}
