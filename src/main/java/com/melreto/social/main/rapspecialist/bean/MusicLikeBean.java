package com.melreto.social.main.rapspecialist.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;

/**
 * The answer to liking a rap (app/tools/add_like); the screen only needs to know it succeeded.
 */
public class MusicLikeBean implements AutoType, Serializable {
}
