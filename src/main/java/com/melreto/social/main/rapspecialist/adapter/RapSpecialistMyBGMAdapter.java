/*
 * Lists the user's uploaded background music with name, author, duration, audit status and cover.
 * One selected row at a time shows a pause or play icon and a record area with two buttons.
 * Tapping a row makes it the selected bean, redraws all rows, then tells the listener, and
 * setPlaying switches the selected row's icon between pause and play. The two record buttons
 * report a jump to the listener, with a flag for the demo one, only when the entry's verify value
 * is 2. That is also the only value that gives them the yellow look. deleteMusic removes an entry
 * and drops the selection if it pointed at that entry.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMyBGMBean;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DateUtil;
import com.melreto.social.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class RapSpecialistMyBGMAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private ArrayList<RapSpecialistMyBGMBean> mRapSpecialistMyBGMBeen = new ArrayList<>();

    /**
     * Applies only to the selected row, but every row is redrawn so the play icon is refreshed.
     */
    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        notifyDataSetChanged();
    }

    private boolean isPlaying;

    /**
     * Removes only the first entry with this music id, using the iterator's remove so the loop
     * does not hit a concurrent modification error. The selection is cleared first, so no later
     * bind treats a removed bean as selected.
     */
    public void deleteMusic(int musicId){
        if(mCurrentBean != null && mCurrentBean.getMusicId() == musicId){
            mCurrentBean = null;
        }
        Iterator<RapSpecialistMyBGMBean> it = mRapSpecialistMyBGMBeen.iterator();
        while (it.hasNext()){
            if(it.next().getMusicId() == musicId){
                it.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the list's contents with the new beans. Selection is compared by identity, so the
     * selected bean stays selected only if that same instance is in the new list.
     */
    public void setData(ArrayList<RapSpecialistMyBGMBean> list) {
        mRapSpecialistMyBGMBeen.clear();
        mRapSpecialistMyBGMBeen.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<RapSpecialistMyBGMBean> list) {
        mRapSpecialistMyBGMBeen.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMyBGMItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnMyBGMItemClickListener {
        void onItemClick(RapSpecialistMyBGMBean bgmBean);

        void onItemClickJump(RapSpecialistMyBGMBean bgmBean,boolean isDemo);

        void onItemLongClick(RapSpecialistMyBGMBean bgmBean);
    }

    private OnMyBGMItemClickListener mOnItemClickListener;

    /**
     * The selected row's bean, or null for none. Binding and tap handling compare it by reference;
     * deleteMusic alone matches it by music id.
     */
    private RapSpecialistMyBGMBean mCurrentBean;

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_my_bgm_item, parent, false);
        return new MyBGMViewHolder(parent.getContext() , view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        bindBGMViewHolder((MyBGMViewHolder) holder , position);
    }

    /**
     * Called from onBindViewHolder for each position. It sets every view's value, visibility and
     * listener, so a recycled holder keeps nothing from its last row.
     */
    public void bindBGMViewHolder(MyBGMViewHolder holder,int position){
        final RapSpecialistMyBGMBean bgmBean = mRapSpecialistMyBGMBeen.get(position);
        holder.mNameTxt.setText(bgmBean.getName());
        holder.mAuthorTxt.setText(bgmBean.getAuthor());
        holder.mDurationTxt.setText(DateUtil.getHourStringDateFromShort((long)bgmBean.getFormatDuration()));
        // Values other than 1, 2 and 3 fall through the switch and keep this default, the
        // wait-audit text.
        int statusResId = R.string.rap_specialist_music_bgm_wait_audit;
        switch (bgmBean.getVerify()){
            case 1:
                statusResId = R.string.rap_specialist_music_bgm_wait_audit;
                break;
            case 2:
                statusResId = R.string.rap_specialist_music_bgm_audit_online;
                break;
            case 3:
                statusResId = R.string.rap_specialist_music_bgm_audit_not;
                break;
        }
        holder.mStatusTxt.setText(statusResId);
        GlideImgManager.loadImage(holder.getContext(), bgmBean.getCover(),
                holder.mCoverImg, R.mipmap.image_load_defualt_bg, R.mipmap.image_load_defualt_bg);
        // Shows the pause icon only when this row is the selected bean and playback is on. Every
        // other case, including no selection, shows the play icon.
        holder.mPlayImg.setImageResource(mCurrentBean != null && mCurrentBean == bgmBean && isPlaying ?
                R.mipmap.chaopai_chaopai_renqiyinyue_zanting : R.mipmap.chaopai_chaopai_renqiyinyue_bofang);
        holder.mOriginalImg.setVisibility(bgmBean.isOriginal()?
                View.VISIBLE:View.GONE);
        // The name gets less room when the original badge shows: 100dp with the badge, 150dp
        // without, converted to pixels.
        holder.mNameTxt.setMaxWidth(DensityUtils.dp2px(bgmBean.isOriginal() ? 100 : 150));
        holder.mRecordLayout.setVisibility(mCurrentBean != null && mCurrentBean == bgmBean ? View.VISIBLE : View.GONE);
        // Verify value 2 gives both record buttons the yellow background, dark text and the first
        // start icon. Any other value gives the gray look, and the click handlers below ignore
        // taps in that case.
        holder.mRecordView.setBackgroundResource(bgmBean.getVerify() == 2?
                R.drawable.bg_big_round_yellow:R.drawable.bg_big_round_gray);
        holder.mRecordDemoView.setBackgroundResource(bgmBean.getVerify() == 2?
                R.drawable.bg_big_round_yellow:R.drawable.bg_big_round_gray);
        holder.mRecordTxt.setTextColor(AppUtil.getColor(bgmBean.getVerify() == 2?
                R.color.common_black_text_color:R.color.color_666));
        holder.mRecordDemoTxt.setTextColor(AppUtil.getColor(bgmBean.getVerify() == 2?
                R.color.common_black_text_color:R.color.color_666));
        Drawable drawable = holder.getContext().getResources().getDrawable(bgmBean.getVerify() == 2?
                R.mipmap.icon_start:R.mipmap.icon_start2);
        // setCompoundDrawables draws with the drawable's own bounds, which start empty, so they
        // are set to its minimum size first. The same drawable is then shared by both texts.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        holder.mRecordTxt.setCompoundDrawables(drawable,null,null,null);
        holder.mRecordDemoTxt.setCompoundDrawables(drawable,null,null,null);
        holder.mRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null && bgmBean.getVerify() == 2){
                    mOnItemClickListener.onItemClickJump(bgmBean,false);
                }
            }
        });
        holder.mRecordDemoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null && bgmBean.getVerify() == 2){
                    mOnItemClickListener.onItemClickJump(bgmBean,true);
                }
            }
        });

        // All rows are redrawn only when the selection actually changes, so the old row hides its
        // record area and the new one shows it. The listener is told on every tap, even a repeat
        // tap on the selected row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentBean != bgmBean){
                    mCurrentBean = bgmBean;
                    notifyDataSetChanged();
                }
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(bgmBean);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemLongClick(bgmBean);
                }
                // Returning true consumes the long press, so the normal click handler does not
                // also run.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRapSpecialistMyBGMBeen.size();
    }

    class MyBGMViewHolder extends CommRecyclerViewHolder {

        private TextView mNameTxt;
        private View mRecordView;
        private View mRecordDemoView;
        private TextView mRecordTxt;
        private TextView mRecordDemoTxt;
        private ImageView mCoverImg;
        private ImageView mPlayImg;
        private ImageView mOriginalImg;
        private TextView mAuthorTxt;
        private TextView mDurationTxt;
        private TextView mStatusTxt;
        private View mRecordLayout;

        public MyBGMViewHolder(Context context, View view) {
            super(context, view);
            mNameTxt = (TextView) getView(R.id.rap_specialist_my_bgm_name_txt);
            mRecordView = getView(R.id.rap_specialist_my_bgm_record_view);
            mRecordDemoView = getView(R.id.rap_specialist_my_bgm_record_demo_view);
            mRecordTxt = (TextView) getView(R.id.rap_specialist_my_bgm_record_txt);
            mRecordDemoTxt = (TextView) getView(R.id.rap_specialist_my_bgm_record_demo_txt);

            mCoverImg = (ImageView) getView(R.id.rap_specialist_my_bgm_cover_img);
            mPlayImg = (ImageView) getView(R.id.rap_specialist_my_bgm_play_img);
            mOriginalImg = (ImageView) getView(R.id.rap_specialist_my_bgm_original_img);
            mAuthorTxt = (TextView) getView(R.id.rap_specialist_my_bgm_author_txt);
            mDurationTxt = (TextView) getView(R.id.rap_specialist_my_bgm_duration_txt);
            mStatusTxt = (TextView) getView(R.id.rap_specialist_my_bgm_status_txt);
            mRecordLayout = getView(R.id.rap_specialist_my_bgm_record_layout);
        }

    }

}
