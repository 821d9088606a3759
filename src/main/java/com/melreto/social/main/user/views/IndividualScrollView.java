/*
 * A NestedScrollView that, on its first layout, sizes a placeholder child so the view opens
 * scrolled down. The placeholder height is the view's measured height minus the content view's top
 * padding and the styled shrink height; a second layout is then requested. That second layout
 * posts a scrollTo to the placeholder height, and afterwards onLayout does no more work. Both
 * child ids must be present, or the first layout dereferences null.
 */
package com.melreto.social.main.user.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.utils.DebugTool;

/**
 * <br> ClassName: IndividualScrollView
 * <br> Description: ScrollView, individual center
 * <br>
 *      1,ScrollView的子视图除了作为下拉列表展示的view外，最后必须要有一个高度会变化的视图View，且最好以单独的FrameLayout包覆；否则会出现无法弹开效果
 */
public class IndividualScrollView extends NestedScrollView {

    private final String TAG = "individualScroll";
    private View mViewSeat;
    private View mViewContent;
    private boolean hasScroll  = false;
    private boolean hasMeasure = false;
    private Context mContext;
    private float shrinkHeight;   // ScrollView 收缩的高度

    public IndividualScrollView(Context context) {
        this(context, null);
    }

    public IndividualScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.user_individual_center_layout);
        if (null != array) {
            shrinkHeight = array.getDimension(0, 0);
        }
    }

    @Override
    protected void onFinishInflate() {
        mViewSeat = findViewById(R.id.individual_view_seat);
        mViewContent = findViewById(R.id.individual_content);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!hasScroll) {
            if (hasMeasure) {
                initScroll();
            } else {
                ViewGroup.LayoutParams params = mViewSeat.getLayoutParams();
                // For example, a height of 1000 px, a content top padding of 100 px and a
                // shrinkHeight of 200 px give a 700 px placeholder, and later a scroll to 700.
                params.height = (int) (getMeasuredHeight() - mViewContent.getPaddingTop() - shrinkHeight);
                DebugTool.warn(TAG, "111111 height:" + params.height);
                mViewSeat.setLayoutParams(params);
                hasMeasure = true;
                requestLayout();
            }
        }
    }

    public void initScroll() {
        // The flag is set before posting, so layouts that happen before the runnable runs do not
        // post again.
        hasScroll = true;
        post(new Runnable() {
            @Override
            public void run() {
                int height = mViewSeat.getLayoutParams().height;
                scrollTo(0, height);
                DebugTool.warn(TAG, "222222 height:" + height);
            }
        });
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning zero stops NestedScrollView from scrolling by itself to bring a focused or
        // requested child rectangle on screen.
        return 0;
    }
}
