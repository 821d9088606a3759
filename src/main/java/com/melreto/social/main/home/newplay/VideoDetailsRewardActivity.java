/*
 * Shows a ranked list of people who gave rewards, taken from the launching Intent's serialized
 * extra "mVideoDetailsRewardBeen". onCreate reads that list, hands it to a RewardRankAdapter,
 * wraps the adapter in a SlideInRightAnimatorAdapter and attaches the result to a vertical
 * RecyclerView. Both inner adapters read rows from the activity's shared list field, so whatever
 * is stored there is what the list shows. RewardRankAdapter styles each row's rank badge by layout
 * position. RewardAdapter picks one of three row layouts by position. The back image closes the
 * screen and the right icon opens a user search.
 */
package com.melreto.social.main.home.newplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.customview.recycleanimation.adapter.SlideInRightAnimatorAdapter;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.SearchManager;
import com.melreto.social.main.home.newplay.model.bean.VideoDetailsRewardBean;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsRewardActivity extends BaseActivityEx
        implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private WeakHandler mHandler;
    /**
     * Shared backing list for both inner adapters. onCreate replaces it with the Intent's list, so
     * the empty list set here only stands before onCreate runs.
     */
    private ArrayList<VideoDetailsRewardBean> mVideoDetailsRewardBeen = new ArrayList<>();
    /**
     * Kept so insert can notify the animating wrapper rather than the inner adapter.
     */
    private SlideInRightAnimatorAdapter mAdapter;

    @Override
    protected BasePresenter getPresenter() {
        // No presenter; all data for this screen comes from the Intent extra.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details_reward);
        findViewById(R.id.video_details_reward_back_img).setOnClickListener(this);
        findViewById(R.id.iv_right).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.video_details_reward_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The cast is unchecked. If the extra is absent, getSerializableExtra returns null, and
        // both this field and the adapter built next receive null.
        mVideoDetailsRewardBeen = (ArrayList<VideoDetailsRewardBean>) getIntent().getSerializableExtra("mVideoDetailsRewardBeen");
        // The inner adapter gets the same list object as the field, so later changes to the
        // field's list reach the rows once the wrapper is notified.
        mAdapter = new SlideInRightAnimatorAdapter<>(new
                RewardRankAdapter(mContext, mVideoDetailsRewardBeen, R.layout.item_video_details_reward_rank),
                mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Copies the Intent's list into a new list, so the shared list can grow one item at a time
     * from index 0 without changing the source.
     */
    private void loadData() {
        final List<VideoDetailsRewardBean> data = new ArrayList<>();
        data.addAll((ArrayList<VideoDetailsRewardBean>) getIntent().getSerializableExtra("mVideoDetailsRewardBeen"));
        insert(data, 0);
    }

    /**
     * Appends data[position] to the shared list, notifies the wrapper at position, then posts
     * itself for position + 1 after 200 ms, stopping when position reaches data.size(). With 3
     * items, rows are added at 0, 200 and 400 ms, and the call with 3 returns at once. The
     * notified index equals the append index only if the shared list started empty.
     */
    private void insert(final List<VideoDetailsRewardBean> data, final int position) {
        if (position >= data.size()) return;
        // Copied into a final local so the anonymous Runnable can capture the next index.
        final int i = position + 1;
        mVideoDetailsRewardBeen.add(data.get(position));
        mAdapter.notifyItemInserted(position);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                insert(data, i);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        // The back case has no break and falls through to default, which only breaks.
        switch (v.getId()) {
            case R.id.iv_right:
                SearchManager.getInstance().startSearchActivity((Activity) mContext, SearchManager.SearchType.USER);
                break;
            case R.id.video_details_reward_back_img:
                finish();
            default:
                break;
        }
    }

    /**
     * Multi-layout adapter over the shared list. getItemViewType chooses the layout from the
     * position, and onBindViewHolder fills the rows by checking the holder's class.
     */
    class RewardAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

        private final int TYPE_PREVIOUS = 1;  // 前三名
        private final int TYPE_CENTER = 2;    // 3-9名
        private final int TYPE_LOW = 3;       // 10-以后

        @Override
        public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case TYPE_PREVIOUS:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_video_details_reward_previous, parent, false);
                    return new PreviousHolder(parent.getContext(), view);
                case TYPE_CENTER:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_video_details_reward_center, parent, false);
                    return new CenterHolder(parent.getContext(), view);
                default:
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_video_details_reward_low, parent, false);
                    return new LowHolder(parent.getContext(), view);
            }
        }

        @Override
        public void onBindViewHolder(final CommRecyclerViewHolder holder, final int position) {
            // The holder's class follows from the view type made in onCreateViewHolder, so each
            // instanceof branch matches one position range.
            if (holder instanceof PreviousHolder) {
                bindPreviousHolder((PreviousHolder) holder, position);
            } else if (holder instanceof CenterHolder) {
                bindCenterHolder((CenterHolder) holder, position);
            } else if (holder instanceof LowHolder) {
                bindLowHolder((LowHolder) holder, position);
            }

            // The listener captures the position at bind time and opens the personal sheet using
            // the bean's id converted to text.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalSheet(holder.getContext(),
                            mVideoDetailsRewardBeen.get(position).getId() + "");
                }
            });
        }

        private void bindLowHolder(LowHolder holder, int position) {
            VideoDetailsRewardBean bean = mVideoDetailsRewardBeen.get(position);
            holder.mNameTxt.setText(bean.getNickname());
            holder.mMinuteTxt.setText(holder.getContext().getString(R.string.video_details_reward_contribution, bean.getRewardNum()));
            GlideImgManager.loadImage(holder.getContext(), bean.getAvatar(), holder.mIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }

        private void bindCenterHolder(CenterHolder holder, int position) {
            // Shows the 1-based rank. For example, position 3 shows "4".
            holder.mTextView.setText(position + 1 + "");
            VideoDetailsRewardBean bean = mVideoDetailsRewardBeen.get(position);
            holder.mNameTxt.setText(bean.getNickname());
            holder.mMinuteTxt.setText(holder.getContext().getString(R.string.video_details_reward_contribution, bean.getRewardNum()));
            GlideImgManager.loadImage(holder.getContext(), bean.getAvatar(), holder.mIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }

        private void bindPreviousHolder(PreviousHolder holder, int position) {
            // The badge for position 0 is the default. Positions 1 and 2 override it, and no other
            // position reaches this method.
            int resId = R.mipmap.home_spxq_php_diyi;
            switch (position) {
                case 1:
                    resId = R.mipmap.home_spxq_php_dier;
                    break;
                case 2:
                    resId = R.mipmap.home_spxq_php_disan;
                    break;
            }
            VideoDetailsRewardBean bean = mVideoDetailsRewardBeen.get(position);
            holder.mImageView.setImageResource(resId);
            holder.mNameTxt.setText(bean.getNickname());
            holder.mMinuteTxt.setText(holder.getContext().getString(R.string.video_details_reward_contribution, bean.getRewardNum()));
            GlideImgManager.loadImage(holder.getContext(), bean.getAvatar(), holder.mIconImg, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }

        @Override
        public int getItemCount() {
            return mVideoDetailsRewardBeen.size();
        }

        @Override
        public int getItemViewType(int position) {
            int viewType;
            if (position < 3) {
                viewType = TYPE_PREVIOUS;
            } else if (position < 10) {
                viewType = TYPE_CENTER;
            } else {
                viewType = TYPE_LOW;
            }
            return viewType;
        }

        /**
         * Looks up its child views once in the constructor, so binding only sets their content.
         */
        class PreviousHolder extends CommRecyclerViewHolder {

            public ImageView mImageView;
            public ImageView mIconImg;
            public TextView mNameTxt;
            public TextView mMinuteTxt;

            public PreviousHolder(Context context, View itemView) {
                super(context, itemView);
                mImageView = getView(R.id.video_details_reward_previous_img);
                mIconImg = getView(R.id.video_details_reward_previous_icon_img);
                mNameTxt = getView(R.id.video_details_reward_previous_name_txt);
                mMinuteTxt = getView(R.id.video_details_reward_previous_minute_txt);
            }
        }

        class CenterHolder extends CommRecyclerViewHolder {

            public TextView mTextView;
            public ImageView mIconImg;
            public TextView mNameTxt;
            public TextView mMinuteTxt;

            public CenterHolder(Context context, View itemView) {
                super(context, itemView);
                mTextView = getView(R.id.video_details_reward_center_img);
                mIconImg = getView(R.id.video_details_reward_center_icon_img);
                mNameTxt = getView(R.id.video_details_reward_center_name_txt);
                mMinuteTxt = getView(R.id.video_details_reward_center_minute_txt);
            }
        }

        class LowHolder extends CommRecyclerViewHolder {

            public ImageView mIconImg;
            public TextView mNameTxt;
            public TextView mMinuteTxt;

            public LowHolder(Context context, View itemView) {
                super(context, itemView);
                mIconImg = getView(R.id.video_details_reward_low_icon_img);
                mNameTxt = getView(R.id.video_details_reward_low_name_txt);
                mMinuteTxt = getView(R.id.video_details_reward_low_minute_txt);
            }
        }
    }

    /**
     * Single-layout adapter. convert fills one row from a bean and uses the row's on-screen
     * position for the rank badge.
     */
    class RewardRankAdapter extends CommRecyclerViewAdapter<VideoDetailsRewardBean> {
        public RewardRankAdapter(Context context, List<VideoDetailsRewardBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final VideoDetailsRewardBean videoDetailsRewardBean) {

            // The rank comes from the holder's layout position, not from the bean, so the badge
            // follows the row's place in the list.
            final int position = holder.getLayoutPosition();

            TextView tv_rand_num = (TextView) holder.getView(R.id.tv_rand_num);
            ImageView iv_reward_rank = (ImageView) holder.getView(R.id.iv_reward_rank);
            GlideImgManager.loadImage(VideoDetailsRewardActivity.this, videoDetailsRewardBean.getAvatar(), iv_reward_rank,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // Positions 0, 1 and 2 get white text on their own backgrounds. Every later position
            // gets grey text on a shared background.
            if (position == 0) {
                tv_rand_num.setTextColor(Color.WHITE);
                tv_rand_num.setBackgroundResource(R.drawable.bg_rewar_rank_first);
            } else if (position == 1) {
                tv_rand_num.setTextColor(Color.WHITE);
                tv_rand_num.setBackgroundResource(R.drawable.bg_rewar_rank_second);
            } else if (position == 2) {
                tv_rand_num.setTextColor(Color.WHITE);
                tv_rand_num.setBackgroundResource(R.drawable.bg_rewar_rank_third);
            } else {
                tv_rand_num.setTextColor(getResources().getColor(R.color.color_666));
                tv_rand_num.setBackgroundResource(R.drawable.bg_rewar_rank_others);
            }
            // Turns the 0-based position into a 1-based rank. For example, layout position 0 shows
            // "1".
            tv_rand_num.setText(String.valueOf(position + 1));
            holder.setText(R.id.video_details_reward_previous_name_txt, videoDetailsRewardBean.getNickname());
            // The reward count is put into the rewards format string.
            holder.setText(R.id.video_details_reward_previous_minute_txt, String.format(getString(R.string.video_details_rewards_format), videoDetailsRewardBean.getRewardNum()));
            // The listener captures the bean itself, so a click opens that person's home page with
            // the id turned into a string.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPersonalHomePage(mContext, String.valueOf(videoDetailsRewardBean.getId()));
                }
            });
        }
    }
}
