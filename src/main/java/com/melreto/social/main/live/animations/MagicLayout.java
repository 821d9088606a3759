/*
 * Plays gift and level-up effects one at a time on top of this RelativeLayout's other children.
 * Each builder method creates a fresh RelativeLayout of stacked ImageViews and an AnimatorSet (or,
 * for the MJ effect, a frame AnimationDrawable), wraps both in a MagicBean and appends it to a
 * singly linked queue whose head is mCurrentMagicBean. A Handler drives the queue. An inquiry
 * message attaches the head's view at full size and starts it, unless the head is already running.
 * A removal message, posted once the effect has finished, detaches that view, moves the head
 * forward and schedules the next inquiry. Sizes come from styled attributes read once in the
 * constructor and from the width and height captured in onMeasure.
 */
package com.melreto.social.main.live.animations;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;

/**
 * Magic Animator Layout
 */

public class MagicLayout extends RelativeLayout {

    /**
     * Message code asking the handler to start the queue head; if the queue is empty or the head
     * is already running the handler returns at once, so it can be sent as often as convenient.
     */
    private final int MAGIC_INQUIRY_WHAT = 1;

    /**
     * Message code for removing the finished head's view, advancing the queue and posting a fresh
     * inquiry 50 ms later.
     */
    private final int MAGIC_REMOVE_VIEW_WHAT = 3;

    /**
     * Pixel edge of the square Oscar layers. Like the other size fields, it is read from the
     * MagicLayout styleable at a fixed index, with a dp default converted through DensityUtils.
     */
    private int mOscarWidthAndHeight;

    private int mHatWidthAndHeight;

    private int mShoeWidthAndHeight;

    /**
     * Edge of each square board view; it also sets the board's travel distances, so changing it
     * changes where the boards start and stop.
     */
    private int mSkidsWidthAndHeight;

    /**
     * Edge of the rotating level backdrop; the badge icon is drawn at half this size.
     */
    private int mLevelWidthAndHeight;

    private int mVoiceWidthAndHeight;

    private int mNecklaceWidthAndHeight;

    /**
     * Zero means no explicit size, in which case addMJAnimator takes the layout width instead.
     */
    private int mMjWidthAndHeight;

    /*
    * 动画运行剩余时间
    * */
    private int mAnimatorRemainTime = 2000;

    /**
     * Width captured by onMeasure; it stays 0 until a measure follows a completed layout, and
     * addAnimator ignores requests while it or mHeight is 0.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Head of the effect queue. Beans link through next(); the head is the one playing or about to
     * play, and null means nothing is queued.
     */
    private MagicBean mCurrentMagicBean;

    /**
     * Built with Handler's no-argument constructor in the view's constructor, so it posts to the
     * Looper of the thread that created this view, and every queue step runs there.
     */
    private MagicAnimatorHandler mMagicAnimatorHandler;

    private OnMagicAnimatorListener mOnMagicAnimatorListener;

    private Context mContext;

    public MagicLayout(Context context) {
        this(context, null);
    }

