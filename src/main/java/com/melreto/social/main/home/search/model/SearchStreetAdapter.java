/*
 * Wraps a search result bean so it can be shown wherever an IndividualCollectInfo is expected.
 * Each overridden getter reads the matching value from the wrapped bean, sometimes under a
 * different name. The list factory converts a whole result list, keeping its order.
 */
package com.melreto.social.main.home.search.model;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.IndividualCollectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页搜索风潮街Adapter
 */
public class SearchStreetAdapter extends IndividualCollectInfo implements AutoType {

    private SearchTidalStreetBean target;

    public static SearchStreetAdapter create(SearchTidalStreetBean target) {
        return new SearchStreetAdapter(target);
    }

    /**
     * Null and empty input both give a new empty list rather than null, so callers can iterate
     * without a check.
     */
    public static List<SearchStreetAdapter> create(List<SearchTidalStreetBean> target) {
        List<SearchStreetAdapter> targets = new ArrayList<>();
        if (target != null && target.size() > 0) {
            for (SearchTidalStreetBean tidalStreetWrapper : target) {
                targets.add(create(tidalStreetWrapper));
            }
        }
        return targets;
    }

    public SearchStreetAdapter(SearchTidalStreetBean target) {
        this.target = target;
    }

    @Override
    public int getType() {
        return target.getType();
    }

    @Override
    public int getMediaId() {
        return target.getId();
    }

    @Override
    public List<String> getCover() {
        // Builds a fresh one-element list on each call, so the list holds one entry even when the
        // bean's cover is null.
        List<String> pic = new ArrayList<>();
        pic.add(target.getCover());
        return pic;
    }

    @Override
    public String getFormatDuration() {
        return target.getFormatDuration();
    }

    @Override
    public String getModifyTime() {
        // The bean's add time is what callers get as the modify time.
        return target.getAddTime();
    }

    @Override
    public String getName() {
        // The bean's description is what callers get as the name.
        return target.getDescribe();
    }

    @Override
    public int getLikeNum() {
        //bean 里取的是没有字段
        return 0;
    }
}
