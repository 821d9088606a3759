/*
 * Binds one video entry of an action detail list: an expandable description, a cover with a start
 * button, and an inline player. Each holder adds its player to a list shared with its owner. When
 * any player reports START, every other player in that list is paused, so starting one stops the
 * rest. Playback is set up only when the start button is tapped while the player is not showing;
 * the control overlay is then hidden and the video URL is handed to the player.
 */
package com.melreto.social.main.lbs.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsActionDetailBean;
import com.melreto.social.customview.MyExpandableTextView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.play.weight.playview.ControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.ControllerPlayViewListener;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.DebugTool;

import java.util.ArrayList;

public class ActionDetailVideoHolder extends BaseHolder<LbsActionDetailBean.LbsVideoInfo> {

    MyExpandableTextView  tvDes;
    ImageView ivStart, ivCover;
    ControllerVideoPlayView videoPlayer;
    View fl_control;
    /**
     * Shared with the owner and the other holders; this holder only adds to it, and the START
     * handler walks it to pause the others.
     */
    private ArrayList<ControllerVideoPlayView> mVideoPlayViews;

    /**
     * 初始化context对象，在基类的构造方法中初始化
     *
     * @param context 上下文对象
     */
    public ActionDetailVideoHolder(Context context, ArrayList<ControllerVideoPlayView> videoPlayViews) {
        super(context);
        // The reference is kept, so all holders built with the same list see each other's players.
        mVideoPlayViews = videoPlayViews;
    }

    @Override
    public View initHolderViewAndFindViews() {
        View view = View.inflate(mContext, R.layout.item_lbs_action_detail_video,null);
        videoPlayer = (ControllerVideoPlayView) view.findViewById(R.id.video_player);
        tvDes = (MyExpandableTextView) view.findViewById(R.id.tv_video_des);
        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        ivStart = (ImageView) view.findViewById(R.id.iv_start);
        fl_control = view.findViewById(R.id.fl_control);
        return view;
    }

    @Override
    public void refreshHolderView(final LbsActionDetailBean.LbsVideoInfo item) {
        tvDes.setText(item.getVideoDesc());
        tvDes.setOnExpandStateChangeListener(new MyExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {

            }
        });
        // Reset to visible on every bind, whatever state the views had before.
        ivStart.setVisibility(View.VISIBLE);
        ivCover.setVisibility(View.VISIBLE);
        // Without a cover URL, a frame is taken from the video itself through
        // UserUploadManager.getVideoFrame with 2 as its argument; otherwise the cover URL is
        // loaded with the landscape image config.
        if (TextUtils.isEmpty(item.getVideoCover())) {
            Bitmap bitmap = UserUploadManager.getVideoFrame(item.getViderUrl(), 2);
            ivCover.setImageBitmap(bitmap);
        } else {
            GlideImgManager.loadImage(mContext, item.getVideoCover(), ivCover, new GlideConfigInfo(
                    GlideConfigType.IMG_TYPE_LANDSCAPE));
        }
        // The contains check stops repeated binds of this holder from adding its player more than
        // once.
        if (!mVideoPlayViews.contains(videoPlayer)) {
            mVideoPlayViews.add(videoPlayer);
        }
        // Replaced on every bind, so only the latest listener receives this player's callbacks.
        videoPlayer.setPlayViewParentListener(new ControllerPlayViewListener() {
            @Override
            public void playProgress(int currentTime, int cacheTime) {

            }

            @Override
            public void onSeekUp(int progress, int cacheTime) {

            }

            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {

            }

            @Override
            public void playStatusChange(PlayViewParentController.PlayStatusType state) {
                // Only START is handled; all other states do nothing.
                switch (state) {
                    case START:
                        DebugTool.warn("setOnPlayDurationListener:playStart:");
                        // pause every other player when this one starts
                        for (int i = 0; i < mVideoPlayViews.size(); i++) {
                            // Compared by identity, so this holder's own player is skipped; with
                            // three players in the list, starting the second pauses the first and
                            // third.
                            if (mVideoPlayViews.get(i) != videoPlayer) {
                                mVideoPlayViews.get(i).pause();
                            }
                        }
                        break;
                }

            }

            @Override
            public void playFail(String fail) {

            }
        });
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing while the player is already showing; otherwise the overlay is
                // removed and getViderUrl is set as the path.
                if (!videoPlayer.isShowing()) {
                    fl_control.setVisibility(View.GONE);
                    videoPlayer.setVideoPath(item.getViderUrl());
                }
            }
        });
    }
}
