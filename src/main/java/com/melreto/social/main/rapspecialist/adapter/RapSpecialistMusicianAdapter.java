/*
 * Shows a list of musicians, each with a circular avatar, a nickname, and either a follow button
 * or a followed tag, and lets a logged-in user follow someone from the row. The adapter owns its
 * list: setMusicianData replaces it, addMusicianData extends it, and both redraw every row. A
 * follow tap passes the login check, asks PersonalSheetHelper to follow, and on success posts a
 * FollowUserEvent on the default EventBus. refresFollowStatus takes that same event type and sets
 * the follow flag on the matching rows. Row taps go to the optional onMusicianItemClickListener.
 */
package com.melreto.social.main.rapspecialist.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.melreto.social.main.rapspecialist.bean.FollowUserEvent;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianBean;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RapSpecialistMusicianAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * Backing list owned by the adapter. Callers' beans are copied in with addAll, so later
     * changes to the callers' lists do not reach the rows.
     */
    private ArrayList<RapSpecialistMusicianBean> mMusicianBeen;

    /**
     * The activity is kept for the login check made when a follow button is tapped.
     */
    public RapSpecialistMusicianAdapter(Activity activity) {
        this.mActivity = activity;
        mMusicianBeen = new ArrayList<>();
    }

    public void setMusicianData(List<RapSpecialistMusicianBean> list){
        mMusicianBeen.clear();
        mMusicianBeen.addAll(list);
        notifyDataSetChanged();
    }

    public void addMusicianData(List<RapSpecialistMusicianBean> list){
        mMusicianBeen.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnMusicianItemClickListener(onMusicianItemClickListener onItemClickListener){
        this.mOnMusicianItemClickListener = onItemClickListener;
    }

    /**
     * Updates every bean whose id matches the event's uid, not just the first one. It then redraws
     * all rows so the follow button and the tag swap. With no match nothing changes, but the rows
     * are still redrawn.
     */
    public void refresFollowStatus(FollowUserEvent event){
        for(RapSpecialistMusicianBean musicianBean : mMusicianBeen){
            if(musicianBean.getId() == event.getUid()){
                musicianBean.setIsFollow(event.isFollow());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Optional. While it is null, row taps are ignored.
     */
    private onMusicianItemClickListener mOnMusicianItemClickListener;

    public interface onMusicianItemClickListener{
        void onClickItem(RapSpecialistMusicianBean musicianBean);
    }

    private Activity mActivity;

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_rap_specialist_musician, parent, false);
        return new RapSpecialistMusicianHolder(parent.getContext(),view);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if(holder instanceof RapSpecialistMusicianHolder){
            RapSpecialistMusicianHolder rapSpecialistMusicianHolder = (RapSpecialistMusicianHolder) holder;
            bindMusicianHolder(rapSpecialistMusicianHolder, mMusicianBeen.get(position));
        }
    }

    private void bindMusicianHolder(RapSpecialistMusicianHolder holder, final RapSpecialistMusicianBean musicianBean){

        GlideImgManager.loadImage(holder.getContext() , musicianBean.getAvatar() , holder.mCoverImg ,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        holder.mNameTxt.setText(musicianBean.getNickname());

        // Follow button only for users not yet followed and not the current user; the tag otherwise
        holder.mFollowImg.setVisibility(!musicianBean.isIsFollow() && !String.valueOf(musicianBean.getId()).equals(BaseMainApp.getInstance().uid) ? View.VISIBLE : View.GONE);
        // The tag's condition is the exact negation of the button's, so exactly one of them shows.
        // The current uid is compared as text, and a null uid never equals the id. Example: bean
        // id 42 with current uid "42" hides the button and shows the tag. Id 42, not yet followed,
        // with uid "7" shows only the button.
        holder.mTagView.setVisibility(!musicianBean.isIsFollow() && !String.valueOf(musicianBean.getId())
                .equals(BaseMainApp.getInstance().uid) ? View.GONE : View.VISIBLE);


        holder.mFollowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported or requested unless checkLoginActivity returns true for the
                // stored activity.
                if(ActivityUtils.checkLoginActivity(mActivity)){
                    PageEventReport.reportClickEvent(800000079);
                    followUser(musicianBean);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnMusicianItemClickListener != null){
                    mOnMusicianItemClickListener.onClickItem(musicianBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMusicianBeen.size();
    }

    /**
     * Looks up the avatar, name, follow button and tag views once per holder, so binding only sets
     * values on them.
     */
    private class RapSpecialistMusicianHolder extends CommRecyclerViewHolder {

        private ImageView mCoverImg;
        private TextView mNameTxt;
        private ImageView mFollowImg;
        private View mTagView;

        public RapSpecialistMusicianHolder(Context context, View itemView) {
            super(context, itemView);
            mCoverImg = (ImageView) getView(R.id.layout_rap_specialist_musician_img);
            mNameTxt = (TextView) getView(R.id.layout_rap_specialist_musician_name_txt);
            mFollowImg = (ImageView) getView(R.id.layout_rap_specialist_musician_concern_img);
            mTagView = getView(R.id.layout_rap_specialist_musician_concern_tag);
        }

    }

    /**
     * Success does not change this adapter's list directly. It posts a FollowUserEvent with follow
     * set to true, the type refresFollowStatus applies. The returned id must be numeric text,
     * because Integer.parseInt throws on anything else. On failure the message is shown as a short
     * toast and no event is posted.
     */
    public void followUser(RapSpecialistMusicianBean musicianBean){
        PersonalSheetHelper.newInstance().followUser(String.valueOf(musicianBean.getId()), new PersonalSheetHelper.FollowAction() {


            @Override
            public void followSuccess(String id) {
                FollowUserEvent followUserEvent = new FollowUserEvent();
                followUserEvent.setUid(Integer.parseInt(id));
                followUserEvent.setFollow(true);
                EventBus.getDefault().post(followUserEvent);
            }

            @Override
            public void followFail(int code, String msg) {
                ToastTool.showShort(AppUtil.getApplicationContext(),msg);
            }
        });
    }
}
