/*
 * Shows the filter effects as items that act while held. Pressing an item marks it pressed and
 * tells the listener its position and effect type. Lifting or cancelling the touch unmarks it and
 * tells the listener the position. TYPES and NAMES are parallel arrays, so an item's effect and
 * its label share an index.
 */
package com.melreto.social.main.tidalpat.record.effects.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.tidalpat.record.bean.SpecialEffectsType;

/**
 * 滤镜特效: the filter effects, each laid over the video for as long as it is held down.
 */
public class TidalPatSpecialEffectsFilterAdapter extends RecyclerView.Adapter<TidalPatSpecialEffectsFilterAdapter.EffectViewHolder> {

    /**
     * Each entry needs a label at the same index in NAMES, since the item count comes from this
     * array alone.
     */
    private static final SpecialEffectsType[] TYPES = {SpecialEffectsType.SoulOut};
    private static final int[] NAMES = {R.string.tidal_pat_special_effects_soul_out};

    private TidalPatSpecialEffectsFilterClickListener mListener;

    public void setTidalPatSpecialEffectsFilterClickListener(TidalPatSpecialEffectsFilterClickListener listener) {
        mListener = listener;
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tidal_pat_special_effects, parent, false));
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, int position) {
        holder.nameTxt.setText(NAMES[position]);
        // A touch listener rather than a click listener, so the listener hears both the press and
        // the release of the same hold.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The position is read at touch time because the item may have moved since it was
                // bound; NO_POSITION means the holder is no longer tied to an item.
                int adapterPosition = holder.getAdapterPosition();
                // A touch that is not taken also shows no pressed state.
                if (mListener == null || adapterPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mListener.onItemTouchDown(adapterPosition, TYPES[adapterPosition]);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        mListener.onItemTouchUp(adapterPosition);
                        return true;
                    // Other actions are taken too, so the gesture stays with this item up to its
                    // release.
                    default:
                        return true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    /**
     * The time adapter binds the same item layout with this holder.
     */
    static class EffectViewHolder extends RecyclerView.ViewHolder {

        final TextView nameTxt;

        EffectViewHolder(View itemView) {
            super(itemView);
            nameTxt = (TextView) itemView.findViewById(R.id.tidal_pat_special_effects_name_txt);
        }
    }
}
