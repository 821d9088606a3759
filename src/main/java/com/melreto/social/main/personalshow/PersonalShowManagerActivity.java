/*
 * Shows a user's personal shows grouped by time section, one grid per list row, and lets the owner
 * select and delete them. Every onResume calls httpPost(1). PersonalTask's list callback stores
 * the groups in data and rebuilds the list adapter. The right header text is visible only when the
 * logged-in uid matches targetId, and it toggles a deleting mode. In that mode, grid taps flip
 * each show's selected flag and keep its media id in selectedShow. Outside it, a tap opens
 * PersonalShowDetailActivity with all show ids. Deleting posts the selected ids joined by commas.
 * PersonalShowManagerActivity's resultCallBack then reloads the list and leaves deleting mode.
 */
package com.melreto.social.main.personalshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.MyPersonalShowInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PersonalShowManagerActivity extends BaseActivity implements View.OnClickListener {
    private ListView lvPersonalShow;
    /**
     * Null until the first list response arrives; onClick skips the header and select-all actions
     * while it is null.
     */
    private CustomGroup<MyPersonalShowInfo> data;
    private CommAdapter<MyPersonalShowInfo>  adapter;
    private int targetId;
    private TextView tvRightHead;
    private TextView tvAll, tvDelete;
    private LinearLayout linOperations;
    /**
     * Read by every grid cell's convert and click handler, so changing it has no visible effect
     * until the adapters are notified.
     */
    private boolean isDeletingStatus;
    /**
     * Media ids of the selected shows, kept in step with each PersonalShow's selected flag; it
     * becomes the "vids" parameter on delete.
     */
    private List<String> selectedShow = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_personal_show_manager);
        // Defaults to 0 when the extra is missing.
        targetId=getIntent().getIntExtra("id", 0);
        initView();
    }

    /**
     * initView
     */
    private void initView() {
        setBack();
        setRightText(R.string.delete);
        setHeadTitle(R.string.home_page_personal_show_tip);
        tvRightHead = (TextView)findViewById(R.id.title_right_text);
        tvAll = (TextView)findViewById(R.id.tv_all);
        tvDelete = (TextView)findViewById(R.id.tv_delete);
        linOperations = (LinearLayout)findViewById(R.id.lin_operations);
        lvPersonalShow = (ListView)findViewById(R.id.lv_my_personal_show);
        // Compares the uid string with targetId as text, e.g. uid "25" and targetId 25 show the
        // delete header.
        if(BaseMainApp.getInstance().uid.equals("" + targetId)){
            tvRightHead.setVisibility(View.VISIBLE);
        }else{
            tvRightHead.setVisibility(View.GONE);
        }
        tvRightHead.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvAll.setOnClickListener(this);
    }

    /**
     * httpPost
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the foreground, for
        // example after coming back from a detail page.
        httpPost(1);
    }

    /**
     * 获取(flag 1)或删除(flag 2)个人秀数据
     */
    private void httpPost(int flag) {
        String relativeUrl;
        Map<String, Object> params = new HashMap<String, Object>();
        if(flag == 1){
            relativeUrl = "app2/share/get_all_personal_show";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("targetId", targetId);
            OkHttpManager.getAsyn(relativeUrl, params, new PersonalTask(mContext, 1, MyPersonalShowInfo.class));
        }else if(flag == 2){
            relativeUrl = "app2/video/delete_video_list";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            // Sends the selection as one comma-joined string, e.g. "12,15".
            params.put("vids", listToString());
            OkHttpManager.postAsyn(relativeUrl, params, new PersonalTask(mContext, 3, MyPersonalShowInfo.class));
        }

    }

    /**
     * init listView
     */
    private void initListView() {
        // A fresh adapter is built on every load; each outer row builds its own grid adapter for
        // that section's shows.
        adapter = new CommAdapter<MyPersonalShowInfo>(mContext, data, R.layout.item_personal_show_manage) {
            @Override
            public void convert(CommViewHolder holder, MyPersonalShowInfo item) {
                holder.setText(R.id.tv_time_section, item.getTime());
                final CustomGroup<MyPersonalShowInfo.PersonalShow> personalShows = item.getData();
                MyGridView lvShows = (MyGridView)holder.getView(R.id.lv_show);
                // This local adapter hides the activity's adapter field inside this block, so the
                // outer one is reached through PersonalShowManagerActivity.this.adapter.
                final CommAdapter<MyPersonalShowInfo.PersonalShow> adapter  = new CommAdapter<MyPersonalShowInfo.PersonalShow>(mContext, personalShows, R.layout.item_personal_show) {
                    @Override
                    public void convert(CommViewHolder holder, MyPersonalShowInfo.PersonalShow item) {
                        final ImageView imgShadow  = (ImageView)holder.getView(R.id.img_shadow);
                        CheckBox checkBox = (CheckBox)holder.getView(R.id.cb_selected);
                        if(isDeletingStatus){
                            checkBox.setVisibility(View.VISIBLE);
                            checkBox.setChecked(item.isSelected());
                            // The shadow overlay marks a selected show; it is only updated while
                            // deleting.
                            imgShadow.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
                        }else{
                            checkBox.setVisibility(View.GONE);
                        }
                        ImageView img = (ImageView)holder.getView(R.id.img_show);
                        ComParamsSet.setPersoanlaListCover(mContext, img);
                        ComParamsSet.setPersoanlaListCover(mContext, imgShadow);
                        GlideImgManager.loadImage(mContext, item.getCover(), img, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
                    }
                };
                lvShows.setAdapter(adapter);
                lvShows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid position indexes this section's own list, not the flattened
                        // list of all shows.
                        MyPersonalShowInfo.PersonalShow personalShow = personalShows.get(position);
                        if(isDeletingStatus){
                            if(personalShow.isSelected()){
                                personalShow.setSelected(false);
                                // Removes the first equal id string, which keeps selectedShow in
                                // step with the flag just cleared.
                                selectedShow.remove(personalShow.getMediaId());
                            }else{
                                personalShow.setSelected(true);
                                selectedShow.add(personalShow.getMediaId());
                            }
                            adapter.notifyDataSetChanged();
                            // Refreshing the outer list as well re-runs its convert, so every
                            // row's grid is rebuilt from the updated flags.
                            PersonalShowManagerActivity.this.adapter.notifyDataSetChanged();
                        }else{
                            Intent intent = new Intent(mContext, PersonalShowDetailActivity.class);
                            //---- 封装所有的 PersonalShowID
                            if (PersonalShowManagerActivity.this.data != null && PersonalShowManagerActivity.this.data.size() > 0){
                                ArrayList<Integer> personalShowIds = new ArrayList<Integer>();
                                for (MyPersonalShowInfo myPersonalShowInfo : PersonalShowManagerActivity.this.data){

                                    for (MyPersonalShowInfo.PersonalShow personal : myPersonalShowInfo.getData()){
                                        // Flattens every section in order, e.g. sections
                                        // [[5,9],[3]] give ids [5,9,3]. Each media id must parse
                                        // as an int, or parseInt throws NumberFormatException.
                                        personalShowIds.add(Integer.parseInt(personal.getMediaId()));
                                        DebugTool.warn("personalShowIds:" + personalShowIds.indexOf(personalShow.getMediaId()));
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putIntegerArrayList("ids", personalShowIds);
                                DebugTool.warn("personalShowIds.indexOf(personalShow.getMediaId()):" + personalShowIds.indexOf(personalShow.getMediaId()));
                                // Position is the first index of the tapped id in the flattened
                                // list, e.g. tapping id 3 above gives 2.
                                bundle.putInt("position", personalShowIds.indexOf(Integer.parseInt(personalShow.getMediaId())));
                                intent.putExtras(bundle);
                            }

                            startActivity(intent);
                        }
                    }
                });
            }
        };
    lvPersonalShow.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_text:
                if(data == null){
                    break;
                }
                if(isDeletingStatus){
                    isDeletingStatus = false;
                    linOperations.setVisibility(View.GONE);
                    tvRightHead.setText(R.string.delete);
                }else{
                    tvRightHead.setText(R.string.cancel);
                    isDeletingStatus = true;
                    linOperations.setVisibility(View.VISIBLE);
                    // Entering deleting mode starts with an empty selection, so all flags are also
                    // reset below; leaving the mode keeps the flags but hides the checkboxes.
                    selectedShow.clear();
                    for (MyPersonalShowInfo myPersonalShowInfo : data) {
                        CustomGroup<MyPersonalShowInfo.PersonalShow> personalShows = myPersonalShowInfo.getData();
                        for (MyPersonalShowInfo.PersonalShow personalShow : personalShows) {
                            personalShow.setSelected(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_delete:
                // Delete is sent only when at least one show is selected; otherwise a hint toast
                // is shown.
                if(selectedShow.size()<1){
                    ToastTool.showShort(mContext, R.string.personal_show_delete_tip);
                }else{
                    httpPost(2);
                }
                break;
            case R.id.tv_all:
                if(data == null){
                    break;
                }
                // Cleared first so selecting all twice does not add each id twice.
                selectedShow.clear();
                for (MyPersonalShowInfo myPersonalShowInfo : data) {
                    CustomGroup<MyPersonalShowInfo.PersonalShow> personalShows = myPersonalShowInfo.getData();
                    for (MyPersonalShowInfo.PersonalShow personalShow : personalShows) {
                        personalShow.setSelected(true);
                        selectedShow.add(personalShow.getMediaId());
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private class PersonalTask extends ResultCallBack<MyPersonalShowInfo>{
        public PersonalTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject data) {
            super.resultCallBack(data);
            // Reloads the list and resets the deleting UI and selection.
            httpPost(1);
            linOperations.setVisibility(View.GONE);
            selectedShow.clear();
            tvRightHead.setText(R.string.delete);
            isDeletingStatus = false;
        }
        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<MyPersonalShowInfo>> result) {
            super.resultListCallBack(result);
            // Replaces the whole data set and rebuilds the adapter, so earlier selection flags are
            // lost.
            data = result.getData();
            initListView();
        }

        @Override
        public String getLoadingMsg() {
            return "no_loading";
        }
    }

    /**
     * Joins selected ids with commas and strips the trailing one, e.g. ["4","7"] becomes "4,7,"
     * and then "4,7"; an empty selection gives "".
     */
    private String listToString(){
        String str = "";
        if(selectedShow.size() < 1){
          return str;
        }else{
            for (String mid : selectedShow) {
                str += (mid + ",");
            }
            str = str.substring(0, str.length()-1);
            return str;
        }
    }


}
