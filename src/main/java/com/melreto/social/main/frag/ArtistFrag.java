/*
 * Hosts two pages, a HomeTicketFragment given its URL through arguments and a BrandFrag, in a
 * pager whose tab titles come from a string-array resource. onCreateView inflates the layout, and
 * then initView, initFragment and initViewPager run in that order, because the adapter reads both
 * fragmentList and tags. This fragment registers itself as the first page's load listener, and
 * onPageNeedShowHead then toggles the header and pager swiping. The search icon opens the search
 * screen in user mode.
 */
package com.melreto.social.main.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.main.home.manager.SearchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手分页fragment
 */
public class ArtistFrag extends BaseFragment implements View.OnClickListener, HomeTicketFragment.OnHomeTicketPageLoad {

    // 分页标题
    private String[] tags;
    // 分页fragment列表
    private List<Fragment> fragmentList;
    private View view;
    private SlidingTabLayout tabLayout;
    private ScrollbleViewPager viewPager;
    private ArtistAdapter adapter;
    private View layoutHead;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_artist, container, false);
        initView();
        return view;
    }

    private void initView() {
        // The tab strip needs as many titles as there are pages, two here, because getPageTitle
        // indexes tags by pager position.
        tags = getResources().getStringArray(R.array.home_artist_tabs);
        ImageView imgSearch = (ImageView) view.findViewById(R.id.img_search);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ScrollbleViewPager) view.findViewById(R.id.view_pager);
        layoutHead = view.findViewById(R.id.layout_head);
        imgSearch.setOnClickListener(this);
        initFragment();
    }


    private void initFragment() {
        fragmentList = new ArrayList<>();
        HomeTicketFragment fragment = new HomeTicketFragment();
        Bundle bundle = new Bundle();
        // The URL goes in the arguments Bundle under the key "URL", so the page reads it from its
        // arguments and not from a setter.
        bundle.putString("URL", HomeTicketFragment.URL);
        fragment.setArguments(bundle);
        fragment.setOnHomeTicketPageLoad(this);
        BrandFrag brandFrag = new BrandFrag();
        // The add order fixes the page order: position 0 is the ticket page and position 1 is the
        // brand page, matching tags[0] and tags[1].
        fragmentList.add(fragment);
        fragmentList.add(brandFrag);

        initViewPager();
    }

    public void initViewPager() {
        // The child fragment manager is used because the pages are nested inside this fragment and
        // share its lifecycle.
        adapter = new ArtistAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Swiping starts disabled and is only enabled when onPageNeedShowHead(true) arrives.
        viewPager.setScrollble(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                SearchManager.getInstance().startSearchActivity(getActivity(), SearchManager.SearchType.USER);
                break;
            default:
                break;
        }
    }

    class ArtistAdapter extends FragmentPagerAdapter {
        public ArtistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags[position];
        }

    }

    @Override
    public void onPageNeedShowHead(boolean isNeedShow) {
        // true shows the header and allows swiping; false removes the header from layout (GONE)
        // and locks the pager on its current page.
        layoutHead.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
        viewPager.setScrollble(isNeedShow);
    }
}
