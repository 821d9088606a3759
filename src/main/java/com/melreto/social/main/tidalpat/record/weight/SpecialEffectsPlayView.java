package com.melreto.social.main.tidalpat.record.weight;

public class SpecialEffectsPlayView {

    public interface SpecialEffectsPlayViewListener {
    }
}
