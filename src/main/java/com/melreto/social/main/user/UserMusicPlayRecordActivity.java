/*
 * Lists the user's music play history, kept by VideoPlayRecordUtils, and marks the track now
 * playing. A tap plays the whole history from that row, a long press removes one record after
 * confirmation, and the clear button removes all records after confirmation. A receiver registered
 * with MusicPlayManager in onCreate, and removed in onDestroy, runs refreshPlayStatus on start,
 * play, pause and stop broadcasts. refreshPlayStatus reloads the records, the playing id, the
 * header count and the empty state. Each removal posts a VideoDeleteEvent on EventBus.
 */
package com.melreto.social.main.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.LocalMusicPlayInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.VideoPlayRecordUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户的音乐播放记录
 */
public class UserMusicPlayRecordActivity extends BaseActivityEx implements View.OnClickListener {
    /**
     * Shows the number of records, rewritten on every refresh.
     */
    private TextView mPlayAllTxt;//播放全部
    private View mNotDataView;//数据为空
    private View mHeadLayout;//头部布局
    private MusicPlayStatusReceiver mReceiver;//播放状态监听
    private MusicPlayRecordAdapter mMusicPlayRecordAdapter;//数据适配器

    /**
     * 生命周期
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play_record);

        mReceiver = new MusicPlayStatusReceiver();
        // Registered before the list exists, but any broadcast ends in refreshPlayStatus, which
        // only works once the adapter below is set.
        MusicPlayManager.getInstance().registerReceiver(mReceiver);
        mNotDataView = findViewById(R.id.music_play_record_not_data_txt);
        mHeadLayout = findViewById(R.id.music_play_record_play_head_layout);
        mPlayAllTxt = (TextView) findViewById(R.id.music_play_record_play_all_txt);

        findViewById(R.id.music_play_record_back_img).setOnClickListener(this);
        findViewById(R.id.music_play_record_play_all_layout).setOnClickListener(this);
        findViewById(R.id.music_play_record_clear_all_txt).setOnClickListener(this);

        RecyclerView mRvMusicPlayRecord = (RecyclerView) this.findViewById(R.id.music_play_record_recycler_view);
        mRvMusicPlayRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMusicPlayRecordAdapter = new MusicPlayRecordAdapter();
        mRvMusicPlayRecord.setAdapter(mMusicPlayRecordAdapter);

        // Initial load; it must follow adapter creation because it writes into
        // mMusicPlayRecordAdapter.
        refreshPlayStatus();
    }

    /**
     * 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so no refresh reaches this activity after it is
        // destroyed.
        MusicPlayManager.getInstance().unRegisterReceiver(mReceiver);
    }

    /**
     * 点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play_record_back_img:
                onBackPressed();
                break;
            case R.id.music_play_record_clear_all_txt://清空

                // Clearing runs only after the user confirms. All cached records are removed, the
                // list is reloaded, and the deletion event is posted.
                CommonSureDialog.show(UserMusicPlayRecordActivity.this, AppUtil.getString(R.string.music_play_record_delete_all), new
                        CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                VideoPlayRecordUtils.removeAllMusicPlayRecordCache();
                                refreshPlayStatus();
                                EventBus.getDefault().post(new VideoDeleteEvent());
                            }
                        });
                break;
            case R.id.music_play_record_play_all_layout://全部播放
                // Plays the whole history from its first entry.
                playAllMusic(0);
                break;
        }
    }

    /**
     * 刷新播放状态
     */
    public void refreshPlayStatus() {
        // The playing id is the current bean's media id while playing, else 0. Rows compare it
        // with their own media id to choose the stop or play icon.
        if (MusicPlayManager.getInstance().isPlaying()) {
            mMusicPlayRecordAdapter.setCurrentPlayMediaId(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId());
        } else {
            mMusicPlayRecordAdapter.setCurrentPlayMediaId(0);
        }
        // setCurrentPlayMediaId alone does not redraw rows; this setData ends in
        // notifyDataSetChanged, which shows the new icon.
        mMusicPlayRecordAdapter.setData(VideoPlayRecordUtils.getAllMusicPlayRecord());
        // The count comes from getItemCount after setData, so it reflects the freshly loaded
        // records; with 5 records the resource is formatted with 5.
        mPlayAllTxt.setText(AppUtil.getApplicationContext().getResources().getString(R.string.cache_task_downloading_music_play, mMusicPlayRecordAdapter.getItemCount()));

        // No records shows the empty view and hides the header with its play-all and clear
        // controls.
        if (mMusicPlayRecordAdapter.getLocalMusicPlayInfos().size() <= 0) {
            mNotDataView.setVisibility(View.VISIBLE);
            mHeadLayout.setVisibility(View.GONE);
        } else {
            mHeadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加到全部播放列表
     *
     * @param position
     */
    public void playAllMusic(int position) {

        // Converts the adapter's records into the manager's play beans and opens the player at the
        // given index, so the whole history is queued, not just the tapped row.
        MusicPlayManager.getInstance()
                        .startMusicPlayActivity(this, MusicPlayManager.valueOfLocalBean(mMusicPlayRecordAdapter.getLocalMusicPlayInfos()), position);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * 适配器
     */
    private class MusicPlayRecordAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

        /**
         * Filled only through setData; getLocalMusicPlayInfos hands out this same list for the
         * size check and playback.
         */
        private ArrayList<LocalMusicPlayInfo> mLocalMusicPlayInfos;
        private int mCurrentPlayMediaId;

        public MusicPlayRecordAdapter() {
            mLocalMusicPlayInfos = new ArrayList<>();
        }

        /**
         * Replaces the contents in place with a copy of the given records, then rebinds every row.
         */
        public void setData(List<LocalMusicPlayInfo> localMusicPlayInfos) {
            mLocalMusicPlayInfos.clear();
            mLocalMusicPlayInfos.addAll(localMusicPlayInfos);
            notifyDataSetChanged();
        }

        public void setCurrentPlayMediaId(int mediaId) {
            mCurrentPlayMediaId = mediaId;
        }

        public ArrayList<LocalMusicPlayInfo> getLocalMusicPlayInfos() {
            return mLocalMusicPlayInfos;
        }

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_play_record_item, parent, false);
            return new MusicPlayRecordHolder(parent.getContext(), view);
        }

        @Override
        public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only ever creates MusicPlayRecordHolder.
            bindMusicPlayRecordHolder((MusicPlayRecordHolder) holder, position);
        }

