package com.melreto.social.main.tidalpat.record.effects.adapter;

public class TidalPatSpecialEffectsTimeAdapter {
}
