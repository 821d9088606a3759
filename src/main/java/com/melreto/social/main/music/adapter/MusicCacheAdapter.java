/*
 * Shows the list of finished and in-progress song downloads in a RecyclerView, choosing one of two
 * row layouts from each entry's download state. Finished rows let the user start playback of the
 * whole cached list from that song, or delete the song with a two-tap confirm. Downloading rows
 * offer only deletion and a toast. Every deletion asks MusicDownloadTasksManager to drop the task
 * and then reloads the whole list from it. Play highlighting depends on mCurrentSongInfo, which
 * only refreshState updates, and on the player state read at bind time.
 */
package com.melreto.social.main.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.model.MusicSongDownloadInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

public class MusicCacheAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder>{
    private Context mContext;
    private ArrayList<MusicSongDownloadInfo> mMusicSongDownloadInfos = new ArrayList<>();

    /**
     * Tag values stored on the play icon at bind time, so the click handler knows whether this
     * row's song is the one playing now.
     */
    private final String ITEM_STATE_PLAY = "ITEM_STATE_PLAY";
    private final String ITEM_STATE_STOP = "ITEM_STATE_STOP";

    /**
     * Downloading holders are kept most recently bound first and only dropped by clearMusicHolder;
     * each holder appears once.
     */
    private ArrayList<MusicCacheDownloadingHolder> mHolders = new ArrayList<>();
    //播放的歌曲
    private SongInfo mCurrentSongInfo;
    //被删除的歌曲
    private MusicSongDownloadInfo mDeleteCurrentMusicInfo;

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int MUSIC_CACHE_TYPE_CACHE = 101;
    private final int MUSIC_CACHE_TYPE_DOWNLOADING = 102;

