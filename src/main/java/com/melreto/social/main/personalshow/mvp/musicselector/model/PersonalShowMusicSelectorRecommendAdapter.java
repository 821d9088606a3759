/*
 * A RecyclerView adapter lists cloud music items, each row showing a name and a download state,
 * and a tap on a downloaded name starts or stops a looping preview in one shared MediaPlayer.
 * Download events arrive as task ids; the adapter rebuilds each item's id with
 * FileDownloadUtils.generateId from its url and local path, finds the match, then finds that
 * item's row among the holders it has recorded in mHolders. The selected item, held in
 * mCurrentMusicCloudInfo, is matched by reference and drives both the pink highlight and playback.
 */
package com.melreto.social.main.personalshow.mvp.musicselector.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;

public class PersonalShowMusicSelectorRecommendAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * getItemViewType returns this for every position, so all rows use one layout.
     */
    private final int HOLDER_TYPE_RECOMMEND = 12;

    private ArrayList<MusicCloudInfo> mMusicCloudInfos = new ArrayList<>();
    /**
     * Holders that are bound and still attached, found by id when download events come in; detach
     * and setData remove them.
     */
    private ArrayList<RecommendHolder> mHolders = new ArrayList<>();
    /**
     * Compared with ==, so only the same object from mMusicCloudInfos counts as selected, not an
     * equal copy.
     */
    private MusicCloudInfo mCurrentMusicCloudInfo;
    /**
     * At most one player exists; it is null when nothing is playing.
     */
    private MediaPlayer mMediaPlayer;
    private RecommendDownloadItemClickListener mRecommendDownloadItemClickListener;

    public PersonalShowMusicSelectorRecommendAdapter() {

    }

    /**
     * The items are copied into the adapter's own list, and the holders are dropped because they
     * map to the old items.
     */
    public void setData(ArrayList<MusicCloudInfo> musicCloudInfos) {
        mMusicCloudInfos.clear();
        mHolders.clear();
        mMusicCloudInfos.addAll(musicCloudInfos);
        notifyDataSetChanged();
    }

    public void setRecommendDownloadItemClickListener(RecommendDownloadItemClickListener recommendDownloadItemClickListener) {
        mRecommendDownloadItemClickListener = recommendDownloadItemClickListener;
    }

    public MusicCloudInfo getCurrentMusicCloudInfo() {
        return mCurrentMusicCloudInfo;
    }

    /**
     * Deselects, stops and releases the player, and rebinds every row so no highlight stays.
     */
    public void clearAllStatus() {
        mCurrentMusicCloudInfo = null;
        mHolders.clear();
        if(mMediaPlayer != null) {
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

    /**
     * Writes the percentage straight onto the row without changing the item's status, so a row
     * bound later shows the downloading label instead; for example, progress 37 shows "37%".
     */
    public void updateDownloadStatusView(int taskId, int progress) {
        for(MusicCloudInfo musicCloudInfo : mMusicCloudInfos) {
            int id = FileDownloadUtils.generateId(musicCloudInfo.getUrl(), musicCloudInfo.getLocalPath());
            if(id == taskId) {
                for (RecommendHolder holder : mHolders) {
                    if(holder.id == musicCloudInfo.getId()) {
                        // Colour 0 is transparent, which removes the red button background while
                        // progress shows.
                        holder.mDownloadTxt.setBackgroundColor(0);
                        holder.mDownloadTxt.setText(progress + "%");
                        return;
                    }
                }
                // The item matched but its row is off screen, so there is nothing to draw.
                return;
            }
        }
    }

    /**
     * On success the status becomes 2 (done), on failure 0 so the download button shows again. The
     * status is written, and rows rebound, whether or not a bound row for the item exists.
     */
    public void updateDownloadStatusEnd(int taskId, boolean isSucceed) {
        for(MusicCloudInfo musicCloudInfo : mMusicCloudInfos) {
            int id = FileDownloadUtils.generateId(musicCloudInfo.getUrl(), musicCloudInfo.getLocalPath());
            if(id == taskId) {
                musicCloudInfo.setDownloadStatus(isSucceed ? 2 : 0);
                for (RecommendHolder holder : mHolders) {
                    if(holder.id == musicCloudInfo.getId()) {
                        if(isSucceed) {
                            holder.mDownloadTxt.setText(R.string.personal_show_music_download_done);
                        }
                        // The rebind draws the new status; after a failure status 0 brings the red
                        // download button back.
                        notifyDataSetChanged();
                        return;
                    }
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return HOLDER_TYPE_RECOMMEND;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_show_music_selector_recommend, parent, false);
        return new RecommendHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if(holder instanceof RecommendHolder) {
            bindRecommendHolder((RecommendHolder) holder, position);
        }
    }

    /**
     * Every bind lists the holder in mHolders once, so progress updates can find this row by id.
     */
    private void bindRecommendHolder(RecommendHolder holder, int position) {
        final MusicCloudInfo musicCloudInfo = mMusicCloudInfos.get(position);
        // Overwriting the id means progress for the item this recycled holder showed before no
        // longer lands here.
        holder.id = musicCloudInfo.getId();
        // Removing first keeps a holder that is rebound in place from being listed twice.
        mHolders.remove(holder);
        mHolders.add(holder);
        // The selected row shows the indicator and pink text, and every other row hides it and
        // uses white.
        if(mCurrentMusicCloudInfo == musicCloudInfo) {
            holder.mIndicatorView.setVisibility(View.VISIBLE);
            holder.mNameTxt.setTextColor(AppUtil.getApplicationContext().getResources().getColor(R.color.theme_pink));
        } else {
            holder.mIndicatorView.setVisibility(View.INVISIBLE);
            holder.mNameTxt.setTextColor(AppUtil.getApplicationContext().getResources().getColor(R.color.white));
        }
        holder.mNameTxt.setText(musicCloudInfo.getName());
        holder.mNameTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status 0 (not downloaded) and 1 (downloading) have no local file to play, so
                // they only show a toast.
                if(musicCloudInfo.getDownloadStatus() != 0 && musicCloudInfo.getDownloadStatus() != 1) {
                    // Tapping the playing item stops it and clears the selection; tapping another
                    // item switches playback to it.
                    if(mCurrentMusicCloudInfo == musicCloudInfo) {
                        try {
                            mMediaPlayer.stop();
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mCurrentMusicCloudInfo = null;
                    } else {
                        mCurrentMusicCloudInfo = musicCloudInfo;
                        playMusic();
                    }
                    // Rebinds all rows so the highlight moves with the selection.
                    notifyDataSetChanged();
                } else {
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_music_download_un_finish);
                }
            }
        });
        // Status 2 gets a done label with no click, 0 gets a red button that reports to the
        // listener, and anything else gets a downloading label.
        if(musicCloudInfo.getDownloadStatus() == 2) {
            holder.mDownloadTxt.setBackgroundColor(0);
            holder.mDownloadTxt.setText(R.string.personal_show_music_download_done);
            holder.mDownloadTxt.setOnClickListener(null);
        } else if(musicCloudInfo.getDownloadStatus() == 0) {
            holder.mDownloadTxt.setBackgroundResource(R.drawable.bg_btn_focus_red_solid);
            holder.mDownloadTxt.setText(R.string.personal_show_music_download);
            holder.mDownloadTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; without one the button does nothing, because the
                    // adapter never starts a download itself.
                    if(mRecommendDownloadItemClickListener != null) {
                        mRecommendDownloadItemClickListener.onItemDownloadClick(v, musicCloudInfo);
                    }
                }
            });
        } else {
            holder.mDownloadTxt.setBackgroundColor(0);
            holder.mDownloadTxt.setText(R.string.personal_show_music_downloading);
            holder.mDownloadTxt.setOnClickListener(null);
        }
    }

    @Override
    public void onViewDetachedFromWindow(CommRecyclerViewHolder holder) {
        // A row that leaves the window is no longer updated by download progress.
        mHolders.remove(holder);
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mMusicCloudInfos.size();
    }

    /**
     * Does nothing when no item is selected; otherwise it releases any old player, makes a new
     * looping one on the selected item's local path, and prints any failure rather than throwing
     * it.
     */
    public void playMusic() {
        if(mCurrentMusicCloudInfo != null) {
            if(mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.setDataSource(mCurrentMusicCloudInfo.getLocalPath());
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the indicator, name and download views once, when the holder is created.
     */
    public class RecommendHolder extends CommRecyclerViewHolder {

        public View mIndicatorView;
        public TextView mNameTxt;
        public TextView mDownloadTxt;
        /**
         * Id of the item last bound here, compared with MusicCloudInfo.getId() during download
         * updates.
         */
        public int id;

        public RecommendHolder(Context context, View itemView) {
            super(context, itemView);
            mIndicatorView = getView(R.id.item_personal_show_music_selector_recommend_img);
            mNameTxt = (TextView) getView(R.id.item_personal_show_music_selector_recommend_txt);
            mDownloadTxt = (TextView) getView(R.id.item_personal_show_music_selector_recommend_download_txt);
        }
    }

    /**
     * Receives taps on a row's download button together with that row's item.
     */
    public interface RecommendDownloadItemClickListener {
        void onItemDownloadClick(View v, MusicCloudInfo musicCloudInfo);
    }
}
