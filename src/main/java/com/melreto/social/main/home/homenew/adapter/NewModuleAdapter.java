/*
 * Binds one home-module item into a recycled row and shapes that row by the inherited type field.
 * The count and title texts and the small circular head image are set the same way for every type.
 * Types 6, 7 and 8 then choose the cover size, the image style, the row padding and which of the
 * publisher, bottom title and action sections show. The cover image is loaded last, so it uses
 * whatever style that branch picked.
 */
package com.melreto.social.main.home.homenew.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.news.adapter.BaseModuleAdapter;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.StringUtil;

/**
 * 首页fragment四种模块 各自显示的样式
 *
 */
public class NewModuleAdapter extends BaseModuleAdapter {
    public NewModuleAdapter(Context context, CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo) {
        // Runs the base binding first, so any of the settings below take effect over what it set
        // on the same views.
        super.convert(holder, homeModuleInfo);
        View mConvertView = holder.getmConvertView();

        // 博主头像以及昵称部分
        View layoutPublisher = holder.getView(R.id.layout_publisher);
        View layoutHeadCover = holder.getView(R.id.layout_head_cover);
        TextView tvTitleBottom = holder.getView(R.id.tv_content_bottom);
        // 点赞 播放量
        RelativeLayout mRlActionsContainer = holder.getView(R.id.lin_actions);
        // 播放量 点赞数
        holder.setText(R.id.tv_play_num, "" + StringUtil.numberChangeToW(homeModuleInfo.getPlayNumNew()));
        holder.setText(R.id.tv_collect_num, "" + StringUtil.numberChangeToW(homeModuleInfo.getLikeNumNew()));
        holder.setText(R.id.tv_content, homeModuleInfo.getTitle());
        // 底部标题
        tvTitleBottom.setText(homeModuleInfo.getTitle());

        ImageView mImgCover = holder.getView(R.id.img_cover);
        ImageView mImgHeadIcon = holder.getView(R.id.img_head);
        // The head icon uses the same picture URL as the cover, always drawn as a circle whatever
        // the type.
        GlideImgManager.loadImage(mContext, homeModuleInfo.getPicture(), mImgHeadIcon,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

        // Default cover style, a rounded landscape with parameter 5, used only when type is none
        // of 6, 7 or 8; size, padding and visibility are then left as the layout or an earlier
        // binding set them.
        GlideConfigInfo glideConfigInfo = new GlideConfigInfo(
                GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND, 5);

        // Type 6 shows a 70 by 70 dp circular cover with a centred title underneath, and hides the
        // publisher and action sections.
        if (type == 6) {
            // 圆形封面 居中标题
            layoutPublisher.setVisibility(View.GONE);
            tvTitleBottom.setVisibility(View.VISIBLE);
            mRlActionsContainer.setVisibility(View.GONE);
            tvTitleBottom.setGravity(Gravity.CENTER);

            // The existing params are changed in place and then set back, because setLayoutParams
            // is what makes the view lay itself out again at the new size.
            ViewGroup.LayoutParams params = layoutHeadCover.getLayoutParams();
            params.width = DensityUtils.dp2px(70.0F);
            params.height = DensityUtils.dp2px(70.0F);
            glideConfigInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE);
            layoutHeadCover.setLayoutParams(params);
            // Padding is 10 dp left and right, 15 dp on top and none at the bottom.
            mConvertView.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(15.0F), DensityUtils.dp2px(10.0F), 0);
        } else if (type == 7) {
            // 显示博主信息 方形封面
            tvTitleBottom.setVisibility(View.GONE);
            layoutPublisher.setVisibility(View.VISIBLE);
            mRlActionsContainer.setVisibility(View.GONE);
            // Gravity is reset to left even though the title is hidden, so a row reused from a
            // type-6 binding does not keep centred text.
            tvTitleBottom.setGravity(Gravity.LEFT);
            ViewGroup.LayoutParams params = layoutHeadCover.getLayoutParams();
            params.width = DensityUtils.dp2px(150.0F);
            params.height = DensityUtils.dp2px(150.0F);
            glideConfigInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD);
            layoutHeadCover.setLayoutParams(params);

            // Unlike type 6, there is no right padding here.
            mConvertView.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(15.0F), 0, 0);
        } else if (type == 8) {
            tvTitleBottom.setVisibility(View.GONE);
            layoutPublisher.setVisibility(View.VISIBLE);
            mRlActionsContainer.setVisibility(View.GONE);
            tvTitleBottom.setGravity(Gravity.LEFT);
            ViewGroup.LayoutParams params = layoutHeadCover.getLayoutParams();
            params.width = DensityUtils.dp2px(150.0F);
            params.height = DensityUtils.dp2px(200.0F);
            glideConfigInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT);
            layoutHeadCover.setLayoutParams(params);
            mConvertView.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(15.0F), 0, 0);
        }
        GlideImgManager.loadImage(mContext, homeModuleInfo.getPicture(), mImgCover, glideConfigInfo);
    }
}
