/*
 * Shows collected song menus as expandable groups, with each menu's liked songs as child rows.
 * Data comes in through setData and the current playing song through refreshState; both rebind the
 * whole list. Every clickable view in both holder types shares one listener. That listener turns
 * the clicked row back into a group and child index through the expandable item manager, then
 * toggles expansion, cancels a collection, starts playback or queues a download. Successful
 * cancellations edit the backing lists in place, post an EventBus event and redraw.
 */
package com.melreto.social.main.music.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.customview.advrecyclerview.expandable.ExpandableItemConstants;
import com.melreto.social.customview.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melreto.social.customview.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.melreto.social.customview.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.melreto.social.customview.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.event.MusicSongEvent;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.MusicDownloadTasksManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicCollectAdapter extends AbstractExpandableItemAdapter<MusicCollectAdapter.MyGroupViewHolder, MusicCollectAdapter.MyChildViewHolder> {

    /**
     * Tag values stored on each child's play button during binding, so a later click can tell
     * whether that row's song is the one playing now.
     */
    private final String ITEM_STATE_PLAY = "ITEM_STATE_PLAY";
    private final String ITEM_STATE_STOP = "ITEM_STATE_STOP";

    private RecyclerViewExpandableItemManager mExpandableItemManager;
    private ArrayList<MusicSongMenuInfo> mMusicSongMenuInfos;
    private Context mContext;
    /**
     * Snapshot of the player's current song, taken only in refreshState; child binding compares
     * each row against it.
     */
    private SongInfo mCurrentSongInfo;

    /**
     * A single listener is handed to every view holder, and onClickItemView tells the views apart
     * by their id.
     */
    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClickItemView(v);
        }
    };

    public MusicCollectAdapter(RecyclerViewExpandableItemManager expandableItemManager, Context context) {
        mMusicSongMenuInfos = new ArrayList<>();
        mExpandableItemManager = expandableItemManager;
        mContext = context;
        setHasStableIds(true); // this is required for expandable feature.
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list, so
     * later removals here do not change the caller's collection.
     */
    public void setData(ArrayList<MusicSongMenuInfo> musicSongMenuInfos) {
        mMusicSongMenuInfos.clear();
        mMusicSongMenuInfos.addAll(musicSongMenuInfos);
        notifyDataSetChanged();
    }

    /**
     * Call this when playback changes so the play icons pick up the new song; binding alone never
     * asks the player which song is current.
     */
    public void refreshState() {
        mCurrentSongInfo = MusicPlayManager.with(BaseApplication.m_appContext).getCurrentSong();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mMusicSongMenuInfos.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Children are the menu's liked songs, so a menu with an empty song list shows as a group
        // with no rows.
        return mMusicSongMenuInfos.get(groupPosition).getSongLike().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the plain positions, so they satisfy the stable-id requirement only while the
        // list order is not changed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_collect_group_item, parent, false);
        return new MyGroupViewHolder(view, mItemOnClickListener);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_music_collect_child_item, parent, false);
        return new MyChildViewHolder(view, mItemOnClickListener);
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        final MusicSongMenuInfo musicSongMenuInfo = mMusicSongMenuInfos.get(groupPosition);
        holder.mSongMenuTxt.setText(musicSongMenuInfo.getSongMenu());
        GlideImgManager.loadImage(mContext, musicSongMenuInfo.getBackground(), holder.mPreviewImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        // An isLike of 0 shows the unselected collection icon; any other value shows the selected
        // one.
        holder.mCollectImg.setImageResource(musicSongMenuInfo.getIsLike() == 0 ? R.mipmap.music_default_collection : R.mipmap.music_click_collection);
        final int expandState = holder.getExpandStateFlags();
        // The arrow and divider are only touched when the manager flags the expand state as
        // updated, so rebinds with an unchanged state keep whatever was drawn before.
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;
            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                bgResId = R.mipmap.music_an_down;
                // The divider is shown under an expanded group only when it has child rows to
                // separate it from.
                if (getChildCount(groupPosition) > 0) {
                    holder.mLineView.setVisibility(View.VISIBLE);
                }
            } else {
                bgResId = R.mipmap.music_right_new;
                // A collapsed group hides its divider only when it is the last group, so the list
                // does not end with a separator.
                if (groupPosition == getGroupCount() - 1) {
                    holder.mLineView.setVisibility(View.GONE);
                }
            }
            holder.mArrowImg.setImageResource(bgResId);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        final MusicSongInfo musicSongInfo = mMusicSongMenuInfos.get(groupPosition).getSongLike().get(childPosition);
        holder.mTitleTxt.setText(musicSongInfo.getName());
        holder.mContentTxt.setText(musicSongInfo.getAuthor());
        holder.mCollectImg.setImageResource(musicSongInfo.getIsLike() == 0 ? R.mipmap.music_default_collection : R.mipmap.music_click_collection);
        // A row shows the red playing icon only when there is a current song, the player reports
        // PLAYING, and the ids match. Paused or stopped playback resets every row to the plain
        // icon. The tag is set in every branch, so a bound play button always carries one.
        if (mCurrentSongInfo != null && MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() == MusicPlayConstant.PlayState.PLAYING) {
            if (mCurrentSongInfo.getSongId() == musicSongInfo.getId()) {
                holder.mPlayImg.setImageResource(R.mipmap.music_red_play);
                holder.mPlayImg.setTag(ITEM_STATE_PLAY);
            } else {
                holder.mPlayImg.setTag(ITEM_STATE_STOP);
                holder.mPlayImg.setImageResource(R.mipmap.music_play);
            }
        } else {
            holder.mPlayImg.setImageResource(R.mipmap.music_play);
            holder.mPlayImg.setTag(ITEM_STATE_STOP);
        }
        // Only the final child of the final group hides its divider. For example, with groups of 3
        // and 2 songs, only group 1, child 1 hides it.
        if (groupPosition == getGroupCount() - 1 && childPosition == getChildCount(groupPosition) - 1) {
            holder.mLineView.setVisibility(View.GONE);
        } else {
            holder.mLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops the manager from toggling groups on its own touch handling.
        // Expansion happens only through handleOnClickGroupItemContainerView when the container
        // view is clicked.
        return false;
    }

    /**
     * Holds one song menu row. The collect icon and the whole container both report to the shared
     * click listener, and the click handler tells them apart by their view ids.
     */
    public class MyGroupViewHolder extends AbstractExpandableItemViewHolder {

        ImageView mPreviewImg;
        TextView mSongMenuTxt;
        ImageView mCollectImg;
        ImageView mArrowImg;
        View mLineView;

        public MyGroupViewHolder(View v, View.OnClickListener onClickListener) {
            super(v);
            mPreviewImg = (ImageView) v.findViewById(R.id.music_collect_group_item_preview_img);
            mSongMenuTxt = (TextView) v.findViewById(R.id.music_collect_group_item_txt);
            mCollectImg = (ImageView) v.findViewById(R.id.music_collect_group_item_collect_img);
            mArrowImg = (ImageView) v.findViewById(R.id.music_collect_group_item_collect_arrow_img);
            mLineView = v.findViewById(R.id.music_collect_group_item_line_view);
            mCollectImg.setOnClickListener(onClickListener);
            v.findViewById(R.id.music_collect_group_item_container).setOnClickListener(onClickListener);
        }
    }

    /**
     * Holds one song row. Play, collect and download each report to the shared listener, while the
     * title and author text are display only.
     */
    public class MyChildViewHolder extends AbstractExpandableItemViewHolder {

        ImageView mPlayImg;
        TextView mTitleTxt;
        TextView mContentTxt;
        ImageView mCollectImg;
        ImageView mDownloadImg;
        View mLineView;

        public MyChildViewHolder(View v, View.OnClickListener onClickListener) {
            super(v);
            mPlayImg = (ImageView) v.findViewById(R.id.music_collect_child_play_img);
            mTitleTxt = (TextView) v.findViewById(R.id.music_collect_child_title_txt);
            mContentTxt = (TextView) v.findViewById(R.id.music_collect_child_content_txt);
            mCollectImg = (ImageView) v.findViewById(R.id.music_collect_child_collect_img);
            mDownloadImg = (ImageView) v.findViewById(R.id.music_collect_child_download_img);
            mLineView = v.findViewById(R.id.music_collect_child_line);
            mPlayImg.setOnClickListener(onClickListener);
            mCollectImg.setOnClickListener(onClickListener);
            mDownloadImg.setOnClickListener(onClickListener);
        }
    }


    /**
     * The first argument is true when the song is not currently liked. The server's answer decides
     * the local change, and nothing here changes until finish is called.
     */
    public void cancelCollectSong(final View v, final MusicSongMenuInfo musicSongMenuInfo, final MusicSongInfo musicSongInfo) {
        MusicAPIManager.getInstance().collectMusic(musicSongInfo.getIsLike() == 0, MusicAPIManager.MusicType.SingleSongType, musicSongInfo.getId(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ((ImageView) v).setImageResource(R.mipmap.music_click_collection);
                // The like flag is flipped locally to match the server before the song is dropped
                // from its menu.
                musicSongInfo.setIsLike(musicSongInfo.getIsLike() == 0 ? 1 : 0);
                EventBus.getDefault().post(MusicSongEvent.createCollect(musicSongInfo.getId(), false));
                musicSongMenuInfo.getSongLike().remove(musicSongInfo);
                // A menu whose last song was removed is dropped too, so the list never shows an
                // empty group after a cancellation.
                if (musicSongMenuInfo.getSongLike().size() <= 0) {
                    mMusicSongMenuInfos.remove(musicSongMenuInfo);
                }
                notifyDataSetChanged();
            }

            @Override
            public void error(int errorCode, String errorMsg) {
                ToastTool.showShort(mContext, R.string.music_collect_cancel_fail);
            }
        });
    }

    /**
     * Cancels the collection of a whole menu. On success the group and all its child rows leave
     * the list in one redraw.
     */
    public void cancelCollectSongMenu(final View v, final MusicSongMenuInfo musicSongMenuInfo) {
        MusicAPIManager.getInstance().collectMusic(musicSongMenuInfo.getIsLike() == 0, MusicAPIManager.MusicType.SongMenuType, musicSongMenuInfo.getId(), new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                ((ImageView) v).setImageResource(R.mipmap.music_click_collection);
                musicSongMenuInfo.setIsLike(musicSongMenuInfo.getIsLike() == 0 ? 1 : 0);
                EventBus.getDefault().post(MusicSongEvent.createSongMenuCollect(musicSongMenuInfo.getId(), false));
                mMusicSongMenuInfos.remove(musicSongMenuInfo);
                notifyDataSetChanged();
            }
            @Override
            public void error(int errorCode, String errorMsg) {
                ToastTool.showShort(mContext, R.string.music_collect_cancel_fail);
            }
        });
    }

    /**
     * Flattens every menu's songs into one SongInfo list, in group order.
     */
    private List<SongInfo> getAll() {
        List<SongInfo> result = new ArrayList<SongInfo>();
        for (MusicSongMenuInfo songMenuInfo : mMusicSongMenuInfos) {
            result.addAll(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(songMenuInfo));
        }
        return result;
    }

    void onClickItemView(View v) {
        // The clicked view is mapped back to its holder, and then to the flat adapter position
        // that covers both group and child rows.
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
        int flatPosition = vh.getAdapterPosition();
        // NO_POSITION means the holder is no longer tied to an adapter item, for example while it
        // is being removed, so there is nothing safe to act on.
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The flat position is turned into a packed group and child pair. For example, with group
        // 0 expanded and holding 3 songs, flat position 2 is group 0, child 1. For a group row the
        // child part is not a real child index, so only the group cases use groupPosition alone.
        long expandablePosition = mExpandableItemManager.getExpandablePosition(flatPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
        switch (v.getId()) {
            case R.id.music_collect_group_item_container:
                handleOnClickGroupItemContainerView(groupPosition);
                break;
            case R.id.music_collect_group_item_collect_img:
                // Cancelling a whole menu asks for confirmation first. The menu is looked up again
                // by index only after the user confirms.
                CommonSureDialog.show(mContext, mContext.getString(R.string.music_collect_cancel_sure), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        MusicSongMenuInfo musicSongMenuInfo = mMusicSongMenuInfos.get(groupPosition);
                        cancelCollectSongMenu(v, musicSongMenuInfo);
                    }
                });
                break;
            case R.id.music_collect_child_collect_img:
                // Cancelling a single song has no confirmation dialog, unlike cancelling a whole
                // menu.
                MusicSongMenuInfo musicSongMenuInfo = mMusicSongMenuInfos.get(groupPosition);
                MusicSongInfo musicSongInfo = musicSongMenuInfo.getSongLike().get(childPosition);
                cancelCollectSong(v, musicSongMenuInfo, musicSongInfo);
                break;
            case R.id.music_collect_child_play_img:
                // If this row is not already playing, the whole menu becomes the player's queue
                // and the clicked song starts. If it is already playing, playback is left alone.
                // Both paths then open the player screen.
                if (!v.getTag().toString().equals(ITEM_STATE_PLAY)) {
                    MusicSongMenuInfo temp = mMusicSongMenuInfos.get(groupPosition);
                    ArrayList<SongInfo> songInfos = MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(temp);
                    MusicPlayManager.with(BaseApplication.m_appContext).setDatas(songInfos);
                    MusicPlayManager.with(BaseApplication.m_appContext).play(temp.getSongLike().get(childPosition).getId());
                }
                UserMusicPlayActivity.startMusicPlayFromMenu(mContext, false);
                break;
            case R.id.music_collect_child_download_img:
                MusicSongInfo downSongInfo = mMusicSongMenuInfos.get(groupPosition).getSongLike().get(childPosition);
                // The download manager is asked first, so duplicate tasks and files already on
                // disk are reported without trying to add a task.
                MusicDownloadTasksManager.MusicDownloadTaskType taskType = MusicDownloadTasksManager.getInstance().checkDownloadExist(downSongInfo.getId());
                switch (taskType) {
                    case TASK_EXIST:
                    case TASK_EXIST_PAUSE:
                        ToastTool.showShort(mContext, R.string.music_download_add_task_fail_task_exits);
                        break;
                    case TASK_FILE_EXIST:
                        ToastTool.showShort(mContext, R.string.music_download_add_task_fail_file_exits);
                        break;
                    default:
                        // The menu's background image is passed along with the song.
                        // addDownloadTask can still report an existing task or file, so its result
                        // is checked again. Results not listed here produce no feedback.
                        taskType = MusicDownloadTasksManager.getInstance().addDownloadTask(downSongInfo, mMusicSongMenuInfos.get(groupPosition).getBackground());
                        switch (taskType) {
                            case TASK_EXIST:
                                ToastTool.showShort(mContext, R.string.music_download_add_task_fail_task_exits);
                                break;
                            case TASK_FILE_EXIST:
                                ToastTool.showShort(mContext, R.string.music_download_add_task_fail_file_exits);
                                break;
                            case ADD_TASK_SUCCESS:
                                // Only a successful add broadcasts the new task and shows a toast
                                // with the song name.
                                MusicDownloadTasksManager.getInstance().sendBroadcast(MusicDownloadTasksManager.MusicDownloadTaskBroadcastType.MusicDownloadTaskBroadcastTypeAddTask);
                                ToastTool.showShort(mContext, mContext.getString(R.string.music_down_song_format, downSongInfo.getName()));
                                break;
                        }
                        break;
                }
                break;
            default:
                // Every view given the shared listener has its own case above, so reaching this
                // branch means a view id was wired up without being handled here.
                throw new IllegalStateException("Unexpected click event");
        }
    }

    /**
     * Toggles the group based on the manager's current state, not on anything stored in the
     * adapter.
     */
    private void handleOnClickGroupItemContainerView(int groupPosition) {
        if (isGroupExpanded(groupPosition)) {
            mExpandableItemManager.collapseGroup(groupPosition);
        } else {
            mExpandableItemManager.expandGroup(groupPosition);
        }
    }

    private boolean isGroupExpanded(int groupPosition) {
        return mExpandableItemManager.isGroupExpanded(groupPosition);
    }

    private interface Expandable extends ExpandableItemConstants {
    }
}
