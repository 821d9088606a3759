/*
 * Shows a music home screen: a vertical list of user song menus under a header that holds a star
 * song-menu banner and an all-artists link, with a small blank footer. The list is first filled
 * from a cache. A pull-to-refresh then replaces it with the first page from the network, and
 * load-more appends further pages, using the current list size as the offset. The banner is
 * fetched when the header is built and again on every refresh, and falls back to its cache on
 * error. A play-state listener, registered in initView and removed in onDestroyView, redraws the
 * banner and rows so their play/stop icons follow the player.
 */
package com.melreto.social.main.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.HeaderAndFooterWrapper;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.PtrDefaultHandler;
import com.melreto.social.customview.pull.PtrFrameLayout;
import com.melreto.social.customview.pull.loadmore.OnLoadMoreListener;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.customview.MusicBannerView;
import com.melreto.social.main.music.manager.MusicAPIManager;
import com.melreto.social.main.music.manager.MusicPlayConstant;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.manager.SongManager;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.MusicStarSongMenuInfo;
import com.melreto.social.main.music.model.MusicUserSongMenuInfo;
import com.melreto.social.main.music.utils.AllArtistActivity;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.ToastTool;

import java.util.List;

public class MusicHomeFragment extends BaseFragment{

    private MyMusicAdapter myMusicAdapter;
    private MyHeadAndFootWrapper mHeaderAndFooterWrapper;
    private View view;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout frameLayout;
    /**
     * Never changed in the shown code, so refresh and banner requests always start at offset 0.
     */
    private int begin = 0;
    private int limit = 10;
    /**
     * The adapter is given this same instance, so every update clears or appends in place instead
     * of assigning a new list.
     */
    private CustomGroup<MusicUserSongMenuInfo> list = new CustomGroup<>();
    private MusicBannerView myMusicBanner;
    /**
     * Set by initBanner and read by the banner click handlers at click time, so a click indexes
     * whichever banner data was loaded last.
     */
    private List<MusicStarSongMenuInfo> myBannerData;
    /**
     * Kept in a field so onDestroyView can remove the exact instance that initView registered.
     */
    private SongManager.MusicOnlyStateListener stateListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView looks up its views through this field, so the inflate must come before it.
        view = inflater.inflate(R.layout.frag_music_home, container, false);
        initView();

