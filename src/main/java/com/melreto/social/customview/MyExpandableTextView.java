package com.melreto.social.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.utils.DensityUtils;

/**
 * 多行文本展开收缩
 */
public class MyExpandableTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Defaults used when the layout omits the attribute. Declaring the class as a vertical
     * LinearLayout lets a tap on the text or on the button toggle between showing
     * MAX_COLLAPSED_LINES lines and the full text, with the height animated.
     */
    private static final int MAX_COLLAPSED_LINES = 5;
    private static final int DEFAULT_ANIM_DURATION = 200;

    private boolean isShowCollapse = true;

    /**
     * 设置是否显示收缩
     *
     * @param isShowCollapse
     */
    public void setShowCollapse(boolean isShowCollapse) {
        this.isShowCollapse = isShowCollapse;
    }

    public void setCanClick(boolean isCanClick) {
        this.isCanClick = isCanClick;
    }

    private boolean isCanClick = true;


    private String textCollapse;
    private String textExpand;

    private int contentTextColor;
    private float contentTextSize;
    private int collapseExpandTextColor;
    private float collapseExpandTextSize;


    private int grarity;
    private int drawableGrarity;  //收缩按钮图标位置

    /**
     * The indicator indicate the content is expanded or not in default.
     */
    private boolean mCollapsed = true;
    /**
     * The indicator indicate this time setText() called after the view was
     * measured.
     */
    private boolean mRelayout;
    /**
     * The height of TextView with max lines
     */
    private int mTextHeightWithMaxLines;
    /**
     * The max lines of the TextView in collapsed status
     */
    private int mMaxCollapsedLines;
    /**
     * Indicates expanding status will last this duration.
     */
    private int mAnimationDuration;
    /**
     * Change this listener, if you wanna know when the state of
     * ExpandableTextView changed.
     */
    private OnExpandStateChangeListener mListener;
    /**
     * The View shows text content.
     */
    protected TextView mTvContent;
    /**
     * The View shows expand/collapse status.
     **/
    protected TextView mTvExpandCollapse;

    private Drawable mExpandDrawable;
    private Drawable mCollapseDrawable;

    /**
     * Save every expand/collapse status of the view have been clicked.
     */
    private SparseBooleanArray mCollapsedStatus;
    /**
     * To support this view inside ListView/GridView.
     */
    private int mPosition;
    /**
     * The indicator indicate the view is animating now.
     */
    private boolean mAnimating;

    /**
     * The margin between the TextView's bottom and ExpandableTextView's bottom
     */
    private int mMarginBetweenTxtAndBottom;

    public MyExpandableTextView(Context context) {
        this(context, null);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // Only vertical is allowed because the button is laid out below the text. init passes
        // VERTICAL through this override.
        if (orientation == HORIZONTAL) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    private void init(AttributeSet attrs) {
        mCollapsedStatus = new SparseBooleanArray();

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyExpandableTextView);
        // These integers are positions in the R.styleable.MyExpandableTextView array, so
        // reordering the declared attributes changes what each read returns.
        mMaxCollapsedLines = typedArray.getInt(9, MAX_COLLAPSED_LINES);
        int animDuration = typedArray.getInt(0, DEFAULT_ANIM_DURATION);

        textCollapse = typedArray.getString(10);
        textExpand = typedArray.getString(11);

        if (TextUtils.isEmpty(textCollapse)) {
            textCollapse = getContext().getString(R.string.lbs_action_video_des_close);
        }

        if (TextUtils.isEmpty(textExpand)) {
            textExpand = getContext().getString(R.string.lbs_action_video_des_open);
        }

        contentTextColor = typedArray.getColor(5, ContextCompat.getColor(getContext(), R.color.white));
        contentTextSize = typedArray.getDimension(6, DensityUtils.sp2px(getContext(), 14));
        collapseExpandTextColor = typedArray.getColor(3, ContextCompat.getColor(getContext(), R.color.white));
        collapseExpandTextSize = typedArray.getDimension(4, DensityUtils.sp2px(getContext(), 14));


        grarity = typedArray.getInt(2, Gravity.LEFT);
        drawableGrarity = typedArray.getInt(7, Gravity.RIGHT);



        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // The view stays hidden until setText gets non-empty text. onMeasure skips the collapse
        // logic while the view is GONE.
        setVisibility(GONE);
        mAnimationDuration = animDuration;
    }

    @Override
    protected void onFinishInflate() {
        findViews();
    }

    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_expand_collapse, this);
        mTvContent = (TextView) findViewById(R.id.expandable_text);
        mTvContent.setOnClickListener(this);
        mTvExpandCollapse = (TextView) findViewById(R.id.expand_collapse);

        setDrawbleAndText();
        mTvExpandCollapse.setOnClickListener(this);
        //设置文字颜色
        mTvContent.setTextColor(contentTextColor);
        // The size is set on the Paint in pixels, so contentTextSize must already be in px. The sp
        // default is converted to px for that reason.
        mTvContent.getPaint().setTextSize(contentTextSize);
        mTvExpandCollapse.setTextColor(collapseExpandTextColor);
        mTvExpandCollapse.getPaint().setTextSize(collapseExpandTextSize);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In a vertical LinearLayout, this gravity positions the button horizontally.
        layoutParams.gravity = grarity;
        mTvExpandCollapse.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // This returns when the text fits and the button is hidden. When isShowCollapse is false
        // the button is never shown, so the line count decides instead, and a tap on long text
        // still toggles.
        if (mTvExpandCollapse.getVisibility() != View.VISIBLE
                && (isShowCollapse || mTvContent.getLineCount() <= mMaxCollapsedLines)) {
            return;
        }

        if (!isCanClick) {
            return;
        }
        mCollapsed = !mCollapsed;
        setDrawbleAndText();
        if (mCollapsedStatus != null) {
            // The state is stored per list position so that setText(text, position) can restore it
            // when a recycled row is rebound.
            mCollapsedStatus.put(mPosition, mCollapsed);
        }

        // mark the animation mAnimating
        mAnimating = true;

        ValueAnimator animator;
        if (mCollapsed) {
            // This target is the current height less the text below the collapsed line limit.
            animator = ValueAnimator.ofInt(getHeight(), getHeight() - mTvContent.getHeight()
                    + mTvContent.getLayout().getLineTop(Math.min(mMaxCollapsedLines, mTvContent.getLineCount()))
                    + mTvContent.getCompoundPaddingTop() + mTvContent.getCompoundPaddingBottom());
        } else {
            // The view grows by the text's missing height. For example, view 300px, full text
            // 500px, visible text 200px gives a target of 300 + 500 - 200 = 600px.
            animator = ValueAnimator.ofInt(getHeight(), getHeight() + mTextHeightWithMaxLines - mTvContent.getHeight());
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // This keeps the text's bottom margin constant while the outer height changes.
                mTvContent.setMaxHeight(value - mMarginBetweenTxtAndBottom);
                // The height is fixed in pixels and stays fixed after the animation. setText(text,
                // position) resets it to WRAP_CONTENT.
                getLayoutParams().height = value;
                requestLayout();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mAnimating = false;

                if (null != mListener) {
                    // The listener receives the expanded state, which is the opposite of
                    // mCollapsed.
                    mListener.onExpandStateChanged(mTvContent, !mCollapsed);
                }
                requestLayout();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(mAnimationDuration);
        animator.start();
    }

    /**
     * Intercepts touch events while the expand/collapse animation runs.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While mAnimating is true, children receive no touches, so a second tap cannot start an
        // overlapping animation.
        return mAnimating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Line counting runs only on the first measure after setText. Other measures keep the
        // current line limit.
        if (!mRelayout || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        mRelayout = false;

        // Setup with optimistic case
        // i.e. Everything fits. No button needed
        mTvExpandCollapse.setVisibility(View.GONE);
        // Line limits are removed first so that getLineCount reports the full number of lines.
        mTvContent.setMaxLines(Integer.MAX_VALUE);

        // Measure
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the text fits in collapsed mode, we are done.
        if (mTvContent.getLineCount() <= mMaxCollapsedLines) {
            // The listener is called only when the text fits. It always receives false here.
            if (mOnExpandMeasureListener != null) {
                mOnExpandMeasureListener.onMeasureFinish(false);
            }
            return;
        }

        // Saves the text height w/ max lines
        mTextHeightWithMaxLines = getRealTextViewHeight(mTvContent);

        // Doesn't fit in collapsed mode. Collapse text view as needed. Show
        // button.
        if (mCollapsed) {
            // The full height was saved above, before this limit shortens the text.
            mTvContent.setMaxLines(mMaxCollapsedLines);
        }

        // With isShowCollapse false, long text is still cut to mMaxCollapsedLines but no button
        // appears.
        if (isShowCollapse) {
            mTvExpandCollapse.setVisibility(View.VISIBLE);
        }

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCollapsed) {
            // This is posted because getHeight values are only valid after layout. onMeasure runs
            // before layout.
            mTvContent.post(new Runnable() {
                @Override
                public void run() {
                    // get the margin between the TextView's bottom and
                    // ExpandableTextView's bottom
                    mMarginBetweenTxtAndBottom = getHeight() - mTvContent.getHeight();
                }
            });
        }
    }

    private static int getRealTextViewHeight(TextView textView) {
        // getLineTop(lineCount) is the bottom of the last line. For example, 3 lines of 40px give
        // 120px. The TextView needs a layout, so this is called only after a measure.
        int textHeight = textView.getLayout().getLineTop(textView.getLineCount());
        int padding = textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
        return textHeight + padding;
    }

    private void setDrawbleAndText() {
        if (mCollapsed) {  //收缩状态
            // The label names the next action. Collapsed shows the open string, expanded shows the
            // close string.
            mTvExpandCollapse.setText(getResources().getString(R.string.lbs_action_video_des_open));
        } else {
            mTvExpandCollapse.setText(getResources().getString(R.string.lbs_action_video_des_close));
        }
    }


    /**
     * Whether the expand/collapse animation is running.
     */
    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * Set the max lines of the text content in ExpandableTextView.
     */
    public void setMaxCollapsedLines(int maxCollapsedLines) {
        // The new value takes effect only at the next measure after a setText call.
        mMaxCollapsedLines = maxCollapsedLines;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public void setOnExpandMeasureListener(OnExpandMeasureListener listener) {
        mOnExpandMeasureListener = listener;
    }

    /**
     * Set the text content to ExpandableTextView.
     */
    public void setText(CharSequence text) {
        // This is set before the text changes so that the following measure recounts lines.
        mRelayout = true;
        mTvContent.setText(text);
        // Null or empty text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Set the text content to ExpandableTextView.
     */
    public void setText(CharSequence text, int position) {
        // Dealing with ListView/GridView,
        // and the mCollapsedStatus will cached in the view.
        mPosition = position;
        // Positions never toggled start collapsed.
        mCollapsed = mCollapsedStatus.get(position, true);
        clearAnimation();

        setDrawbleAndText();
        mTvExpandCollapse.setText(mCollapsed ? getResources().getString(R.string.lbs_action_video_des_open) : getResources().getString(R.string.lbs_action_video_des_close));
        setText(text);
        // This undoes the fixed pixel height left by an earlier animation. The view must already
        // have layout params.
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Get the text content.
     */
    public CharSequence getText() {
        if (mTvContent == null) {
            // This returns an empty string until onFinishInflate has created the content view.
            return "";
        }
        return mTvContent.getText();
    }

    /**
     * Listener used to dispatch onExpandStateChanged event.
     */
    public interface OnExpandStateChangeListener {
        /**
         * Called when the content is expanded or collapsed.
         *
         * @param textView   TextView being expanded or collapsed.
         * @param isExpanded The current expanded state of TextView.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    private OnExpandMeasureListener mOnExpandMeasureListener;

    public interface OnExpandMeasureListener {
        /**
         * Called after measuring when the text fits within the collapsed lines.
         *
         * @param isExpanded false when no expand/collapse button is needed.
         */
        void onMeasureFinish(boolean isExpanded);
    }

}
