/*
 * Shows one top-level category's subcategories as a horizontal tab strip above a ViewPager of
 * fragments. The title opens a drop-down list for switching to another category. The presenter's
 * getAllCategory result, with a lifestyle category appended, drives updateViews, which rebuilds
 * the tabs and pages for the chosen category. Tabs whose id is -100 get no page, so tab and page
 * indexes differ, and tabToPage and pageToTab convert between them. childId holds the selected
 * subcategory and is kept in step by tab clicks, page swipes and category changes.
 */
package com.melreto.social.main.street.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.adapter.MyFragmentStatePagerAdapter;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.home.plaza.model.NewThemeFragment;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.main.street.fragment.BattleFragment;
import com.melreto.social.main.street.fragment.StreetCategoryListFragment;
import com.melreto.social.main.street.manager.LifeStyleManeger;
import com.melreto.social.main.street.presenter.StreetListPersenter;
import com.melreto.social.main.street.views.IStreetListView;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级菜单列表视频流
 */
public class StreetCategoryVideoListActivity extends BaseActivityEx implements View.OnClickListener, IStreetListView {

    @InjectView(id = R.id.recycler_head)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.title_content_text)
    private TextView tvTitle;

    @InjectView(id = R.id.view_pager)
    private ViewPager viewPager;

    @InjectView(id = R.id.layout_head)
    private View headView;

    /**
     * Both default to -1: categoryId -1 matches no loaded category, and childId -1 makes
     * updateViews pick the first subcategory.
     */
    private int categoryId;
    private int childId;
    private StreetListPersenter mPresenter;
    private StreetSecondCategoryAdapter adapter;
    /**
     * Shared with the tab adapter and cleared and refilled in place by updateViews, so the adapter
     * sees the changes once notified.
     */
    private List<StreetChildItemBean> streetChildItemBeans = new ArrayList<>();
    /**
     * The same list object is handed to the pager adapter, so rebuilding it and notifying replaces
     * the pages.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Null until the category load succeeds; showDialog does nothing before then.
     */
    private List<StreetCategoryItemBean> allCategorys;
    private MyFragmentStatePagerAdapter pagerAdapter;
    /**
     * Kept in a field so that the list's item listener can dismiss it.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_street_video_list);
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        categoryId = intent.getIntExtra("categoryId", -1);
        childId = intent.getIntExtra("childId", -1);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new StreetListPersenter();
        }
        return mPresenter;
    }

    private void initView() {
        setBack();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StreetSecondCategoryAdapter(mContext, streetChildItemBeans, R.layout.item_street_second_category);
        recyclerView.setAdapter(adapter);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setOnClickListener(this);
        // Page swipes update childId and scroll the strip to the matching tab, so the tab
        // highlight follows the pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page index is mapped to its tab index, since -100 entries get no fragment.
                int tab = pageToTab(position);
                // Setting childId and then notifying redraws every tab, so only the new one is
                // highlighted.
                childId = streetChildItemBeans.get(tab).getCategoryId();
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(tab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The strip and pager stay empty until onGetAllCategorySuccess receives this result.
        mPresenter.getAllCategory();
    }

    @Override
    public void onGetAllCategorySuccess(List<StreetCategoryItemBean> streetCategoryItemBeans) {
        // allCategorys is the received list itself, so the appended lifestyle category is searched
        // by the loop below and also offered in the drop-down.
        allCategorys = streetCategoryItemBeans;
        allCategorys.add(LifeStyleManeger.getInstance().getStreetLifeStyle(mContext));
        // Only the first category whose id equals categoryId is shown; if none matches, the strip
        // and pager stay empty.
        for (StreetCategoryItemBean itemBean : streetCategoryItemBeans) {
            if (itemBean.getCategoryId() == categoryId) {
                updateViews(itemBean);
                break;
            }
        }
    }

    private void updateViews(StreetCategoryItemBean bean) {
        tvTitle.setText(bean.getCategoryName());
        streetChildItemBeans.clear();
        // A category with null or empty children leaves both lists empty; when no subcategory was
        // requested, the first child becomes the selected one.
        if (bean.getChild() != null && bean.getChild().size() > 0) {
            streetChildItemBeans.addAll(bean.getChild());
            if (childId == -1) {
                childId = streetChildItemBeans.get(0).getCategoryId();
            }
        }

        fragmentList.clear();
        // position ends as the index of the last tab whose id equals childId, or 0 when none does.
        int position = 0;
        for (int i = 0; i < streetChildItemBeans.size(); i++) {
            StreetChildItemBean itemBean = streetChildItemBeans.get(i);
            if (itemBean.getCategoryId() == childId) {
                position = i;
            }
            // Each tab other than -100 gets exactly one page, in tab order, and tabToPage and
            // pageToTab rely on this. Ids -300 and -200 get fixed fragments; any other id gets a
            // list fragment that receives the id as "childId".
            if (itemBean.getCategoryId() == -100) {
                // no page is added for this entry
            } else if (itemBean.getCategoryId() == -300) {
                BattleFragment battleFragment = new BattleFragment();
                fragmentList.add(battleFragment);
            } else if (itemBean.getCategoryId() == -200) {
                NewThemeFragment newThemeFragment = new NewThemeFragment();
                fragmentList.add(newThemeFragment);
            } else {
                StreetCategoryListFragment streetCategoryListFragment = new StreetCategoryListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("childId", itemBean.getCategoryId());
                streetCategoryListFragment.setArguments(bundle);
                fragmentList.add(streetCategoryListFragment);
            }
        }
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(position);
        // The pager adapter is built only on the first call; later calls reuse it and notify it
        // that fragmentList was refilled.
        if (pagerAdapter == null) {
            pagerAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // For tabs [5, -100, 7] with childId 7, position is 2 and the pager moves to page 1.
        viewPager.setCurrentItem(tabToPage(position));

        // For category -1000 the page is instead set to the index of childId in {-300, -200}: -300
        // selects page 0 and -200 selects page 1, and any other id keeps the page set above.
        if (categoryId == -1000) {
            int[] ints = new int[]{-300, -200};
            for (int i = 0; i < ints.length; i++) {
                if (ints[i] == childId) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Counts the tabs before the given one that have a page; with tabs [5, -100, 7], tab 2 gives
     * page 1.
     */
    private int tabToPage(int tab) {
        int page = 0;
        for (int i = 0; i < tab; i++) {
            if (streetChildItemBeans.get(i).getCategoryId() != -100) {
                page++;
            }
        }
        return page;
    }

    /**
     * Walks the tabs, counting page down for each tab that has a page, and returns the index where
     * the count reaches zero. With tabs [5, -100, 7], page 1 passes tab 0, skips the -100 tab and
     * returns 2. If page exceeds the number of paged tabs, the remainder of the count is returned.
     */
    private int pageToTab(int page) {
        for (int i = 0; i < streetChildItemBeans.size(); i++) {
            if (streetChildItemBeans.get(i).getCategoryId() != -100) {
                if (page == 0) {
                    return i;
                }
                page--;
            }
        }
        return page;
    }

    @Override
    public void onGetAllCategoryFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_content_text:
                PageEventReport.reportClickEvent(800000041);
                showDialog();
                break;
        }
    }

    public void showDialog() {
        // Does nothing until the categories have loaded.
        if (allCategorys == null || allCategorys.size() == 0) {
            return;
        }

        dialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_all_categorys, null);
        ListView listView = (ListView) layout.findViewById(R.id.lv_all_category);
        listView.setAdapter(new CommAdapter<StreetCategoryItemBean>(mContext, allCategorys, R.layout.item_pop_category) {
            @Override
            public void convert(CommViewHolder holder, StreetCategoryItemBean itemBean) {
                TextView textView = (TextView) holder.getView(R.id.tv_category_name);
                // The current category is drawn in yellow and underlined. setFlags replaces the
                // paint's flags, so the other rows go back to anti-aliasing only, which clears any
                // underline left from a reused view.
                if (itemBean.getCategoryId() == categoryId) {
                    textView.setTextColor(getResources().getColor(R.color.theme_yellow_new));
                    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    textView.setTextColor(getResources().getColor(R.color.pure_white));
                    textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
                textView.setText(itemBean.getCategoryName());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Choosing a category resets childId to -1, so updateViews selects its first
                // subcategory.
                categoryId = allCategorys.get(position).getCategoryId();
                childId = -1;
                updateViews(allCategorys.get(position));
            }
        });
        // The content is set after show() because an AlertDialog installs its own layout when it
        // is first shown, which would replace an earlier setContentView.
        dialog.show();
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Offsetting by the header's measured height, with top gravity, places the full-width list
        // just below the header.
        params.y = headView.getMeasuredHeight();
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }


    @Override
    protected void onStop() {
        // Logs the time at which the activity stops, formatted by BasicTool.
        DebugTool.error("StreetCategoryVideoListActivity", "" + BasicTool.getFormatDate(System.currentTimeMillis()));
        super.onStop();
    }

    /**
     * 二级菜单适配器
     */
    class StreetSecondCategoryAdapter extends CommRecyclerViewAdapter<StreetChildItemBean> {

        public StreetSecondCategoryAdapter(Context c, List<StreetChildItemBean> list, int itemId) {
            super(c, list, itemId);
        }

        @Override
        public void onViewRecycled(CommRecyclerViewHolder holder) {
            super.onViewRecycled(holder);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final StreetChildItemBean itemBean) {
            // The position is captured at bind time and mapped to the pager index on tap.
            final int position = holder.getAdapterPosition();
            TextView textView = (TextView) holder.getView(R.id.tv_name);
            textView.setText(itemBean.getCategoryName());
            // The tab whose id equals childId gets dark text on a round yellow background; the
            // others get white text on a transparent one.
            textView.setTextColor(getResources().getColor(itemBean.getCategoryId() == childId ? R.color.common_black_text_color : R.color.white));
            textView.setBackgroundResource(itemBean.getCategoryId() == childId ? R.drawable.bg_round_yellow : R.drawable.transparency_bg);
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageEventReport.reportClickEvent(800000042);

                    // Tapping the selected tab does nothing. Any other tab moves the pager to that
                    // tab's page, and onPageSelected then sets childId again and redraws the
                    // strip.
                    if (childId == itemBean.getCategoryId()) {
                        return;
                    }
                    childId = itemBean.getCategoryId();
                    viewPager.setCurrentItem(tabToPage(position));
                }
            });
        }
    }
}
