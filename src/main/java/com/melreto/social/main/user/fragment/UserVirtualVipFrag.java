/*
 * Lists the VIP tiers and lets the user buy or renew one, choose which one is in use, and preview
 * its level animation. The list comes from a GET request, while buy and use each post through a
 * VipTask that remembers which operation it belongs to. Before each post the row's id and list
 * position are stored in currentTid and currentPosition. On success the callback edits that list
 * entry in place and refreshes the adapter instead of fetching again. Preview loads the user's
 * avatar as a circular bitmap and plays it with the tier's animation in magicLayout.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VirtualVipInfo;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.main.live.animations.MagicLayout;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.LevelResUtils;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的VIP以及购买.
 */

public class UserVirtualVipFrag extends Fragment {

    private View view;
    /**
     * Assigned in onAttach, which runs before onCreateView, so the first request in initView
     * already has a context for VipTask.
     */
    private Context context;

    private ListView lvVip;
    private MagicLayout magicLayout;
    private View layoutEmpty;
    private CustomGroup<VirtualVipInfo>  list;
    private CommAdapter<VirtualVipInfo> adapter;
    // 当前vip id
    private int currentTid;
    /**
     * Index into list of the row last acted on. The success callback edits
     * list.get(currentPosition), so it must point at the same row whose id was sent.
     */
    private int currentPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_virtual_vip, container, false);
        initView();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initView() {
        lvVip = (ListView) view.findViewById(R.id.lv_virtual_vip);
        magicLayout = (MagicLayout) view.findViewById(R.id.magic_layout);
        layoutEmpty = view.findViewById(R.id.layout_empty);
        httpPost(1);
    }

    /**
     * 上传影响列表的操作
     * @param opFlag
     */
    private void httpPost(int opFlag){
        String relativeUrl;
        Map<String, Object> params = new HashMap<>();

        if(opFlag == 1) {
            // 请求列表
            relativeUrl = "app2/mytools/get_vip_list";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            OkHttpManager.getAsyn(relativeUrl, params, new VipTask(opFlag, context, 1, VirtualVipInfo.class));
        } else if(opFlag == 2){
            // 购买vip
            relativeUrl = "app2/mytools/purchase_tool";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("type", 2);
            params.put("tid", currentTid);

            OkHttpManager.postAsyn(relativeUrl, params, new VipTask(opFlag,context, 3, VirtualVipInfo.class));
        } else if(opFlag == 3){
            // 使用或者取消vip
            relativeUrl = "app2/mytools/change_use_vip";
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
            params.put("vid", currentTid);

            OkHttpManager.postAsyn(relativeUrl, params, new VipTask(opFlag, context, 3, VirtualVipInfo.class));
        }
    }

    /**
     * 填充数据
     */
    private void initListView(){
        // A null or empty group only shows the empty layout and sets no adapter.
        if(list == null || list.size() == 0){
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
            // A fresh adapter is created on every list fetch; later buy and use results reuse it
            // through notifyDataSetChanged.
            adapter = new CommAdapter<VirtualVipInfo>(context, list, R.layout.item_virtual_vip) {
                @Override
                public void convert(CommViewHolder holder, final VirtualVipInfo item) {
                    // The row position is captured at bind time; the click handlers copy it into
                    // currentPosition so the callback can find the row.
                    final int position = holder.getPosition();
                    holder.setText(R.id.tv_name, item.getName());
                    holder.setText(R.id.tv_price, item.getPrice() + getString(R.string.user_tool_price_unit));
                    holder.setText(R.id.tv_description, item.getDescription());

                    ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
                    final TextView tvBuy = holder.getView(R.id.tv_buy);
                    final TextView tvPreview = holder.getView(R.id.tv_preview);
                    final TextView tvUse = holder.getView(R.id.tv_use);

                    imgHead.setImageResource(LevelResUtils.getVIPLevelIcon(item.getId()));
                    // 固定隐藏
                    imgHead.setVisibility(View.GONE);

                    // 都有数据则是已经买过该vip,是否购买和过期时间
                    final int isBuy = item.getIsBuy();
                    // These are copies of the item's state taken when the row was bound, and the
                    // use click tests these copies rather than the live item.
                    final int isUse = item.getIsUse();
                    final int overTime = item.getOverTime();

                    // A row counts as owned when isBuy is 1 and overTime is above 1. Its buy
                    // button then reads renew, and its use button shows use on pink or used on
                    // dark depending on isUse. For example, isBuy 1 with overTime 0 falls to the
                    // else branch and shows buy with a dark use button.
                    if(isBuy == 1 && overTime > 1){
//                        开通vip
                        tvBuy.setText("续费");

                        if(isUse == 0){
                            tvUse.setBackgroundResource(R.drawable.bg_common_pink_submit);
//                            使用vip
                            tvUse.setText("使用");
                        }else {
//                            已经使用
                            tvUse.setText("已使用");
                            tvUse.setBackgroundResource(R.drawable.bg_round_light_dark);
                        }
                    } else {
//                        开通vip
                        tvBuy.setText("购买");
//                        使用vip
                        tvUse.setText("使用");
                        tvUse.setBackgroundResource(R.drawable.bg_round_light_dark);
                    }

                    // Buying or renewing always asks for confirmation first; only the confirm path
                    // stores the row and posts flag 2.
                    tvBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonSureDialog.show(mContext, getString(R.string.user_tool_buy_config), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    currentPosition = position;
                                    currentTid = item.getId();
                                    httpPost(2);
                                }
                            });
                        }
                    });

                    tvPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The avatar URL gets a fixed query suffix appended and is loaded as a
                            // bitmap through GlideCircleTransform. The result is then handed to
                            // magicLayout together with the tier id.
                            Glide.with(mContext)
                                    .load(BaseMainApp.getInstance().userInfo.getAvatar() + "?imageMogr2/auto-orient/thumbnail/660x/format/jpg")
                                    .asBitmap()
                                    .transform(new GlideCircleTransform(mContext))
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            // The hint is made by formatting vip_hint_text with
                                            // the user's nickname and the tier name, then parsing
                                            // the result as HTML.
                                            Spanned spanned = Html.fromHtml(String.format(getString(R.string.vip_hint_text), BaseMainApp.getInstance().userInfo.getNickname(), item.getName()));
                                            magicLayout.addLevelAnimatorById(item.getId(), spanned, resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // When the avatar cannot load, the same animation
                                            // still plays, using the bundled default circular
                                            // head, so preview shows something either way.
                                            super.onLoadFailed(e, errorDrawable);
                                            Spanned spanned = Html.fromHtml(String.format(getString(R.string.vip_hint_text), BaseMainApp.getInstance().userInfo.getNickname(), item.getName()));
                                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.img_default_head_circle);
                                            magicLayout.addLevelAnimatorById(item.getId(), spanned, bitmap);

                                        }
                                    });
                        }
                    });

                    tvUse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a bought row with overTime above 0 that is not in use sends the
                            // request. Taps on an unbought row or on the row already in use do
                            // nothing.
                            if(isBuy == 1 && overTime > 0 && isUse == 0){
                                currentPosition = position;
                                currentTid = item.getId();
                                httpPost(3);
                            }

                        }
                    });
                }
            };
            lvVip.setAdapter(adapter);
        }
    }

    /**
     * Routes server replies back into the fragment. List results replace list and rebuild the
     * adapter, and plain results apply the buy or use change to the row at currentPosition.
     */
    private class VipTask extends ResultCallBack<VirtualVipInfo>{

        // flag 1 获取列表, 2购买vip, 3使用或者取消vip
        private int flag = 1;

        public VipTask(int flag, Context context, int returnType, Class<VirtualVipInfo> clazz) {
            super(context, returnType, clazz);
            this.flag = flag;
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VirtualVipInfo>> result) {
            super.resultListCallBack(result);
            // The whole group is replaced, and initListView builds a new adapter over it.
            list = result.getData();
            initListView();
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            if(flag == 2){
                // The bought row is updated in place. isBuy becomes 1 and overTime grows by
                // 2,592,000 (60*60*24*30), which is thirty days if overTime counts seconds. For
                // example, an unbought row with overTime 0 becomes 2592000, passes the overTime >
                // 1 test and shows renew once it is redrawn.
                VirtualVipInfo vipInfo = list.get(currentPosition);
                vipInfo.setIsBuy(1);
                vipInfo.setOverTime(vipInfo.getOverTime() + 60*60*24*30);// 加一个月
                adapter.notifyDataSetChanged();
                ToastTool.showShort(UserVirtualVipFrag.this.context,R.string.user_buy_tool_success);
            }else if(flag == 3){
//               除了使用的不变,别的改为0
                for(int i = 0; i < list.size(); i++){
                    if(i == currentPosition){
                        list.get(i).setIsUse(1);
                    } else {
                        list.get(i).setIsUse(0);
                    }
                }

                adapter.notifyDataSetChanged();
                ToastTool.showShort(UserVirtualVipFrag.this.context, R.string.user_buy_use_vip_success);
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            // Each recognised code shows its own string-resource toast; any other code gets only
            // the base class handling.
            super.resultErrorCallBack(ret);
            if(ret == 1002){
                ToastTool.showShort(UserVirtualVipFrag.this.getContext(), R.string.user_express_not_exist);
            }
            if(ret == 1003){
                ToastTool.showShort(UserVirtualVipFrag.this.getContext(),R.string.user_vip_not_exsit);
            }
            if(ret == 1004){
                ToastTool.showShort(UserVirtualVipFrag.this.getContext(), R.string.user_gold_not_enough);
            }
        }
    }

}
