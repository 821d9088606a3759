package com.melreto.social.main.lbs.adapter;

import android.content.Context;

import com.melreto.social.bean.LbsSelectConditionInfo;

/**
 * Constellation tags of the filter page; none starts out selected.
 */
public class SelectConstellationAdapter extends TagAdapter<LbsSelectConditionInfo.ConstellationBean> {

    public SelectConstellationAdapter(Context context) {
        super(context);
    }

    @Override
    protected String getTagText(LbsSelectConditionInfo.ConstellationBean item) {
        return item.getValue();
    }
}
