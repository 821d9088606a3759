/*
 * Edits the user's own profile tags: ids from server-provided groups, at most one constellation
 * and one free-text custom tag, with MaxSelect capping the total. onCreate fetches the current
 * tags. onGetInfoSuccess then wires the list and constellation adapters to the shared tags,
 * tagsStr, custom and constellationId state. The custom tag is edited in LbsCustomTagActivity and
 * comes back through onActivityResult. After each change, onAllSelectedChanged pushes that state
 * into the list adapter and recomputes whether the limit is reached. The header's right-hand
 * button posts the result, and the screen closes once the save succeeds.
 */
package com.melreto.social.main.lbs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.LbsSelfdomTagInfo;
import com.melreto.social.customview.AllShowListView;
import com.melreto.social.customview.FlowTagLayout;
import com.melreto.social.main.lbs.adapter.SelfdomConstellationAdapter;
import com.melreto.social.main.lbs.adapter.SelfdomDefineAdapter;
import com.melreto.social.main.lbs.adapter.TagAdapter;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LbsSelfdomDefineActivity extends BaseActivity implements View.OnClickListener {
    private SelfdomDefineAdapter adapter;
    private LbsSelfdomTagInfo mInfo;
    private AllShowListView listView;
    private TextView tvCoustom;
    /**
     * Ids of the selected list tags, taken from the server reply. Null until that reply arrives.
     */
    private List<Integer> tags;

    private JSONArray tagsJson;
    /**
     * The list returned by the logged-in user's info. The constellation listener adds and removes
     * constellation names in it, and both adapters are given it.
     */
    private List<String> tagsStr;
    /**
     * Total slots shared by list tags, the constellation and the custom tag together.
     */
    public static final int MaxSelect = 4;
    private FlowTagLayout ftlConstellation;
    private TagAdapter<String> agAdapter;
    private SelfdomConstellationAdapter mSelfdomConstellationTagAdapter;
    private List<LbsSelfdomTagInfo.ConstellationBean> mConstellationDataList = new ArrayList<>();
    /**
     * An empty string means no custom tag, and in that case no "custom" field is sent on save.
     */
    private String custom = "";
    /**
     * 0 means no constellation. The initial 1 is replaced by the server's value when the tags
     * load.
     */
    private int constellationId = 1;

    public LbsSelfdomDefineActivity() {
        this.tagsStr = BaseMainApp.getInstance().userInfo.getTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lbs_selfdom_define);
        initView();
        httpPost(1);
    }

    private void initView() {
        setHeadTitle(R.string.lbs_selfdom_define_title);
        setRightText(R.string.lbs_btn_confi);
        setBack();

        tvCoustom = (TextView) findViewById(R.id.tv_selfdom_tag);
        findViewById(R.id.tv_selfdom_tag).setOnClickListener(this);
        listView = (AllShowListView) findViewById(R.id.lv_lbs_selfdom_define);
        ftlConstellation = (FlowTagLayout) findViewById(R.id.ftl_constellation_lbs_selfdom_define);
        ftlConstellation.setTagCheckedMode(1);
        ftlConstellation.setOnTagSelectListener(new FlowTagLayout.OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // The previous constellation's name is removed from tagsStr before the new choice
                // is applied, so only one constellation name stays there.
                if (constellationId != 0) {
                    for (int i = 0; i < parent.getAdapter().getCount(); i++) {
                        LbsSelfdomTagInfo.ConstellationBean c = (LbsSelfdomTagInfo.ConstellationBean) parent.getAdapter().getItem(i);
                        if (c.getKey() == constellationId) {
                            if (tagsStr.contains(c.getValue())) {
                                tagsStr.remove(c.getValue());
                            }
                            break;
                        }
                    }
                }
                // A selection records its key and adds its name. An empty selection sets the id to
                // 0, which frees that slot in the limit.
                if (selectedList != null && selectedList.size() > 0) {
                    for (int _p : selectedList) {
                        LbsSelfdomTagInfo.ConstellationBean _item = (LbsSelfdomTagInfo.ConstellationBean) parent.getAdapter().getItem(_p);
                        constellationId = _item.getKey();
                        tagsStr.add(_item.getValue());
                    }
                } else {
                    constellationId = 0;
                }
                // This reset is overwritten at once, because onAllSelectedChanged sets the
                // adapter's id back to constellationId.
                adapter.setConstellationId(0);
                onAllSelectedChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHeadRightClick() {
        // If the tags never loaded, tags is still null, so the button closes the screen without
        // saving.
        if (mInfo == null) {
            finish();
            return;
        }
        tagsJson = new JSONArray();
        for (int j = 0; j < tags.size(); j++) {
            tagsJson.put(tags.get(j));
        }
        httpPost(2);
    }

    /**
     * Type 1 fetches the user's tags. Type 2 posts the tag ids as a JSON string, the constellation
     * id (0 for none), and custom only when it is non-empty. The replies go to GetShareTagesTask
     * and UpLoadInfo respectively.
     */
    private void httpPost(int type) {
        if (type == 1) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", BaseMainApp.getInstance().uid);
            map.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn("/app3/home_page/user_tags_list", map, new GetShareTagesTask(this, 2, LbsSelfdomTagInfo.class));
        } else if (type == 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", BaseMainApp.getInstance().uid);
            map.put("token", BaseMainApp.getInstance().token);
            map.put("tags", tagsJson.toString());
            map.put("constellation", constellationId);
            if (!TextUtils.isEmpty(custom)) {
                map.put("custom", custom);
            }
            OkHttpManager.postAsyn("/app3/home_page/save_user_tags", map, new UpLoadInfo(this, 3, AutoType.class));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selfdom_tag:
                // The limit is checked only when no custom tag exists yet, because editing an
                // existing one takes no new slot. With a constellation chosen and 3 tags, 3 >= 4 -
                // 1 holds, so a toast shows and the editor does not open.
                if (TextUtils.isEmpty(custom)) {
                    // Despite its name, tempCustom here counts the constellation slot.
                    int tempCustom = constellationId == 0 ? 0 : 1;
                    if (tags != null && tags.size() >= (MaxSelect - tempCustom)) {
                        ToastTool.showShort(mContext, R.string.lbs_tag_selected_max);
                        return;
                    }
                }

                // Existing custom text is passed so the editor opens pre-filled. Request code 0 is
                // not checked when the result comes back.
                Intent intent = new Intent(this, LbsCustomTagActivity.class);
                if (!TextUtils.isEmpty(custom)) {
                    intent.putExtra("custom", custom);
                }
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the editor leaves custom unchanged. After
        // trimming, an empty value puts the placeholder label and grey style back.
        if (resultCode == RESULT_OK) {
            custom = data.getStringExtra("custom");
            if (custom != null) {
                custom = custom.trim();
            }
            if (TextUtils.isEmpty(custom)) {
                tvCoustom.setText(R.string.self_definition);
                tvCoustom.setBackgroundResource(R.drawable.bg_flow_tab_layout_tag);
                tvCoustom.setTextColor(getResources().getColor(R.color.color_999999));
                onAllSelectedChanged();
            } else {
                tvCoustom.setText(custom);
                tvCoustom.setBackgroundResource(R.drawable.bg_btn_focus_pink_solid);
                tvCoustom.setTextColor(getResources().getColor(R.color.tag_selected_text_color));
                onAllSelectedChanged();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void onGetInfoSuccess(TaskResult<LbsSelfdomTagInfo> result) {
        mInfo = result.getData();
        // tags becomes the list held by the server reply, and the list adapter is given the same
        // list.
        tags = mInfo.getTags();
        // The adapter is built while constellationId still holds its earlier value. The server
        // value read on the next line reaches the adapter through onAllSelectedChanged at the end
        // of this method.
        listView.setAdapter(adapter = new SelfdomDefineAdapter(this, mInfo.getList(), tags, tagsStr, custom, constellationId));
        constellationId = mInfo.getUserConstellation();
        mSelfdomConstellationTagAdapter = new SelfdomConstellationAdapter(this, constellationId, tagsStr);
        ftlConstellation.setAdapter(mSelfdomConstellationTagAdapter);
        mConstellationDataList = mInfo.getConstellation();
        mSelfdomConstellationTagAdapter.onlyAddAll(mConstellationDataList);
        // A custom tag from the server replaces any local value and is shown highlighted.
        if (!TextUtils.isEmpty(mInfo.getCustomTags())) {
            custom = mInfo.getCustomTags();
            tvCoustom.setText(custom);
            tvCoustom.setBackgroundResource(R.drawable.bg_btn_focus_pink_solid);
            tvCoustom.setTextColor(getResources().getColor(R.color.tag_selected_text_color));
        } else {
            tvCoustom.setBackgroundResource(R.drawable.bg_flow_tab_layout_tag);
            tvCoustom.setText(R.string.self_definition);
            tvCoustom.setTextColor(getResources().getColor(R.color.color_999999));
        }
        onAllSelectedChanged();

    }

    public void onAllSelectedChanged() {
        // Before the tags load there is no adapter, so changes made then only update fields and
        // skip the limit check.
        if (adapter == null) {
            return;
        }
        adapter.setCustom(custom);
        adapter.setConstellationId(constellationId);
        // Free slots shrink by one for a chosen constellation and one for a custom tag. With both
        // set the limit is 4 - 2 = 2, so 2 list tags already mark the constellation row as full.
        int tempConstellation = constellationId == 0 ? 0 : 1;
        int tempCustom = !TextUtils.isEmpty(custom) ? 1 : 0;
        ftlConstellation.setIsSelectedMax(tags.size() >= (MaxSelect - (tempConstellation + tempCustom)));
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the save reply. Success shows a toast and closes the screen, while a network failure
     * or server error shows a toast and keeps the screen open.
     */
    private class UpLoadInfo extends ResultCallBack<AutoType> {

        public UpLoadInfo(Context context, int taskTag, Class<AutoType> klass) {
            super(context, taskTag, klass);
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(LbsSelfdomDefineActivity.this, R.string.network_error);
        }

        @Override
        protected void resultCallBack(JSONObject jsonObject) {
            super.resultCallBack(jsonObject);
            ToastTool.showWhiteToast(LbsSelfdomDefineActivity.this, R.string.lbs_upload_tag_success);
            LbsSelfdomDefineActivity.this.finish();
        }

        @Override
        protected void resultErrorCallBack(int b) {
            super.resultErrorCallBack(b);

            ToastTool.showWhiteToast(LbsSelfdomDefineActivity.this, R.string.lbs_upload_tag_fail);
        }
    }

    /**
     * Handles the tag-list reply. A parsed result goes to onGetInfoSuccess, a network failure
     * shows a toast, and a server error code is only passed on to the base class.
     */
    private class GetShareTagesTask extends ResultCallBack<LbsSelfdomTagInfo> {

        public GetShareTagesTask(Context context, int taskTag,
                                 Class<LbsSelfdomTagInfo> klass) {
            super(context, taskTag, klass);
        }

        @Override
        protected void resultObjectCallBack(TaskResult<LbsSelfdomTagInfo> result) {
            super.resultObjectCallBack(result);
            onGetInfoSuccess(result);
        }

        @Override
        protected void onfail() {
            super.onfail();
            ToastTool.showWhiteToast(LbsSelfdomDefineActivity.this, R.string.network_error);
        }

        @Override
        protected void resultErrorCallBack(int b) {
            super.resultErrorCallBack(b);
        }
    }
}
