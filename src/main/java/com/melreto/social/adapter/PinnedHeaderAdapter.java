package com.melreto.social.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.customview.IPinnedHeader;
import com.melreto.social.customview.PinnedHeaderListView;

import java.util.List;
import java.util.Map;

/**
 * The city list of SearchCityActivity: letter rows (at the positions in listSectionPos) and city
 * rows, both showing brands.get(position). It tells its PinnedHeaderListView, on every scroll,
 * which letter the pinned header shows and whether the next letter row is pushing it up.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener, IPinnedHeader {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;

    private final LayoutInflater mInflater;

    /** Text of each row: a letter for a letter row, a city name otherwise. */
    private final List<String> mBrands;

    /** Positions of the letter rows. */
    private final List<Integer> mListSectionPos;

    /** The row data: {name} for a letter row, {name, pinyin, id} for a city. */
    private final List<Map<String, String>> mList;

    /** A letter or the city's pinyin per row. */
    private final List<String> mListItems;

    /** The first visible row at the last scroll, whose letter the pinned header shows. */
    private int mPinnedPosition;

    /**
     * Rows are inflated with the activity's own (themed) inflater.
     */
    public PinnedHeaderAdapter(Context context, List<String> brands, List<Integer> listSectionPos,
                               List<Map<String, String>> list, List<String> listItems, Activity activity) {
        this.mInflater = activity != null ? activity.getLayoutInflater() : LayoutInflater.from(context);
        this.mBrands = brands;
        this.mListSectionPos = listSectionPos;
        this.mList = list;
        this.mListItems = listItems;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Map<String, String> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    /**
     * Letter rows cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int layoutId = getItemViewType(position) == TYPE_SECTION
                    ? R.layout.item_pinned_header_section : R.layout.item_pinned_header_row;
            convertView = mInflater.inflate(layoutId, parent, false);
        }
        ((TextView) convertView).setText(mBrands.get(position));
        return convertView;
    }

    /**
     * GONE above the first row, PUSHED_UP when the row after adapterPosition starts a new letter,
     * VISIBLE otherwise.
     */
    @Override
    public int getPinnedHeaderState(int adapterPosition) {
        if (adapterPosition < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        if (mListSectionPos.contains(adapterPosition + 1)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    /**
     * Shows the letter of the first visible row's section; alpha is applied to the text.
     */
    @Override
    public void configurePinnedHeader(View v, int alpha) {
        TextView header = findTextView(v);
        if (header == null) {
            return;
        }
        header.setText(getSectionText(mPinnedPosition));
        header.setAlpha(alpha / 255f);
    }

    /**
     * The letter of the last letter row at or above position.
     */
    private String getSectionText(int position) {
        String section = "";
        for (Integer sectionPos : mListSectionPos) {
            if (sectionPos > position) {
                break;
            }
            section = mListItems.get(sectionPos);
        }
        return section;
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView child = findTextView(group.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Moves the pinned header along with the first visible row (list headers not counted).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            mPinnedPosition = firstVisibleItem - ((ListView) view).getHeaderViewsCount();
            ((PinnedHeaderListView) view).configureHeaderView(mPinnedPosition);
        }
    }
}
