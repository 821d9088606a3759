/*
 * Backs a two-page ViewPager whose pages are text labels, one for each PersonalShowMode.
 * instantiateItem inflates a label and picks its text by comparing the page position with the enum
 * values. It stores the TextView in a sparse array keyed by position and routes clicks to an
 * optional listener. setPrimaryItem then walks the stored labels and colors the current page theme
 * pink and the rest white, so the selected mode stands out.
 */
package com.melreto.social.main.personalshow.mvp.remix.model;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;

public class PersonalShowRemixModeSelectorViewPagerAdapter extends PagerAdapter{

    private final int PAGER_COUNT = 2;

    /**
     * The listener is read at click time, so it can be set before or after the pages are created.
     */
    private OnModeSelectorItemClickListener mModeSelectorItemClickListener;

    public void setOnModeSelectorItemClickListener(OnModeSelectorItemClickListener modeSelectorItemClickListener){
        this.mModeSelectorItemClickListener = modeSelectorItemClickListener;
    }

    private SparseArray<TextView> mTextViewSparseArray;

    public PersonalShowRemixModeSelectorViewPagerAdapter(){
        this.mTextViewSparseArray = new SparseArray<>();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The keys are page positions 0 and 1, so the index i also stands for the label's
        // position. For example, with position 1 current, label 1 turns pink and label 0 turns
        // white.
        for (int i = 0;i<mTextViewSparseArray.size();i++){
            TextView textView = mTextViewSparseArray.get(i);
            textView.setTextColor(container.getResources().getColor(i == position ? R.color.theme_pink : R.color.white));
        }
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_personal_show_remix_mode_selector,container,false);
        TextView textView = (TextView) view.findViewById(R.id.layout_personal_show_remix_mode_selector_txt);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        // Position 0 gets the remix text and position 1 the freestyle text, matching REMIX(0) and
        // FREESTYLE(1).
        if(position == PersonalShowMode.REMIX.getValue()){
            textView.setText(R.string.personal_show_remix);
        }else if(position == PersonalShowMode.FREESTYLE.getValue()){
            textView.setText(R.string.personal_show_freestyle);
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null check lets clicks arrive before any listener is set. The final position
                // parameter is captured so that each label reports its own page.
                if(mModeSelectorItemClickListener != null){
                    mModeSelectorItemClickListener.onItemClick(v,position);
                }
            }
        });
        // The label is kept so that setPrimaryItem can recolor it later. Creating the same
        // position again replaces the earlier entry.
        mTextViewSparseArray.put(position,textView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // is enough.
        return view == object;
    }

    public interface OnModeSelectorItemClickListener{
        void onItemClick(View view,int position);
    }

}