        return view;
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_lives);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        frameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.layout_refresh);
        // Created before initHeaderAdapter because the header wrappers are built around this
        // adapter.
        myMusicAdapter = new MyMusicAdapter(mContext, list , R.layout.item_music_home);

        initHeaderAdapter();

       // The RecyclerView gets the outermost wrapper, so every data change is announced through
       // mHeaderAndFooterWrapper rather than myMusicAdapter.
       recyclerView.setAdapter(mHeaderAndFooterWrapper);
        try {
            // Shows cached rows before any network result arrives; any exception while reading,
            // casting or adding the cache is caught and printed, and the list stays empty.
            CustomGroup<MusicUserSongMenuInfo> musicList = (CustomGroup<MusicUserSongMenuInfo>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.MUSIC_SAVE_KEY_DATA);
            list.clear();
            list.addAll(musicList);
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

        frameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                initBanner();

                // Because begin is 0, a refresh always fetches the first page of 10 and replaces
                // the list rather than appending to it.
                MusicAPIManager.getInstance().getUserSongMenuList(begin, limit, new MusicCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if(obj!=null&&obj instanceof CustomGroup){
                            CustomGroup<MusicUserSongMenuInfo> musicList = (CustomGroup<MusicUserSongMenuInfo>) obj;
                            // Only a result of the expected type overwrites the cache, so a bad
                            // response keeps the previous cached page.
                            HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.MUSIC_SAVE_KEY_DATA, musicList);
                            list.clear();
                            list.addAll(musicList);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();

                        }else {
                            ToastTool.showShort(getActivity(), R.string.home_data_error);
                        }

                        // Load-more is switched on in finish whatever the result, but not in
                        // error, so paging stays off until a refresh gets a response.
                        frameLayout.refreshComplete();
                        frameLayout.setLoadMoreEnable(true);

                    }

                    @Override
                    public void error(int ret, String errorStr) {
                        frameLayout.refreshComplete();
                    }
                });
            }
        });
        frameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The offset is the number of rows already shown: after a refresh with 10 rows
                // this asks for begin 10, limit 10, and if 7 come back the next request starts at
                // 17.
                MusicAPIManager.getInstance().getUserSongMenuList(list.size(), limit, new MusicCallBack() {
                    @Override
                    public void finish(Object obj) {
                        if(obj!=null&&obj instanceof CustomGroup){
                            CustomGroup<MusicUserSongMenuInfo> musicList = (CustomGroup<MusicUserSongMenuInfo>) obj;
                            list.addAll(musicList);
                            mHeaderAndFooterWrapper.notifyDataSetChanged();
                            // An empty page turns paging off; for example, a response of 0 items
                            // passes false to both calls.
                            frameLayout.setLoadMoreEnable(musicList.size() > 0);
                            frameLayout.loadMoreComplete(musicList.size() > 0);

                        }else {
                            ToastTool.showShort(getActivity(), R.string.home_data_error);
                            // A result of the wrong type still ends the load-more state with true,
                            // so the user can try loading again.
                            frameLayout.loadMoreComplete(true);
                        }
                    }

                    @Override
                    public void error(int ret, String errorStr) {
                        ToastTool.showShort(getActivity(),errorStr);
                        frameLayout.loadMoreComplete(true);

                    }
                });
            }
        });
        // Asks for a refresh as soon as the view is built, so the network page follows the cached
        // one.
        frameLayout.autoRefresh();
        frameLayout.disableWhenHorizontalMove(true);

        //如果当前是播放状态,则需要更新当前正在播放的item状态
        stateListener = new SongManager.MusicOnlyStateListener() {
            @Override
            public void onlySateChange(MusicPlayConstant.PlayState playState) {
                //更新播放状态
              initOrUpdatePlayState();
            }
        };
        // A new listener is registered on each onCreateView and removed in onDestroyView.
        MusicPlayManager.build().addMusicOnlyStateListener(stateListener);

    }

    /**
     * 初始化或更新播放状态
     */
    private void initOrUpdatePlayState() {
        // Redraws the whole banner and list, because the shown icons depend on the player's
        // current menu and state; the guards skip redraws while no data is loaded.
        if(myBannerData!=null&&myBannerData.size()>0){
            myMusicBanner.notifyData();
        }
        if(list!=null&&list.size()>0){
            mHeaderAndFooterWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the player would keep calling into a fragment whose views are gone.
        MusicPlayManager.build().removeOnlyStateListener(stateListener);
    }

    private void initHeaderAdapter() {

        // The adapter is wrapped twice, first by RecyclerAdapterWithHF and then by
        // MyHeadAndFootWrapper, and the header and footer are added to the outer wrapper.
        RecyclerAdapterWithHF withHF = new RecyclerAdapterWithHF(myMusicAdapter);

        mHeaderAndFooterWrapper = new MyHeadAndFootWrapper(withHF);

        // The RecyclerView is passed only to supply layout parameters; with false, the header is
        // not attached to it here.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_music_home_head, recyclerView, false);

        myMusicBanner = (MusicBannerView) headView.findViewById(R.id.my_banner);
        ComParamsSet.setMusicBannerHeight(mContext, myMusicBanner);
        TextView tvAllArtist = (TextView) headView.findViewById(R.id.tv_all_artist);

        tvAllArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AllArtistActivity.class);
                startActivity(intent);

            }
        });
        // Runs after myMusicBanner is found, because the banner callbacks write into that view.
        initBanner();
        // This local view shadows the field; it is a footer spacer 20 pixels high, since
        // LayoutParams sizes are in pixels.
        View view = new View(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,20));

        mHeaderAndFooterWrapper.addHeaderView(headView);

        mHeaderAndFooterWrapper.addFootView(view);

    }

    private void initBanner() {
        // Fetches up to 100 star menus starting at offset 0; the banner has no paging.
        MusicAPIManager.getInstance().getStarSongMenuList(begin, 100, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                if(obj!=null&&obj instanceof CustomGroup){
                    myBannerData = (CustomGroup<MusicStarSongMenuInfo>) obj;
                    HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.MUSIC_SAVE_KEY_BANNER, myBannerData);
                    myMusicBanner.setData(myBannerData);
                    myMusicBanner.setBannerClickListener(new MusicBannerView.MusicBannerClickListener() {
                        @Override
                        public void onBannerClick(int position) {
                            UMengUtils.onEvent(mContext,  "EVENT_ID_MUSIC_ARTIST_LIST");
                            // The position indexes myBannerData as it is when the click happens.
                            MusicStarSongMenuInfo starSongMenuInfo = myBannerData.get(position);
                            if (starSongMenuInfo!=null){
                                // Banner items open the sheet with 1 as the second argument, while
                                // list rows pass 2.
                                MusicSheetHelper.startSheet(getActivity(),1,starSongMenuInfo.getId());
                            }
                        }

                        @Override
                        public void onPlayClick(int position) {
                            onClickPlay(myBannerData.get(position).getId());

                        }
                    });
                }
            }

            @Override
            public void error(int ret, String errorStr) {

                try {
                    // On a network error the banner shows its cached data; any exception from
                    // reading or casting the cache is caught, and the banner is left as it was.
                    myBannerData = (CustomGroup<MusicStarSongMenuInfo>) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.MUSIC_SAVE_KEY_BANNER);
                    myMusicBanner.setData(myBannerData);
                    myMusicBanner.setBannerClickListener(new MusicBannerView.MusicBannerClickListener() {
                        @Override
                        public void onBannerClick(int position) {
                            UMengUtils.onEvent(mContext,  "EVENT_ID_MUSIC_ARTIST_LIST");
                            MusicStarSongMenuInfo starSongMenuInfo = myBannerData.get(position);
                            if (starSongMenuInfo!=null){
                                MusicSheetHelper.startSheet(getActivity(),1,starSongMenuInfo.getId());
                            }
                        }

                        @Override
                        public void onPlayClick(int position) {
                            onClickPlay(myBannerData.get(position).getId());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Decides by the player's menu and state: if this menu is playing, it pauses; if it is paused,
     * it resumes and opens the player screen; otherwise it fetches the menu and queues it. When
     * this menu is still preparing, none of the branches run, so repeated taps do not start a
     * second fetch.
     */
    private void onClickPlay(int menuId){

        if (MusicPlayManager.build().isPlayMenu(menuId) && MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING) {
            MusicPlayManager.build().pause();
        } else if (MusicPlayManager.build().isPlayMenu(menuId) && MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PAUSE) {
            MusicPlayManager.build().play();
            startActivity(new Intent(mContext,UserMusicPlayActivity.class));

        } else if (!MusicPlayManager.build().isPlayMenu(menuId) || MusicPlayManager.build().getCurrentState() != MusicPlayConstant.PlayState.PREPAREING) {

            MusicAPIManager.getInstance().getSongMenuInfo(menuId, new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    if(obj!=null&&obj instanceof MusicSongMenuInfo){
                        MusicSongMenuInfo menuInfo = (MusicSongMenuInfo) obj;
                        // The songs of the fetched menu are converted and handed to the player as
                        // its new data before the screen is opened.
                        MusicPlayManager.build().setDatas(MusicTypeChangeUtil.fromMusicSongInfoToSongInfoList(menuInfo));
                        // The screen may have been left before the menu arrived; a detached
                        // fragment cannot start the player, so the menu only plays then.
                        if(isAdded()){
                            startActivity(new Intent(mContext,UserMusicPlayActivity.class));
                        }
                    }else{
                        // A response of the wrong type shows the generic data error instead of
                        // changing the play queue.
                        ToastTool.showShort(getActivity(),R.string.home_data_error);
                    }
                }

                @Override
                public void error(int ret, String errorStr) {
                    ToastTool.showShort(getActivity(),errorStr);


                }
            });


        }

    }

    /**
     * Binds nothing for the header and footer, because both are views built in initHeaderAdapter
     * that carry their own content.
     */
    class MyHeadAndFootWrapper extends HeaderAndFooterWrapper {

        public MyHeadAndFootWrapper(RecyclerView.Adapter adapter) {
            super(adapter);
        }

        @Override
        public void convertHeader(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void convertFooter(RecyclerView.ViewHolder holder, int position) {

        }
    }

    /**
     * Binds one song-menu row per item of the fragment's shared list.
     */
    class MyMusicAdapter extends CommRecyclerViewAdapter<MusicUserSongMenuInfo> {
        public MyMusicAdapter(Context context, CustomGroup<MusicUserSongMenuInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final MusicUserSongMenuInfo musicInfo) {

            holder.setText(R.id.tv_nick,musicInfo.getAuthor());
            holder.setText(R.id.tv_menu_name,musicInfo.getSongMenu());

            holder.setText(R.id.tv_time, BasicTool.getFormatDateInSecondsShowInMusic(musicInfo.getAddTime()));
            holder.setText(R.id.tv_description, musicInfo.getAbstractX());

            final ImageView imgPlay = (ImageView) holder.getView(R.id.img_play);
            // The stop icon shows only when this row's menu is the current one and is playing;
            // paused or preparing rows show the play icon, and stateListener redraws the rows when
            // that changes.
            if (MusicPlayManager.build().isPlayMenu(musicInfo.getId()) && MusicPlayManager.build().getCurrentState() == MusicPlayConstant.PlayState.PLAYING) {
                imgPlay.setImageResource(R.mipmap.music_stop);
            }else{
                imgPlay.setImageResource(R.mipmap.music_play);
            }
            ImageView imgCover = (ImageView) holder.getView(R.id.img_cover);
            // The cover height is set before the image loads.
            ComParamsSet.setMusicItemHeight(mContext,imgCover);
            GlideImgManager.loadImage(mContext,musicInfo.getBackground(),imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));

            // Both listeners are set again on every bind because holders are reused, and each
            // captures the row's final musicInfo.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengUtils.onEvent(mContext,  "EVENT_ID_MUSIC_LIST");
                    MusicSheetHelper.startSheet(getActivity(),2,musicInfo.getId());

                }
            });
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row play buttons use the same toggle logic as the banner's play button.
                    onClickPlay(musicInfo.getId());


                }
            });
        }

    }
}
