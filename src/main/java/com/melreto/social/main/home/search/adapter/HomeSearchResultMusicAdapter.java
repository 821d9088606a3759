/*
 * Turns one music search result into a single RecyclerView list with up to three sections:
 * artists, song menus, then single songs. setData rebuilds three backing lists and puts an empty
 * placeholder at index 0 of each non-empty list to stand for that section's header row.
 * getItemViewType finds a position's section from the running list sizes, and onBindViewHolder
 * subtracts the sizes of earlier sections to index into the right list. Clicking an artist or song
 * menu opens it through MusicSheetHelper. Clicking a song either hands it to PostCreateManager and
 * finishes the host activity, or loads it into the player, depending on SearchManager's current
 * search type.
 */
package com.melreto.social.main.home.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.search.model.SearchMusicBean;
import com.melreto.social.main.music.UserMusicPlayActivity;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.music.model.MusicSongInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.main.music.utils.MusicSheetHelper;
import com.melreto.social.main.music.utils.MusicTypeChangeUtil;
import com.melreto.social.main.postbar.postcreate.PostCreateManager;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchResultMusicAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context mContext;

    /**
     * Each list, when not empty, holds a blank header placeholder at index 0 followed by the real
     * entries, so its size counts the header row too.
     */
    private ArrayList<MusicSongMenuInfo> mArtistInfos;
    private ArrayList<MusicSongMenuInfo> mMusicSongMenuInfos;
    private ArrayList<MusicSongInfo> mMusicSongInfos;

    /**
     * Header view types use 101 to 103 so they never clash with the content types 1 to 3 or with
     * the 0 returned for an unknown position.
     */
    private final int ITEM_TYPE_EXPLAIN_ARTIST = 101;
    private final int ITEM_TYPE_EXPLAIN_SONG_MENU = 102;
    private final int ITEM_TYPE_EXPLAIN_SINGLE_SONG = 103;

    private final int ITEM_TYPE_ARTIST = 1;
    private final int ITEM_TYPE_SONG_MENU = 2;
    private final int ITEM_TYPE_SINGLE_SONG = 3;

    public HomeSearchResultMusicAdapter(Context cxt) {
        this.mArtistInfos = new ArrayList<>();
        this.mMusicSongMenuInfos = new ArrayList<>();
        this.mMusicSongInfos = new ArrayList<>();
        this.mContext = cxt;
    }

    /**
     * The lists are cleared before the null check, so passing null empties the whole list.
     */
    public void setData(SearchMusicBean bean) {
        mArtistInfos.clear();
        mMusicSongMenuInfos.clear();
        mMusicSongInfos.clear();

        if (null != bean) {
            // A header placeholder is added only when the section has entries, so an empty or null
            // section adds neither a header nor any rows.
            if (null != bean.getArtist() && bean.getArtist().size() > 0) {
                // The blank object only takes up the header slot; that position maps to an
                // ExplainHolder, so the blank object is never bound as data.
                mArtistInfos.add(new MusicSongMenuInfo());
                mArtistInfos.addAll(bean.getArtist());
            }

            if (null != bean.getSongList() && bean.getSongList().size() > 0) {
                mMusicSongMenuInfos.add(new MusicSongMenuInfo());
                mMusicSongMenuInfos.addAll(bean.getSongList());
            }

            if (null != bean.getSong() && bean.getSong().size() > 0) {
                mMusicSongInfos.add(new MusicSongInfo());
                mMusicSongInfos.addAll(bean.getSong());
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each branch also requires its list to be non-empty, so empty sections are skipped.
        // Example: 2 artists (size 3), no menus and 1 song (size 2). Positions 0 to 2 are the
        // artist header and artists. Position 3 fails the menu branch and equals 3 + 0, so it is
        // the single-song header. Position 4 is the song.
        if (position < mArtistInfos.size() && mArtistInfos.size() > 0) {
            if (position == 0) {
                return ITEM_TYPE_EXPLAIN_ARTIST;
            } else {
                return ITEM_TYPE_ARTIST;
            }
        } else if (position < mArtistInfos.size() + mMusicSongMenuInfos.size() && mMusicSongMenuInfos.size() > 0) {
            if (position == mArtistInfos.size()) {
                return ITEM_TYPE_EXPLAIN_SONG_MENU;
            } else {
                return ITEM_TYPE_SONG_MENU;
            }
        } else if (position < mArtistInfos.size() + mMusicSongMenuInfos.size() + mMusicSongInfos.size()
                && mMusicSongInfos.size() > 0) {
            if (position == mArtistInfos.size() + mMusicSongMenuInfos.size()) {
                return ITEM_TYPE_EXPLAIN_SINGLE_SONG;
            } else {
                return ITEM_TYPE_SINGLE_SONG;
            }
        } else {
            // Positions past the total fall through to 0, which onCreateViewHolder has no case
            // for.
            return 0;
        }
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type without a case, including 0, leaves this null and returns it.
        CommRecyclerViewHolder commRecyclerViewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_ARTIST: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_artist, parent, false);
                commRecyclerViewHolder = new ArtistHolder(parent.getContext(), itemView);
                break;
            }

            case ITEM_TYPE_SONG_MENU: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_song_menu, parent, false);
                commRecyclerViewHolder = new SongMenuHolder(parent.getContext(), itemView);
                break;
            }
            case ITEM_TYPE_SINGLE_SONG: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_single_song, parent, false);
                commRecyclerViewHolder = new SingleSongHolder(parent.getContext(), itemView);
                break;
            }
            case ITEM_TYPE_EXPLAIN_ARTIST: {
                View humanArtistView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_explain, parent, false);
                commRecyclerViewHolder = new ExplainHolder(parent.getContext(), humanArtistView, parent
                        .getContext().getString(R.string.music_search_artist));
                break;
            }
            case ITEM_TYPE_EXPLAIN_SONG_MENU: {
                View humanSongMenuView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_explain, parent, false);
                commRecyclerViewHolder = new ExplainHolder(parent.getContext(), humanSongMenuView, parent
                        .getContext().getString(R.string.music_search_song_menu));
                break;
            }
            case ITEM_TYPE_EXPLAIN_SINGLE_SONG: {
                View humanSingleSongMenu = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_search_result_music_explain, parent, false);
                commRecyclerViewHolder = new ExplainHolder(parent.getContext(), humanSingleSongMenu, parent
                        .getContext().getString(R.string.music_search_single_song));
                break;
            }

            default:
                break;
        }
        return commRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // ExplainHolder is checked first, and bindExplainHolder gets the flat list position, not a
        // section index.
        if (holder instanceof ExplainHolder) {
            bindExplainHolder((ExplainHolder) holder, position);
        } else if (holder instanceof ArtistHolder) {
            bindArtistHolder((ArtistHolder) holder, position);

        } else if (holder instanceof SongMenuHolder) {
            // Converts the flat position to an index in the menu list. With 3 artist rows,
            // position 4 becomes index 1, the first real menu, because index 0 is the placeholder.
            position = position - mArtistInfos.size();
            bindSongMenuHolder((SongMenuHolder) holder, position);

        } else if (holder instanceof SingleSongHolder) {
            // Subtracts both earlier sections; the result is at least 1 because the song header
            // row is bound as an ExplainHolder.
            position = position - (mArtistInfos.size() + mMusicSongMenuInfos.size());
            bindSingleSongHolder((SingleSongHolder) holder, position);
        }
    }

    public void bindExplainHolder(ExplainHolder holder, int position) {
        holder.mTextView.setText(holder.mContentStr);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mTextView.getLayoutParams();
        // Only a header at flat position 0 loses its top margin, so the first header sits flush
        // and later headers are spaced 10dp from the section above.
        if (position != 0) {
            // The margin is reset in both branches because a recycled header holder may have been
            // bound before at another position.
            layoutParams.topMargin = DensityUtils.dp2px(mContext, 10.0F);
        } else {
            layoutParams.topMargin = 0;
        }
        holder.mTextView.setLayoutParams(layoutParams);

    }

    public void bindArtistHolder(ArtistHolder holder, int position) {
        // Artists come first, so the flat position is already the artist list index.
        final MusicSongMenuInfo info = mArtistInfos.get(position);
        GlideImgManager.loadImage(mContext, info.getBackground(), holder.mImageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        holder.mTextView.setText(info.getSongMenu());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicSheetHelper.starSheetFromSearch(mContext, info.getType(), info.getId());
            }
        });
    }

    public void bindSongMenuHolder(SongMenuHolder holder, int position) {
        final MusicSongMenuInfo songMenuInfo = mMusicSongMenuInfos.get(position);
        GlideImgManager.loadImage(mContext, songMenuInfo.getBackground(), holder.mImageView,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        holder.mTitleTxt.setText(songMenuInfo.getSongMenu());
        holder.mNameTxt.setText(songMenuInfo.getAuthor());
        // The 1000L factor makes the product a long, so the value reaches the formatter as seconds
        // scaled to milliseconds without int overflow.
        holder.mDateTxt.setText(DateUtil.getFormatStringOrderDate(songMenuInfo.getAddTime() * 1000L));
        holder.mContentTxt.setText(songMenuInfo.getAbstractX());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicSheetHelper.starSheetFromSearch(mContext, songMenuInfo.getType(), songMenuInfo.getId());
            }
        });
    }

    /**
     * The click listener is rebuilt on every bind, so a recycled row always acts on its current
     * song.
     */
    public void bindSingleSongHolder(SingleSongHolder holder, final int position) {
        final MusicSongInfo songInfo = mMusicSongInfos.get(position);
        holder.mTitleTxt.setText(songInfo.getName());
        holder.mContentTxt.setText(songInfo.getAuthor());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In discussion search, a chosen song becomes the attachment of the post being
                // created instead of being played.
                if (SearchManager.getInstance().getCurrentSearchType() == SearchManager.SearchType.DISCUSSION_SEARCH) {
                    PostCreateManager.getInstance().setUploadPostInfo(songInfo.getAuthor(), songInfo.getBackground(),
                            songInfo.getName(), 10, songInfo.getId(),
                            songInfo.getBackground());
                    // Finishing the host activity happens only when the context is an Activity;
                    // otherwise the info is stored and the screen stays open.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                } else {
                    // 跳转音乐播放页面，播放这个音乐
                    List<SongInfo> datas = new ArrayList<>();
                    SongInfo info = MusicTypeChangeUtil.fromMusicSongInfoToSongInfo(songInfo);
                    datas.add(info);
                    MusicPlayManager.with(mContext).setDatas(datas);
                    UserMusicPlayActivity.startMusicPlayFromSearch(mContext);
                }
            }
        });
    }

    /**
     * The sum includes one header row per non-empty section; the size checks don't change the
     * total, since adding a size of 0 adds nothing.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if (mArtistInfos.size() > 0) {
            size += mArtistInfos.size();
        }
        if (mMusicSongMenuInfos.size() > 0) {
            size += mMusicSongMenuInfos.size();
        }

        if (mMusicSongInfos.size() > 0) {
            size += mMusicSongInfos.size();
        }
        return size;
    }

    /**
     * In each holder the instance initializer runs right after the super constructor, so getView
     * can find child views in the itemView passed to super.
     */
    class ArtistHolder extends CommRecyclerViewHolder {

        ImageView mImageView;
        TextView mTextView;

        public ArtistHolder(Context cxt, View itemView) {
            super(cxt, itemView);
        }

        {
            mImageView = (ImageView) getView(R.id.search_result_music_artist_img);
            mTextView = (TextView) getView(R.id.search_result_music_artist_txt);
        }
    }

    class SongMenuHolder extends CommRecyclerViewHolder {

        ImageView mImageView;
        TextView mTitleTxt;
        TextView mNameTxt;
        TextView mDateTxt;
        TextView mContentTxt;

        public SongMenuHolder(Context cxt, View itemView) {
            super(cxt, itemView);
        }

        {
            mImageView = (ImageView) getView(R.id.search_result_music_song_menu_img);
            mTitleTxt = (TextView) getView(R.id.search_result_music_song_menu_title_txt);
            mNameTxt = (TextView) getView(R.id.search_result_music_song_menu_name_txt);
            mDateTxt = (TextView) getView(R.id.search_result_music_song_menu_date_txt);
            mContentTxt = (TextView) getView(R.id.search_result_music_song_menu_content_txt);
        }
    }

    class SingleSongHolder extends CommRecyclerViewHolder {

        TextView mTitleTxt;
        TextView mContentTxt;

        {
            mTitleTxt = (TextView) getView(R.id.search_result_music_single_song_title_txt);
            mContentTxt = (TextView) getView(R.id.search_result_music_single_song_content_txt);
        }

        public SingleSongHolder(Context cxt, View itemView) {
            super(cxt, itemView);
        }
    }

    /**
     * 分割项结构
     *
     */
    class ExplainHolder extends CommRecyclerViewHolder {

        TextView mTextView;

        /**
         * The label is fixed when the holder is created. Each header type has its own view type,
         * so a recycled header holder always keeps the right label.
         */
        String mContentStr;

        public ExplainHolder(Context cxt, View itemView, String string) {
            super(cxt, itemView);
            this.mContentStr = string;
        }

        {
            // All three header types inflate the same layout and differ only in the label passed
            // to the constructor.
            mTextView = (TextView) getView(R.id.search_result_music_explain_txt);
        }
    }
}
