/*
 * Keeps up to five recent search keywords in the local database and fetches hot keywords from the
 * server. History is read newest first. addSearchHistory either updates the time of an existing
 * keyword, or inserts a new one and then trims the oldest entries. doSearch only records the
 * keyword and sends no search request itself.
 */
package com.melreto.social.main.ticket.presenter;

import android.text.TextUtils;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.beans.PerformanceSearchHistoryBean;
import com.melreto.social.main.ticket.views.IPerformanceSearchView;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.DebugTool;

import java.util.List;

/**
 * 演出搜索Presenter
 */
public class PerformanceSearchPresenter extends BasePresenter<IPerformanceSearchView> {

    public List<PerformanceSearchHistoryBean> getSearchHistoryList() {
        // Rows are ordered by searchTime descending, so index 0 is the newest and index 5 onward
        // are the oldest.
        String condition = " modelId >= 0 order by searchTime desc ";
        return PersistentUtils.getModelList(PerformanceSearchHistoryBean.class, condition);
    }

    public void doSearch(String searchKey) {
        // Null or empty keys are not recorded.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        addSearchHistory(searchKey);

    }

    private void addSearchHistory(String searchKey) {
        PerformanceSearchHistoryBean sb = new PerformanceSearchHistoryBean();
        sb.setSearchContent(searchKey);
        sb.setSearchTime(System.currentTimeMillis());

        List<PerformanceSearchHistoryBean> hisbeans = getSearchHistoryList();
        for (PerformanceSearchHistoryBean ohb : hisbeans) {
            // 是否原先存在
            if (TextUtils.equals(searchKey, ohb.getSearchContent())) {
                ohb.setSearchTime(sb.getSearchTime());
                PersistentUtils.update(ohb);
                // A repeated keyword only gets a new time, so no row is added and no trimming is
                // needed.
                return;
            }
        }

        // 存入数据库
        PersistentUtils.addModel(sb);


        // 最多保存5条搜索关键词
        hisbeans = getSearchHistoryList();
        // With seven rows, the entry at index 5 is deleted twice, which removes the two oldest and
        // leaves five.
        while (hisbeans.size() > 5) {
            PerformanceSearchHistoryBean bean = hisbeans.get(5);
            hisbeans.remove(5);
            String condition = " modelId=" + bean.getModelId();
            PersistentUtils.execDeleteData(PerformanceSearchHistoryBean.class, condition);
            DebugTool.debug(TAG, "remove  search history : " + bean.toString());
        }
    }

    public void deleteSearchHistory(PerformanceSearchHistoryBean bean) {
        PersistentUtils.delete(bean);
    }

    public void clearSearchHistory() {
        // Deletes every history row with modelId >= 0, the same rows that getSearchHistoryList
        // reads.
        String condition = " modelId >= 0";
        PersistentUtils.execDeleteData(PerformanceSearchHistoryBean.class, condition);
    }

    public void getHotKeywords() {
        HttpInterfaceManager.getInstance().getHotKeywords(new PostUI<List<String>>() {
            @Override
            public void onSucceed(HttpResponseData<List<String>> httpResponseData) {
                if (null != httpResponseData && null != httpResponseData.getData()) {
                    mDataView.onRetrieveHotKeywordsSucceed(httpResponseData.getData());
                }
            }

            // A failure is ignored; the view gets neither hot keywords nor an error.
            @Override
            public void onFailed(int errorCode, String error) {

            }
        });

    }
}
