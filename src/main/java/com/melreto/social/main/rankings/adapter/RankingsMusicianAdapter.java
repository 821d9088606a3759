/*
 * Shows a musician ranking list in a RecyclerView, one row per bean in the adapter's own list,
 * which setData replaces and addData extends. Each bind fills the avatar, nickname, points and a
 * follow control, and only the first three rows get a rank number. Tapping a row opens the
 * musician's home page. Tapping the follow control first runs a login check and then calls
 * followUser, which on success posts a FollowUserEvent on the default EventBus.
 * refreshFollowStatus applies such an event to the stored beans, so rows show the new state when
 * they are next bound.
 */
package com.melreto.social.main.rankings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rankings.bean.RankingsMusicianBean;
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RankingsMusicianAdapter extends RankingsMusicBaseAdapter<RankingsMusicianBean> {
    /**
     * Backing list for every row; getItemCount and binding read it by position, so its order is
     * the displayed order.
     */
    private ArrayList<RankingsMusicianBean> mRankingsMusicBeen = new ArrayList<>();

    /**
     * Sets the follow flag on every stored bean whose id equals the event's uid, so repeated
     * entries for one musician all change. It changes only the beans, not row views that are
     * already bound.
     */
    public void refreshFollowStatus(FollowUserEvent event) {
        for (RankingsMusicianBean musicBean : mRankingsMusicBeen) {
            if (musicBean.getId() == event.getUid()) {
                musicBean.setIsFollow(event.isFollow());
            }
        }
    }

    @Override
    public void setData(ArrayList<RankingsMusicianBean> rankingsMusicianBeen) {
        if (rankingsMusicianBeen == null) {
            return;
        }
        mRankingsMusicBeen.clear();
        mRankingsMusicBeen.addAll(rankingsMusicianBeen);
    }

    @Override
    public void addData(ArrayList<RankingsMusicianBean> rankingsMusicianBeen) {
        if (rankingsMusicianBeen == null) {
            return;
        }
        mRankingsMusicBeen.addAll(rankingsMusicianBeen);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rankings_musician_item, parent, false);
        return new RankingsMusicianViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        bindMusicianViewHolder((RankingsMusicianViewHolder) holder, position);
    }

    private void bindMusicianViewHolder(final RankingsMusicianViewHolder holder, int position) {
        // Only positions 0 to 2 get a number, shown one-based, so position 0 reads "1". Later rows
        // clear the text because a recycled holder may still carry an old number.
        if (position < 3) {
            holder.mRankTxt.setText((position + 1) + "");
        } else {
            holder.mRankTxt.setText("");
        }
        final RankingsMusicianBean musicianBean = mRankingsMusicBeen.get(position);
        // A null entry returns early, so the rest of the row keeps whatever the previous binding
        // set.
        if (musicianBean == null) {
            return;
        }
        GlideImgManager.loadImage(holder.getContext(), musicianBean.getAvatar(), holder.mCoverImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.mNameTxt.setText(musicianBean.getNickname());
        holder.mNickGradeTxt.setText(holder.getContext().getString(R.string.rankings_musician_grade, musicianBean.getPoint()));
        // The follow button and the followed tag use opposite conditions, so exactly one of them
        // is visible. The tag shows when the musician is already followed or is the current user,
        // whose uid is compared as a string against the id.
        holder.mConcernView.setVisibility((!musicianBean.isIsFollow() && !String.valueOf(musicianBean.getId()).equals(BaseMainApp.getInstance().uid)) ? View.VISIBLE : View.GONE);
        holder.mTagView.setVisibility((musicianBean.isIsFollow() || String.valueOf(musicianBean.getId()).equals(BaseMainApp.getInstance().uid)) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageEventReport.reportClickEvent(800000133);
                ActivityUtils.startMusicianHomeActivity(holder.getContext(), musicianBean.getId(), true);
            }
        });
        // The follow handler is attached only for unfollowed musicians; for followed ones the line
        // above hides the button.
        if (!musicianBean.isIsFollow()) {
            holder.mConcernView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkLoginActivity returns false, no click event is reported and no
                    // follow request is sent.
                    if (!ActivityUtils.checkLoginActivity(holder.getContext())) {
                        return;
                    }
                    PageEventReport.reportClickEvent(800000132);
                    followUser(musicianBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mRankingsMusicBeen.size();
    }

    public class RankingsMusicianViewHolder extends CommRecyclerViewHolder {
        private TextView mRankTxt, mNameTxt, mNickGradeTxt;
        private ImageView mCoverImg;
        private View mConcernView, mTagView;

        public RankingsMusicianViewHolder(Context context, View itemView) {
            super(context, itemView);
            mRankTxt = getView(R.id.layout_rankings_musician_txt);
            mCoverImg = getView(R.id.layout_rankings_musician_cover_img);
            mNameTxt = getView(R.id.layout_rankings_musician_name_txt);
            mNickGradeTxt = getView(R.id.layout_rankings_musician_grade_txt);
            mConcernView = getView(R.id.layout_rankings_musician_concern_img);
            mTagView = getView(R.id.layout_rankings_musician_concern_tag);
        }
    }

    /**
     * Sends the follow request with the musician's id as a string. Success does not change this
     * bean directly; it broadcasts a FollowUserEvent with the uid parsed back to an int and follow
     * set to true, which listeners can pass to refreshFollowStatus. Failure shows the returned
     * message as a short toast.
     */
    public void followUser(final RankingsMusicianBean musicianBean) {
        PersonalSheetHelper.newInstance().followUser(String.valueOf(musicianBean.getId()), new PersonalSheetHelper.FollowAction() {
            @Override
            public void followSuccess(String mUid) {
                FollowUserEvent followUserEvent = new FollowUserEvent();
                followUserEvent.setUid(Integer.parseInt(mUid));
                followUserEvent.setFollow(true);
                EventBus.getDefault().post(followUserEvent);
            }

            @Override
            public void followFail(int code, String msg) {
                ToastTool.showShort(AppUtil.getApplicationContext(), msg);
            }
        });
    }
}
