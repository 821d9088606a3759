package com.melreto.social.main.tidalpat.record.bean;

/**
 * The two tabs of the special effects panel: filter effects held over a time range, and time
 * effects over the whole video.
 */
public enum SpecialEffectsParentType {
    FILTER, TIME
}
