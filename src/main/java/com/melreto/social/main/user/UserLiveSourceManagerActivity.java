/*
 * Shows the user's live materials fetched from the server and lets them delete some of them. Each
 * onResume fetches the list, and ResourceTask stores the result in list, carries any still-valid
 * selections over and builds a fresh adapter. A long press turns on delete mode. In that mode,
 * taps toggle an item's isSelected flag and its id in selectedIds, which the delete button posts
 * as a JSON array. A successful delete leaves delete mode and fetches the list again. The header's
 * right button asks for storage read permission and then opens UserLiveSourceSelectActivity with
 * type 1.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.AudioResourceInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播素材管理
 */
public class UserLiveSourceManagerActivity extends BaseTempleteActivity
        implements CommonSelectDialog.OnItemSelectedListener {

    private ListView lvResource;
    private CommAdapter<AudioResourceInfo> adapter;
    private LinearLayout linDelete;
    private TextView tvCancel;
    private TextView tvDelete;
    /**
     * Stays null until the first list response arrives, and is replaced by each later response.
     */
    private CustomGroup<AudioResourceInfo> list;
    /**
     * Read by the adapter at bind time to decide whether check icons show, and by the click
     * listener to decide whether a tap toggles selection.
     */
    private boolean isDeleting=false;
    /**
     * Kept in step with the isSelected flags of the items in list; these are the ids sent by the
     * delete request.
     */
    private List<String> selectedIds=new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_live_source_manager;
    }

    @Override
    public void initViews() {
        setBack();
        setHeadTitle(R.string.to_live_source_manager_title);
        setRightText(R.string.to_live_add_source_tip);
        lvResource=(ListView)findViewById(R.id.lv_resource);
        linDelete=(LinearLayout)findViewById(R.id.lin_delete);
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvDelete=(TextView)findViewById(R.id.tv_delete);
        tvCancel.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // Returning true consumes the long press, so the entering gesture does not also count as a
        // tap that would select the row.
        lvResource.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isDeleting){
                    isDeleting=true;
                    linDelete.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        lvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(isDeleting){
                    // The position indexes list directly, and rows only exist after initListView
                    // has bound the adapter to list.
                    AudioResourceInfo info=list.get(position);
                    if(info.isSelected()){
                        info.setIsSelected(false);
                        selectedIds.remove(info.getId());
                    }else{
                        info.setIsSelected(true);
                        selectedIds.add(info.getId());
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onHeadRightClick() {
        applyPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                showSourceSelect();
            }
        });
    }

    /**
     * Leaves delete mode before navigating, since onResume refetches the list on return.
     */
    private void showSourceSelect(){
        cancelDelete();
        startActivity(UserLiveSourceSelectActivity.class,"type",1);
    }

    @Override protected void onResume() {
        super.onResume();
        httpPost(1);
    }

    /**
     * Flag 1 fetches the material list with a GET and flag 2 posts the selected ids for deletion;
     * any other flag sends nothing. The two ResourceTask instances differ only in the returnType
     * they hand to ResultCallBack.
     */
    private void httpPost(int flag){
        Map<String,Object> params=new HashMap<>();
        String relativeUrl=null;
        if(flag==1){
            relativeUrl="app2/live/get_material";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl,params,new ResourceTask(mContext,1,AudioResourceInfo.class));
        }else if(flag==2){
            relativeUrl="app2/live/del_material";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("ids",getSubmitArray());
            OkHttpManager.postAsyn(relativeUrl,params,new ResourceTask(mContext,3,AudioResourceInfo.class));
        }
    }

    /**
     * Keeps selection order: selecting ids "7" then "3" yields ["7","3"].
     */
    private JSONArray getSubmitArray(){
        JSONArray array = new JSONArray();
        for (String id:selectedIds) {
          array.put(id);
        }
        return array;
    }

    /**
     * A new adapter is built on every list response, and convert reads isDeleting each time a row
     * is bound. So notifyDataSetChanged after a toggle or mode change is enough to redraw the
     * icons.
     */
    private void initListView(){
        adapter=new CommAdapter<AudioResourceInfo>(mContext,list,R.layout.item_resource) {
            @Override
            public void convert(CommViewHolder holder, AudioResourceInfo item) {
                holder.setText(R.id.tv_name,item.getName());
                ImageView imgSelected=(ImageView)holder.getView(R.id.img_selected);
                if(isDeleting){
                    imgSelected.setVisibility(View.VISIBLE);
                    imgSelected.setImageResource(item.isSelected()?R.mipmap.icon_xuanhzong:R.mipmap.icon_weixuanzhong);
                }else{
                    imgSelected.setVisibility(View.GONE);
                }
             }
        };
        lvResource.setAdapter(adapter);
    }
    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void processClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                cancelDelete();
                break;
            case R.id.tv_delete:
                // With nothing selected the button does nothing and no request is sent.
                if(selectedIds.size()<1){
                    return;
                }
                httpPost(2);
                break;
        }
    }

    /**
     * Used both by the cancel button and before leaving for the select screen.
     */
    private void cancelDelete(){
        isDeleting=false;
        selectedIds.clear();
        linDelete.setVisibility(View.GONE);
        // the list is not loaded until the first request has answered
        if(list!=null){
            for(AudioResourceInfo info:list){
                info.setIsSelected(false);
            }
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Choice index 0 opens the selector with type 0 and index 1 with type 1; other indexes are
     * ignored.
     */
    @Override public void onItemSelected(int which) {
        switch (which){
            case 0:
                startActivity(UserLiveSourceSelectActivity.class,"type",0);
                break;
            case 1:
                startActivity(UserLiveSourceSelectActivity.class,"type",1);
                break;
        }
    }

    private class ResourceTask extends ResultCallBack<AudioResourceInfo>{

        public ResourceTask(Context context, int returnType, Class<AudioResourceInfo> clazz) {
            super(context, returnType, clazz);
        }

        /**
         * The adapter is rebuilt even when getData returns null.
         */
        @Override protected void resultListCallBack(TaskResult<CustomGroup<AudioResourceInfo>> result) {
            super.resultListCallBack(result);
            list=result.getData();
            // Items still present keep their selection; ids no longer listed are dropped.
            if(list!=null){
                List<String> kept=new ArrayList<>();
                for(AudioResourceInfo info:list){
                    // Example: selectedIds ["a","b"] and a new list holding a and c marks a
                    // selected and c unselected, leaving selectedIds ["a"].
                    boolean selected=selectedIds.contains(info.getId());
                    info.setIsSelected(selected);
                    if(selected){
                        kept.add(info.getId());
                    }
                }
                selectedIds.clear();
                selectedIds.addAll(kept);
            }
            initListView();
        }

        /**
         * Delete mode and the id list are reset before the refetch, so the reconciliation in
         * resultListCallBack finds nothing to keep and every item comes back unselected.
         */
        @Override protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            isDeleting=false;
            selectedIds.clear();
            linDelete.setVisibility(View.GONE);
            httpPost(1);
        }

        /**
         * On an error, delete mode and the current selection stay as they are, so the user can
         * press delete again.
         */
        @Override protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
        }
    }
}
