/*
 * Shows the time effects as a single choice, with the chosen item drawn opaque and the others at
 * half alpha. Clicking another item makes its type current, rebinds all items and tells the
 * listener with select always true. Clicking the item already chosen does nothing.
 */
package com.melreto.social.main.tidalpat.record.effects.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsType;

/**
 * 时间特效: none or time back (the video played backwards); one of them is chosen at a time.
 */
public class TidalPatSpecialEffectsTimeAdapter extends RecyclerView.Adapter<TidalPatSpecialEffectsFilterAdapter.EffectViewHolder> {

    private static final SpecialEffectsType[] TYPES = {SpecialEffectsType.Default, SpecialEffectsType.TimeBack};
    private static final int[] NAMES = {R.string.tidal_pat_special_effects_none, R.string.tidal_pat_special_effects_time_back};
    private static final float UNSELECTED_ALPHA = 0.5f;

    /**
     * Default is chosen until setCurrentType or a click chooses otherwise.
     */
    private SpecialEffectsType mCurrentType = SpecialEffectsType.Default;
    private TidalPatSpecialEffectsFilterClickListener mListener;

    public void setTidalPatSpecialEffectsFilterClickListener(TidalPatSpecialEffectsFilterClickListener listener) {
        mListener = listener;
    }

    // Marks the chosen time effect
    public void setCurrentType(SpecialEffectsType type) {
        mCurrentType = type;
        // All items are rebound because both the old and the new choice change their alpha.
        notifyDataSetChanged();
    }

    @Override
    public TidalPatSpecialEffectsFilterAdapter.EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TidalPatSpecialEffectsFilterAdapter.EffectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tidal_pat_special_effects, parent, false));
    }

    @Override
    public void onBindViewHolder(final TidalPatSpecialEffectsFilterAdapter.EffectViewHolder holder, int position) {
        holder.nameTxt.setText(NAMES[position]);
        holder.itemView.setAlpha(TYPES[position] == mCurrentType ? 1f : UNSELECTED_ALPHA);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // With Default chosen, tapping position 0 stops here and tapping position 1 makes
                // TimeBack current, so the listener only hears of real changes.
                if (adapterPosition == RecyclerView.NO_POSITION || TYPES[adapterPosition] == mCurrentType) {
                    return;
                }
                setCurrentType(TYPES[adapterPosition]);
                // The choice is made even when no listener is set.
                if (mListener != null) {
                    mListener.onItemStateChange(adapterPosition, true, TYPES[adapterPosition]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }
}
