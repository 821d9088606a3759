package com.melreto.social.main.tidalpat.record.bean;

/**
 * A special effect and the filter the video engine draws for it. TimeBack (the video played
 * backwards) is made by reversing the video, so it draws no filter of its own.
 */
public enum SpecialEffectsType {
    Default(0), SoulOut(1), TimeBack(0);

    private final int filter;

    SpecialEffectsType(int filter) {
        this.filter = filter;
    }

    public int getFilter() {
        return filter;
    }
}
