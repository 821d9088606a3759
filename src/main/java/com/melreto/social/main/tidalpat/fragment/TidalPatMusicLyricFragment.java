/*
 * Fetches the full record for one music id, broadcasts it to the other fragments, and shows its
 * lyrics in an LrcView that follows playback. newInstance stores the id in the arguments, onCreate
 * reads it back, and onActivityCreated registers as a MusicStateListener and starts the request.
 * On success the record is posted as a TidalMusicInfoEvent, which the cover fragment subscribes
 * to, and then initLrc builds the rows from one of three sources. stateChange moves the lyric view
 * only while playing, and only after the rows come from the lyric URL.
 */
package com.melreto.social.main.tidalpat.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseFragmentEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.lrc.DefaultLrcBuilder;
import com.melreto.social.customview.lrc.ILrcBuilder;
import com.melreto.social.customview.lrc.ILrcView;
import com.melreto.social.customview.lrc.LrcRow;
import com.melreto.social.customview.lrc.LrcView;
import com.melreto.social.customview.lrc.SimpleTextLrcBuilder;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.tidalpat.bean.TidalPatWholeSongInfo;
import com.melreto.social.main.tidalpat.event.TidalMusicInfoEvent;
import com.melreto.social.main.tidalpat.net.TidalPatDataManager;
import com.melreto.social.main.tidalpat.util.TidalPatMusicManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TidalPatMusicLyricFragment extends BaseFragmentEx implements TidalPatMusicManager.MusicStateListener {

    /**
     * Bundle key that newInstance writes and onCreate reads.
     */
    private static final String MUSIC_ID_KEY = "musicIdKey";
    private  int musicId;
    @InjectView(id=R.id.lrc_view)
    private LrcView mLrcView;
    /**
     * True only when the rows were built from the lyric URL. Only in that case does playback
     * progress scroll the view and dragging a row seek the player.
     */
    private  boolean lrcAlable = false;
    private TidalPatWholeSongInfo songInfo;
    /**
     * Set once initLrc has given rows to the view; until then stateChange ignores progress.
     */
    private boolean hasLrcInit = false;


    public static TidalPatMusicLyricFragment newInstance(int musicId){
        TidalPatMusicLyricFragment fragment =  new TidalPatMusicLyricFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a boxed Integer through putSerializable, and onCreate reads it back
        // with getInt.
        bundle.putSerializable(MUSIC_ID_KEY,musicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Depends on the fragment having been created through newInstance, since that is where the
        // arguments bundle is set.
        musicId = bundle.getInt(MUSIC_ID_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_music_lyric,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is added before the request starts and removed in onDestroyView.
        TidalPatMusicManager.newInstance().addStateListener(this);
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TidalPatMusicManager.newInstance().removeStateListener(this);
    }

    private void loadData(){
        TidalPatDataManager.getInstance().getTidalWholeMusic(musicId, new PostUI<TidalPatWholeSongInfo>() {
            @Override
            public void onSucceed(HttpResponseData<TidalPatWholeSongInfo> response) {
                songInfo = response.getData();
                // The record is posted before the lyrics are built, so subscribers such as the
                // cover fragment get the author and cover from this one request.
                EventBus.getDefault().post(TidalMusicInfoEvent.create(songInfo));
                initLrc();
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private void initLrc(){
        if(null == songInfo){
            return;
        }
        List<LrcRow> lrcRowList = new ArrayList<LrcRow>() ;
        // Sources are tried in order: the lyric URL, then lyric text prepared by the server, then
        // a "no lyrics" tip string.
        if(!TextUtils.isEmpty(songInfo.getLyricUrl())){//有歌词链接地址
            lrcAlable = true;
            ILrcBuilder lrcBuilder = new DefaultLrcBuilder();
            // Dragging the lyrics to a row seeks the player to that row's time; this happens only
            // in the URL branch.
            mLrcView.setListener(new ILrcView.LrcViewListener() {
                @Override
                public void onLrcSeeked(int newPosition, LrcRow row) {
                    TidalPatMusicManager.newInstance().seekTo(row.time);
                }
            });
           // getLrcRows receives the URL string itself as its input.
           lrcRowList.addAll( lrcBuilder.getLrcRows(songInfo.getLyricUrl()));
        }else if(!TextUtils.isEmpty(songInfo.getLyric())){//服务器处理成歌词信息，直接展示出来
            lrcAlable = false;
            SimpleTextLrcBuilder lrcBuilder = new SimpleTextLrcBuilder();
            List<LrcRow> rowList = lrcBuilder.getLrcRows(songInfo.getLyric());
            // A null or empty result adds nothing, so the list passed to setLrc can be empty.
            if(rowList != null && rowList.size() > 0){
                lrcRowList.addAll(rowList);
            }
            // The listener is cleared so that dragging plain-text lyrics cannot move playback.
            mLrcView.setListener(null);
        }else{//没有歌词
            lrcAlable = false;
            SimpleTextLrcBuilder lrcBuilder = new SimpleTextLrcBuilder();
            // The resource tip is run through the same builder, so it shows as ordinary lyric
            // rows.
            List<LrcRow> rowList = lrcBuilder.getLrcRows(getString(R.string.music_no_lrc_new_tip));
            if(rowList != null && rowList.size() > 0){
                lrcRowList.addAll(rowList);
            }
            mLrcView.setListener(null);
        }
        // setLrc runs on every branch, even when the list is empty, and hasLrcInit is set in every
        // case.
        mLrcView.setLrc(lrcRowList);
        hasLrcInit = true;
    }

    @Override
    public void stateChange(MusicPlayConstant.PlayState playState, long currentPosition, long totalPosition, int bufferPercentage) {
        // Only PLAYING moves the lyrics; pause and other states keep the current position.
        if(MusicPlayConstant.PlayState.PLAYING == playState){
            // currentPosition is passed on unchanged; before init, or for untimed text, it is
            // ignored.
            if(hasLrcInit && lrcAlable){
                mLrcView.seekLrcToTime(currentPosition);
            }

        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }
}
