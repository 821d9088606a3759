/*
 * Lists local audio entries and lets the user preview one at a time. Tapping a row's name selects
 * it, builds a fresh MediaPlayer on its path and rebinds every row; the selected row expands to
 * show the duration, a seek bar and a start label. Releasing the seek bar turns its 0–100 position
 * into a millisecond offset, seeks there and stores it. Playback that reaches the end restarts
 * from that offset. Tapping the expanded row, or calling clearAllStatus, releases the player and
 * collapses the row.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;

import java.util.ArrayList;

public class PersonalShowMusicSelectorLocalAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * The adapter owns this list; setData refills it rather than keeping the caller's list.
     */
    private ArrayList<RemixManagerInfo> mRemixManagerInfos = new ArrayList<>();

    /**
     * Selected row, matched by reference in bindLocalHolder; null means no row is expanded.
     */
    private RemixManagerInfo mCurrentRemixManagerInfo;
    private MediaPlayer mMediaPlayer;
    /**
     * Start offset in milliseconds, taken from the seek bar; completed playback jumps back here.
     */
    private int mCurrentDuration;

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View localRootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_show_music_selector_local, parent, false);
        // There is only one view type, so every row gets a LocalHolder.
        return new LocalHolder(parent.getContext(), localRootView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if(holder instanceof LocalHolder){
            bindLocalHolder((LocalHolder) holder, position);
        }
    }

    class LocalHolder extends CommRecyclerViewHolder{
        /**
         * Field initializers run after super(context, itemView) returns, so these lookups happen
         * only once the base holder exists.
         */
        public TextView mNameTxt = (TextView) getView(R.id.item_personal_show_music_selector_local_txt);
        public View mSelectedLayout = getView(R.id.item_personal_show_music_selector_local_layout);
        public TextView mSelectedNameTxt = (TextView) getView(R.id.item_personal_show_music_selector_local_name_txt);
        public TextView mDurationTxt = (TextView) getView(R.id.item_personal_show_music_selector_local_duration_txt);
        public TextView mTimeTxt = (TextView) getView(R.id.item_personal_show_music_selector_local_time_txt);
        public SeekBar mSeekBar = (SeekBar) getView(R.id.item_personal_show_music_selector_local_sb);

        public LocalHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }

    private void bindLocalHolder(LocalHolder holder, int position){
        RemixManagerInfo remixManagerInfo = this.mRemixManagerInfos.get(position);

        holder.mNameTxt.setText(remixManagerInfo.getShowName());
        holder.mSelectedNameTxt.setText(remixManagerInfo.getShowName());

        // Reference comparison, so an equal but distinct RemixManagerInfo object does not count as
        // selected.
        if(mCurrentRemixManagerInfo == remixManagerInfo){
            holder.mNameTxt.setVisibility(View.GONE);
            holder.mSelectedLayout.setVisibility(View.VISIBLE);

            // Stays 0 when there is no player, which makes the label and every offset derived
            // below 0.
            int mDuration = 0;
            if(mMediaPlayer != null){
                 mDuration = mMediaPlayer.getDuration();
            }
            holder.mDurationTxt.setText(StringUtil.generateTimeFromSymbol(mDuration));

            if(mMediaPlayer != null){
                try {
                    // Progress is read as a percentage: 25 on a 200000 ms track gives 50000 ms. A
                    // row selected after being collapsed had its bar reset to 0 in the other
                    // branch, so it starts from the beginning.
                    this.mCurrentDuration = (int) (holder.mSeekBar.getProgress() / 100f * mDuration);
                    mMediaPlayer.seekTo(this.mCurrentDuration);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.mTimeTxt.setText(holder.getContext().getString(R.string.personal_show_music_selector_start_time, StringUtil.generateTimeFromSymbol(0L)));
            // Captured for the listener, which keeps using the duration read at bind time.
            final int finalDuration = mDuration;
            holder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the end of a drag has an effect: the label, mCurrentDuration and the
                    // player all take the offset computed from the final progress.
                    holder.mTimeTxt.setText(holder.getContext().getString(R.string.personal_show_music_selector_start_time, StringUtil.generateTimeFromSymbol((long) (seekBar.getProgress() / 100f * finalDuration))));
                    if(mMediaPlayer != null){
                        try {
                            mCurrentDuration = (int) (seekBar.getProgress() / 100f * finalDuration);
                            DebugTool.warn("CurrentTime:" + mCurrentDuration);
                            mMediaPlayer.seekTo(mCurrentDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Tapping the expanded row collapses it: the player is stopped and released, the
            // selection is cleared and every row is rebound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mCurrentRemixManagerInfo = null;
                    notifyDataSetChanged();
                }
            });
        }else{
            holder.mNameTxt.setVisibility(View.VISIBLE);
            holder.mSelectedLayout.setVisibility(View.GONE);
            // Recycled holders can carry an earlier seek position; resetting it here makes the
            // next selection start at 0.
            holder.mSeekBar.setProgress(0);
            holder.mNameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces any earlier choice; playMusic swaps in a new player before the
                    // rebind expands this row.
                    mCurrentRemixManagerInfo = remixManagerInfo;
                    // 播放音频
                    playMusic();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.mRemixManagerInfos.size();
    }

    public void setData(ArrayList<RemixManagerInfo> remixManagerInfos){
        // Clearing first keeps rows from an earlier call from piling up; the current selection is
        // left untouched.
        this.mRemixManagerInfos.clear();;
        this.mRemixManagerInfos.addAll(remixManagerInfos);
        notifyDataSetChanged();
    }

    public RemixManagerInfo getCurrentRemixManagerInfo() {
        return mCurrentRemixManagerInfo;
    }

    /**
     * Returns the stored offset only while a player exists, so it reads 0 after a collapse or
     * clearAllStatus.
     */
    public int getCurrentDuration() {
        if(this.mMediaPlayer != null){
            return mCurrentDuration;
        }

        return 0;
    }

    /**
     * Track length in milliseconds, or 0 when there is no player or getDuration throws.
     */
    public int getTotalDuration(){
        if(this.mMediaPlayer != null){
            try {
                return this.mMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public void playMusic(){
        if(mCurrentRemixManagerInfo != null){
            // The old player is stopped and released first, so two previews never play at once.
            if(mMediaPlayer != null){
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMediaPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(mCurrentRemixManagerInfo.getPath());
                // prepare() blocks the calling thread until the source is ready; any failure here
                // is logged by the catch below.
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            DebugTool.warn("CurrentDuration:" + mCurrentDuration);
                            // At the end of the track, playback restarts and jumps to the chosen
                            // offset, so the preview loops from the selected start point.
                            mMediaPlayer.start();
                            mMediaPlayer.seekTo(mCurrentDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Full reset: no selection, no player, and every row redrawn collapsed.
     */
    public void clearAllStatus(){
        mCurrentRemixManagerInfo = null;
        if(mMediaPlayer != null){
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }
}
