/*
 * Runs a full-screen video feed that pages one item at a time: each page binds one
 * TidalPatHomeBean into a MyViewHolder with cover, music disc, counters and action buttons, and
 * mCurrentPage names the page being played. The scroll listener stops the old page's holder and,
 * once scrolling is idle, starts the new one. startPlay sends a width and height read to a
 * single-thread executor, gets the result back through SingleHandler, and only then sets the
 * aspect ratio and path. mViewHolderMap, filled on bind and emptied on recycle, is how every
 * public method finds the current holder; the host gets user actions through
 * OnDetailPlayRecyclerItemClickListener.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.PagerRecyclerView;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.play.weight.playview.VideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.PlayViewParentListener;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalVideoCacheBean;
import com.melreto.social.main.tidalpat.customview.TidalPatTitleAtTextView;
import com.melreto.social.main.tidalpat.view.AlwaysMarqueeTextView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TidalPatDetailAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    private static String TAG = TidalPatDetailAdapter.class.getSimpleName();
    private Context mContext;
    private List<TidalPatHomeBean> mDatalist;
    private PagerRecyclerView mPagerRecyclerView;
    /**
     * Position of the page that is playing, or -1 when none is; the scroll listener and
     * onDestoryPlay reset it to -1 after stopping, and setCurrentPage seeds it so the first bind
     * can autoplay.
     */
    private int mCurrentPage = -1;
    /** Start Play First One Item */
    private boolean isFirstOne = true;
    /**
     * Set true when a single tap pauses the video, so a later onStartPlay from the host does not
     * override the user's pause; a second tap or a tap on the play icon clears it.
     */
    private boolean mStopPlay = false;
    /**
     * Gates the refreshVideoDetailInfo request that startPlay makes for each newly played item.
     */
    private boolean mNeedUpdateVideoInfo = true;
    /**
     * Visibility for the comment input row; onBindViewHolder applies it to every newly bound page
     * and setCommentEditVisible applies it to the current one at once.
     */
    private int mCommentEditVisible = View.VISIBLE;
    /**
     * Maps each bound holder to its adapter position. A rebind of the same holder overwrites its
     * entry, and onViewRecycled removes it, so getViewHolder only ever finds holders that are
     * currently bound.
     */
    Map<MyViewHolder, Integer> mViewHolderMap = new HashMap<>();
    /**
     * Last mute choice, applied to the current player by setMute and again whenever a video is
     * started or resumed, so a new page inherits it.
     */
    private boolean isMute = false;

    /**
     * One worker thread, so metadata reads for different pages never run at the same time;
     * onDestoryPlay shuts it down, after which a further submit is rejected under the
     * ExecutorService contract.
     */
    ExecutorService mThreadPools = Executors.newSingleThreadExecutor();
    /**
     * Futures of submitted metadata reads; retrieveMediaInfo cancels and removes all of them
     * before adding the new one, so the list holds at most one entry after each call.
     */
    List<Future> futuresList = new ArrayList<>();

    /** 翻页后停止上一页的播放，停止滑动后播放当前页*/
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        // Runs on every scroll state change. First, if the pager has moved off mCurrentPage, the
        // old holder is stopped and mCurrentPage becomes -1; then, once idle, the holder at the
        // new position is played. Example: mCurrentPage 2, swipe ends idle at 3: holder 2 is
        // stopped, mCurrentPage goes -1, then holder 3 is found, mCurrentPage becomes 3 and
        // startPlay runs. A swipe that snaps back to 2 changes nothing.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            DebugTool.debug(TAG, "onScrollStateChanged--> newState : " + newState);
            int currentPos = mPagerRecyclerView.getCurrentPos();
            if (mCurrentPage != currentPos) {
                DebugTool.debug(TAG, "Current Page is changed stop play last item : " + mCurrentPage
                        + ",  current : " + currentPos);
                MyViewHolder viewHolder = getViewHolder(mCurrentPage);
                DebugTool.debug(TAG, "viewHolder.hashcode "
                        + (viewHolder != null ? (Object) Integer.valueOf(viewHolder.hashCode()) : "holder is null"));
                if (viewHolder != null) {
                    DebugTool.debug(TAG, "isPlaying : " + viewHolder.mVideoPlayView.isPlaying());
                }
                // mCurrentPage is only reset when the old holder is still bound; if it was already
                // recycled, onViewRecycled has stopped it, and the idle branch below still starts
                // the new page because the positions differ.
                if (viewHolder != null) {
                    stopPlay(viewHolder);
                    mCurrentPage = -1;
                }
            }
            DebugTool.debug(TAG, "mPagerRecyclerView.getCurrentPos() : " + mPagerRecyclerView.getCurrentPos()
                    + ", mCurrentPage=" + mCurrentPage);
            // The new page is started only when scrolling has settled, so pages passed during a
            // fling are never played.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mCurrentPage != currentPos) {
                MyViewHolder viewHolder = getViewHolder(currentPos);
                if (viewHolder != null) {
                    // mCurrentPage must be set before startPlay, which reads the URL from
                    // mDatalist at mCurrentPage rather than from the bean it is given.
                    mCurrentPage = currentPos;
                    startPlay(viewHolder, mDatalist.get(mCurrentPage));
                } else {
                    DebugTool.debug(TAG, "current : " + currentPos + ", isn't exist cannot play");
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Registers the scroll listener on the pager, so the pager must not be null; this adapter then
     * owns the play/stop switching for that pager.
     */
    public TidalPatDetailAdapter(Context mContext, List<TidalPatHomeBean> mDatalist, PagerRecyclerView
            mPagerRecyclerView) {
        this.mContext = mContext;
        this.mDatalist = mDatalist;
        this.mPagerRecyclerView = mPagerRecyclerView;
        this.mPagerRecyclerView.addOnScrollListener(listener);
    }

    /**
     * Called by the host once a follow request succeeds; acts only on the current page and only if
     * its holder is still bound.
     */
    public void concernFinish() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.iv_add_icon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the follow button again on the current page after the host reports a failed follow.
     */
    public void concernFailed() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.iv_add_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the liked icon and the like count of the bean at mCurrentPage, so the host must have
     * updated that bean's like count before calling.
     */
    public void praiseFinish() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.iv_collect.setImageResource(R.mipmap.chaopai_shoucang_yidianji);
            TidalPatHomeBean bean = mDatalist.get(mCurrentPage);
            viewHolder.tv_collect_sum.setText(StringUtil.numberChangeToW(bean.getLikeNum()));
        }
    }

    public void collectFinish() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            TidalPatHomeBean bean = mDatalist.get(mCurrentPage);
            bean.setCollectNum(bean.getCollectNum());
        }
    }

    public void cancelCollectFinish() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            TidalPatHomeBean bean = mDatalist.get(mCurrentPage);
            bean.setCollectNum(bean.getCollectNum());
        }
    }

    /**
     * Resumes the current page unless the user paused it by tapping; the stored mute choice is
     * applied before start so a resumed video keeps it.
     */
    public void onStartPlay() {
        if (mStopPlay) {
            return;
        }
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.mVideoPlayView.setMute(isMute);
            viewHolder.mVideoPlayView.start();
        }
    }

    public void setMute(boolean mute) {
        isMute = mute;
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.mVideoPlayView.setMute(mute);
        }
    }

    /**
     * Pauses without touching mStopPlay, so a later onStartPlay resumes the video, unlike a user
     * tap.
     */
    public void onPasuePlay() {
        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.mVideoPlayView.pause();
        }
    }

    /**
     * Cancels the disc, note and loading animations of every bound holder, stops the current
     * player and interrupts any running metadata read. Because the executor is shut down, later
     * page changes can no longer start playback through startPlay.
     */
    public void onDestoryPlay() {
        Iterator<Map.Entry<MyViewHolder, Integer>> iterator = mViewHolderMap.entrySet().iterator();

        while(iterator != null && iterator.hasNext()){
            Map.Entry<MyViewHolder, Integer> next = iterator.next();
            MyViewHolder viewHolder = next.getKey();
            stopAllAnimation(viewHolder);
        }

        MyViewHolder viewHolder = getViewHolder(mCurrentPage);
        if (viewHolder != null) {
            viewHolder.mVideoPlayView.stop();
        }
        mThreadPools.shutdownNow();
        mCurrentPage = -1;
    }

    /**
     * Each holder gets its view fields injected by MyViewHolder's constructor from the inflated
     * item layout.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate
                (R.layout.activity_tidal_play_detail_item, parent, false));
        DebugTool.debug(TAG, "onCreateViewHolder");
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDatalist == null ? 0 : mDatalist.size();
    }

    /**
     * Rebinds a possibly reused holder to the bean at position: state from the previous bean
     * (praise flag, playback, delete view, animations, counters, listeners) is reset or replaced
     * here.
     */
    @Override
    public void onBindViewHolder(final CommRecyclerViewHolder holder, final int position) {
        // Registered first so that getViewHolder(position) finds this holder when startPlay or the
        // click handlers below ask for it.
        mViewHolderMap.put(((MyViewHolder)holder), position);
        DebugTool.debug(TAG, "onBindViewHolder-->pos" + position + ", mViewHolderMap.size=" + mViewHolderMap.size());
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Lets a double tap send one praise request for the newly bound bean; the flag is per
        // holder, not per bean.
        myViewHolder.isClickPraise = false;
        // A reused holder may still be playing the video of the bean it showed before, which is
        // stopped so it cannot play under the new page's content.
        if(myViewHolder.mVideoPlayView.isPlaying()){
            DebugTool.debug(TAG, "onBindViewHolder->player is playing , stop it : " + position);
            myViewHolder.mVideoPlayView.stop();

        }
        myViewHolder.mVideoPlayView.setBackgroundColor(Color.TRANSPARENT);
        // Clears any deleted-state view left by videoHasBeenDeleted on this holder's previous
        // bean.
        showDeleteView(myViewHolder, true);
        final TidalPatHomeBean homeBean = mDatalist.get(position);
        // The first page never produces a scroll event, so it is started here when it is bound at
        // the position passed to setCurrentPage; after that the scroll listener takes over until
        // restart re-arms this.
        if (isFirstOne && position == mCurrentPage) {
            startPlay(myViewHolder, homeBean);
            isFirstOne = false;
        }

        GlideImgManager.loadImage(mContext, homeBean.getAvatar(), myViewHolder.iv_user_avatar, new
                GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // An empty music cover shows the default icon directly; otherwise the same icon is passed
        // as Glide's default image for the circular load.
        if (TextUtils.isEmpty(homeBean.getMusicCover())) {
            myViewHolder.iv_rotate_icon.setImageResource(R.mipmap.default_play_icon);
        } else {
            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE);
            configInfo.setDefaultImgRes(R.mipmap.default_play_icon);
            GlideImgManager.loadImage(mContext, homeBean.getMusicCover(), myViewHolder.iv_rotate_icon, configInfo);
        }
        myViewHolder.tv_nick_name_sign.setText("@" + homeBean.getNickname());
        myViewHolder.tv_nick_name_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mContext, String.valueOf(homeBean.getUid()));
            }
        });
        myViewHolder.tv_content_description.setText(homeBean.getName());
        myViewHolder.tv_content_description.setOnLabelClickListener(new TidalPatTitleAtTextView
                .onLabelClickListener() {
            @Override
            public void onLabelClick(String username) {
                ActivityUtils.startAtPersonalSheet(mContext, username);
            }
        });

        myViewHolder.tv_song_content.setText(homeBean.getMusicName());
        // A topic id of 0 is treated as no topic, hiding the whole topic area and its click
        // target.
        if (homeBean.getTopicId() == 0) {
            myViewHolder.topic_title_area.setVisibility(View.GONE);
        } else {
            myViewHolder.topic_title_area.setVisibility(View.VISIBLE);
            myViewHolder.tv_topic_title.setText(homeBean.getTopicName());
        }
        GlideImgManager.loadImage(mContext, homeBean.getCover(), myViewHolder.img_root, new GlideConfigInfo
                (GlideConfigType.IMG_TYPE_PORTRAIT));
        // The disc and music-note animations restart for every bound page, not only the playing
        // one.
        startMusicCoverAnimation(myViewHolder);
        // Applies the last value from setCommentEditVisible so pages bound later match the current
        // one.
        myViewHolder.ll_text_content.setVisibility(mCommentEditVisible);
        myViewHolder.tv_selection.setVisibility(View.GONE);
        updateView(myViewHolder, homeBean);
        // The listeners below capture the bind position; most of them read mDatalist at that
        // position when clicked, so they see beans replaced by onPraiseFinished or
        // updateVideoDetailInfo, while the nickname listener above uses the bean captured at bind.
        myViewHolder.iv_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFollow(myViewHolder, position);

            }
        });
        /** 点赞*/
        myViewHolder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPraise(myViewHolder, position);

            }
        });


        myViewHolder.iv_user_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startPersonalSheet(mContext, String.valueOf(mDatalist.get(position).getUid()));
                EventReport.reportEvent("show.personal.homepage", String.valueOf(mDatalist.get(position).getUid()));
            }
        });
        myViewHolder.iv_detail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onBackItemClickListener();
                }
            }
        });
        /** 分享*/
        myViewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    EventReport.reportEvent("hipsters.list.play.share", String.valueOf(mDatalist.get(position).getMediaId()));
                    mClickListener.onshareListener(position);
                }
            }
        });
        /** 评论*/
        myViewHolder.iv_comment_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onCommnetListener(mDatalist.get(position));
                }
            }
        });
        /** 打开评论输入框*/
        myViewHolder.ll_text_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null) {
                    mClickListener.clickInputToComment(mDatalist.get(position));
                }
            }
        });

        /** 前去录音*/
        myViewHolder.iv_rotate_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.enterMusicComposePage(mDatalist.get(position));
                }
            }
        });

        /** 前去话题合拍*/
        myViewHolder.topic_title_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.enterTopicComposePage(mDatalist.get(position));
                }
            }
        });

        /** 单击暂停/播放，双击点赞*/
        myViewHolder.mVideoPlayView.setOnClickListener(new VideoViewClickListener(myViewHolder, myViewHolder
                .mVideoPlayView, position));
        // Tapping the play icon clears the user's pause so onStartPlay works again, and hides the
        // icon that onSingleClick showed.
        myViewHolder.iv_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mStopPlay = false;
                myViewHolder.mVideoPlayView.start();
                myViewHolder.iv_play_icon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Follow flow: a logged-out user is sent to login; otherwise a one-second two-step animation
     * runs, and only at its end is the host asked to follow. Nothing happens when no listener is
     * set or the bean is null.
     */
    private void clickFollow(final MyViewHolder viewHolder, final int position) {
        /** 关注*/
        if (!BaseMainApp.getInstance().isLogin) {
            mContext.startActivity(new Intent(mContext , LoginActivity.class));
            return;
        }
        if (mClickListener != null) {
            final TidalPatHomeBean tidalPatHomeBean = mDatalist.get(position);
            if(tidalPatHomeBean == null){
                return;
            }
            // The second icon is shown first so it can fade and rotate in while the original fades
            // out.
            viewHolder.iv_add_icon_1.setVisibility(View.VISIBLE);
            // The property name is only a label; the update listener applies each value. Over 500
            // ms, cur goes 0 to 45: at 22.5 the original icon is at 22.5 degrees with alpha 0.5
            // and the second icon at -22.5 degrees with alpha 0.5, ending with the second icon
            // upright and opaque.
            final ObjectAnimator plus_animator = ObjectAnimator.ofFloat(viewHolder.iv_add_icon, "plus", 0, 45f);
            plus_animator.setDuration(500L);
            plus_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float cur = (float) animation.getAnimatedValue();
                    viewHolder.iv_add_icon.setRotation(cur);
                    viewHolder.iv_add_icon.setAlpha(1 - cur/45f);
                    viewHolder.iv_add_icon_1.setRotation(cur - 45);
                    viewHolder.iv_add_icon_1.setAlpha(cur/45f);
                }
            });

            // Runs after the rotation; the value 0 to 1 shrinks the second icon from scale 1 to 0
            // over 500 ms.
            ObjectAnimator move_animator = ObjectAnimator.ofFloat(viewHolder.iv_add_icon_1, "scale", 0, 1f);
            move_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    viewHolder.iv_add_icon_1.setScaleX(1 - curValue);
                    viewHolder.iv_add_icon_1.setScaleY(1 - curValue);
                }
            });

            move_animator.setDuration(500L);

            AnimatorSet animatorSet = new AnimatorSet();
            // Rotation and shrink run one after the other, so the end listener fires after about
            // 1000 ms.
            animatorSet.playSequentially(plus_animator, move_animator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                // Restores the original icon's alpha and rotation before hiding it, so a later
                // showing (failure or concernFailed) looks unrotated. The host call happens here,
                // after the animation, and a false return shows the follow button again.
                @Override
                public void onAnimationEnd(Animator animator) {
                    viewHolder.iv_add_icon.setAlpha(1f);
                    viewHolder.iv_add_icon.setRotation(0);
                    viewHolder.iv_add_icon.setVisibility(View.INVISIBLE);
                    viewHolder.iv_add_icon_1.setVisibility(View.GONE);
                    EventReport.reportEvent("show.follow", String.valueOf(tidalPatHomeBean.getMediaId()));
                    boolean result = mClickListener.onClickConcernListener(position, tidalPatHomeBean);
                    if (!result) {
                        /** 关注失败要显示关注按钮*/
                        viewHolder.iv_add_icon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            animatorSet.start();

        }
    }

    /**
     * Like button flow: a logged-out user is sent to login, an already liked bean only shows a
     * toast, and otherwise a one-shot frame animation plays before the host is asked to like the
     * video.
     */
    private void clickPraise(final MyViewHolder myViewHolder, final int position) {
        /** 点赞*/
        if (!BaseMainApp.getInstance().isLogin) {
            mContext.startActivity(new Intent(mContext , LoginActivity.class));
            return;
        }
        if (mClickListener != null) {
            boolean like = mDatalist.get(position).isLike();
            if (like) {
                ToastTool.showShort(mContext.getApplicationContext(), R.string.video_details_liked);
            } else {
                // A non-null animation means a like is already in progress for this holder, so
                // repeated taps during the animation are ignored.
                if (myViewHolder.clickPraiseAnimation != null) {
                    return;
                }
                /** 开启点赞动画*/
                myViewHolder.iv_collect.setImageDrawable(null);
                // The frame animation runs as the background, so the image is cleared first to
                // keep it visible.
                myViewHolder.iv_collect.setBackgroundResource(R.drawable.tidal_click_praise);
                AnimationDrawable anim = (AnimationDrawable) myViewHolder.iv_collect
                        .getBackground();
                anim.setOneShot(true);
                anim.start();
                myViewHolder.clickPraiseAnimation = anim;
                // Total length assumes every frame lasts as long as the first one; for example 16
                // frames of 40 ms give a 640 ms delay before the host call.
                int animTime = anim.getNumberOfFrames() * anim.getDuration(0);
                // After the animation, the in-progress marker and background are cleared, then the
                // host's result picks the final image; success also disables the button, which
                // updateView re-enables on the next refresh.
                SingleHandler.getsInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myViewHolder.clickPraiseAnimation = null;
                        myViewHolder.iv_collect.setBackground(null);
                        boolean ret = mClickListener.praiseVideo(mDatalist
                                .get(position));
                        if (ret) {
                            myViewHolder.iv_collect.setImageResource(R
                                    .mipmap.tidal_praise_16);
                            myViewHolder.iv_collect.setEnabled(false);
                        } else {
                            myViewHolder.iv_collect.setImageResource(R.mipmap.chaopai_shoucang_weidianji);
                        }
                    }
                }, animTime);
            }
        }
    }

    /**
     * Must be set before any page plays: startPlay, startPlayNetworkVideoAfterGetWH and the like
     * and double-tap handlers call it without a null check.
     */
    public void setmClickListener(OnDetailPlayRecyclerItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    private OnDetailPlayRecyclerItemClickListener mClickListener;

    /**
     * Seed this before the first page is bound so onBindViewHolder can autoplay it.
     */
    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    /**
     * Re-arms the autoplay in onBindViewHolder for the page at mCurrentPage.
     */
    public void restart() {
        isFirstOne = true;
    }

    public void setNeedUpdateVideoInfo(boolean needUpdateVideoInfo) {
        mNeedUpdateVideoInfo = needUpdateVideoInfo;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Stores the visibility for later binds and applies it at once to the current page if its
     * holder is bound.
     */
    public void setCommentEditVisible(int commentEditVisible) {
        mCommentEditVisible = commentEditVisible;
        MyViewHolder currentViewHolder = getViewHolder(mCurrentPage);
        if(currentViewHolder != null){
            currentViewHolder.ll_text_content.setVisibility(mCommentEditVisible);
        }
    }

    /**
     * Callbacks to the hosting screen. The three boolean results are used as follows:
     * onClickConcernListener false shows the follow button again, praiseVideo decides the final
     * like state, and isActivityAlive false pauses a video right after its path is set.
     */
    public interface OnDetailPlayRecyclerItemClickListener {
        void onshareListener(int position);

        void onCommnetListener(TidalPatHomeBean bean);

        void onClickCollectItem(int position, TidalPatHomeBean bean);

        boolean onClickConcernListener(int position, TidalPatHomeBean bean);

        void onBackItemClickListener();

        boolean praiseVideo(TidalPatHomeBean bean);

        void enterMusicComposePage(TidalPatHomeBean bean);

        void enterTopicComposePage(TidalPatHomeBean bean);

        boolean isActivityAlive();

        void reportPlayAction(HomeAPIManager.ActionType action, TidalPatHomeBean bean);

        void refreshVideoDetailInfo(TidalPatHomeBean bean);

        void onVideoChanged(TidalPatHomeBean bean);

        void clickInputToComment(TidalPatHomeBean bean);
    }

    /**
     * Installs a fresh status listener and raises stopPlaying before stop(), so the STOP event
     * clears the flag and can fire a start that RetrieveVideoInfoListener deferred. Replacing the
     * listener also detaches the listener set by startPlayNetworkVideoAfterGetWH, so the old
     * video's events no longer change the background or the loading bar.
     */
    private void stopPlay(MyViewHolder holder){
        holder.playListener = new PlayViewStatusListener(holder);
        holder.mVideoPlayView.setPlayViewParentListener(holder.playListener);
        holder.stopPlaying = true;
        holder.mVideoPlayView.stop();
        holder.mVideoPlayView.setBackgroundColor(Color.TRANSPARENT);
        DebugTool.debug(TAG, "viewHolder.mVideoPlayView.isPlaying() : " + holder.mVideoPlayView.isPlaying());
    }

    /**
     * Cancels, with interruption, every earlier metadata read and removes it from the list, then
     * submits the new one. Example: swiping quickly 3 to 4 to 5 leaves only the read for page 5;
     * cancel on a finished read returns false and is logged only.
     */
    private void retrieveMediaInfo(RetrieveVideoInfoListener listener){
        Iterator<Future> itor = futuresList.iterator();
        while (itor != null && itor.hasNext()) {
            Future f = itor.next();
            boolean result = f.cancel(true);
            DebugTool.debug(TAG, "Cancel Task :" + listener.position + ", result : " + result);
            itor.remove();
        }
        Future future = mThreadPools.submit(listener);
        futuresList.add(future);
    }

    /**
     * Called on the SingleHandler thread once width and height are known. Wider-than-tall videos
     * get display mode 1, all others mode 2, and only wider-than-tall videos get a black
     * background while playing.
     */
    private void startPlayNetworkVideoAfterGetWH(final MyViewHolder myViewHolder, final TidalPatHomeBean bean,
            final TidalVideoInfo videoInfo){
        DebugTool.debug(TAG, "width=" + videoInfo.width + ", height=" + videoInfo.height);
        if(videoInfo.width > videoInfo.height){
              myViewHolder.mVideoPlayView.setDisplayAspectRatio(1);
        }else{
              myViewHolder.mVideoPlayView.setDisplayAspectRatio(2);
        }
        myViewHolder.mVideoPlayView.setLooping(true);
        myViewHolder.mVideoPlayView.setMute(isMute);
        // Replaces any earlier status listener on this player, including the one stopPlay
        // installed, so a pending deferred start cannot fire twice.
        myViewHolder.mVideoPlayView.setPlayViewParentListener(new PlayViewParentListener() {
            @Override
            public void playStatusChange(PlayViewParentController.PlayStatusType playStatus) {
                DebugTool.debug(TAG, "startPlayNetworkVideo-->PlayStatus : " + playStatus);
                if (playStatus == PlayViewParentController.PlayStatusType.START) {
                    DebugTool.debug(TAG, "playStatusChange, start play file : " + bean.getRemoteUrl());
                    if(videoInfo.width > videoInfo.height){
                        myViewHolder.mVideoPlayView.setBackgroundColor(Color.BLACK);
                    }
                }
                if (playStatus == PlayViewParentController.PlayStatusType.STOP) {
                    DebugTool.debug(TAG, "playStatusChange, stop play file : " + bean.getRemoteUrl());
                    if(videoInfo.width > videoInfo.height){
                        myViewHolder.mVideoPlayView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                // Buffering shows the loading bar and the end of buffering hides it;
                // startLoadingAnimator cancels its own previous animator, so repeated buffer
                // events do not stack.
                if(playStatus == PlayViewParentController.PlayStatusType.BUFFER){
                    startLoadingAnimator(myViewHolder);
                }

                if(playStatus == PlayViewParentController.PlayStatusType.BUFFER_FINISH){
                    cancelLoadingAnimator(myViewHolder);
                }
            }

            @Override
            public void playProgress(int curPos, int duration) {
            }

            @Override
            public void playFail(String msg) {

            }
        });

        myViewHolder.mVideoPlayView.setVideoPath(bean.getRemoteUrl());
        // If the host is no longer in the foreground when the path is set, the player is paused
        // right away.
        if (!mClickListener.isActivityAlive()) {
            myViewHolder.mVideoPlayView.pause();
        }
    }

    /**
     * Snapshot of mCurrentPage is passed along so a result that arrives after the user has moved
     * to another page is dropped in onSucceed.
     */
    private void startPlayNetworkVideo(final MyViewHolder myViewHolder, final TidalPatHomeBean bean){
        myViewHolder.mVideoPlayView.setBackgroundColor(Color.TRANSPARENT);
        RetrieveVideoInfoListener listener = new RetrieveVideoInfoListener(myViewHolder, bean, mCurrentPage);
        retrieveMediaInfo(listener);
    }

    /**
     * 点赞完成后更新视频详情界面
     */
    public void onPraiseFinished(TidalPatHomeBean bean) {
        // Replaces the first bean with the same media id; views refresh only if that bean is on
        // the current page and its holder is bound, and other pages pick up the new bean on their
        // next bind.
        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).getMediaId() == bean.getMediaId()) {
                mDatalist.set(i, bean);
                if (mCurrentPage == i) {
                    MyViewHolder viewHolder = getViewHolder(mCurrentPage);
                    if(viewHolder != null){
                      // The like request has completed, so a double tap on this holder may send
                      // another request once the bean is unliked.
                      viewHolder.isClickPraise = false;
                      updateView(viewHolder, bean);
                    }

                }
                break;
            }
        }
    }

    /**
     * 更新视频详情界面信息
     */
    public void updateVideoDetailInfo(TidalPatHomeBean bean) {
        // Same replace-and-refresh as onPraiseFinished, but leaves the double-tap flag alone.
        for (int i = 0; i < mDatalist.size(); i++) {
            if (mDatalist.get(i).getMediaId() == bean.getMediaId()) {
                mDatalist.set(i, bean);
                if (mCurrentPage == i) {
                    MyViewHolder viewHolder = getViewHolder(mCurrentPage);
                    if(viewHolder != null){
                        updateView(viewHolder, bean);
                    }
                }
                break;
            }
        }
    }

    /**
     *
     * Delete the tidal video cache. If this video is exist in local storage.
     */
    public void deleteTidalVideoFromCache(String url){
        // The URL is escaped for a single-quoted SQL literal before being put in the where clause;
        // only the first matching cache row and its file are removed.
        List results = PersistentUtils.getModelList(TidalVideoCacheBean.class, " url='" + quoteSqlLiteral(url) + "'");
        if(!results.isEmpty()){
            TidalVideoCacheBean bean = (TidalVideoCacheBean) results.get(0);
            PersistentUtils.delete(bean);
            // The row is deleted before the file; a missing file is skipped without error.
            File file = new File(bean.getSavePath());
            if(file.exists()){
                file.delete();
            }

        }
    }

    /**
     * Doubles each single quote so the value stays inside its literal, for example it's becomes
     * it''s; a null value becomes the text null through String.valueOf.
     */
    private static String quoteSqlLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 标记视频已删除；若是当前页，显示删除界面并清除本地缓存
     */
    public void videoHasBeenDeleted(int mediaId){
        // Marks the first bean with this media id with topic status 2. Only when it is the current
        // page does the view switch to the deleted state (stopping the player) and is its cache
        // entry removed.
        for (int i = 0; i < mDatalist.size(); i++) {
            TidalPatHomeBean bean = mDatalist.get(i);
            if (bean.getMediaId() == mediaId) {
                bean.setTopicStatus(2);
                if(mCurrentPage == i){
                    MyViewHolder viewHolder = getViewHolder(mCurrentPage);
                    if (viewHolder != null) {
                        showDeleteView(viewHolder, false);
                    }
                    deleteTidalVideoFromCache(bean.getRemoteUrl());
                }
                break;
            }
        }
    }

    /**
     * Refreshes the per-bean parts of the page: follow button, counters, tag, like icon, like
     * button enabled state and verified badge.
     */
    private void updateView(MyViewHolder viewHolder, TidalPatHomeBean bean) {
        // The follow button is INVISIBLE rather than GONE for the user's own video and for
        // followed users, so the layout around it keeps its place.
        if (TextUtils.equals(String.valueOf(bean.getUid()), BaseMainApp.getInstance().uid)) {
            viewHolder.iv_add_icon.setVisibility(View.INVISIBLE);
        } else if (bean.isFollow()) {
            viewHolder.iv_add_icon.setVisibility(View.INVISIBLE);
        } else if (!bean.isFollow()) {
            viewHolder.iv_add_icon.setVisibility(View.VISIBLE);
        }

        // Counts are formatted by StringUtil.numberChangeToW before display.
        viewHolder.tv_collect_sum.setText(StringUtil.numberChangeToW(bean.getLikeNum()));
        viewHolder.tv_comment_sum.setText(StringUtil.numberChangeToW(bean.getCommentNum()));
        if (TextUtils.isEmpty(bean.getShowTag())) {
            viewHolder.tv_selection.setVisibility(View.GONE);
        } else {
            viewHolder.tv_selection.setVisibility(View.VISIBLE);
            viewHolder.tv_selection.setText(bean.getShowTag());
        }
        viewHolder.iv_collect.setImageResource(bean.isLike() ? R.mipmap.chaopai_shoucang_yidianji :
                R.mipmap.chaopai_shoucang_weidianji);
        // Undoes the disable applied after a successful like, so each refresh starts from an
        // enabled button.
        viewHolder.iv_collect.setEnabled(true);
        /** 是否加v用户*/
        viewHolder.auth_icon.setVisibility(bean.isAuth() ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels the loading animation if any, drops the reference and hides the bar.
     */
    private void  cancelLoadingAnimator(MyViewHolder myViewHolder){
        if(myViewHolder.progressAnimator != null){
            myViewHolder.progressAnimator.cancel();
        }
        myViewHolder.progressAnimator = null;
        myViewHolder.loading_progress.setVisibility(View.GONE);
    }

    /**
     * Keeps one loading animator per holder: the previous one is cancelled before the new one is
     * stored.
     */
    private void startLoadingAnimator(final MyViewHolder myViewHolder){
        if(myViewHolder.progressAnimator != null){
            myViewHolder.progressAnimator.cancel();
        }
        myViewHolder.loading_progress.setVisibility(View.VISIBLE);
        // The property name is only a label; the listener sets horizontal scale from 0 to 1 every
        // second, repeating until cancelLoadingAnimator, stopAllAnimation or onDestoryPlay cancels
        // it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(myViewHolder.loading_progress, "progress", 0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                myViewHolder.loading_progress.setScaleX((float) animation.getAnimatedValue());
            }
        });
        animator.setDuration(1000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        myViewHolder.progressAnimator = animator;
    }

    /**
     * Requires mCurrentPage to be a valid index for this bean, since the URL check reads the list
     * at mCurrentPage; both callers set or check it first. With an empty URL no video is loaded,
     * but detail refresh, the hidden play icon and the disc animation still happen.
     */
    private void startPlay(final MyViewHolder holder, final TidalPatHomeBean bean) {
        if (holder != null) {
            if (!TextUtils.isEmpty(mDatalist.get(mCurrentPage).getRemoteUrl())) {
                DebugTool.debug(TAG, "start playing");
                // Called without a null check, so setmClickListener must already have been called.
                mClickListener.onVideoChanged(bean);
                startLoadingAnimator(holder);
                startPlayNetworkVideo(holder, bean);
                DebugTool.debug(TAG, "startPlay-->CURRENT POS : " + mCurrentPage + "holder.mVideoPlayView=" + holder
                        .mVideoPlayView.isPlaying());
                if (mClickListener != null) {
                    mClickListener.reportPlayAction(HomeAPIManager.ActionType.PLAY, bean);
                }
            }
            // The detail refresh request is sent even when the URL is empty, as long as
            // mNeedUpdateVideoInfo is set.
            if (mClickListener != null && mNeedUpdateVideoInfo) {
                mClickListener.refreshVideoDetailInfo(bean);
            }
            holder.iv_play_icon.setVisibility(View.GONE);
            startMusicCoverAnimation(holder);
        }
    }


    /**
     * Stops any running disc and note animations first so repeated binds and plays never stack
     * animations on one holder.
     */
    private void startMusicCoverAnimation(final MyViewHolder holder) {
        stopMusicCoverAnimation(holder);

        holder.iv_rotate_icon.clearAnimation();
        // The disc rotation is loaded from an animation resource and given a linear interpolator
        // so its speed stays constant.
        holder.musicCoverAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
        LinearInterpolator interpolator = new LinearInterpolator();
        holder.musicCoverAnimation.setInterpolator(interpolator);
        holder.iv_rotate_icon.startAnimation(holder.musicCoverAnimation);
        holder.iv_music_note1.setVisibility(View.GONE);
        holder.iv_music_note2.setVisibility(View.GONE);
        holder.iv_music_note3.setVisibility(View.GONE);


        // Three notes share a 5000 ms cycle and are staggered by about one third of it (5000 / 3
        // is roughly 1666), so one note starts every 1.67 seconds; each stays hidden until its
        // first update.
        holder.animators[0] = startMusicNoteAnimation(holder, holder.iv_music_note1, 0, 5000);
        holder.animators[1] = startMusicNoteAnimation(holder, holder.iv_music_note2, 1666, 5000);
        holder.animators[2] =  startMusicNoteAnimation(holder, holder.iv_music_note3, 3333, 5000);
    }

    private void stopMusicCoverAnimation(final MyViewHolder holder) {
        if (holder.musicCoverAnimation != null) {
            holder.musicCoverAnimation.cancel();
            holder.musicCoverAnimation = null;
        }

        // Cancelled animators stay in the array and are overwritten by the next
        // startMusicCoverAnimation.
        for (ObjectAnimator animator : holder.animators) {
            if(animator != null){
                animator.cancel();
            }
        }
    }


    /**
     * Unlike cancelLoadingAnimator, this leaves the loading bar's visibility and the animator
     * reference as they are.
     */
    private void stopAllAnimation(final MyViewHolder holder) {
        stopMusicCoverAnimation(holder);
        if (holder.progressAnimator != null) {
            holder.progressAnimator.cancel();
        }
    }

    /**
     * Animates one note along a path in music_animator_area with the value running from 1 down to
     * 0 each cycle, repeating forever after the given delay.
     */
    private ObjectAnimator startMusicNoteAnimation(final MyViewHolder myViewHolder, final ImageView imageView, int
            startDelay, int duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotate", 1, 0);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Kept per animator across updates and repeats; it holds the last x reached before the
            // note turns back.
            float lastPosition = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                imageView.setVisibility(View.VISIBLE);
                float cur = (float) animation.getAnimatedValue();
                int dx = myViewHolder.music_animator_area.getWidth() - myViewHolder.iv_rotate_icon.getWidth();
                int dy = myViewHolder.music_animator_area.getHeight();

                // In the first half of the cycle the note grows and fades in, alpha and scale (1 -
                // cur) * 2 going from 0 to 1; in the second half it fades out with alpha cur * 2
                // while its scale stays near 1.
                if (cur > 0.5) {
                    imageView.setAlpha((1 - cur) * 2);
                    imageView.setScaleX((1 - cur) * 2);
                    imageView.setScaleY((1 - cur) * 2);
                } else {
                    imageView.setAlpha(cur * 2);
                }

                // Example with dx = 100: x follows cur * dx and falls from 100 to about 41 while
                // cur stays above 0.4; below that x = 2 * lastPosition - cur * dx, so at cur 0.2 x
                // is 62 and at cur 0 it is 82, moving the note back to the right.
                if (cur > 0.4) {
                    lastPosition = cur * dx;
                }

                if (cur <= 0.4) {
                    imageView.setX(lastPosition + (lastPosition - cur * dx));
                } else {
                    imageView.setX(cur * dx);
                }

                // Vertical position goes from the bottom of the area (cur 1) to its top (cur 0),
                // so the note rises while drifting left then right.
                imageView.setY(cur * dy);
            }
        });
        animator.start();
        return animator;
    }

    /**
     * Linear scan of the bound holders; -1 or a position with no bound holder yields null, which
     * every caller checks for.
     */
    public MyViewHolder getViewHolder(int pos){
        Iterator<Map.Entry<MyViewHolder, Integer>> iterator = mViewHolderMap.entrySet().iterator();
        while (iterator != null && iterator.hasNext()){
            Map.Entry<MyViewHolder, Integer> next = iterator.next();
            // The stored Integer is unboxed before comparing, so the positions are compared by
            // value.
            if(next.getValue() == pos){
                return next.getKey();
            }
        }
        return null;
    }

    /**
     * A recycled holder that was showing the current page is stopped; mCurrentPage is left as it
     * is, so the scroll listener still sees a page change and starts the new page. All its
     * animations are cancelled and its map entry removed so getViewHolder no longer returns it.
     */
    @Override
    public void onViewRecycled(CommRecyclerViewHolder holder) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        int pos = mViewHolderMap.get(holder);
        DebugTool.debug(TAG, "onViewRecycled, pos : " + pos +" isPlaying : " + myViewHolder.mVideoPlayView.isPlaying());
        if(pos == mCurrentPage){
            DebugTool.debug(TAG, "onViewRecycled, stop play : " + pos);
            stopPlay(myViewHolder);
        }

        stopAllAnimation(myViewHolder);
        DebugTool.debug(TAG, "onViewRecycled-->pos" + pos);
        mViewHolderMap.remove(holder);
        super.onViewRecycled(holder);
    }

    /**
     * True shows the player area for a normal page; false stops the player and swaps in the
     * deleted-item view.
     */
    private void showDeleteView(MyViewHolder viewHolder, boolean show){
        if(show){
            viewHolder.play_view.setVisibility(View.VISIBLE);
            viewHolder.no_data_view.setVisibility(View.GONE);
        }else{
            viewHolder.mVideoPlayView.stop();
            viewHolder.play_view.setVisibility(View.GONE);
            viewHolder.no_data_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets a start that was deferred while the holder was stopping run once its player reports
     * STOP.
     */
    interface PlayViewListenerCallback{
      void onPlayViewStoped(MyViewHolder holder);
    }

    /**
     * Installed by stopPlay; only STOP events matter, and the callback is present only when
     * onSucceed deferred a start for this holder.
     */
    class PlayViewStatusListener implements PlayViewParentListener{

        PlayViewListenerCallback playViewCallback;
        private MyViewHolder myViewHolder;
        public PlayViewStatusListener(MyViewHolder myViewHolder){
            this.myViewHolder = myViewHolder;
        }

        public void setPlayViewCallback(PlayViewListenerCallback playViewCallback){
          this.playViewCallback = playViewCallback;
        }

        @Override
        public void playStatusChange(PlayViewParentController.PlayStatusType playStatus) {
            if (playStatus == PlayViewParentController.PlayStatusType.STOP) {
                myViewHolder.stopPlaying = false;
                if(playViewCallback != null){
                    Integer pos = mViewHolderMap.get(myViewHolder);
                    // The deferred start runs only if this holder is still bound at the current
                    // page; otherwise the result is logged and dropped.
                    if(pos != null && pos == mCurrentPage) {
                        playViewCallback.onPlayViewStoped(myViewHolder);
                    }else{
                        DebugTool.debug(TAG, "playStatusChange-->pos : " + pos);
                    }
                }
            }
        }

        @Override
        public void playProgress(int curPos, int duration) {

        }

        @Override
        public void playFail(String msg) {

        }
    }


    /**
     * Metadata read for one page: run executes on the executor thread, and the outcome is posted
     * to SingleHandler, where onSucceed or onFailed decides whether to start playback.
     */
    public class RetrieveVideoInfoListener implements RetrieveVideoInfoCallback, Runnable{

        private MyViewHolder viewHolder;
        private TidalPatHomeBean homeBean;
        private int position;
        public RetrieveVideoInfoListener(MyViewHolder viewHolder, TidalPatHomeBean homeBean, int pos){
            this.viewHolder = viewHolder;
            this.homeBean = homeBean;
            this.position = pos;
        }

        @Override
        public void run() {
            // Each run makes and releases its own retriever, released in finally whatever the
            // outcome.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try{
                final TidalVideoInfo videoInfo = new TidalVideoInfo();
                // Reads the remote URL directly with no extra request headers, so this is a
                // network access on the executor thread.
                retriever.setDataSource(homeBean.getRemoteUrl(), new HashMap<String, String>());
                String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                // A missing width or height makes parseInt throw, which lands in the catch and
                // posts onFailed.
                videoInfo.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoInfo.height = Integer.parseInt(height);
                SingleHandler.getsInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onSucceed(videoInfo);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                SingleHandler.getsInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed();
                    }
                });
            }finally {
                try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
            }
        }

        /**
         * Applies a result only if its page is still current. If that holder is between stopPlay
         * and its STOP event, the start is deferred through the callback; otherwise it starts now.
         * Example: swiping away from page 4 and straight back can deliver page 4's result while
         * its player is still stopping.
         */
        @Override
        public void onSucceed(final TidalVideoInfo videoInfo) {
            DebugTool.debug(TAG, "retrieve video width & height succeed. position \uff1a" + position + ", mCurrentPage : " + mCurrentPage);
            if(position == mCurrentPage) {
                if(viewHolder.stopPlaying && viewHolder.playListener != null){
                    DebugTool.debug(TAG, "videoHolder is stop playing, waiting");
                    viewHolder.playListener.setPlayViewCallback(new PlayViewListenerCallback() {
                        @Override
                        public void onPlayViewStoped(MyViewHolder holder) {
                            DebugTool.debug(TAG, "onPlayViewStoped, start playing....");
                            startPlayNetworkVideoAfterGetWH(holder, homeBean, videoInfo);
                        }
                    });
                }else {
                    DebugTool.debug(TAG, "startPlayNetworkVideoAfterGetWH start playing");
                    startPlayNetworkVideoAfterGetWH(viewHolder, homeBean, videoInfo);
                }

            }
        }

        @Override
        public void onFailed() {
            DebugTool.debug(TAG, "retrieve video width & height failed.");
            if(position == mCurrentPage) {
                // The loading bar is hidden only when the page is still current; playback still
                // starts below, and a later BUFFER event shows the bar again.
                cancelLoadingAnimator(viewHolder);
            }
            // A failed read still plays the video, using a fresh TidalVideoInfo whose width and
            // height pick the display mode.
            onSucceed(new TidalVideoInfo());
        }
    }


    /**
     * Tells single taps from double taps on the player: a single tap toggles pause and play, a
     * double tap shows a floating heart at the touch point and may like the video.
     */
    class VideoViewClickListener implements View.OnClickListener{

        /**
         * Window in milliseconds that turns a second tap into a double tap.
         */
        static final long DOUBLE_CLICK_INTERVAL = 300L;
        private MyViewHolder myViewHolder;
        private VideoPlayView videoPlayView;
        private int dataPos;
       /**
        * Five tilt angles for the heart, picked from a random value 0 to 9 taken modulo 5.
        */
       final float[] rotateDegree = {-45, -22.5f, 0, 22.5f, 45};
        private long firstClickTime = 0L;
        public VideoViewClickListener(MyViewHolder myViewHolder, VideoPlayView videoPlayView, int position){
            this.myViewHolder = myViewHolder;
            this.videoPlayView = videoPlayView;
            this.dataPos = position;
            // The touch listener only records where the finger touched and returns false, so the
            // click is still delivered.
            videoPlayView.setOnTouchListener(onTouchListener);
        }

        /**
         * The first tap stores its time and schedules the single-tap action 300 ms later. Example:
         * taps at 0 and 200 ms are a double tap, cancelling the scheduled single tap; taps at 0
         * and 350 ms are two single taps, because the runnable reset the time at 300 ms. A second
         * tap 300 ms or more after the first but before the runnable runs is ignored.
         */
        @Override
        public void onClick(View v) {
          long current = System.currentTimeMillis();
          if(firstClickTime == 0){
              firstClickTime = current;
              SingleHandler.getsInstance().postDelayed(runnable, DOUBLE_CLICK_INTERVAL);
          }else{
              if(current - firstClickTime < DOUBLE_CLICK_INTERVAL){
                  SingleHandler.getsInstance().removeCallbacks(runnable);
                  firstClickTime = 0;
                  onDoubleClick((VideoPlayView)v);
              }
          }
        }

        /**
         * Runs only if no second tap arrived in time, and resets the stored time so the next tap
         * starts a new sequence.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                firstClickTime = 0;
                onSingleClick(videoPlayView);
            }
        };


        /**
         * Toggles playback and records the user's choice in mStopPlay, showing the play icon only
         * while paused.
         */
        void onSingleClick(VideoPlayView playView){
                DebugTool.debug(TAG, "onSingleClick has been called.");
                if(playView.isPlaying()){
                    playView.pause();
                    mStopPlay = true;
                    myViewHolder.iv_play_icon.setVisibility(View.VISIBLE);
                }else{
                    playView.start();
                    mStopPlay = false;
                    myViewHolder.iv_play_icon.setVisibility(View.GONE);
                }
                DebugTool.debug(TAG, "VideoPlayView has been clicked, mStopPlay=" + mStopPlay);
        }

        private float touchX = 0;
        private float touchY = 0;

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        };

        /**
         * A logged-out user is sent to login and sees no heart; otherwise every double tap shows a
         * heart, but at most one like request is sent per holder.
         */
        void onDoubleClick(final VideoPlayView playView){
            if (!BaseMainApp.getInstance().isLogin) {
                mContext.startActivity(new Intent(mContext , LoginActivity.class));
                return;
            }
            DebugTool.debug(TAG, "onDoubleClick has been called.");
            final ImageView iv = new ImageView(mContext);
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.mipmap.tidal_double_click_praise);
            int random = (int)(Math.random() * 10);
            iv.setRotation(rotateDegree[random % rotateDegree.length]);
            // Measuring with UNSPECIFIED gives the image's natural size before the view is added,
            // so it can be centered on the touch.
            iv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int bitmapWidth = iv.getMeasuredWidth();
            int bitmapHeight = iv.getMeasuredHeight();

            // Centers the heart on the last touch; for example a touch at (300, 500) with a 120 by
            // 100 heart puts it at (240, 450).
            float x = touchX - bitmapWidth/2;
            float y = touchY - bitmapHeight/2;
            iv.setX(x);
            iv.setY(y);
            playView.addView(iv);
            // After a 200 ms delay the heart grows from 1.0 to 2.5 times over one second while
            // alpha falls as 1 - (v - 1) / 1.5: 0.5 at 1.75, 0 at 2.5; it is removed from the
            // player when the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "scaleAnimation", 1.0f, 2.5f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    iv.setScaleX(curValue);
                    iv.setScaleY(curValue);
                    iv.setAlpha(1 - (curValue - 1.0f) / 1.5f);
                }
            });
            animator.setDuration(1000L);
            animator.setStartDelay(200L);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    playView.removeView(iv);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();

            // The request is sent only for an unliked bean with no earlier request from this
            // holder; storing the host's result means a failed request allows another try.
            boolean isLike = mDatalist.get(dataPos).isLike();
            if(!isLike && !myViewHolder.isClickPraise){
                myViewHolder.isClickPraise = mClickListener.praiseVideo(mDatalist.get(dataPos));
            }
        }
    }

    /**
     * Holds the views of one page, injected by annotation in the constructor, plus the per-page
     * playback and animation state that the adapter reads and writes.
     */
    class MyViewHolder extends CommRecyclerViewHolder {
        /**
         * The three note animators started by startMusicCoverAnimation, indexed in the order of
         * the three note views.
         */
        ObjectAnimator[] animators = new ObjectAnimator[3];
        @InjectView(id = R.id.img_root)
        public ImageView img_root;//视频封面图
        @InjectView(id = R.id.loading_progress)
        public View loading_progress;
        @InjectView(id = R.id.iv_rotate_icon)
        public ImageView iv_rotate_icon;
        @InjectView(id = R.id.iv_music_note1)
        public ImageView iv_music_note1;
        @InjectView(id = R.id.iv_music_note2)
        public ImageView iv_music_note2;
        @InjectView(id = R.id.iv_music_note3)
        public ImageView iv_music_note3;
        @InjectView(id = R.id.music_animator_area)
        public View music_animator_area;
        @InjectView(id = R.id.iv_collect)
        public ImageView iv_collect;
        @InjectView(id = R.id.et_comment_content)
        public TextView et_comment_content;
        @InjectView(id = R.id.iv_comment_icon)
        public ImageView iv_comment_icon;
        @InjectView(id = R.id.iv_share)
        public ImageView iv_share;
        @InjectView(id = R.id.tv_comment_sum)
        public TextView tv_comment_sum;
        @InjectView(id = R.id.tv_collect_sum)
        public TextView tv_collect_sum;
        @InjectView(id = R.id.iv_detail_back)
        public ImageView iv_detail_back;
        @InjectView(id = R.id.iv_user_avatar)
        public ImageView iv_user_avatar;
        @InjectView(id = R.id.iv_add_icon)
        public ImageView iv_add_icon;
        @InjectView(id = R.id.iv_add_icon_1)
        public ImageView iv_add_icon_1;
        @InjectView(id = R.id.tv_nick_name_sign)
        public TextView tv_nick_name_sign;
        @InjectView(id = R.id.tv_content_description)
        public TidalPatTitleAtTextView tv_content_description;
        @InjectView(id = R.id.tv_song_content)
        public AlwaysMarqueeTextView tv_song_content;
        @InjectView(id = R.id.tv_topic_title)
        public TextView tv_topic_title;
        @InjectView(id = R.id.tv_selection)
        public TextView tv_selection;
        @InjectView(id = R.id.ll_text_content)
        public LinearLayout ll_text_content;
        @InjectView(id = R.id.personal_show_play_view)
        public VideoPlayView mVideoPlayView;
        @InjectView(id = R.id.iv_play_icon)
        private ImageView iv_play_icon;
        @InjectView(id = R.id.topic_title_area)
        public View topic_title_area;

        @InjectView(id = R.id.no_data_view)
        private View  no_data_view;
        @InjectView(id = R.id.play_view)
        private View play_view;
        @InjectView(id = R.id.auth_icon)
        private ImageView auth_icon;

        /**
         * True from stopPlay until its status listener sees STOP; onSucceed defers starting this
         * holder while it is set.
         */
        private boolean stopPlaying;
        Animation musicCoverAnimation;
        ObjectAnimator progressAnimator;
        private boolean isClickPraise = false;
        /**
         * Non-null only while the like frame animation runs, which makes clickPraise ignore
         * repeated taps.
         */
        AnimationDrawable clickPraiseAnimation;
        /**
         * Status listener from the last stopPlay, through which onSucceed registers a deferred
         * start.
         */
        PlayViewStatusListener playListener;
        public MyViewHolder(Context context, View itemView) {
            super(context, itemView);
            // Fills every @InjectView field from itemView, so the fields are ready as soon as the
            // holder is created.
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }


    }

}
