/*
 * Binds VideoInfo items from a CustomGroup into video cards that show a cover sized from its own
 * aspect ratio, a title, an author avatar and nick, and a praise count. onCreate inflates each
 * card and makes the adapter its click handler. onBind reads the item by position from the data
 * field, stores it as the card's tag, and sizes and loads the images. A card click hands the
 * tagged VideoInfo to the item listener. The type given at construction decides whether the praise
 * area is shown and wired, and a praise tap either opens login or goes to the praise listener,
 * falling back to the item listener.
 */
package com.melreto.social.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.RoundCornerImageView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.DetectTool;

public class MyRecycleAdapter extends BaseRecyclerAdapter<VideoInfo> implements View.OnClickListener {
    private CustomGroup<VideoInfo> data;
    private Activity activity;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPriaseClickListener onPriaseClickListener;

    /**
     * TYPE_PRIASE is 2; any other type value, including the 0 left by the header constructor,
     * makes onBind leave the praise area as inflated and without a listener.
     */
    public static final int TYPE_NO_PRIASE = 0x01;
    public static final int TYPE_PRIASE = TYPE_NO_PRIASE << 1;
    /**
     * 点赞的操作类型
     */
    private int type;

    public MyRecycleAdapter(int type, Activity activity, CustomGroup<VideoInfo> data) {
        super(data);
        this.data = data;
        this.activity = activity;
        this.type = type;
    }

    /**
     * Leaves type at 0, so cards built through this constructor get no praise handling from
     * onBind.
     */
    public MyRecycleAdapter(Activity activity, CustomGroup<VideoInfo> data, View mHeadView) {
        super(data, mHeadView);
        this.data = data;
        this.activity = activity;
    }

    public void setData(CustomGroup<VideoInfo> data) {
        this.data = data;
    }

    /**
     * 获取图片的长宽比
     *
     * @return
     */
    private double getScale(String imgUrl) {
        // Defaults to 1, a square cover, when the URL has no "=" or its tail after the last "=" is
        // not of the form WIDTHxHEIGHT.
        double scale = 1;
        if (!BasicTool.isEmpty(imgUrl) && imgUrl.contains("=")) {
            String wh = imgUrl.substring(imgUrl.lastIndexOf("=") + 1, imgUrl.length());
            // Capping each side at nine digits keeps parseInt within int range.
            if (wh.matches("\\d{1,9}x\\d{1,9}")) {
                int wid = Integer.parseInt(wh.substring(0, wh.indexOf("x")));
                int hei = Integer.parseInt(wh.substring(wh.indexOf("x") + 1, wh.length()));
                // Height over width, so a URL ending in "=300x600" gives 2.0.
                scale = (double) hei / wid;
            }
        }
        return scale;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_social_video, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // The root view's tag, set in onBind, is what onClick passes on to the item listener.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder viewHolder, final int RealPosition, VideoInfo videoInfo) {
        ViewHolder myViewHolder = (ViewHolder) viewHolder;
        // Reads from the adapter's own data field, so the list passed to setData is what gets
        // bound, not the videoInfo argument.
        final VideoInfo info = data.get(RealPosition);
        myViewHolder.itemView.setTag(info);
        final String imgurl = info.getCover();
        double scale = getScale(imgurl);
        // Half the screen width after taking off 45dp; on a 1080 px screen where 45dp is 135 px,
        // width is 472 and a 2.0 scale gives a height of 944.
        int width = (DetectTool.getResolutionX(activity) - DensityUtils.dp2px(activity, 45)) / 2;
        int height = (int) (width * scale);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        myViewHolder.imgVideo.setLayoutParams(params);
        myViewHolder.tvVideoName.setText(info.getTitle());
        BaseApplication.imageLoader.displayImage(info.getHead(), myViewHolder.imgHead, BaseApplication.headOptions);
        if (BaseMainApp.getInstance().isLogin) {
            // The praise button shows as checked only for a logged-in user whose item has isGood
            // equal to 1.
            myViewHolder.rbtnPriase.setChecked(info.getIsGood() == 1);
        } else {
            myViewHolder.rbtnPriase.setChecked(false);
        }
        myViewHolder.rbtnPriase.setText(VideoDetailActivity.toShowedNumber(info.getGoodNum()));
        myViewHolder.tvNick.setText(info.getNick());
        // The view's tag holds the last cover loaded into it, so a recycled holder bound again to
        // the same cover skips reloading; a null cover is always passed to the loader.
        if (imgurl == null || !imgurl.equals(myViewHolder.imgVideo.getTag())) {
            // Tall covers over 1.2 and wide ones under 0.8 get their own display options; anything
            // in between uses the head options.
            if (scale > 1.2) {
                BaseApplication.imageLoader.displayImage(imgurl, myViewHolder.imgVideo, BaseApplication.options);
            } else if (scale < 0.8) {
                BaseApplication.imageLoader.displayImage(imgurl, myViewHolder.imgVideo, BaseApplication.middleLongOptions);
            } else {
                BaseApplication.imageLoader.displayImage(imgurl, myViewHolder.imgVideo, BaseApplication.headOptions);
            }
            myViewHolder.imgVideo.setTag(info.getCover());
        }
        if (type == TYPE_NO_PRIASE) {
            myViewHolder.layoutPriase.setVisibility(View.GONE);
        } else if (type == TYPE_PRIASE) {
            myViewHolder.layoutPriase.setVisibility(View.VISIBLE);
            // The listener captures this item and position; a tap by a logged-in user on an item
            // already marked isGood 1 does nothing.
            myViewHolder.layoutPriase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点赞,登录操作
                    if (!BaseMainApp.getInstance().isLogin) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        //判断当前的选择赞状态
                        if (info.getIsGood() != 1) {
                            if (onPriaseClickListener != null) {
                                onPriaseClickListener.onPriaseClick(RealPosition);
                            } else if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(v, info);
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Card clicks are dropped until setOnItemClickListener is called.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(v, (VideoInfo) v.getTag());
        }
    }

    public void setOnPriaseClickListener(MyRecycleAdapter.OnPriaseClickListener onPriaseClickListener) {
        this.onPriaseClickListener = onPriaseClickListener;
    }

    /**
     * 设置布局中item的点击事件
     *
     * @param listener
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static interface OnRecyclerViewItemClickListener {
        void onClick(View view, VideoInfo info);
    }

    class ViewHolder extends BaseRecyclerAdapter.Holder {
        RoundCornerImageView imgVideo;
        TextView tvVideoName;
        ImageView imgHead;
        TextView tvNick;
        RadioButton rbtnPriase;
        RelativeLayout layoutPriase;

        /**
         * Looks up every child view once so that binding does not search the layout again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgVideo = (RoundCornerImageView) itemView.findViewById(R.id.img_video);
            tvVideoName = (TextView) itemView.findViewById(R.id.tv_video_name);
            imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            rbtnPriase = (RadioButton) itemView.findViewById(R.id.rbtn_praise);
            layoutPriase = (RelativeLayout) itemView.findViewById(R.id.lyaout_priase);
        }
    }

    /**
     * 点赞的接口
     */
    public static interface OnPriaseClickListener {
        /**
         * Receives the data position the card was bound at.
         */
        public void onPriaseClick(int position);
    }
}
