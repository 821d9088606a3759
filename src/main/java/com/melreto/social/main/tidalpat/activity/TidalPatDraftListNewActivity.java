/*
 * Hosts a draft screen built as a pager of draft fragments with one delete action shared by all
 * pages. onCreate inflates the layout, then wires the delete button, loads the page titles and
 * builds the pager, in that order. The adapter reads the activity's fragments and titles arrays by
 * position. A delete tap opens a confirmation dialog, and only its confirm callback forwards the
 * delete to a fragment chosen by the pager's current page.
 */
package com.melreto.social.main.tidalpat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.main.tidalpat.fragment.AccompanimentDraftFragment;
import com.melreto.social.main.tidalpat.fragment.TidalDraftFragment;
import com.melreto.social.utils.CommonSureDialog;

public class TidalPatDraftListNewActivity extends BaseActivityEx implements View.OnClickListener{

    @InjectView(id = R.id.draft_viewpager)
    private ScrollbleViewPager viewPager;
    @InjectView(id = R.id.tv_delete)
    private TextView tvDelete;
    private AccompanimentDraftFragment accompanimentDraftFragment;

    private TidalDraftFragment tidalDraftFragment;
    private String[] titles;
    private DraftAdapter adapter;
    /**
     * Backing store for the adapter; its length sets the page count, so with one slot the pager
     * has a single page and getItem only ever receives position 0.
     */
    private Fragment[] fragments = new Fragment[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tidal_darft_new);
        initView();
    }

    private void initView() {
        setBack();
        tvDelete.setOnClickListener(this);
        // Titles must be loaded before the pager is built, because getPageTitle indexes this array
        // with the same positions used for fragments.
        titles = getResources().getStringArray(R.array.my_draft_titles);
        initViewPager();
    }

    public void initViewPager() {
        viewPager.setScrollble(false);

        // The fragment is kept both in the array for the adapter and in its own field so the
        // delete handler can call it directly.
        fragments[0] = accompanimentDraftFragment = new AccompanimentDraftFragment();

        adapter = new DraftAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Serves pages and titles from the activity's arrays by position, so titles must have at least
     * as many entries as fragments.
     */
    class DraftAdapter extends FragmentPagerAdapter{

        public DraftAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_delete) {
            // Nothing is deleted unless onSureClick fires; the pager's current item then picks
            // which fragment's onDeleteClick runs.
            CommonSureDialog.show(mContext, getString(R.string.tidal_pat_draft_clear_msg), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    if (viewPager.getCurrentItem() == 0){
                        accompanimentDraftFragment.onDeleteClick();
                    }else if (viewPager.getCurrentItem() == 1){
                        accompanimentDraftFragment.onDeleteClick();
                    }
                }
            });
        }
    }
}
