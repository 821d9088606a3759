/*
 * Shows a list of area codes fetched through SearchCodePersenter and lets the user filter it by
 * name. initView registers cancel, builds both adapters, shows a waiting dialog and requests the
 * list. The presenter replies through onGetAreaCodeSuccess or onGetAreaCodefailed, and both close
 * the dialog. Two RecyclerViews share the screen, the full list and the search results, switched
 * by isSearching. Tapping a row in either one returns result code 100 with that row's code in the
 * code extra and closes the screen.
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
import com.melreto.social.main.login.presenter.SearchCodePersenter;
import com.melreto.social.main.login.view.ISearchCodeView;
import com.melreto.social.network.WaitingDialog;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AreaCodeSearchActivity extends BaseActivityEx implements ISearchCodeView {

    @InjectView(id = R.id.recycler_area_code)
    private RecyclerView recyclerView;
    @InjectView(id = R.id.tv_cancel)
    private TextView tvCancel;
    @InjectView(id = R.id.et_search)
    private EditText etSearch;
    @InjectView(id = R.id.recycler_search_result)
    private RecyclerView recyclerViewSearch;
    /**
     * list holds every row from the presenter, title rows included; searchResultList holds the
     * matching rows and is bound to searchAdapter.
     */
    private List<AreaCodeBean> list = new ArrayList<>();
    private List<AreaCodeBean> searchResultList = new ArrayList<>();
    private AreaCodeAdapter adapter;
    private AreaCodeAdapter searchAdapter;
    private SearchCodePersenter mPresenter;
    private WaitingDialog locationDialog;
    /**
     * True while the result list is showing; only doSearch changes it.
     */
    private boolean isSearching;

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once on first call. initView uses mPresenter without this check,
        // so getPresenter must already have run by then.
        if (mPresenter == null)
            mPresenter = new SearchCodePersenter();
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layour_search_area_code);
        initView();
    }

    private void initView() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
        showDialog();
        mPresenter.getAreaCodeList();
    }

    private void initData() {
        adapter = new AreaCodeAdapter(mContext, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnAreaItemClickListener(new AreaCodeAdapter.OnAreaItemClickListener() {
            @Override
            public void onAreaItemClick(AreaCodeBean bean) {
                Intent intent = new Intent();
                intent.putExtra("code", bean.getCode());
                // Same result as the search list gives: code 100 with the chosen code.
                setResult(100, intent);
                finish();
            }
        });

        LinearLayoutManager searchLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewSearch.setLayoutManager(searchLinearLayoutManager);
        searchAdapter = new AreaCodeAdapter(mContext, searchResultList);
        recyclerViewSearch.setAdapter(searchAdapter);
        searchAdapter.setOnAreaItemClickListener(new AreaCodeAdapter.OnAreaItemClickListener() {
            @Override
            public void onAreaItemClick(AreaCodeBean bean) {
                Intent intent = new Intent();
                intent.putExtra("code", bean.getCode());
                setResult(100, intent);
                finish();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning true consumes it, and any
                // other action gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Leaving search mode also clears the input, so the next search action starts from an empty
     * field.
     */
    private void uploadStatus() {
        if (isSearching) {
            recyclerView.setVisibility(View.GONE);
            recyclerViewSearch.setVisibility(View.VISIBLE);
        } else {
            etSearch.setText("");
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewSearch.setVisibility(View.GONE);
        }
    }

    private void doSearch() {
        // The search action alternates. With results hidden, non-empty text is searched and the
        // results are shown; with results shown, they are hidden and the field is cleared. Empty
        // input while not searching changes nothing, because the early return skips uploadStatus.
        if (!isSearching) {
            String content = etSearch.getText().toString();
            if (BasicTool.isEmpty(content)) return;
            search(content);
            isSearching = true;
        } else {
            isSearching = false;
        }
        uploadStatus();
    }

    public void search(String text) {
        searchResultList.clear();
        // 用户输入按字面匹配
        Pattern pattern = Pattern.compile(Pattern.quote(text));
        // A second pattern matches the lowercased PingYinUtil form of the input against the same
        // form of each name. Both patterns are quoted, so characters such as + or ( in the input
        // match literally.
        Pattern pattern1 = Pattern.compile(Pattern.quote(PingYinUtil.getPingYin(text).toLowerCase()));
        for (int i = 0; i < list.size(); i++) {
            // Title rows never match. Any other row is kept when its raw name contains the input,
            // or when its converted form contains the converted input.
            if (!list.get(i).isTitle()) {
                Matcher matcher = pattern.matcher(list.get(i).getAreaName());
                Matcher matcher1 = pattern1.matcher(PingYinUtil.getPingYin(list.get(i).getAreaName()).toLowerCase());
                if (matcher.find() || matcher1.find()) {
                    searchResultList.add(list.get(i));
                }
            }
        }
        // Results are cleared and rebuilt on each search, so the adapter shows only the latest
        // query.
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetAreaCodeSuccess(List<AreaCodeBean> aList) {
        // Replaces rather than appends, so a repeated load does not duplicate rows.
        list.clear();
        list.addAll(aList);
        adapter.notifyDataSetChanged();
        dismissDialog();
    }

    @Override
    public void onGetAreaCodefailed() {
        dismissDialog();
    }

    /**
     * 展示dialog
     */
    public void showDialog() {
        // The dialog is built once and reused; dismissDialog does nothing if it was never created.
        if (locationDialog == null)
            locationDialog = new WaitingDialog(this, R.style.dialog_bond);
        locationDialog.show();
    }

    /**
     * 取消dialog
     */
    public void dismissDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }
}
