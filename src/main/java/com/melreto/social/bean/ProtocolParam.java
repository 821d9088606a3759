package com.melreto.social.bean;

import java.io.Serializable;

/**
 * 协议类根实体类,所有协议类请求体需继承此实体类.
 */
public abstract class ProtocolParam implements Serializable {
}
