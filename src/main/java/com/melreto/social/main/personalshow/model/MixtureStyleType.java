/*
 * Two remix kinds, LOOP and SOUND, with no data.
 */
package com.melreto.social.main.personalshow.model;

/**
 * 混剪种类
 */
public enum  MixtureStyleType {
    LOOP, SOUND
}