    public MagicLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads every size and the removal delay by position from the MagicLayout styleable; any
     * attribute not set in XML or style falls back to its dp default or to 2000 ms.
     */
    public MagicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        // Must exist before any effect is queued, because each append posts a message to it.
        mMagicAnimatorHandler = new MagicAnimatorHandler();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicLayout, defStyleAttr, 0);

        // getDimensionPixelOffset truncates fractional pixels, so a dimension of 100.7 px becomes
        // 100.
        mOscarWidthAndHeight = typedArray.getDimensionPixelOffset(0, DensityUtils.dp2px(mContext, 300));

        mHatWidthAndHeight = typedArray.getDimensionPixelOffset(1, DensityUtils.dp2px(mContext, 130));

        mShoeWidthAndHeight = typedArray.getDimensionPixelOffset(2, DensityUtils.dp2px(mContext, 300));

        mSkidsWidthAndHeight = typedArray.getDimensionPixelOffset(3, DensityUtils.dp2px(mContext, 250));
        mLevelWidthAndHeight = typedArray.getDimensionPixelOffset(4, DensityUtils.dp2px(mContext, 100));

        mSkidsWidthAndHeight = typedArray.getDimensionPixelOffset(3, DensityUtils.dp2px(mContext, 250));
        mLevelWidthAndHeight = typedArray.getDimensionPixelOffset(4, DensityUtils.dp2px(mContext, 100));

        mVoiceWidthAndHeight = typedArray.getDimensionPixelOffset(6, DensityUtils.dp2px(mContext, 150));

        mNecklaceWidthAndHeight = typedArray.getDimensionPixelOffset(7, DensityUtils.dp2px(mContext, 200));

        // A default of 0 here is a flag rather than a size; addMJAnimator replaces it with mWidth.
        mMjWidthAndHeight = typedArray.getDimensionPixelOffset(5, 0);

        // Milliseconds between an AnimatorSet finishing and its view being removed; the
        // frame-animation path does not use this value.
        mAnimatorRemainTime = typedArray.getInt(8, 2000);

    }

    /**
     * Values accepted by addAnimator(MagicType). The switch maps each one to a builder by name, so
     * declaration order has no effect on which effect plays.
     */
    public enum MagicType {
        //1、奥斯卡 2、帽子 3、鞋子 4、MJ 5、画板 6、话筒 7、金链子
        OSCAR, HAT, SHOE, MJ, SKIDS, VOICE, NECKLACE
    }

    /**
     * getWidth and getHeight return the size from the last layout pass, not the sizes measured in
     * this call, so the values stored here trail by one pass: on the very first measure both are
     * still 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getWidth();

        mHeight = getHeight();

    }

    /*
    * 设置动画监听
    * */
    public void setMagicAnimatorListener(OnMagicAnimatorListener onMagicAnimatorListener) {

        // A single listener slot; a later call replaces the earlier listener.
        mOnMagicAnimatorListener = onMagicAnimatorListener;

    }

    /*
    * 增加动画
    * */
    public void addAnimator(MagicType magicType) {

        // Every builder reached from here uses mWidth or mHeight for start offsets or view sizes,
        // so the request is dropped rather than queued when they are 0, and the caller gets no
        // sign that it was ignored.
        if (mWidth == 0 || mHeight == 0)
            return;

        switch (magicType) {
            case OSCAR:
                addOscarAnimator();
                break;
            case HAT:
                addHatAnimator();
                break;
            case SHOE:
                addShoeAnimator();
                break;
            case MJ:
                addMJAnimator();
                break;
            case SKIDS:
                addSkidsAnimator();
                break;
            case VOICE:
                addVoiceAnimator();
                break;
            case NECKLACE:
                addNecklaceAnimator();
                break;
            default:
                break;
        }

        // The builder has already posted an inquiry through addAnimatorToQueue. This second
        // message finds the head running and returns, or finds nothing queued when the switch
        // matched no case.
        mMagicAnimatorHandler.sendEmptyMessage(MAGIC_INQUIRY_WHAT);
    }

    /**
     * Numeric gift ids map to the same builders in a different order from MagicType: 1 is the hat,
     * 2 the board, 3 the necklace, 4 the mic, 5 the shoe, 6 MJ and 7 the Oscar. Any other id
     * queues nothing.
     */
    public void addAnimator(int giftId) {

        if (mWidth == 0 || mHeight == 0)
            return;

        switch (giftId) {
            case 1:
                addHatAnimator();
                break;
            case 2:
                addSkidsAnimator();
                break;
            case 3:
                addNecklaceAnimator();
                break;
            case 4:
                addVoiceAnimator();
                break;
            case 5:
                addShoeAnimator();
                break;
            case 6:
                addMJAnimator();
                break;
            case 7:
                addOscarAnimator();
                break;
            default:
                break;

        }

        mMagicAnimatorHandler.sendEmptyMessage(MAGIC_INQUIRY_WHAT);

    }

    /*
    * 升级动画
    * */
    public void addLevelAnimatorById(int levelId, Spanned spannableString, Bitmap iconBitmap) {

        // Ids 1 to 13 choose a badge icon, with 13 using the same icon as 1; any other id queues
        // nothing. There is no size check here because the level effect is placed by screen width
        // and dp sizes, not by mWidth and mHeight.
        switch (levelId) {
            //1.青铜 2.白银 3.黄金 4.钻石 5.勋爵 6.男爵 7.子爵 8.伯爵 9.侯爵 10.公爵 11.亲王 12.大帝 13.青铜
            case 1:
                addLevelAnimator(R.mipmap.live_huizhang_qingtong, spannableString, iconBitmap);
                break;
            case 2:
                addLevelAnimator(R.mipmap.live_huizhang_baiyin, spannableString, iconBitmap);
                break;
            case 3:
                addLevelAnimator(R.mipmap.live_huizhang_huangjin, spannableString, iconBitmap);
                break;
            case 4:
                addLevelAnimator(R.mipmap.live_huizhang_zuanshi, spannableString, iconBitmap);
                break;
            case 5:
                addLevelAnimator(R.mipmap.live_huizhang_xunjue, spannableString, iconBitmap);
                break;
            case 6:
                addLevelAnimator(R.mipmap.live_huizhang_nanjue, spannableString, iconBitmap);
                break;
            case 7:
                addLevelAnimator(R.mipmap.live_huizhang_zijue, spannableString, iconBitmap);
                break;
            case 8:
                addLevelAnimator(R.mipmap.live_huizhang_bojue, spannableString, iconBitmap);
                break;
            case 9:
                addLevelAnimator(R.mipmap.live_huizhang_houjue, spannableString, iconBitmap);
                break;
            case 10:
                addLevelAnimator(R.mipmap.live_huizhang_gongjue, spannableString, iconBitmap);
                break;
            case 11:
                addLevelAnimator(R.mipmap.live_huizhang_qinwan, spannableString, iconBitmap);
                break;
            case 12:
                addLevelAnimator(R.mipmap.live_huizhang_dadi, spannableString, iconBitmap);
                break;
            case 13:
                addLevelAnimator(R.mipmap.live_huizhang_qingtong, spannableString, iconBitmap);
                break;

        }

    }

    /*
    * 升级动画
    * */
    public void addLevelAnimator(int levelIconRes, Spanned spannableString, Bitmap iconBitmap) {

        // Builds a centred badge over a backdrop that makes one full turn, with a user strip below
        // that scrolls across the screen; the two animations share the same 5 s.
        RelativeLayout levelRootView = new RelativeLayout(mContext);

        ImageView bgImageView = new ImageView(mContext);

        bgImageView.setImageResource(R.mipmap.live_huizhang_texiaodi);

        bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Backdrop fills the level square and the icon below is half its edge, so a 100 dp
        // backdrop holds a 50 dp icon, both centred.
        RelativeLayout.LayoutParams bgImageViewParams = new RelativeLayout.LayoutParams(mLevelWidthAndHeight, mLevelWidthAndHeight);

        bgImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        levelRootView.addView(bgImageView, bgImageViewParams);

        ImageView levelImageView = new ImageView(mContext);

        // RelativeLayout.BELOW refers to a sibling by id, so the icon needs an id for the user
        // strip to be placed under it.
        levelImageView.setId(R.id.magic_level_img);

        levelImageView.setImageResource(levelIconRes);

        levelImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams levelImageViewParams = new RelativeLayout.LayoutParams(mLevelWidthAndHeight / 2, mLevelWidthAndHeight / 2);

        levelImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        levelRootView.addView(levelImageView, levelImageViewParams);

        LinearLayout levelUserLayout = new LinearLayout(mContext);

        levelUserLayout.setOrientation(LinearLayout.HORIZONTAL);

        levelUserLayout.setBackgroundResource(R.drawable.bg_magic_level_user_layout);

        levelUserLayout.setPadding(DensityUtils.dp2px(mContext, 5), 0, DensityUtils.dp2px(mContext, 5), 0);

        // A fixed 230 by 40 dp strip, centred horizontally 30 dp below the icon; its 40 dp avatar
        // leaves about 180 dp of text width after the 5 dp paddings and margin.
        RelativeLayout.LayoutParams levelUserLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mContext, 230), DensityUtils.dp2px(mContext, 40));

        levelUserLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        levelUserLayoutParams.topMargin = DensityUtils.dp2px(mContext, 30);

        levelUserLayoutParams.addRule(RelativeLayout.BELOW, levelImageView.getId());

        levelRootView.addView(levelUserLayout, levelUserLayoutParams);

        ImageView iconImageView = new ImageView(mContext);

        iconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A null bitmap leaves the avatar empty, but its fixed 40 dp slot still takes space.
        iconImageView.setImageBitmap(iconBitmap);

        LinearLayout.LayoutParams iconImageViewParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 40), DensityUtils.dp2px(mContext, 40));

        levelUserLayout.addView(iconImageView, iconImageViewParams);

        TextView userNameTextView = new TextView(mContext);

        userNameTextView.setTextColor(Color.WHITE);

        // Long text wraps to two lines and is then cut with an ending ellipsis.
        userNameTextView.setMaxLines(2);

        userNameTextView.setGravity(Gravity.CENTER_VERTICAL);

        userNameTextView.setEllipsize(TextUtils.TruncateAt.END);

        // A null span falls back to the generic congratulation string resource.
        userNameTextView.setText(spannableString == null ? new SpannableStringBuilder(mContext.getString(R.string.magic_level_congratulation)) : spannableString);

        LinearLayout.LayoutParams userNameTextViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        userNameTextViewParams.gravity = Gravity.CENTER_VERTICAL;

        userNameTextViewParams.leftMargin = DensityUtils.dp2px(mContext, 5);

        levelUserLayout.addView(userNameTextView, userNameTextViewParams);

        // The scroll distance uses the screen width rather than this layout's width, so the strip
        // follows the same path whatever size this view has.
        int screenWidth = ScreenUtil.getScreenWidth();

        ObjectAnimator levelObjectAnimator = ObjectAnimator.ofFloat(bgImageView, View.ROTATION, 0, 360);
        levelObjectAnimator.setDuration(5 * 1000);

        // Starts one screen width right of its centred spot and ends screenWidth/2 + 125 dp to the
        // left. At 1080 px with 250 dp taken as 750 px, the end is -(540 + 375) = -915. The 690 px
        // strip then spans -720 to -30, just past the left edge.
        ObjectAnimator scrollTextObjectAnimator = ObjectAnimator.ofFloat(levelUserLayout, TRANSLATION_X, screenWidth, -(screenWidth / 2 + DensityUtils.dp2px(mContext, 250) / 2));
        scrollTextObjectAnimator.setDuration(5 * 1000);

        // Both animators run together, so the set ends after 5 s, and then the removal delay
        // begins.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(levelObjectAnimator, scrollTextObjectAnimator);

        // The bean only carries the view and the animator; nothing is attached to this layout
        // until the handler takes this bean as head.
        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(levelRootView);

        magicBean.setAnimator(animatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加奥斯卡的动画
    * */
    private void addOscarAnimator() {

        // Oscar effect. Phase one brings four layers to the centre while a light turns; phase two
        // keeps the light spinning. The backdrop appears between the two phases.
        RelativeLayout oscarRootLayout = new RelativeLayout(mContext);

        // Children of this root are not clipped to its bounds, which matters for the oversized
        // light square while it rotates.
        oscarRootLayout.setClipChildren(false);

        ImageView oscarLightImageView = new ImageView(mContext);

        oscarLightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The light's side is the larger layout dimension, so 1080 x 1920 gives a 1920 px square.
        // With no position rule it is anchored at the root's top-left.
        int oscarLightWidthAndHeight = mWidth > mHeight ? mWidth : mHeight;

        RelativeLayout.LayoutParams oscarLightImageViewParams = new RelativeLayout.LayoutParams(oscarLightWidthAndHeight, oscarLightWidthAndHeight);

        oscarRootLayout.addView(oscarLightImageView, oscarLightImageViewParams);

        ImageView oscarBackgroundImageView = new ImageView(mContext);

        oscarBackgroundImageView.setImageResource(R.mipmap.live_texiu_aosika_zidi);

        oscarBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Hidden until phase one ends; the set's end listener below shows it.
        oscarBackgroundImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams oscarBackgroundImageViewParams = new RelativeLayout.LayoutParams(mOscarWidthAndHeight, mOscarWidthAndHeight);

        oscarBackgroundImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        oscarRootLayout.addView(oscarBackgroundImageView, oscarBackgroundImageViewParams);

        ImageView oscarItSelfImageView = new ImageView(mContext);

        oscarItSelfImageView.setImageResource(R.mipmap.live_texiu_aosika_itsme);

        oscarItSelfImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams oscarItSelfImageViewParams = new RelativeLayout.LayoutParams(mOscarWidthAndHeight, mOscarWidthAndHeight);

        oscarItSelfImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        oscarRootLayout.addView(oscarItSelfImageView, oscarItSelfImageViewParams);

        ImageView oscarKingImageView = new ImageView(mContext);

        oscarKingImageView.setImageResource(R.mipmap.live_texiu_aosika_king);

        oscarKingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams oscarKingImageViewParams = new RelativeLayout.LayoutParams(mOscarWidthAndHeight, mOscarWidthAndHeight);

        oscarKingImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        oscarRootLayout.addView(oscarKingImageView, oscarKingImageViewParams);

        ImageView oscarStatuetteImageView = new ImageView(mContext);

        oscarStatuetteImageView.setImageResource(R.mipmap.live_texiu_aosika_xiaojinren);

        oscarStatuetteImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams oscarStatuetteImageViewParams = new RelativeLayout.LayoutParams(mOscarWidthAndHeight, mOscarWidthAndHeight);

        oscarStatuetteImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        oscarRootLayout.addView(oscarStatuetteImageView, oscarStatuetteImageViewParams);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet oscarSetAnimator = new AnimatorSet();

        // Only the first quarter turn belongs to phase one; phase two continues from 90 degrees,
        // so the spin has no jump.
        ObjectAnimator oscarLightObjectAnimator = ObjectAnimator.ofFloat(oscarLightImageView, ROTATION, 0, 90);

        oscarLightObjectAnimator.setDuration(500);

        // The king layer starts one Oscar edge to the left, just beside its final spot, and lands
        // centred.
        ObjectAnimator oscarKingImageViewAnimator = ObjectAnimator.ofFloat(oscarKingImageView, TRANSLATION_X, -mOscarWidthAndHeight, 0);

        oscarKingImageViewAnimator.setDuration(500);

        // This layer starts a full layout width to the right, off screen when centred, and slides
        // to the centre.
        ObjectAnimator oscarItSelfObjectAnimator = ObjectAnimator.ofFloat(oscarItSelfImageView, TRANSLATION_X, mWidth, 0);

        oscarItSelfObjectAnimator.setDuration(500);

        // The statuette drops in from one Oscar edge above.
        ObjectAnimator oscarStatuetteObjectAnimator = ObjectAnimator.ofFloat(oscarStatuetteImageView, TRANSLATION_Y, -mOscarWidthAndHeight, 0);

        oscarStatuetteObjectAnimator.setDuration(500);

        // All four phase-one animators last 500 ms, so they land together.
        oscarSetAnimator.playTogether(oscarLightObjectAnimator, oscarKingImageViewAnimator, oscarItSelfObjectAnimator, oscarStatuetteObjectAnimator);

        oscarSetAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The backdrop is revealed only after all four layers have landed.
                oscarBackgroundImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Reassigning the local variable leaves the set above untouched, because the set holds its
        // own reference to the 0 to 90 animator. This new animator turns the light from 90 to 360
        // degrees over 1 s, speeding up as it goes.
        oscarLightObjectAnimator = ObjectAnimator.ofFloat(oscarLightImageView, ROTATION, 90, 360);

        oscarLightObjectAnimator.setDuration(1000);

        oscarLightObjectAnimator.setInterpolator(new AccelerateInterpolator());

        // Total run is 1.5 s: a 500 ms converge, then a 1 s spin, after which the removal delay
        // starts.
        animatorSet.playSequentially(oscarSetAnimator, oscarLightObjectAnimator);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(oscarRootLayout);

        magicBean.setAnimator(animatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加帽子的动画
    * */
    private void addHatAnimator() {

        // Hat effect. The text slides in from the left, then the backdrop and hat appear and the
        // hat tilts about its X axis twice.
        RelativeLayout hatRootLayout = new RelativeLayout(mContext);

        ImageView hatBackgroundImageView = new ImageView(mContext);

        hatBackgroundImageView.setImageResource(R.mipmap.liev_texiu_maozi_di);

        hatBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Backdrop and hat stay hidden until the text slide ends.
        hatBackgroundImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams hatBackgroundImageViewParams = new RelativeLayout.LayoutParams(mHatWidthAndHeight, mHatWidthAndHeight);

        hatBackgroundImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        hatRootLayout.addView(hatBackgroundImageView, hatBackgroundImageViewParams);

        ImageView hatImageView = new ImageView(mContext);

        hatImageView.setImageResource(R.mipmap.liev_texiu_maozi_maozi);

        hatImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        hatImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams hatImageViewParams = new RelativeLayout.LayoutParams(mHatWidthAndHeight, mHatWidthAndHeight);

        hatImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        hatRootLayout.addView(hatImageView, hatImageViewParams);

        ImageView hatFontImageVIew = new ImageView(mContext);

        hatFontImageVIew.setImageResource(R.mipmap.liev_texiu_maozi_zi);

        hatFontImageVIew.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams hatFontImageVIewParams = new RelativeLayout.LayoutParams(mHatWidthAndHeight, mHatWidthAndHeight);

        hatFontImageVIewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        hatRootLayout.addView(hatFontImageVIew, hatFontImageVIewParams);

        AnimatorSet animatorSet = new AnimatorSet();

        // The text starts one hat edge to the left, fully beside its final spot, and reaches the
        // centre in 500 ms.
        ObjectAnimator fontObjectAnimator = ObjectAnimator.ofFloat(hatFontImageVIew, TRANSLATION_X, -mHatWidthAndHeight, 0);

        fontObjectAnimator.setDuration(500);

        fontObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                hatBackgroundImageView.setVisibility(View.VISIBLE);

                hatImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet hatAnimatorSet = new AnimatorSet();

        // Four 200 ms steps tilt the hat to 45 degrees and back twice, 800 ms in all. Each step
        // gives explicit start and end angles, so none depends on where the previous step stopped.
        ObjectAnimator hatObjectAnimator1 = ObjectAnimator.ofFloat(hatImageView, ROTATION_X, 0, 45);

        hatObjectAnimator1.setDuration(200);

        ObjectAnimator hatObjectAnimator2 = ObjectAnimator.ofFloat(hatImageView, ROTATION_X, 45, 0);

        hatObjectAnimator2.setDuration(200);

        ObjectAnimator hatObjectAnimator3 = ObjectAnimator.ofFloat(hatImageView, ROTATION_X, 0, 45);

        hatObjectAnimator3.setDuration(200);

        ObjectAnimator hatObjectAnimator4 = ObjectAnimator.ofFloat(hatImageView, ROTATION_X, 45, 0);

        hatObjectAnimator4.setDuration(200);

        hatAnimatorSet.playSequentially(hatObjectAnimator1, hatObjectAnimator2, hatObjectAnimator3, hatObjectAnimator4);

        // 1.3 s in total: 500 ms of text, then 800 ms of tilting.
        animatorSet.playSequentially(fontObjectAnimator, hatAnimatorSet);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(hatRootLayout);

        magicBean.setAnimator(animatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加鞋子的动画
    * */
    private void addShoeAnimator() {

        // Shoe effect. Shoe and text slide in from opposite sides, then the shoe image switches,
        // the backdrop and halo appear, and the halo shrinks while fading.
        RelativeLayout shoeRootLayout = new RelativeLayout(mContext);

        ImageView shoeBackgroundImageView = new ImageView(mContext);

        shoeBackgroundImageView.setImageResource(R.mipmap.liev_texiu_xiezi_di);

        shoeBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        shoeBackgroundImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams shoeBackgroundImageViewParam = new RelativeLayout.LayoutParams(mShoeWidthAndHeight, mShoeWidthAndHeight);

        shoeBackgroundImageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        shoeRootLayout.addView(shoeBackgroundImageView, shoeBackgroundImageViewParam);

        ImageView shoeLightImageView = new ImageView(mContext);

        shoeLightImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        shoeLightImageView.setImageResource(R.mipmap.liev_texiu_xiezi_guangquan);

        shoeLightImageView.setVisibility(View.INVISIBLE);

        // The halo's side is the smaller layout dimension, so 1080 x 1920 gives 1080 px, which
        // fits inside the layout at scale 1.
        int shoeLightWidth = mWidth < mHeight ? mWidth : mHeight;

        RelativeLayout.LayoutParams shoeLightImageViewParam = new RelativeLayout.LayoutParams(shoeLightWidth, shoeLightWidth);

        shoeLightImageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        shoeRootLayout.addView(shoeLightImageView, shoeLightImageViewParam);

        ImageView shoeImageView = new ImageView(mContext);

        // This first image is replaced by the end listener of phase one.
        shoeImageView.setImageResource(R.mipmap.liev_texiu_xiezi_mohu);

        shoeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams shoeImageViewParam = new RelativeLayout.LayoutParams(mShoeWidthAndHeight, mShoeWidthAndHeight);

        shoeImageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        shoeRootLayout.addView(shoeImageView, shoeImageViewParam);

        ImageView shoeFontImageView = new ImageView(mContext);

        shoeFontImageView.setImageResource(R.mipmap.liev_texiu_xiezi_zi);

        shoeFontImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams shoeFontImageViewParams = new RelativeLayout.LayoutParams(mShoeWidthAndHeight, mShoeWidthAndHeight);

        shoeFontImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        shoeRootLayout.addView(shoeFontImageView, shoeFontImageViewParams);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet shoeAnimatorSet1 = new AnimatorSet();

        // The shoe enters from a full layout width to the right, while the text enters from one
        // shoe edge to the left, both in 500 ms.
        ObjectAnimator shoeObjectAnimatorX = ObjectAnimator.ofFloat(shoeImageView, TRANSLATION_X, mWidth, 0);

        shoeObjectAnimatorX.setDuration(500);

        ObjectAnimator shoeFontObjectAnimatorX = ObjectAnimator.ofFloat(shoeFontImageView, TRANSLATION_X, -mShoeWidthAndHeight, 0);

        shoeFontObjectAnimatorX.setDuration(500);

        shoeAnimatorSet1.playTogether(shoeObjectAnimatorX, shoeFontObjectAnimatorX);

        shoeAnimatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The image change, backdrop and halo all happen at the moment both slides land.
                shoeImageView.setImageResource(R.mipmap.liev_texiu_xiezi_xiezi);

                shoeBackgroundImageView.setVisibility(View.VISIBLE);

                shoeLightImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet shoeAnimatorSet2 = new AnimatorSet();

        // The halo starts at twice its size and shrinks to zero over 1 s while alpha falls from
        // 0.7 to 0.2. It disappears because its scale reaches zero, not because it fades out.
        ObjectAnimator shoeLightObjectAnimatorX = ObjectAnimator.ofFloat(shoeLightImageView, SCALE_X, 2, 0);

        shoeLightObjectAnimatorX.setDuration(1000);

        ObjectAnimator shoeLightObjectAnimatorY = ObjectAnimator.ofFloat(shoeLightImageView, SCALE_Y, 2, 0);

        shoeLightObjectAnimatorY.setDuration(1000);

        ObjectAnimator shoeLightObjectAnimatorAlpha = ObjectAnimator.ofFloat(shoeLightImageView, ALPHA, 0.7f, 0.2f);

        shoeLightObjectAnimatorAlpha.setDuration(1000);

        shoeAnimatorSet2.playTogether(shoeLightObjectAnimatorX, shoeLightObjectAnimatorY, shoeLightObjectAnimatorAlpha);

        // 1.5 s in total: 500 ms of slides, then 1 s of halo.
        animatorSet.playSequentially(shoeAnimatorSet1, shoeAnimatorSet2);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(shoeRootLayout);

        magicBean.setAnimator(animatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加MJ的动画
    * */
    private void addMJAnimator() {

        // Frame-by-frame effect. There is no AnimatorSet here, only an AnimationDrawable used as
        // the image view's background, which the handler starts and times itself.
        RelativeLayout mjRootLayout = new RelativeLayout(mContext);

        ImageView mjImageView = new ImageView(mContext);

        mjImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The drawable must be an animation list, or the AnimationDrawable cast below fails.
        mjImageView.setBackgroundResource(R.drawable.anim_mj);

        // An attribute value of 0 means the effect is sized by the layout width.
        int mjWidth = mMjWidthAndHeight == 0 ? mWidth : mMjWidthAndHeight;

        // Height is the width times 1.166666, truncated: a 600 px width gives 699.9996, which
        // becomes 699 px.
        int mjHeight = (int) (mjWidth * 1.166666f);

        RelativeLayout.LayoutParams mjImageViewParams = new RelativeLayout.LayoutParams(mjWidth, mjHeight);

        mjImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mjRootLayout.addView(mjImageView, mjImageViewParams);

        AnimationDrawable animationDrawable = (AnimationDrawable) mjImageView.getBackground();

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(mjRootLayout);

        // Leaving the animator unset sends this bean down the handler's frame-animation branch.
        magicBean.setAnimationDrawable(animationDrawable);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加长板的动画
    * */
    private void addSkidsAnimator() {

        // Board effect in four phases. One board crosses diagonally out to the bottom-left, a
        // second crosses out to the bottom-right, the first returns to the centre, and then the
        // text nudges into place.
        RelativeLayout skidsRootLayout = new RelativeLayout(mContext);

        ImageView skidsBackgroundImageView = new ImageView(mContext);

        skidsBackgroundImageView.setImageResource(R.mipmap.liev_texiu_huaban_di);

        skidsBackgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Backdrop and text wait for phase three; the second board waits for phase one.
        skidsBackgroundImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams skidsBackgroundImageViewParam = new RelativeLayout.LayoutParams(mSkidsWidthAndHeight, mSkidsWidthAndHeight);

        skidsBackgroundImageViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);

        skidsRootLayout.addView(skidsBackgroundImageView, skidsBackgroundImageViewParam);

        ImageView skidsFontImageView = new ImageView(mContext);

        skidsFontImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        skidsFontImageView.setImageResource(R.mipmap.liev_texiu_huaban_zi);

        skidsFontImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams skidsFontImageViewParams = new RelativeLayout.LayoutParams(mSkidsWidthAndHeight, mSkidsWidthAndHeight);

        skidsFontImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        skidsRootLayout.addView(skidsFontImageView, skidsFontImageViewParams);

        ImageView skidsImageView = new ImageView(mContext);

        skidsImageView.setImageResource(R.mipmap.liev_texiu_huaban_huaban);

        skidsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams skidsImageViewParams = new RelativeLayout.LayoutParams(mSkidsWidthAndHeight, mSkidsWidthAndHeight);

        skidsImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        skidsRootLayout.addView(skidsImageView, skidsImageViewParams);

        ImageView skidsLeftImageView = new ImageView(mContext);

        skidsLeftImageView.setImageResource(R.mipmap.ico_skate_left);

        skidsLeftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        skidsLeftImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams skidsLeftImageViewParams = new RelativeLayout.LayoutParams(mSkidsWidthAndHeight, mSkidsWidthAndHeight);

        skidsLeftImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        skidsRootLayout.addView(skidsLeftImageView, skidsLeftImageViewParams);

        AnimatorSet animatorSet = new AnimatorSet();

        AnimatorSet skidsRightAnimatorSet = new AnimatorSet();

        // With a 1080 px width and a 250 px board, X runs from 1080 to -(540 + 125) = -665. The
        // board's left edge ends at 540 - 125 - 665 = -250, so its right edge sits exactly on the
        // layout's left edge.
        ObjectAnimator skidsObjectAnimatorX = ObjectAnimator.ofFloat(skidsImageView, TRANSLATION_X, mWidth, -(mWidth / 2 + mSkidsWidthAndHeight / 2));

        skidsObjectAnimatorX.setDuration(500);

        // Y starts one board edge above centre and ends mHeight/2 + 125 below it, which puts the
        // board's top edge exactly on the layout's bottom edge.
        ObjectAnimator skidsObjectAnimatorY = ObjectAnimator.ofFloat(skidsImageView, TRANSLATION_Y, -mSkidsWidthAndHeight, mHeight / 2 + mSkidsWidthAndHeight / 2);

        skidsObjectAnimatorY.setDuration(500);

        skidsRightAnimatorSet.playTogether(skidsObjectAnimatorX, skidsObjectAnimatorY);

        skidsRightAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The second board appears only after the first has left the layout.
                skidsLeftImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet skidsLeftAnimatorSet = new AnimatorSet();

        // Mirror path from the upper left. X ends at +665, which puts the left edge at 540 - 125 +
        // 665 = 1080, just past the right edge. The board keeps that final translation and stays
        // visible but off screen until the root is removed.
        ObjectAnimator skidsLeftImageViewObjectAnimatorX = ObjectAnimator.ofFloat(skidsLeftImageView, TRANSLATION_X, -mSkidsWidthAndHeight, (mWidth / 2 + mSkidsWidthAndHeight / 2));

        skidsLeftImageViewObjectAnimatorX.setDuration(500);

        ObjectAnimator skidsLeftImageViewObjectAnimatorY = ObjectAnimator.ofFloat(skidsLeftImageView, TRANSLATION_Y, -mSkidsWidthAndHeight, mHeight / 2 + mSkidsWidthAndHeight / 2);

        skidsLeftImageViewObjectAnimatorY.setDuration(500);

        skidsLeftAnimatorSet.playTogether(skidsLeftImageViewObjectAnimatorX, skidsLeftImageViewObjectAnimatorY);

        AnimatorSet skidsEndAnimatorSet = new AnimatorSet();

        // Phase three reuses the first board with explicit start values, so it jumps back to its
        // top-right start and this time stops at the centre.
        ObjectAnimator skidsImageViewObjectAnimatorX = ObjectAnimator.ofFloat(skidsImageView, TRANSLATION_X, mWidth, 0);

        skidsImageViewObjectAnimatorX.setDuration(500);

        ObjectAnimator skidsImageViewObjectAnimatorY = ObjectAnimator.ofFloat(skidsImageView, TRANSLATION_Y, -mSkidsWidthAndHeight, 0);

        skidsImageViewObjectAnimatorY.setDuration(500);

        skidsEndAnimatorSet.playTogether(skidsImageViewObjectAnimatorX, skidsImageViewObjectAnimatorY);

        skidsEndAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Backdrop and text appear once the board has settled in the centre.
                skidsBackgroundImageView.setVisibility(View.VISIBLE);

                skidsFontImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // -mSkidsWidthAndHeight / 2 is evaluated as (-S)/2, so a 250 px board gives -125. The text
        // slides half an edge from the left in 200 ms.
        ObjectAnimator skidsEndObjectAnimatorX = ObjectAnimator.ofFloat(skidsFontImageView, TRANSLATION_X, -mSkidsWidthAndHeight / 2, 0);

        skidsEndObjectAnimatorX.setDuration(200);

        // Runs 500 + 500 + 500 + 200 = 1.7 s before the removal delay.
        animatorSet.playSequentially(skidsRightAnimatorSet, skidsLeftAnimatorSet, skidsEndAnimatorSet, skidsEndObjectAnimatorX);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(skidsRootLayout);

        magicBean.setAnimator(animatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加话筒的动画
    * */
    public void addVoiceAnimator() {

        // Microphone effect. The backdrop pops in, then the mic stretches open vertically, then
        // the text slides in from the left.
        RelativeLayout voiceRootLayout = new RelativeLayout(mContext);

        ImageView backgroundImageView = new ImageView(mContext);

        backgroundImageView.setImageResource(R.mipmap.live_texiu_jinhuatong_di);

        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams backgroundImageViewParams = new RelativeLayout.LayoutParams(mVoiceWidthAndHeight, mVoiceWidthAndHeight);

        backgroundImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        voiceRootLayout.addView(backgroundImageView, backgroundImageViewParams);

        ImageView voiceImageView = new ImageView(mContext);

        voiceImageView.setImageResource(R.mipmap.live_texiu_jinhuatong_huatong);

        voiceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        voiceImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams voiceImageViewParams = new RelativeLayout.LayoutParams(mVoiceWidthAndHeight, mVoiceWidthAndHeight);

        voiceImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        voiceRootLayout.addView(voiceImageView, voiceImageViewParams);

        ImageView voiceFontImageView = new ImageView(mContext);

        voiceFontImageView.setImageResource(R.mipmap.live_texiu_jinhuatong_zi);

        voiceFontImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        voiceFontImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams voiceFontImageViewParams = new RelativeLayout.LayoutParams(mVoiceWidthAndHeight, mVoiceWidthAndHeight);

        voiceFontImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        voiceRootLayout.addView(voiceFontImageView, voiceFontImageViewParams);

        AnimatorSet voiceAnimatorSet = new AnimatorSet();

        AnimatorSet voiceBackgroundAnimatorSet = new AnimatorSet();

        // The backdrop grows from 20% size at half opacity to full size and opacity in 300 ms.
        ObjectAnimator voiceBackgroundImageViewObjectAnimatorX = ObjectAnimator.ofFloat(backgroundImageView, SCALE_X, 0.2f, 1f);

        voiceBackgroundImageViewObjectAnimatorX.setDuration(300);

        ObjectAnimator voiceBackgroundImageViewObjectAnimatorY = ObjectAnimator.ofFloat(backgroundImageView, SCALE_Y, 0.2f, 1f);

        voiceBackgroundImageViewObjectAnimatorY.setDuration(300);

        ObjectAnimator voiceBackgroundImageViewObjectAnimatorAlpha = ObjectAnimator.ofFloat(backgroundImageView, ALPHA, 0.5f, 1f);

        voiceBackgroundImageViewObjectAnimatorAlpha.setDuration(300);

        voiceBackgroundAnimatorSet.playTogether(voiceBackgroundImageViewObjectAnimatorX, voiceBackgroundImageViewObjectAnimatorY, voiceBackgroundImageViewObjectAnimatorAlpha);

        voiceBackgroundAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The mic is shown only after the backdrop pop ends.
                voiceImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet voiceImageViewObjectAnimator = new AnimatorSet();

        // The mic stretches from 0 to 120% height in 300 ms, then settles to 100% in 70 ms. Only Y
        // is scaled, about the default centre pivot.
        ObjectAnimator voiceImageViewScaleYObjectAnimatorY = ObjectAnimator.ofFloat(voiceImageView, SCALE_Y, 0f, 1.2f);

        voiceImageViewScaleYObjectAnimatorY.setDuration(300);

        ObjectAnimator voiceImageViewObjectAnimatorScale1 = ObjectAnimator.ofFloat(voiceImageView, SCALE_Y, 1.2f, 1f);

        voiceImageViewObjectAnimatorScale1.setDuration(70);

        voiceImageViewObjectAnimator.playSequentially(voiceImageViewScaleYObjectAnimatorY, voiceImageViewObjectAnimatorScale1);

        voiceImageViewObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The text is revealed only after the mic has settled.
                voiceFontImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The text slides in from one mic edge to the left in 300 ms.
        ObjectAnimator voiceFontImageViewObjectAnimatorX = ObjectAnimator.ofFloat(voiceFontImageView, TRANSLATION_X, -mVoiceWidthAndHeight, 0);

        voiceFontImageViewObjectAnimatorX.setDuration(300);

        // 970 ms in total: 300 ms, then 370 ms, then 300 ms.
        voiceAnimatorSet.playSequentially(voiceBackgroundAnimatorSet, voiceImageViewObjectAnimator, voiceFontImageViewObjectAnimatorX);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(voiceRootLayout);

        magicBean.setAnimator(voiceAnimatorSet);

        addAnimatorToQueue(magicBean);

    }

    /*
    * 增加项链的动画
    * */
    public void addNecklaceAnimator() {

        // Necklace effect. The backdrop pops in, then the necklace slides in from the right and
        // switches image when it arrives.
        RelativeLayout necklaceRootLayout = new RelativeLayout(mContext);

        ImageView backgroundImageView = new ImageView(mContext);

        backgroundImageView.setImageResource(R.mipmap.live_texiu_jinlian_di);

        // FIT_CENTER keeps these images whole inside the square instead of cropping them as the
        // other effects do.
        backgroundImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RelativeLayout.LayoutParams backgroundImageViewParams = new RelativeLayout.LayoutParams(mNecklaceWidthAndHeight, mNecklaceWidthAndHeight);

        backgroundImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        necklaceRootLayout.addView(backgroundImageView, backgroundImageViewParams);

        ImageView necklaceImageView = new ImageView(mContext);

        necklaceImageView.setImageResource(R.mipmap.live_texiu_jinhuatong_mohu);

        necklaceImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        necklaceImageView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams necklaceImageViewParams = new RelativeLayout.LayoutParams(mNecklaceWidthAndHeight, mNecklaceWidthAndHeight);

        necklaceImageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        necklaceRootLayout.addView(necklaceImageView, necklaceImageViewParams);

        AnimatorSet necklaceAnimatorSet = new AnimatorSet();

        AnimatorSet backgroundImageViewAnimatorSet = new AnimatorSet();

        // The backdrop grows from 20% size at half opacity to full in 200 ms, shorter than the
        // mic's 300 ms.
        ObjectAnimator necklaceBackgroundImageViewObjectAnimatorX = ObjectAnimator.ofFloat(backgroundImageView, SCALE_X, 0.2f, 1f);

        necklaceBackgroundImageViewObjectAnimatorX.setDuration(200);

        ObjectAnimator necklaceBackgroundImageViewObjectAnimatorY = ObjectAnimator.ofFloat(backgroundImageView, SCALE_Y, 0.2f, 1f);

        necklaceBackgroundImageViewObjectAnimatorY.setDuration(200);

        ObjectAnimator necklaceBackgroundImageViewObjectAnimatorAlpha = ObjectAnimator.ofFloat(backgroundImageView, ALPHA, 0.5f, 1f);

        necklaceBackgroundImageViewObjectAnimatorAlpha.setDuration(200);

        backgroundImageViewAnimatorSet.playTogether(necklaceBackgroundImageViewObjectAnimatorX, necklaceBackgroundImageViewObjectAnimatorY, necklaceBackgroundImageViewObjectAnimatorAlpha);

        backgroundImageViewAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                necklaceImageView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The necklace starts a full layout width to the right and lands centred in 300 ms.
        ObjectAnimator necklaceObjectAnimatorX = ObjectAnimator.ofFloat(necklaceImageView, TRANSLATION_X, mWidth, 0);

        necklaceObjectAnimatorX.setDuration(300);

        necklaceObjectAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The image switches only once the slide has finished.
                necklaceImageView.setImageResource(R.mipmap.live_texiu_jinlian_shouguang);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 500 ms in total before the removal delay.
        necklaceAnimatorSet.playSequentially(backgroundImageViewAnimatorSet, necklaceObjectAnimatorX);

        MagicBean magicBean = new MagicBean();

        magicBean.setRootView(necklaceRootLayout);

        magicBean.setAnimator(necklaceAnimatorSet);

        addAnimatorToQueue(magicBean);

    }

    /**
     * Appends to the tail of the queue by walking next() from the head, or makes the bean the head
     * when the queue is empty. Each builder passes a newly built bean, so no node is linked twice
     * and the chain stays open-ended.
     */
    private void addAnimatorToQueue(MagicBean magicBean) {

        if (mCurrentMagicBean != null) {

            // Walking starts one node past the head; if that is null, the head itself is the tail.
            MagicBean whileMagicBean = mCurrentMagicBean.next();

            while (true) {

                if (whileMagicBean == null) {

                    mCurrentMagicBean.setNext(magicBean);

                    break;
                } else {

                    // The node whose next is null is the tail, so the new bean is linked there.
                    if (whileMagicBean.next() == null) {
                        whileMagicBean.setNext(magicBean);
                        break;
                    }

                    whileMagicBean = whileMagicBean.next();
                }

            }

        } else {

            mCurrentMagicBean = magicBean;

        }


        // Wakes the handler. If the head is already playing this message is ignored, and the new
        // bean waits for the removal step to reach it.
        mMagicAnimatorHandler.sendEmptyMessage(MAGIC_INQUIRY_WHAT);

    }

    public interface OnMagicAnimatorListener {

        void onStart();

        void onStop();

        void onRepetition();

        void onCancel();

    }

    /**
     * Processes queue steps one message at a time on this view's Looper, so a start and a removal
     * never overlap.
     */
    private class MagicAnimatorHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAGIC_INQUIRY_WHAT:

                    // Idle check: either nothing is queued, or an earlier inquiry has already
                    // started the head.
                    if (mCurrentMagicBean == null || mCurrentMagicBean.isRun())
                        return;

                    // The flag is set before anything starts, so duplicate inquiries already
                    // waiting in the queue return at the check above.
                    mCurrentMagicBean.setRun(true);

                    // Each effect root fills this layout, so children centred in the root are also
                    // centred in the layout.
                    RelativeLayout.LayoutParams oscarRootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    addView(mCurrentMagicBean.getRootView(), oscarRootLayoutParams);

                    if (mCurrentMagicBean.getAnimator() == null) {

                        if (mCurrentMagicBean.getAnimationDrawable() == null)
                            return;

                        AnimationDrawable animationDrawable = mCurrentMagicBean.getAnimationDrawable();

                        animationDrawable.start();

                        // Removal is timed as frame 0's duration times the frame count, for
                        // example 80 ms x 25 frames = 2000 ms. The timing assumes equal frame
                        // lengths, and mAnimatorRemainTime is not added on this path.
                        mMagicAnimatorHandler.sendEmptyMessageDelayed(MAGIC_REMOVE_VIEW_WHAT, animationDrawable.getDuration(0) * animationDrawable.getNumberOfFrames());

                        return;
                    }

                    mCurrentMagicBean.getAnimator().start();

                    // Each bean's set is built fresh and started once, so this listener is
                    // attached once. Every set here lasts hundreds of milliseconds and ends on a
                    // later frame, so the listener still receives the end event.
                    mCurrentMagicBean.getAnimator().addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // Keeps the finished effect on screen for mAnimatorRemainTime ms, 2000
                            // by default, before it is removed.
                            mMagicAnimatorHandler.sendEmptyMessageDelayed(MAGIC_REMOVE_VIEW_WHAT, mAnimatorRemainTime);

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    break;
                case MAGIC_REMOVE_VIEW_WHAT:

                    if (mCurrentMagicBean != null) {

                        // Detaches the head's root; advancing the head makes the next bean, whose
                        // run flag is still clear, eligible to start.
                        removeView(mCurrentMagicBean.getRootView());

                        mCurrentMagicBean = mCurrentMagicBean.next();

                    }

                    // Posted even when the queue has just emptied. The 50 ms gap separates
                    // consecutive effects, and an inquiry that finds no head simply stops.
                    mMagicAnimatorHandler.sendEmptyMessageDelayed(MAGIC_INQUIRY_WHAT, 50);

                    break;
                default:
                    break;
            }
        }

    }

}
