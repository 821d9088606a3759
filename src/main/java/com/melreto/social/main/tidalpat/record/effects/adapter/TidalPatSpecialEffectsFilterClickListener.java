package com.melreto.social.main.tidalpat.record.effects.adapter;

import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsType;

/**
 * What the special effects lists tell: a filter effect pressed and let go (held to lay it over the
 * video), or a time effect chosen.
 */
public interface TidalPatSpecialEffectsFilterClickListener {

    void onItemTouchDown(int position, SpecialEffectsType type);

    void onItemTouchUp(int position);

    void onItemStateChange(int position, boolean select, SpecialEffectsType type);
}
