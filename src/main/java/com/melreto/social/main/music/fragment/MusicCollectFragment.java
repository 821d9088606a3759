/*
 * Shows the user's collected song menus as expandable groups of liked songs and lets the user
 * queue and play all of them at once. onViewCreated builds the expandable adapter stack, restoring
 * group state from savedInstanceState, and requests the collection from MusicAPIManager; the menu
 * list field stays null until that request's finish callback fills it. The play-all icon turns red
 * when the player is playing and every collected song is in its queue, a check that
 * refreshBtnStatus and onClick both make. Play state changes drive both the adapter refresh and
 * the icon.
 */
package com.melreto.social.main.music.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.customview.advrecyclerview.animator.GeneralItemAnimator;
import com.melreto.social.customview.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.melreto.social.customview.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.melreto.social.customview.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.adapter.MusicCollectAdapter;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;

import java.util.ArrayList;
import java.util.List;

public class MusicCollectFragment extends BaseFragment implements RecyclerViewExpandableItemManager.OnGroupExpandListener, RecyclerViewExpandableItemManager.OnGroupCollapseListener, View.OnClickListener, SongManager.MusicOnlyStateListener {

    private RecyclerView mRecyclerView;

    private ArrayList<MusicSongMenuInfo> mMusicSongMenuInfos;

    //ExpandableListView控件的Adapter，继承于RecyclerView.Adapter
    private RecyclerView.Adapter mWrappedAdapter;

    //RecyclerView的布局管理器
    private RecyclerView.LayoutManager mLayoutManager;

    //ExpandableListView控件的管理器
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    //自定义的可展开Adapter
    private MusicCollectAdapter myItemAdapter;

    private ImageView mPlayAllImg;

