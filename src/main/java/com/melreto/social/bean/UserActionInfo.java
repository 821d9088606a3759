package com.melreto.social.bean;

/**
 * Description:个人中心-活动
 */
public class UserActionInfo implements AutoType{
}
