package com.melreto.social.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Letter index drawn by a PinnedHeaderListView along its right edge: one letter per section of
 * the list. Touching or sliding over a letter asks the list (as IIndexBarFilter) to jump to that
 * section.
 */
public class IndexBarView extends View {

    private IIndexBarFilter mFilter;
    private ArrayList<String> mListItems = new ArrayList<>();
    private ArrayList<Integer> mListSectionPos = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBarView(Context context) {
        this(context, null);
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param listView       the list to move; it is told the chosen section
     * @param listItems      a letter or a name per list row
     * @param listSectionPos positions of the rows that start a section (their item is the letter)
     */
    public void setData(PinnedHeaderListView listView, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
        mFilter = listView;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sections = mListSectionPos.size();
        if (sections == 0) {
            return;
        }
        float sectionHeight = getHeight() / (float) sections;
        float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < sections; i++) {
            canvas.drawText(getSectionText(i), getWidth() / 2f, sectionHeight * i + sectionHeight / 2 + textOffset, mPaint);
        }
    }

    private String getSectionText(int section) {
        int position = mListSectionPos.get(section);
        return position < mListItems.size() ? mListItems.get(position) : "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int sections = mListSectionPos.size();
        if (sections == 0 || mFilter == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int section = (int) (event.getY() / getHeight() * sections);
            section = Math.max(0, Math.min(sections - 1, section));
            int count = Math.max(1, mListItems.size());
            // The section's first row as a share of all rows; the list turns it back into a row.
            mFilter.filterList(mListSectionPos.get(section) / (float) count, count, getSectionText(section));
        }
        return true;
    }
}
