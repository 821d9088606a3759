/*
 * Lets the user pick a phone area code and returns it to the caller as the "code" extra with
 * result code 100. On creation it shows a waiting dialog and asks the presenter for the list, and
 * onGetAreaCodeSuccess or onGetAreaCodefailed closes the dialog. The full list holds letter title
 * rows and area rows. Letter taps scroll it through moveToPosition and the RecyclerViewListener,
 * which share mIndex and move. A typed query swaps the full list for a filtered one, and tapping
 * the search layout opens AreaCodeSearchActivity, whose choice is forwarded unchanged.
 */
package com.melreto.social.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.bean.AreaCodeBean;
import com.melreto.social.main.login.adapter.AreaCodeAdapter;
import com.melreto.social.main.login.presenter.AreaCodepresenter;
import com.melreto.social.main.login.view.IAreaCodeView;
import com.melreto.social.main.login.weight.AreaSelectView;
import com.melreto.social.network.WaitingDialog;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterSelectAreaCodeActivity extends BaseActivityEx implements IAreaCodeView {

    @InjectView(id = R.id.layout_search)
    private View layoutSearch;

    @InjectView(id = R.id.et_search)
    private EditText etSearch;

    @InjectView(id = R.id.tv_search)
    private TextView tvSearch;

    @InjectView(id = R.id.recycler_area_code)
    private RecyclerView recyclerView;

    @InjectView(id = R.id.recycler_search_result)
    private RecyclerView recyclerViewSearch;

    @InjectView(id = R.id.view_select)
    private AreaSelectView areaSelectView;

    /**
     * Backs the main adapter and is replaced wholesale by onGetAreaCodeSuccess; letter navigation
     * and search both read it, so they only see the latest server result.
     */
    private List<AreaCodeBean> list = new ArrayList<>();
    /**
     * Backs searchAdapter; search clears and refills it, and it never holds title rows.
     */
    private List<AreaCodeBean> searchResultList = new ArrayList<>();

    private AreaCodepresenter mPresenter;

    private AreaCodeAdapter adapter;
    private AreaCodeAdapter searchAdapter;


    /**
     * True while the filtered list is shown; doSearch flips it and uploadStatus reads it to choose
     * which RecyclerView and which button label to show.
     */
    private boolean isSearching;
    /**
     * Set when a letter target lies below the visible rows; the scroll listener then does a
     * second, exact scroll and clears it.
     */
    private boolean move;
    /**字母导航时要置顶的项的位置*/
    private int mIndex;

    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private WaitingDialog locationDialog;


    @Override
    protected BasePresenter getPresenter() {
        // Only this method assigns mPresenter, so the getAreaCodeList call in initView needs it to
        // have run already.
        if (mPresenter == null) {
            mPresenter = new AreaCodepresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register_select_area_code);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.register_area_code_title);

        initData();

        // The dialog stays up until the presenter reports success or failure.
        showDialog();
        mPresenter.getAreaCodeList();
    }

    private void initData() {
        //初始化 RecyclerView
        adapter = new AreaCodeAdapter(mContext, list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnAreaItemClickListener(new AreaCodeAdapter.OnAreaItemClickListener() {
            @Override
            public void onAreaItemClick(AreaCodeBean bean) {
                Intent intent = new Intent();
                intent.putExtra("code", bean.getCode());
                // Callers read result code 100 plus the "code" extra, and onActivityResult here
                // sends the same pair.
                setResult(100, intent);
                RegisterSelectAreaCodeActivity.this.finish();
            }
        });

        //初始化 搜索结果的RecyclerView
        LinearLayoutManager manager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewSearch.setLayoutManager(manager1);
        searchAdapter = new AreaCodeAdapter(mContext, searchResultList);
        recyclerViewSearch.setAdapter(searchAdapter);
        searchAdapter.setOnAreaItemClickListener(new AreaCodeAdapter.OnAreaItemClickListener() {
            @Override
            public void onAreaItemClick(AreaCodeBean bean) {
                Intent intent = new Intent();
                intent.putExtra("code", bean.getCode());
                setResult(100, intent);
                RegisterSelectAreaCodeActivity.this.finish();
            }
        });

        // 搜索事件
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        //搜索 / 取消搜索
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });

        //字母导航
        areaSelectView.setLetterSelectListener(new AreaSelectView.LetterSelectListener() {
            @Override
            public void onLetterSelected(String letter) {
                DebugTool.error("lettet", letter);
                // "#" stands for the top of the list rather than a letter title.
                if (letter.equals("#")) {
                    recyclerView.scrollToPosition(0);
                    return;
                }

                // Only title rows are matched, because a title row's first letter identifies its
                // section and its index is the scroll target.
                for (AreaCodeBean bean : list) {
                    if (bean.isTitle() && bean.getFirstLetter().equals(letter)) {
                        DebugTool.error("lettet", "" + list.indexOf(bean));
                        moveToPosition(list.indexOf(bean));
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerViewListener());


        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, AreaCodeSearchActivity.class), 100);
            }
        });

    }

    /**
     * Brings list position index to the top of recyclerView. Example: with rows 10 to 20 visible
     * and index 15, the child at offset 5 is found and the list scrolls by its top distance in one
     * step. With index 30, scrollToPosition only brings row 30 into view at the bottom, so move is
     * set for a second step.
     */
    private void moveToPosition(int index) {
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        mIndex = index;
        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // 然后区分情况
        if (index <= firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(index);
        } else if (index <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            int top = recyclerView.getChildAt(index - firstItem).getTop();
            // getChildAt counts from the first visible child, hence the index - firstItem offset;
            // scrolling by the child's top lifts it to the top edge.
            recyclerView.scrollBy(0, top);
        } else {
            // 当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(index);
            // scrollToPosition stops as soon as the row is just visible, so the scroll listener
            // finishes the move.
            move = true;

        }
    }


    /**
     * Switching back also clears the search box, so the next doSearch starts from empty text.
     */
    private void uploadStatus() {
        if (isSearching) {
            tvSearch.setText(R.string.cancel);
            recyclerView.setVisibility(View.GONE);
            recyclerViewSearch.setVisibility(View.VISIBLE);
        } else {
            etSearch.setText("");
            tvSearch.setText(R.string.search);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Acts as a toggle for both the keyboard search action and tvSearch. The first call with
     * non-empty text filters and shows the results, and the next call cancels. Empty text returns
     * early and leaves the view unchanged.
     */
    private void doSearch() {
        if (!isSearching) {
            String select = etSearch.getText().toString();
            if (BasicTool.isEmpty(select)) {
                return;
            }
            search(select);
            isSearching = true;
        } else {
            isSearching = false;
        }

        uploadStatus();
    }

    /**
     * 归属地搜索查询
     */
    public void search(String select) {
        searchResultList.clear();
        // Pattern.quote makes the query match literally, so characters such as "+" or "(" are not
        // treated as regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(select));
        // 添加拼音匹配
        String pingYin = PingYinUtil.getPingYin(select);
        // The query's converted form and each name's converted form are both lower-cased, so this
        // second match ignores case; a row is kept if either its raw name or its converted form
        // contains the query.
        Pattern pattern1 = Pattern.compile(Pattern.quote(pingYin.toLowerCase()));
        for (int i = 0; i < list.size(); i++) {
            // Title rows are section headers with no area to pick.
            if (list.get(i).isTitle()) {
                continue;
            }
            Matcher matcher = pattern.matcher(list.get(i).getAreaName());
            // 添加拼音对比
            Matcher matcher1 = pattern1.matcher(PingYinUtil.getPingYin(list.get(i).getAreaName()).toLowerCase());
            if (matcher.find() || matcher1.find()) {
                searchResultList.add(list.get(i));
            }
        }
        searchAdapter.notifyDataSetChanged();

    }


    @Override
    public void onGetAreaCodeSuccess(List<AreaCodeBean> result) {
        // Clearing before addAll means a repeated call replaces the list instead of appending to
        // it.
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();
        dismissDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the AreaCodeSearchActivity launch; if that screen closes without a
        // result, data is null and this screen stays open.
        if (requestCode == 100 && data != null) {
            String code = data.getStringExtra("code");
            Intent intent = new Intent();
            intent.putExtra("code", code);
            setResult(100, intent);
            this.finish();
        }
    }

    @Override
    public void onGetAreaCodefailed() {
        dismissDialog();
    }

    public void showDialog() {
        if (locationDialog == null) {
            locationDialog = new WaitingDialog(this, R.style.dialog_bond);
        }
        locationDialog.show();
    }

    public void dismissDialog() {
        if (locationDialog != null)
            locationDialog.dismiss();
    }


    /**
     * Second half of the far-target case in moveToPosition. When scrollToPosition triggers
     * onScrolled, it computes the offset of mIndex from the first visible row and scrolls by that
     * child's top. The bounds check skips the adjustment if the row is still not among the
     * laid-out children.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 在这里进行第二次滚动（最后的100米）
            if (move) {
                // Clearing move first stops the scrollBy below from starting another correction
                // when it fires onScrolled again.
                move = false;
                // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    //获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = recyclerView.getChildAt(n).getTop();
                    //最后的移动
                    recyclerView.scrollBy(0, top);
                }
            }
        }
    }


}
