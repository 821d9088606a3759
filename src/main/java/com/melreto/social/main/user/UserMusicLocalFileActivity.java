/*
 * Shows the music whose downloads have finished and marks the track now playing. The user can play
 * the list from any row, or delete tracks one at a time by long press or several at once in an
 * edit mode. onCreate builds the views and registers a receiver with MusicPlayManager; each start,
 * play, pause or stop broadcast runs refreshPlayStatus, which reloads the list and the playing id.
 * isOpenEditMode and mSelectorDownloadMusicInfos are read both by the header controls and by the
 * adapter's row binding, so each change to them ends in selectorItemChange, which redraws both.
 * Deletions post a VideoDeleteEvent on EventBus.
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
import com.melreto.social.bean.DownloadMusicInfo;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.user.event.VideoDeleteEvent;
import com.melreto.social.upload.MusicDownloadTasksManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserMusicLocalFileActivity extends BaseActivityEx implements View.OnClickListener{

    private TextView mPlayAllTxt;//播放全部
    private TextView mEditTxt;//编辑
    private View mNotDataView;//数据为空
    private View mHeadLayout;//头部布局
    private MusicPlayStatusReceiver mReceiver;//播放状态监听
    private MusicLocalFileAdapter mMusicPlayRecordAdapter;//数据适配器
    /**
     * Toggled by the edit text, but changeEditMode forces it back to false whenever the list is
     * empty, so edit mode can only be on while there are rows.
     */
    private boolean isOpenEditMode = false;//当前编辑模式状态
    private ImageView mAllSelectorImg;//全选按钮
    private View mPlayAllLayout;//播放全部按钮
    private View mAllSelectorLayout;//全选布局
    private View mDeleteView;//删除按钮
    /**
     * Holds references taken from the adapter's list; rows test membership with contains, so
     * matching follows DownloadMusicInfo's equals.
     */
    private ArrayList<DownloadMusicInfo> mSelectorDownloadMusicInfos;//当前编辑状态下的选中项目

    /**
     * 生命周期
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_local_file);

        mReceiver = new MusicPlayStatusReceiver();
        MusicPlayManager.getInstance().registerReceiver(mReceiver);

        // Created before the adapter is attached, because binding a row reads this list.
        mSelectorDownloadMusicInfos = new ArrayList<>();
        mNotDataView = findViewById(R.id.music_play_record_not_data_txt);
        mHeadLayout = findViewById(R.id.music_play_record_play_head_layout);
        mPlayAllTxt = (TextView) findViewById(R.id.music_play_record_play_all_txt);
        mEditTxt = (TextView) this.findViewById(R.id.music_play_record_clear_all_txt);
        mAllSelectorLayout = findViewById(R.id.music_local_file_selector_all_layout);
        mPlayAllLayout = findViewById(R.id.music_play_record_play_all_layout);
        mAllSelectorImg = (ImageView) findViewById(R.id.music_local_file_selector_all_img);
        mDeleteView = findViewById(R.id.music_play_record_delete_txt);

        findViewById(R.id.music_play_record_back_img).setOnClickListener(this);
        mAllSelectorLayout.setOnClickListener(this);
        mPlayAllLayout.setOnClickListener(this);
        mEditTxt.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);

        RecyclerView mRvMusicPlayRecord = (RecyclerView) this.findViewById(R.id.music_play_record_recycler_view);
        mRvMusicPlayRecord.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMusicPlayRecordAdapter = new MusicLocalFileAdapter();
        mRvMusicPlayRecord.setAdapter(mMusicPlayRecordAdapter);

        // Fills the adapter for the first time; it must run after the adapter is created and set,
        // since it writes straight into mMusicPlayRecordAdapter.
        refreshPlayStatus();
    }

    /**
     * 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so refreshPlayStatus is no longer called on
        // this activity once it is destroyed.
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
            case R.id.music_play_record_clear_all_txt://编辑
                // The flag flips first and changeEditMode may undo it: with zero rows a tap sets
                // true, then changeEditMode resets it to false, so the button keeps showing the
                // edit label.
                isOpenEditMode = !isOpenEditMode;
                changeEditMode();
                break;
            case R.id.music_play_record_play_all_layout://全部播放
                // Plays the whole list starting from the first row.
                playAllMusic(0);
                break;
            case R.id.music_local_file_selector_all_layout://全选
                // Acts as a toggle. If every row is already selected, the selection is emptied;
                // otherwise it is replaced by all rows. With 3 rows and 1 selected, a tap selects
                // all 3, and a second tap clears them. Clearing before addAll keeps entries from
                // being added twice.
                if (mSelectorDownloadMusicInfos.size() == mMusicPlayRecordAdapter.getDownloadMusicInfos().size())
                    mSelectorDownloadMusicInfos.clear();
                else{
                    mSelectorDownloadMusicInfos.clear();
                    mSelectorDownloadMusicInfos.addAll(mMusicPlayRecordAdapter.getDownloadMusicInfos());
                }
                selectorItemChange();
                break;
            case R.id.music_play_record_delete_txt://删除

                // Nothing is deleted unless the user confirms in the dialog.
                CommonSureDialog.show(UserMusicLocalFileActivity.this, AppUtil.getString(R.string.cache_play_record_delete_hint_new), new
                        CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {

                        // Each selected track is removed through the download manager, one task at
                        // a time.
                        for (DownloadMusicInfo downloadMusicInfo : mSelectorDownloadMusicInfos){
                            MusicDownloadTasksManager.getInstance().deleteDownloadTask(downloadMusicInfo);
                        }
                        // The selection is emptied before the list reloads so no stale entries
                        // remain. changeEditMode then runs on the new list: if the delete left it
                        // empty, edit mode is switched off; otherwise edit mode stays on with the
                        // delete button hidden.
                        mSelectorDownloadMusicInfos.clear();
                        EventBus.getDefault().post(new VideoDeleteEvent());
                        refreshPlayStatus();
                        changeEditMode();
                    }
                });
                break;
        }
    }

    /**
     * 改变编辑模式
     */
    private void changeEditMode() {

        // Checked on the adapter's current list, so this also covers the case where a deletion has
        // just emptied it.
        if (mMusicPlayRecordAdapter.getDownloadMusicInfos().size() <= 0) isOpenEditMode = false;

        // Edit mode swaps the play-all control for the select-all control and relabels the button
        // as done; leaving it restores play-all.
        if (isOpenEditMode){
            mEditTxt.setText(R.string.done);
            mPlayAllLayout.setVisibility(View.GONE);
            mAllSelectorLayout.setVisibility(View.VISIBLE);
        }else{
            mEditTxt.setText(R.string.edit);
            mPlayAllLayout.setVisibility(View.VISIBLE);
            mAllSelectorLayout.setVisibility(View.GONE);
        }

        // Called last so the delete button, the select-all icon and every row's checkbox follow
        // the mode just set.
        selectorItemChange();
    }

    /**
     * 选项改变
     */
    public void selectorItemChange(){

        // The select-all icon is checked when the selection size equals the row count. With no
        // rows and no selection, 0 equals 0, so the checked icon is also shown.
        mAllSelectorImg.setImageResource(mSelectorDownloadMusicInfos.size() == mMusicPlayRecordAdapter.getDownloadMusicInfos().size()?R.mipmap.icon_gouxuan : R.mipmap.icno_kuang);

        // The delete button needs at least one selected item, and the edit-mode check below runs
        // after this so it overrides it outside edit mode.
        if (mSelectorDownloadMusicInfos.size() > 0){
            mDeleteView.setVisibility(View.VISIBLE);
        }else{
            mDeleteView.setVisibility(View.GONE);
        }
        if(!isOpenEditMode){
            mDeleteView.setVisibility(View.GONE);
        }

        // A full rebind makes every row re-read the selection and the mode for its checkbox icon
        // and visibility.
        mMusicPlayRecordAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新播放状态
     */
    public void refreshPlayStatus() {
        // The playing id comes from the manager's current bean only while it is playing; otherwise
        // 0 is stored. The adapter compares this id with each row's media id.
        if (MusicPlayManager.getInstance().isPlaying()) {
            mMusicPlayRecordAdapter.setCurrentPlayMediaId(MusicPlayManager.getInstance().getCurrentMusicPlayBean().getMediaId());
        } else {
            mMusicPlayRecordAdapter.setCurrentPlayMediaId(0);
        }
        // setCurrentPlayMediaId does not notify the list, so this call, which ends in
        // notifyDataSetChanged, is what redraws the play/stop icons.
        mMusicPlayRecordAdapter.setData(MusicDownloadTasksManager.getInstance().getAllDownloadFinishMusicInfo());

        // An empty list shows the empty view and hides the header.
        if (mMusicPlayRecordAdapter.getDownloadMusicInfos().size() <= 0) {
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

        // Converts the adapter's whole list into the manager's play beans and opens the player at
        // the given index, so tapping row 2 starts the full list at its third track.
        MusicPlayManager.getInstance()
                        .startMusicPlayActivity(this, MusicPlayManager.valueOfDownloadLocalBean(mMusicPlayRecordAdapter.getDownloadMusicInfos()), position);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * 适配器
     */
    private class MusicLocalFileAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

        /**
         * Owned by the adapter and only replaced in place by setData; the activity reads it
         * through getDownloadMusicInfos for sizes and select-all.
         */
        private ArrayList<DownloadMusicInfo> mDownloadMusicInfos;
        private int mCurrentPlayMediaId;

        public MusicLocalFileAdapter() {
            mDownloadMusicInfos = new ArrayList<>();
        }

        /**
         * Copies the given items into the adapter's own list, then rebinds every row.
         */
        public void setData(List<DownloadMusicInfo> downloadMusicInfos) {
            mDownloadMusicInfos.clear();
            mDownloadMusicInfos.addAll(downloadMusicInfos);
            notifyDataSetChanged();
        }

        public void setCurrentPlayMediaId(int mediaId) {
            mCurrentPlayMediaId = mediaId;
        }

        /**
         * Returns the live list, not a copy, so adding to the selection from it shares the same
         * objects the rows compare with.
         */
        public ArrayList<DownloadMusicInfo> getDownloadMusicInfos() {
            return mDownloadMusicInfos;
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

            final DownloadMusicInfo downloadMusicInfo = mDownloadMusicInfos.get(position);
            GlideImgManager.loadImage(musicPlayRecordHolder.getContext(), downloadMusicInfo.getCover(), musicPlayRecordHolder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));

            // Only the row whose media id equals the stored playing id gets the stop icon; all
            // others show play.
            musicPlayRecordHolder.mPlayImg.setImageResource(downloadMusicInfo.getMediaId() == mCurrentPlayMediaId ? R.mipmap.home_focus_stop_small : R.mipmap.home_focus_play_small);
            musicPlayRecordHolder.mNameTxt.setText(downloadMusicInfo.getName());
            // The nickname and author are formatted through string resources, or set to a single
            // space when empty.
            musicPlayRecordHolder.mNicknameTxt.setText(TextUtils.isEmpty(downloadMusicInfo.getNickname()) ? " " : AppUtil.getApplicationContext().getResources().getString(R.string.rap_specialist_ranking_singer, downloadMusicInfo.getNickname()));
            musicPlayRecordHolder.mAuthorTxt.setText(!TextUtils.isEmpty(downloadMusicInfo.getAuthor()) ? AppUtil.getApplicationContext().getResources().getString(R.string.rap_specialist_ranking_author, downloadMusicInfo.getAuthor()) : " ");
            // The checkbox icon reflects membership in the shared selection, and the checkbox is
            // shown only in edit mode.
            musicPlayRecordHolder.mSelectorImg.setImageResource(mSelectorDownloadMusicInfos.contains(downloadMusicInfo) ? R.mipmap.icon_gouxuan : R.mipmap.icno_kuang);

            musicPlayRecordHolder.mSelectorImg.setVisibility(isOpenEditMode?View.VISIBLE:View.GONE);

            // position is captured at bind time; every data change here goes through
            // notifyDataSetChanged, which rebinds rows with fresh positions.
            musicPlayRecordHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isOpenEditMode){

                        // In edit mode a tap toggles this track in the selection, then redraws the
                        // header and rows; outside edit mode it plays the list from this row.
                        if (mSelectorDownloadMusicInfos.contains(downloadMusicInfo )){
                            mSelectorDownloadMusicInfos.remove(downloadMusicInfo);
                        }else{
                            mSelectorDownloadMusicInfos.add(downloadMusicInfo);
                        }
                        selectorItemChange();
                    }else{
                        playAllMusic(position);
                    }
                }
            });
            musicPlayRecordHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Long press does nothing in edit mode, but returning true still consumes the
                    // event.
                    if (isOpenEditMode) return true;

                    CommonSureDialog.show(UserMusicLocalFileActivity.this, AppUtil.getString(R.string.cache_play_record_delete_hint_new), new
                            CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Deletes only this track and leaves the selection alone, since long
                            // press works only outside edit mode.
                            MusicDownloadTasksManager.getInstance().deleteDownloadTask(downloadMusicInfo);
                            EventBus.getDefault().post(new VideoDeleteEvent());
                            refreshPlayStatus();

                        }
                    });
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDownloadMusicInfos.size();
        }

        /**
         * ViewHolder
         */
        class MusicPlayRecordHolder extends CommRecyclerViewHolder {

            private ImageView mPlayImg;
            private ImageView mCoverImg;
            private ImageView mSelectorImg;
            private TextView mNameTxt;
            private TextView mNicknameTxt;
            private TextView mAuthorTxt;

            public MusicPlayRecordHolder(Context context, View itemView) {
                super(context, itemView);

                mCoverImg = (ImageView) getView(R.id.music_play_record_item_cover_img);
                mPlayImg = (ImageView) getView(R.id.music_play_record_item_play_img);
                mSelectorImg = (ImageView) getView(R.id.music_play_record_item_selector_img);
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
            // Reads the status enum from the "type" extra; any other status value leaves the
            // screen as it is.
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
