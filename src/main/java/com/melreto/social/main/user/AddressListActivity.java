/*
 * Shows the signed-in user's shipping addresses in a RecyclerView and lets them add, edit, delete
 * and set a default address. httpPostList sends the request, and the JSONArray branch of
 * AddressTask clears mDatas and refills it before notifying the adapter. The adapter and the
 * empty-view observer both read that same mDatas object, so it is refilled in place and never
 * reassigned. Delete and set-default go to the server first, and only after a success reply is the
 * list reloaded or reordered locally. When the screen is opened with from_h5 or isFromOrderConfig,
 * tapping a row hands the chosen address back and closes the screen.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.GsonUtil;
import com.melreto.social.utils.JSHandler;
import com.melreto.social.utils.ToastTool;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表界面
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Request selector passed to httpPostList and kept by AddressTask so its array branch knows
     * how to parse the reply; it is the only flag either of them handles.
     */
    private final static int HTTP_ADDRESS_LIST = 0;

    private AddressListRecyclerAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; it is cleared and refilled rather than replaced so the
     * adapter keeps reading the same object.
     */
    private CustomGroup<AddressInfo> mDatas;

    private View mNoDataView;

    /**
     * Entry flags read from the launching Intent; they decide what a row tap does in the adapter's
     * convert.
     */
    private boolean isFromH5 = false;
    private boolean isFromOrderConfig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_address_list);

        initView();
    }

    private void initView(){
        setBack();
        setHeadTitle(R.string.address_list_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.address_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mDatas = new CustomGroup<>();
        mAdapter = new AddressListRecyclerAdapter(this, mDatas, R.layout.item_address_list);
        recyclerView.setAdapter(mAdapter);

        // onStart also runs right after onCreate, so on first open the list is requested twice.
        httpPostList(HTTP_ADDRESS_LIST);

        isFromH5 = getIntent().getBooleanExtra("from_h5", false);
        isFromOrderConfig = getIntent().getBooleanExtra("isFromOrderConfig", false);

        mNoDataView = findViewById(R.id.no_data_view);
        // Only onChanged is overridden, so the empty-state view follows notifyDataSetChanged,
        // which is the notification every refresh path in this class uses.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mNoDataView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Fires the observer once while mDatas is still empty, so the no-data view starts out
        // visible until the first reply arrives.
        mAdapter.notifyDataSetChanged();

        findViewById(R.id.tv_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddressListActivity.this, AddressEditActivity.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads on every return to the screen, which is how addresses added or edited in
        // AddressEditActivity appear here.
        httpPostList(HTTP_ADDRESS_LIST);
    }

    /**
     * Builds the request for the given flag; an unknown flag leaves url and the params map empty,
     * and the request is still sent.
     */
    public void httpPostList(int flag){
        Map<String,Object> paramsMap = new HashMap<String,Object>();
        String url = "";
        switch(flag){
            case HTTP_ADDRESS_LIST:
                url = "/app/address/list";
                paramsMap.put("uid", BaseMainApp.getInstance().uid);
                paramsMap.put("token",BaseMainApp.getInstance().token);

                break;
        }

        // The reply goes to AddressTask; the values 4 and AddressInfo.class are handed unchanged
        // to ResultCallBack.
        OkHttpManager.postAsyn(url, paramsMap, new AddressTask(flag, this, 4, AddressInfo.class));
    }

    /**
     * Routes replies by the flag it was created with: an object-shaped reply just triggers another
     * list fetch, while an array reply is parsed as the address list.
     */
    class AddressTask extends ResultCallBack<AddressInfo>{
        int flag;
        public AddressTask(int flag,Context context, int returnType, Class<AddressInfo> cla) {
            super(context, returnType, cla);

            this.flag = flag;
        }

        @Override
        protected void resultCallBack(JSONObject response) {
            httpPostList(HTTP_ADDRESS_LIST);
        }

        @Override
        protected void resultCallBack(JSONArray response) {
            switch(flag){
                case HTTP_ADDRESS_LIST:
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds AddressInfo
                    // objects rather than untyped maps.
                    Type listType = new TypeToken<CustomGroup<AddressInfo>>() {}.getType();

                    DebugTool.debug("mDatas:"+response);
                    // Clear followed by addAll keeps mDatas the same instance the adapter holds; a
                    // reply of [] leaves it empty and the observer then shows the no-data view.
                    mDatas.clear();
                    CustomGroup<AddressInfo> temp = gson.fromJson(response.toString(), listType);
                    mDatas.addAll(temp);
                    DebugTool.debug("mDatas:"+mDatas.size());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Sends uid, token and the address id as a GET query string; only a success reply updates the
     * local list through chuangeDefaultAddress, and a failure just shows a toast.
     */
    private void httpPostSetDefault(final AddressInfo addressInfo){
        String url = "/app2/address/set_default?uid="+BaseMainApp.getInstance().uid+"&token="
                +BaseMainApp.getInstance().token+"&id="+addressInfo.getAddressId();

        OkHttpManager.getAsyn(url, new ResultCallBack(this, 3, AddressInfo.class) {
            @Override
            protected void resultCallBack(JSONObject response) {
                  chuangeDefaultAddress(addressInfo);
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                  ToastTool.showShort(AddressListActivity.this, R.string.address_set_error);
            }
        });
    }

    /**
     * Shows a confirmation dialog with the confirm and cancel labels; the delete request is sent
     * from the OnCancelClickListener callback, while the OnSureClickListener body is empty.
     */
    private void deleteClickListener(final AddressInfo addressInfo){
        CommonSureDialog.show(this, getString(R.string.address_delete_confirm_hint), getString(R.string.address_delete_confirm), getString(R.string.address_delete_confirm_cancel), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {

            }
        }, new CommonSureDialog.OnCancelClickListener() {
            @Override
            public void onCancelClickListener() {
                httpDelete(addressInfo);
            }
        });
    }

    /**
     * Posts uid, token and the address id; on success the whole list is fetched again instead of
     * removing the item locally, then a toast confirms, and on failure the server's message is
     * toasted.
     */
    private void httpDelete(final AddressInfo info){
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("uid",BaseMainApp.getInstance().uid);
        paramsMap.put("token",BaseMainApp.getInstance().token);
        paramsMap.put("id",info.getAddressId());

        OkHttpManager.postAsyn("/app2/address/del", paramsMap, new ResultCallBack(this, 3, AddressInfo.class) {
            @Override
            protected void resultCallBack(JSONObject response) {
                super.resultCallBack(response);
                httpPostList(HTTP_ADDRESS_LIST);
                ToastTool.showShort(AddressListActivity.this.mContext, R.string.address_delete_finish);
            }

            @Override
            protected void resultErrorCallBack(int ret, String errMsg) {
                super.resultErrorCallBack(ret, errMsg);
                ToastTool.showShort(AddressListActivity.this.mContext, errMsg);
            }
        });
    }

    /**
     * Applies a successful set-default locally without another fetch: each entry gets isDefault 0,
     * the chosen one gets 1 and moves to index 0. For example [A(default), B, C] with B chosen
     * becomes [B(default), A, C]. If contains, which uses AddressInfo equality, does not find the
     * item, nothing changes.
     */
    public void chuangeDefaultAddress(AddressInfo info){
        if(!mDatas.contains(info)){
            DebugTool.debug("数据异常！");
            return;
        }

        for(AddressInfo temp: mDatas){
            temp.setIsDefault(0);
        }
        info.setIsDefault(1);


        // Removing and then inserting at 0 puts the default address first.
        mDatas.remove(info);
        mDatas.add(0, info);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 收货地址Recycler Adapter
     */
    class AddressListRecyclerAdapter extends CommRecyclerViewAdapter<AddressInfo>{

        public AddressListRecyclerAdapter(Context context, CustomGroup<AddressInfo> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        /**
         * Binds one row's texts and checkbox and registers its click handlers, each capturing this
         * row's addressInfo.
         */
        @Override
        public void convert(CommRecyclerViewHolder holder, final AddressInfo addressInfo) {
            holder.setText(R.id.address_list_item_name, addressInfo.getReceiver());
            holder.setText(R.id.address_list_item_phone, addressInfo.getMobile());

            // Shows the address as province, city, area and street joined by commas.
            holder.setText(R.id.address_list_item_address, addressInfo.getProvince()+","+addressInfo.getCity()+","+addressInfo.getArea()+","+addressInfo.getAddress());
            CheckBox checkBox = (CheckBox) holder.getView(R.id.address_list_item_default_cb);
            // Checked only when isDefault is exactly 1; the text color and label are then chosen
            // from that checked state.
            checkBox.setChecked(addressInfo.getIsDefault() == 1);
            checkBox.setTextColor(getResources().getColor(checkBox.isChecked()?R.color.theme_yellow_new:R.color.color_b2));
            checkBox.setText(checkBox.isChecked()?R.string.address_edit_default:R.string.address_edit_set_default_hint);
            DebugTool.warn("checkBox:" + addressInfo.getIsDefault());

            holder.setOnClickListener(R.id.address_list_item_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteClickListener(addressInfo);
                }
            });

            holder.setOnClickListener(R.id.address_list_item_edit, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressListActivity.this, AddressEditActivity.class);
                    // The whole AddressInfo goes in the data extra, which for putExtra means it is
                    // Parcelable or Serializable.
                    intent.putExtra("data", addressInfo);
                    intent.putExtra("isAlter", true);
                    startActivity(intent);
                }
            });

            // A checkbox tap only starts the server call; the checked look is redrawn from
            // isDefault by the notifyDataSetChanged in chuangeDefaultAddress after a success
            // reply.
            holder.setOnClickListener(R.id.address_list_item_default_cb, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpPostSetDefault(addressInfo);
                }
            });

            // A row tap returns the address to the web page as JSON through JSHandler and closes
            // the screen.
            if (isFromH5) {
                holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSHandler.get().postH5(GsonUtil.get().toJson(addressInfo));
                        finish();
                    }
                });
            }

            // A row tap posts the address on the default EventBus and closes; if both flags are
            // set, this listener is registered after the H5 one on the same view.
            if (isFromOrderConfig) {
                holder.setOnClickListener(R.id.ll_address, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(addressInfo);
                        finish();
                    }
                });
            }
        }
    }
}
