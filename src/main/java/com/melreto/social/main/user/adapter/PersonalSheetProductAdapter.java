/*
 * Fills the list of a user's own productions, where each entry is either a published media item or
 * a local draft. convert sets the name and cover, with fallbacks for drafts. It then shows the
 * video badge, mask, draft tag and collect count only for entries that PersonalSheetHelper reports
 * as video. A tap on a draft looks it up locally through PersonalDaoImpl and opens the draft list
 * once it is found. A tap on any other entry goes to PersonalSheetHelper.productDetail.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.UserPeronalProductionInfo;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;

import java.util.List;

/**
 * 首页-展开-个人制作Adapter
 */
public class PersonalSheetProductAdapter extends CommRecyclerViewAdapter<UserPeronalProductionInfo.MediaInfoBean> {

    public PersonalSheetProductAdapter(Context context, List<UserPeronalProductionInfo.MediaInfoBean> list) {
        super(context, list, R.layout.item_personal_sheet_product);
    }

    public PersonalSheetProductAdapter(Context context, List<UserPeronalProductionInfo.MediaInfoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final UserPeronalProductionInfo.MediaInfoBean mediaInfoBean) {
        ImageView cover = holder.getView(R.id.iv_personal_sheet_product_cover);
        ImageView videoTag = holder.getView(R.id.iv_video_tag);
        TextView draftTag = holder.getView(R.id.tv_draft_tag);
        TextView collectCount = holder.getView(R.id.tv_collect_count);
        View mask = holder.getView(R.id.view_mask);

        //设置封面高度
        ComParamsSet.setPersonalSheetProductHeight(mContext, cover);
        if (mediaInfoBean.isDraft()) {
            // A draft may lack a name or a cover. An empty name shows a fixed tip string, and an
            // empty cover falls back to the draft's local video URL as the image source.
            String draftName = TextUtils.isEmpty(mediaInfoBean.getName()) ? mContext.getString(R.string.tidal_pat_draft_no_title_tip) : mediaInfoBean.getName();
            holder.setText(R.id.tv_product_name, draftName);
            String coverUrl = TextUtils.isEmpty(mediaInfoBean.getCover()) ? mediaInfoBean.getVideoLocalUrl() : mediaInfoBean.getCover();
            GlideImgManager.loadImage(mContext, coverUrl, cover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        } else {
            holder.setText(R.id.tv_product_name, mediaInfoBean.getName());
            GlideImgManager.loadImage(mContext, mediaInfoBean.getCover(), cover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD));
        }

        // Reset first because rows are recycled. Below, the draft tag is shown again only for
        // video drafts, so a draft that is not a video never shows it.
        draftTag.setVisibility(View.GONE);
        //是否是视频，根据type
        if (PersonalSheetHelper.newInstance().isVideo(mediaInfoBean.getType())) {
            videoTag.setVisibility(View.VISIBLE);
            // 设置遮罩高度，与封面相同
            ComParamsSet.setPersonalSheetProductHeight(mContext, mask);
            mask.setVisibility(View.VISIBLE);
            //是否是草稿
            draftTag.setVisibility(mediaInfoBean.isDraft() ? View.VISIBLE : View.GONE);
            collectCount.setVisibility(View.VISIBLE);
        } else {
            videoTag.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            collectCount.setVisibility(View.GONE);
        }

        //播放次数
        holder.setText(R.id.tv_play_count, StringUtil.numberChangeToW(mediaInfoBean.getPlayNum()));
        //收藏次数
        collectCount.setText(StringUtil.numberChangeToW(mediaInfoBean.getLikeNum()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft flag is read at tap time from the entry captured at bind time, so the
                // tap follows the entry the row showed when last bound.
                if (mediaInfoBean.isDraft()) {

                    //查询草稿，成功后打开草稿箱
                    PersonalDaoImpl.newIntance().queryTidal(mediaInfoBean.getVideoLocalUrl(), new PersonalDaoImpl.PersonalTask<TidalPatRecordDraftBean>() {
                        @Override
                        public void success(TidalPatRecordDraftBean result) {
                            ActivityUtils.startDraftList(mContext);
                        }

                        @Override
                        public void fail() {

                        }
                    });
                } else {
                    PersonalSheetHelper.newInstance().productDetail(mContext, mediaInfoBean);
                }
            }
        });
    }
}