    public MusicCacheAdapter(Context context){
        mContext = context;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another setData; an empty list gives an empty view.
     */
    public void setData(ArrayList<MusicSongDownloadInfo> musicSongDownloadInfos){
        mMusicSongDownloadInfos.clear();
        mMusicSongDownloadInfos.addAll(musicSongDownloadInfos);
        notifyDataSetChanged();
    }

    /**
     * Scans mHolders from the front, so if several recycled holders carry the same id, the most
     * recently bound one wins. Returns null when no downloading row with that id has been bound
     * since the last clearMusicHolder.
     */
    public MusicCacheDownloadingHolder getCacheDownloadingHolder(int id){
        for (MusicCacheDownloadingHolder musicCacheDownloadingHolder : mHolders) {
            if(musicCacheDownloadingHolder.id == id){
                return musicCacheDownloadingHolder;
            }
        }
        return null;
    }

    /**
     * Rebinds every row after fetching the current song, which is what the play icons are compared
     * against.
     */
    public void refreshState(){
        mCurrentSongInfo = MusicPlayManager.with(BaseApplication.m_appContext).getCurrentSong();
        notifyDataSetChanged();
    }

    public void clearMusicHolder(){
        mHolders.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // download state 1 means the song is still downloading
        return mMusicSongDownloadInfos.get(position).getDownloadState() == 1
                ? MUSIC_CACHE_TYPE_DOWNLOADING :MUSIC_CACHE_TYPE_CACHE;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case MUSIC_CACHE_TYPE_CACHE:
                return new MusicCacheItemHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_music_cache_recycler_item, parent, false),parent);
            case MUSIC_CACHE_TYPE_DOWNLOADING:
                return new MusicCacheDownloadingHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_music_cache_download_recycler_item, parent, false),parent);
            // Unknown view types fall back to the finished-song layout.
            default:
                return new MusicCacheItemHolder(parent.getContext(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_music_cache_recycler_item, parent, false),parent);
        }
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // Dispatches on the holder's class rather than the view type; a holder of neither class is
        // left unbound.
        if(holder instanceof MusicCacheItemHolder){
            bindViewFromCacheItem((MusicCacheItemHolder)holder,position);
        }else if(holder instanceof MusicCacheDownloadingHolder){
            bindViewFromDownloadingItem((MusicCacheDownloadingHolder)holder,position);
        }
    }

    public void bindViewFromCacheItem(MusicCacheItemHolder holder,final int position){
        final MusicSongDownloadInfo musicSongDownloadInfo = mMusicSongDownloadInfos.get(position);
        holder.mTitleTxt.setText(musicSongDownloadInfo.getName());
        holder.mContentTxt.setText(musicSongDownloadInfo.getAuthor());
        // The delete icon turns red on the row armed for deletion. The match is by object
        // identity, so once setData or a reload replaces the entries, no row stays armed.
        if(mDeleteCurrentMusicInfo == musicSongDownloadInfo){
            holder.mDeleteImg.setImageResource(R.mipmap.delete_red);
        }else{
            holder.mDeleteImg.setImageResource(R.mipmap.delete_white);
        }
        holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps on the same row delete it: the first arms the row, and the second
                // removes the song from the player queue, deletes its download task and reloads
                // the list. Tapping a different row moves the arm there instead.
                if(mDeleteCurrentMusicInfo == musicSongDownloadInfo){
                    MusicPlayManager.build().removeSong(musicSongDownloadInfo.getId());
                    MusicDownloadTasksManager.getInstance().deleteDownloadTask(musicSongDownloadInfo);
                    mMusicSongDownloadInfos.clear();
                    mMusicSongDownloadInfos.addAll(MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo());
                    mDeleteCurrentMusicInfo = null;
                }else{
                    mDeleteCurrentMusicInfo = musicSongDownloadInfo;
                }
                notifyDataSetChanged();
            }
        });
        // A row shows the red play icon only if a current song is known, the player reports
        // PLAYING, and its song id equals this entry's id; while playback is paused, for example,
        // every row shows the plain icon.
        if(mCurrentSongInfo != null &&
                MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() == MusicPlayConstant.PlayState.PLAYING){
            if(mCurrentSongInfo.getSongId() == musicSongDownloadInfo.getId()){
                holder.mPlayImg.setImageResource(R.mipmap.music_red_play);
                holder.mPlayImg.setTag(ITEM_STATE_PLAY);
            }else{
                holder.mPlayImg.setTag(ITEM_STATE_STOP);
                holder.mPlayImg.setImageResource(R.mipmap.music_play);
            }
        }else{
            holder.mPlayImg.setImageResource(R.mipmap.music_play);
            holder.mPlayImg.setTag(ITEM_STATE_STOP);
        }
        holder.mPlayImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row that is not the playing song makes the whole current list the play
                // queue, starting at this entry's id. Tapping the playing song leaves the queue as
                // it is. Either way the player screen opens next.
                if(!v.getTag().toString().equals(ITEM_STATE_PLAY)){
                    MusicSongDownloadInfo info = mMusicSongDownloadInfos.get(position);
                    ArrayList<SongInfo> songInfos = MusicTypeChangeUtil.fromMusicSongDownloadInfoToSongInfoList(mMusicSongDownloadInfos);
                    MusicPlayManager.build().setOperateDatas(songInfos, mMusicSongDownloadInfos.get(position).getId());
                }
                UserMusicPlayActivity.startMusicPlayFromMenu(mContext, false);
            }
        });
        // Hides the divider on the last row only: with three entries, position 2 has no line.
        if(position == getItemCount() - 1){
            holder.mLineView.setVisibility(View.GONE);
        }else{
            holder.mLineView.setVisibility(View.VISIBLE);
        }
    }

    public void bindViewFromDownloadingItem(MusicCacheDownloadingHolder holder,final int position){
        final MusicSongDownloadInfo musicSongDownloadInfo = mMusicSongDownloadInfos.get(position);
        holder.mTitleTxt.setText(musicSongDownloadInfo.getName());
        holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes without the confirm step used by finished rows, then reloads the list
                // from the download manager.
                MusicDownloadTasksManager.getInstance().deleteDownloadTask(musicSongDownloadInfo);
                mMusicSongDownloadInfos.clear();
                mMusicSongDownloadInfos.addAll(MusicDownloadTasksManager.getInstance().getAllDownloadVideoInfo());
                notifyDataSetChanged();
            }
        });
        // The id ties this recycled holder to the entry it now shows. Removing and re-adding at
        // the front keeps each holder in the list once and lets getCacheDownloadingHolder find the
        // latest binding first.
        holder.id = musicSongDownloadInfo.getId();
        mHolders.remove(holder);
        mHolders.add(0, holder);
        // The downloading icon does nothing but tell the user the song is still downloading.
        holder.mDownloadingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastTool.showShort(BaseApplication.m_appContext,R.string.music_cache_downloading);
            }
        });
        // Same divider rule as finished rows, counted over the full mixed list.
        if(position == getItemCount() - 1){
            holder.mLineView.setVisibility(View.GONE);
        }else{
            holder.mLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mMusicSongDownloadInfos.size();
    }

    /**
     * The view fields are filled in field initializers, which Java runs after the super
     * constructor returns, so getView can already use the item view.
     */
    public class MusicCacheItemHolder extends CommRecyclerViewHolder{

        public MusicCacheItemHolder(Context context, View itemView, ViewGroup parent) {
            super(context, itemView, parent);
        }

        ImageView mPlayImg = (ImageView) getView(R.id.music_cache_child_play_img);
        TextView mTitleTxt = (TextView) getView(R.id.music_cache_child_title_txt);
        TextView mContentTxt = (TextView) getView(R.id.music_cache_child_content_txt);
        ImageView mDeleteImg = (ImageView) getView(R.id.music_cache_child_delete_img);
        View mLineView = getView(R.id.music_cache_child_line_view);
    }


    public class MusicCacheDownloadingHolder extends  CommRecyclerViewHolder{

        public MusicCacheDownloadingHolder(Context context, View itemView, ViewGroup parent) {
            super(context, itemView, parent);
        }
        /**
         * Song id of the entry last bound to this holder; it is zero until the first bind.
         */
        public int id;
        public ImageView mDownloadingImg = (ImageView)getView(R.id.music_cache_child_download_img);
        public TextView mTitleTxt = (TextView)getView(R.id.music_cache_child_download_txt);
        /**
         * Progress text and bar are never set in this adapter; they are left for code that gets
         * the holder through getCacheDownloadingHolder.
         */
        public TextView mDownloadProTxt = (TextView)getView(R.id.music_cache_child_download_pro_txt);
        public ImageView mDeleteImg = (ImageView)getView(R.id.music_cache_child_download_delete_img);
        public ProgressBar mProgress = (ProgressBar) getView(R.id.music_cache_child_download_pro);
        public View mLineView = getView(R.id.music_cache_child_download_line_view);
    }
}
