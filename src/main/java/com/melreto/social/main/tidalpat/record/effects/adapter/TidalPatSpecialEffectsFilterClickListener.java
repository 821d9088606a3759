package com.melreto.social.main.tidalpat.record.effects.adapter;

public interface TidalPatSpecialEffectsFilterClickListener {
}