    /**
     * Key under which the expandable manager's parcelable state is looked up in
     * savedInstanceState.
     */
    private final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //找到RecyclerView
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.music_collect_recycler_view);
        //定义长得的布局管理器
        mLayoutManager = new LinearLayoutManager(getContext());

        //创建一个ExpandableItemManager对象
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        // Null is passed when there is no saved bundle or no entry under the key.
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);

        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);

        //获取到我们自定义的RecyclerAdapter
        myItemAdapter = new MusicCollectAdapter(mRecyclerViewExpandableItemManager, getActivity());

        // Until finish runs, mMusicSongMenuInfos is null, which refreshBtnStatus and onClick both
        // check for; the error callback does nothing, so a failed request leaves play-all without
        // effect.
        MusicAPIManager.getInstance().getCollectList(new MusicCallBack() {
            @Override
            public void finish(Object result) {

                // The result is cast unchecked to a list of menus, and refreshBtnStatus runs right
                // after so the icon reflects the loaded data.
                mMusicSongMenuInfos = (ArrayList<MusicSongMenuInfo>) result;

                myItemAdapter.setData(mMusicSongMenuInfos);

                refreshBtnStatus();
            }

            @Override
            public void error(int ret, String errorStr) {

            }
        });

        //将自定义的RecyclerAdapter包装一下，然后创建一个新的Adapter。
        //这个新的Adapter就是最终要交给RecyclerViewExpandableItemManager使用的Adapter
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(myItemAdapter);  // wrap for expanding

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // Disable change animations.
        animator.setSupportsChangeAnimations(false);

        // 设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        // wrappedAdapter就是我们最终要使用的新的Adapter
        mRecyclerView.setAdapter(mWrappedAdapter);  // set Adapter
        mRecyclerView.setItemAnimator(animator);
        // The RecyclerView is not declared fixed-size, so it may resize as adapter contents
        // change.
        mRecyclerView.setHasFixedSize(false);

        // 绘制divider
        mRecyclerView.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        // 将RecyclerView与ExpandableItemManager关联在一起
        mRecyclerViewExpandableItemManager.attachRecyclerView(mRecyclerView);

        // The click listener sits on the whole play-all layout rather than the image, and onClick
        // matches the layout's id.
        view.findViewById(R.id.music_collect_play_all_layout).setOnClickListener(this);

        mPlayAllImg = (ImageView) view.findViewById(R.id.music_collect_play_all_img);

        MusicPlayManager.with(BaseApplication.m_appContext).addMusicOnlyStateListener(this);
        // This runs right away, independent of when the collection request finishes; the icon
        // itself is left to refreshBtnStatus.
        myItemAdapter.refreshState();
    }

    /**
     * Checks that every liked song of every collected menu is in the play queue: for each song,
     * the inner loop scans the queue, breaks on an id match, and clears isPlayAll when it reaches
     * the last index unmatched. For example, menus holding songs 3 and 5 against a queue of 5, 3,
     * 8 both match, so the flag stays true; an empty queue also leaves it true because the loop
     * never runs. This method only ever sets the red icon, and onlySateChange handles resetting to
     * the plain one.
     */
    public void refreshBtnStatus() {
        if (mMusicSongMenuInfos != null && mMusicSongMenuInfos.size() > 0) {
            List<SongInfo> playSongInfos = MusicPlayManager.with(BaseApplication.m_appContext).getPlaySongs();

            boolean isPlayAll = true;

            for (MusicSongMenuInfo musicSongMenuInfo : mMusicSongMenuInfos) {

                for (MusicSongInfo musicSongInfo : musicSongMenuInfo.getSongLike()) {

                    for (int i = 0; i < playSongInfos.size(); i++) {
                        SongInfo songInfo = playSongInfos.get(i);

                        if (songInfo.getSongId() == musicSongInfo.getId()) {
                            break;
                        } else if (i >= playSongInfos.size() - 1) {
                            isPlayAll = false;
                            break;
                        }
                    }
                    if (!isPlayAll)
                        break;
                }

                if (!isPlayAll)
                    break;
            }

            if (MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() == MusicPlayConstant.PlayState.PLAYING && isPlayAll) {
                mPlayAllImg.setImageResource(R.mipmap.music_red_play);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the play state listener added in onViewCreated.
        MusicPlayManager.with(BaseApplication.m_appContext).removeOnlyStateListener(this);
    }

    /**
     * Required by the expand and collapse listeners set on the manager; no action is taken.
     */
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser) {

    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_collect_play_all_layout:

                // With no collection loaded, or an empty one, the click does nothing, not even
                // opening the player.
                if (mMusicSongMenuInfos == null || mMusicSongMenuInfos.size() <= 0) {
                    return;
                }

                List<SongInfo> playSongInfos = MusicPlayManager.with(BaseApplication.m_appContext).getPlaySongs();

                boolean isPlayAll = true;

                for (MusicSongMenuInfo musicSongMenuInfo : mMusicSongMenuInfos) {

                    for (MusicSongInfo musicSongInfo : musicSongMenuInfo.getSongLike()) {

                        for (int i = 0; i < playSongInfos.size(); i++) {
                            SongInfo songInfo = playSongInfos.get(i);

                            if (songInfo.getSongId() == musicSongInfo.getId()) {
                                break;
                            } else if (i >= playSongInfos.size() - 1) {
                                isPlayAll = false;
                                break;
                            }
                        }

                        if (!isPlayAll)
                            break;
                    }

                    if (!isPlayAll)
                        break;
                }

                // The queue is replaced only when the player is not playing or some collected song
                // is missing from it; otherwise the current queue is kept and the player activity
                // just opens.
                if (MusicPlayManager.with(BaseApplication.m_appContext).getCurrentState() != MusicPlayConstant.PlayState.PLAYING || !isPlayAll) {

                    ArrayList<SongInfo> songInfos = new ArrayList<>();

                    // Menus are flattened in list order, each converted through
                    // MusicTypeChangeUtil, into a single queue.
                    for (MusicSongMenuInfo musicSongMenuInfo : mMusicSongMenuInfos) {

                        songInfos.addAll(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(musicSongMenuInfo));
                    }

                    MusicPlayManager.with(BaseApplication.m_appContext).setDatas(songInfos);

                    mPlayAllImg.setImageResource(R.mipmap.music_red_play);
                }

                UserMusicPlayActivity.startMusicPlayFromMenu(getActivity(), false);

                break;

            default:
                break;
        }

    }

    @Override
    public void onlySateChange(MusicPlayConstant.PlayState playState) {

        // refreshBtnStatus may set the red icon from the player's current state, so the switch
        // below runs after it; that way a stop, pause, completion or error passed in always ends
        // with the plain icon.
        myItemAdapter.refreshState();
        refreshBtnStatus();

        // 非播放状态时，图片换成播放状态
        switch (playState) {
            case STOP:
            case PAUSE:
            case PLAY_COMPLETE:
            case ERROR:
                mPlayAllImg.setImageResource(R.mipmap.music_play);

                break;
            default:
                break;
        }

    }
}
