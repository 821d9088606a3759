/*
 * Builds a filter screen from a gender (-1 for none) and a JSON array of selected tag ids passed
 * by the caller, plus attribute groups and constellation lists fetched from the server. The
 * header's right-hand button returns the chosen gender, constellation key and tag ids. The tags
 * list is one instance also handed to SelectAdapter, so the ids sent back are whatever that list
 * holds at that moment. Choosing or clearing a sex stamps the new gender onto every attribute
 * group and drops any selected ids that belong to the group with key 1. Both tag listeners depend
 * on mInfo, which stays null until the filter request succeeds.
 */
package com.melreto.social.main.lbs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LbsSelectConditionInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.customview.FlowTagLayout;
import com.melreto.social.main.lbs.adapter.LbsSelectSextAdapter;
import com.melreto.social.main.lbs.adapter.SelectAdapter;
import com.melreto.social.main.lbs.adapter.SelectConstellationAdapter;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LbsSelectConditionActivity extends BaseActivity {
    private LbsSelectSextAdapter<String> mSexTagAdapter;
    private SelectConstellationAdapter constellationAdapter;
    private FlowTagLayout tagSex, tagConstellation;
    private String tagsStr;
    private List<Integer> tags;
    /**
     * gender is -1 for none, 1 for the man label and 2 for the other label. currentCondition is
     * the key of the last selected constellation, or 0 when none is selected.
     */
    private int gender = -1, currentCondition = 0;
    private LbsSelectConditionInfo mInfo;
    private SelectAdapter selectAdapter;
    private AllShowListView listView;
    private List<LbsSelectConditionInfo.ConstellationBean> mConstellationDataList = new ArrayList<>();

    /**
     * Per-gender constellation descriptions, indexed by constellation key minus one. Both stay
     * null until the filter request succeeds.
     */
    private List<LbsSelectConditionInfo.ConstellationManBean> mConstellationMan;
    private List<LbsSelectConditionInfo.ConstellationWomanBean> mConstellationWoman;

    public LbsSelectConditionActivity() {
        this.tags = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_select_condition);
        Intent intent = getIntent();
        // A missing extra becomes -1, the same value the sex listener uses for "no sex chosen".
        gender = intent.getIntExtra("gender", -1);
        tagsStr = intent.getStringExtra("tags");
        try {
            if (!TextUtils.isEmpty(tagsStr)) {
                // Each element is cast to Integer, so the extra is expected to hold JSON integers,
                // for example "[3,7]". A JSONException stops parsing and keeps only the ids read
                // before it.
                JSONArray jArray = new JSONArray(tagsStr);
                for (int i = 0; i < jArray.length(); i++) {
                    tags.add((Integer) jArray.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        setHeadTitle(R.string.lbs_mk_friend_select_title);
        setRightText(R.string.lbs_btn_sure);
        setBack();

        tagSex = (FlowTagLayout) findViewById(R.id.ftl_mk_friend_select_sex_tag);
        tagConstellation = (FlowTagLayout) findViewById(R.id.ftl_mk_friend_select_constellation_tag);
        listView = (AllShowListView) findViewById(R.id.lv_select_condition);
        mSexTagAdapter = new LbsSelectSextAdapter<String>(this, gender);
        tagSex.setTagCheckedMode(1);
        tagSex.setAdapter(mSexTagAdapter);
        tagSex.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Until the filter list arrives, mInfo and selectAdapter are both null, so taps
                // are ignored rather than dereferencing them.
                if (mInfo == null) {
                    return;
                }
                int listCount = selectedList.size();
                // An empty selection means the sex tag was cleared. Gender goes back to -1 and the
                // same reset-and-drop pass runs with sex -1.
                if (listCount == 0) {
                    gender = -1;
                    CustomGroup<LbsSelectConditionInfo.AttributeBean> _list = mInfo.getList();
                    for (int i = 0; i < mInfo.getList().size(); i++) {
                        _list.get(i).setSex(-1);
                        if (_list.get(i).getKey() == 1) {
                            List<LbsSelectConditionInfo.TagsBean> tagList = _list.get(i).getTags();
                            for (LbsSelectConditionInfo.TagsBean tags : tagList) {
                                // The id is boxed to Integer so that List.remove(Object) deletes
                                // by value. With a bare int, remove(int) would run and delete by
                                // index instead.
                                if (LbsSelectConditionActivity.this.tags.contains(new Integer(tags.getTagId()))) {
                                    LbsSelectConditionActivity.this.tags.remove(new Integer(tags.getTagId()));
                                }
                            }
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                    return;
                }

                // Only the man label string sets gender 1. Any other label falls through to gender
                // 2, and both branches repeat the same pass with their own sex value.
                for (int _p : selectedList) {
                    Object _item = parent.getAdapter().getItem(_p);
                    if (_item.equals(getString(R.string.lbs_mk_friend_select_sex_man))) {
                        gender = 1;
                        CustomGroup<LbsSelectConditionInfo.AttributeBean> _list = mInfo.getList();
                        for (int i = 0; i < mInfo.getList().size(); i++) {
                            _list.get(i).setSex(1);
                            if (_list.get(i).getKey() == 1) {
                                List<LbsSelectConditionInfo.TagsBean> tagList = _list.get(i).getTags();
                                for (LbsSelectConditionInfo.TagsBean tags : tagList) {
                                    if (LbsSelectConditionActivity.this.tags.contains(new Integer(tags.getTagId()))) {
                                        LbsSelectConditionActivity.this.tags.remove(new Integer(tags.getTagId()));
                                    }
                                }
                            }
                        }
                        selectAdapter.notifyDataSetChanged();
                        continue;
                    }
                    gender = 2;
                    CustomGroup<LbsSelectConditionInfo.AttributeBean> _list = mInfo.getList();
                    for (int i = 0; i < mInfo.getList().size(); i++) {
                        _list.get(i).setSex(2);
                        if (_list.get(i).getKey() == 1) {
                            List<LbsSelectConditionInfo.TagsBean> tagList = _list.get(i).getTags();
                            for (LbsSelectConditionInfo.TagsBean tags : tagList) {
                                if (LbsSelectConditionActivity.this.tags.contains(new Integer(tags.getTagId()))) {
                                    LbsSelectConditionActivity.this.tags.remove(new Integer(tags.getTagId()));
                                }
                            }
                        }
                    }
                    selectAdapter.notifyDataSetChanged();
                }
            }
        });
        constellationAdapter = new SelectConstellationAdapter(this);
        tagConstellation.setAdapter(constellationAdapter);
        tagConstellation.setTagCheckedMode(1);
        tagConstellation.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // Resetting first means an empty selection reports 0 to the caller.
                currentCondition = 0;
                for (int _p : selectedList) {
                    LbsSelectConditionInfo.ConstellationBean _item = (LbsSelectConditionInfo.ConstellationBean) parent.getAdapter().getItem(_p);
                    currentCondition = _item.getKey();
                    // Constellation keys are read as 1-based positions in the gender's list: key 3
                    // reads mConstellationMan.get(2), and the key <= size check keeps a larger key
                    // from indexing past the end. A toast appears only when gender is 1 or 2 and
                    // that description is not blank.
                    if (gender == 1 && mConstellationMan != null && _item.getKey() <= mConstellationMan.size() && !TextUtils.isEmpty(mConstellationMan.get(_item.getKey() - 1).getDescribe().toString().trim())) {

                        ToastTool.showWhiteToast(LbsSelectConditionActivity.this, mConstellationMan.get(currentCondition - 1).getDescribe());
                    } else if (gender == 2 && mConstellationWoman != null && _item.getKey() <= mConstellationWoman.size() && !TextUtils.isEmpty(mConstellationWoman.get(_item.getKey() - 1).getDescribe().toString().trim())) {

                        ToastTool.showWhiteToast(LbsSelectConditionActivity.this, mConstellationWoman.get(currentCondition - 1).getDescribe());
                    }
                }
            }
        });
        initSelfdom();
        httpPost(1);
    }

    private void initSelfdom() {
        // The sex listener recognises the man choice by comparing a tapped item with this same
        // string resource.
        List<String> ss = new ArrayList<>();
        ss.add(getString(R.string.lbs_mk_friend_select_sex_man));
        ss.add(getString(R.string.lbs_mk_friend_select_sex_woman));
        mSexTagAdapter.onlyAddAll(ss);
    }

    /**
     * Only type 1 is handled. It sends an asynchronous GET with the uid and token from the app
     * instance, and the reply arrives in GetSelectConditionTask.
     */
    private void httpPost(int type) {
        if (type == 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", BaseMainApp.getInstance().uid);
            map.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn("app2/share/get_filter_list", map, new GetSelectConditionTask(this, 2, LbsSelectConditionInfo.class));
        }
    }

    private void onGetInfoSuccess(TaskResult<LbsSelectConditionInfo> result) {
        // Only the first group with key 1 gets the incoming gender here. Later sex taps stamp
        // every group.
        mInfo = result.getData();
        for (int i = 0; i < mInfo.getList().size(); i++) {
            if (mInfo.getList().get(i).getKey() == 1) {
                mInfo.getList().get(i).setSex(gender);
                break;
            }
        }
        // ConstellationInfo2 is read as the woman list and ConstellationInfo1 as the man list,
        // matching gender 2 and 1 in the constellation listener.
        mConstellationWoman = mInfo.getConstellationInfo2();
        mConstellationMan = mInfo.getConstellationInfo1();
        // The adapter receives the same tags list that this activity edits and returns.
        selectAdapter = new SelectAdapter(this, mInfo.getList(), tags);
        listView.setAdapter(selectAdapter);
        mConstellationDataList = mInfo.getConstellation();
        // When the server sends no constellation list, the constellation row stays empty.
        if (mConstellationDataList != null) {
            constellationAdapter.onlyAddAll(mConstellationDataList);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent i = new Intent();
        i.putExtra("gender", gender);
        i.putExtra("currentCondition", currentCondition);
        // Ids go back as a JSON array string, so [3,7] becomes "[3,7]". An empty list is sent as
        // "" rather than "[]", which the isEmpty check in onCreate skips on the next open.
        JSONArray jArray = new JSONArray();
        for (int j = 0; j < tags.size(); j++) {
            jArray.put(tags.get(j));
        }
        if (tags.size() > 0) {
            i.putExtra("tags", jArray.toString());
        } else {
            i.putExtra("tags", "");
        }

        setResult(RESULT_OK, i);
        finish();
    }

    private void onAllSelectedChanged() {
        tagConstellation.setIsSelectedMax(tags.size() >= 15);
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Routes the filter-list reply. A parsed result goes to onGetInfoSuccess, a network failure
     * shows a toast, and a server error code is only passed on to the base class.
     */
    private class GetSelectConditionTask extends ResultCallBack<LbsSelectConditionInfo> {

        public GetSelectConditionTask(Context context, int taskTag,
                                      Class<LbsSelectConditionInfo> klass) {
            super(context, taskTag, klass);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<LbsSelectConditionInfo> result) {
            super.resultObjectCallBack(result);
            onGetInfoSuccess(result);
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(LbsSelectConditionActivity.this, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int b) {
            super.resultErrorCallBack(b);
        }
    }
}
