/*
 * Lists the barrage lines shown beside a video. The adapter keeps its own list, which can be
 * filled four ways: a single new barrage is pushed to the front, a whole list replaces or extends
 * the current one, or the list is cleared. Each of these calls notifyDataSetChanged, so every
 * visible row is rebound. Each row shows "nickname:" in a highlight colour followed by the comment
 * text. Rows without author info fall back to an unknown-user label.
 */
package com.melreto.social.main.home.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.home.model.VideoPlayBarrageBean;
import com.melreto.social.utils.LevelResUtils;

import java.util.ArrayList;

public class HomeVideoPlayBarrageRecyclerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context mContext;
    private ArrayList<VideoPlayBarrageBean> mBarrages;

    public HomeVideoPlayBarrageRecyclerAdapter(Context context) {
        mContext = context;
        mBarrages = new ArrayList<>();
    }

    // 添加弹幕
    public void addData(VideoPlayBarrageBean barrage) {
        // Inserting at index 0 shows the newest barrage first, at position 0.
        mBarrages.add(0, barrage);
        notifyDataSetChanged();
    }

    // 设置弹幕
    public void setData(ArrayList<VideoPlayBarrageBean> videoPlayBarrageBeen) {
        mBarrages.clear();
        // Copies the entries into the adapter's own list, so the caller can reuse or change its
        // list afterwards.
        mBarrages.addAll(videoPlayBarrageBeen);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<VideoPlayBarrageBean> videoPlayBarrageBeen) {
        mBarrages.addAll(videoPlayBarrageBeen);
        notifyDataSetChanged();
    }

    public void clearData() {
        mBarrages.clear();
        notifyDataSetChanged();
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_video_barrage_recycler, parent, false);
        return new BarrageViewHolder(parent.getContext(), view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.item_home_video_barrage_img);
        int immgId = 0;
        // These are the defaults used when a barrage has no author: the unknown-user label and VIP
        // id 0.
        String barrage = mContext.getString(R.string.home_un_know_user) + ":";
        if (mBarrages.get(position).getUserInfo() != null) {
            immgId = mBarrages.get(position).getUserInfo().getVipId();
            barrage = mBarrages.get(position).getUserInfo().getNickname() + ":";
        }

        // VIP id 0 means no badge; any other id is turned into an icon resource by LevelResUtils.
        if (0 == immgId) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(LevelResUtils.getVIPLevelIcon(immgId));
        }
        imageView.setVisibility(View.GONE);
        ((BarrageViewHolder) holder).mTextView.setText(barrage + mBarrages.get(position).getBarrageInfo().getCommentContent());
        // The styled text is rebuilt from the plain string that was just set, so only the colour
        // span below is added.
        SpannableStringBuilder builder = new SpannableStringBuilder(((BarrageViewHolder) holder).mTextView.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_dark_white));
        // Only the "name:" prefix is coloured. For example, "Ann:" has length 4, so characters 0–3
        // get the colour. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        builder.setSpan(redSpan, 0, barrage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((BarrageViewHolder) holder).mTextView.setText(builder);
    }

    @Override
    public int getItemCount() {
        return mBarrages.size();
    }

    /**
     * Looks up the text view once per holder, so binding does not search the layout again.
     */
    class BarrageViewHolder extends CommRecyclerViewHolder {
        TextView mTextView;

        public BarrageViewHolder(Context context, View itemView) {
            super(context, itemView);
            mTextView = (TextView) getView(R.id.item_home_video_barrage_txt);
        }
    }
}