        /**
         * 填充数据
         *
         * @param musicPlayRecordHolder
         * @param position
         */
        private void bindMusicPlayRecordHolder(MusicPlayRecordHolder musicPlayRecordHolder, final int position) {

            final LocalMusicPlayInfo localMusicPlayInfo = mLocalMusicPlayInfos.get(position);
            GlideImgManager.loadImage(musicPlayRecordHolder.getContext(), localMusicPlayInfo.getCover(), musicPlayRecordHolder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            // Only the row matching the stored playing id shows the stop icon.
            musicPlayRecordHolder.mPlayImg.setImageResource(localMusicPlayInfo.getMediaId() == mCurrentPlayMediaId ? R.mipmap.home_focus_stop_small : R.mipmap.home_focus_play_small);
            musicPlayRecordHolder.mNameTxt.setText(localMusicPlayInfo.getName());
            // Nickname and author go through string resources, or become a single space when
            // empty.
            musicPlayRecordHolder.mNicknameTxt.setText(TextUtils.isEmpty(localMusicPlayInfo.getNickname()) ? " " : AppUtil.getApplicationContext().getResources().getString(R.string.rap_specialist_ranking_singer, localMusicPlayInfo.getNickname()));
            musicPlayRecordHolder.mAuthorTxt.setText(!TextUtils.isEmpty(localMusicPlayInfo.getAuthor()) ? AppUtil.getApplicationContext().getResources().getString(R.string.rap_specialist_ranking_author, localMusicPlayInfo.getAuthor()) : " ");

            musicPlayRecordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time; each data change goes through
                    // notifyDataSetChanged, which rebinds rows with current positions.
                    playAllMusic(position);
                }
            });
            musicPlayRecordHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The long press always offers deletion and returns true to consume the event.
                    CommonSureDialog.show(UserMusicPlayRecordActivity.this, AppUtil.getString(R.string.music_play_record_delete_one), new
                            CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // The record is removed by media id, not by position. The list is then
                            // reloaded from the store, so the header count and empty state update
                            // as well.
                            VideoPlayRecordUtils.removeMusicPlayRecordCache(localMusicPlayInfo.getMediaId());
                            refreshPlayStatus();
                            EventBus.getDefault().post(new VideoDeleteEvent());
                        }
                    });
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mLocalMusicPlayInfos.size();
        }

        /**
         * ViewHolder
         */
        class MusicPlayRecordHolder extends CommRecyclerViewHolder {

            private ImageView mPlayImg;
            private ImageView mCoverImg;
            private TextView mNameTxt;
            private TextView mNicknameTxt;
            private TextView mAuthorTxt;

            public MusicPlayRecordHolder(Context context, View itemView) {
                super(context, itemView);

                mCoverImg = (ImageView) getView(R.id.music_play_record_item_cover_img);
                mPlayImg = (ImageView) getView(R.id.music_play_record_item_play_img);
                mNameTxt = (TextView) getView(R.id.music_play_record_item_name_txt);
                mNicknameTxt = (TextView) getView(R.id.music_play_record_item_nickname);
                mAuthorTxt = (TextView) getView(R.id.music_play_record_item_author);
            }
        }
    }

    /**
     * 封装广播
     */
    class MusicPlayStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The status enum is read from the "type" extra; only the four listed states trigger a
            // refresh.
            MusicPlayManager.MusicPlayStatusType type = (MusicPlayManager.MusicPlayStatusType) intent.getExtras().get("type");
            switch (type) {
                case MusicPlayStatusTypeStart:
                case MusicPlayStatusTypePlay:
                case MusicPlayStatusTypePause:
                case MusicPlayStatusTypeStop:
                    refreshPlayStatus();
                    break;
            }
        }
    }
}
