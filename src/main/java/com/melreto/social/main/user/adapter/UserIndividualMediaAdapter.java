/*
 * Binds a user's media works into a RecyclerView. For each media type it picks the corner icon,
 * cover, placeholder, like-count visibility, tap action and review-status label. convert resets
 * the draft tag and like count first, then branches on type: 6, 0 for local drafts, 5 for music,
 * and every other value, where 1 and 3 are handled on tap. Covers load through Glide using the
 * chosen placeholder for both loading and error. setData changes the list without refreshing, so
 * callers trigger the redraw themselves.
 */
package com.melreto.social.main.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.IndividualMediaInfo;
import com.melreto.social.bean.IndividualMediaInfoAdapter;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.user.manager.PersonalDaoImpl;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class UserIndividualMediaAdapter extends CommRecyclerViewAdapter<IndividualMediaInfo> {


    /**
     * With needAdd false the list is replaced; otherwise the new items are appended. No notify
     * call is made here.
     */
    public void setData(List<IndividualMediaInfo> data, boolean needAdd) {
        if (!needAdd) {
            mDatas.clear();
        }
        mDatas.addAll(data);
    }

    public UserIndividualMediaAdapter(Context context) {
        super(context, new ArrayList<>(), R.layout.item_individual_media);
    }

    public UserIndividualMediaAdapter(Context context, List<IndividualMediaInfo> dataList, int layoutRes) {
        super(context, dataList, layoutRes);
    }

    /**
     * Item count that treats a null list as empty.
     */
    public int size() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final IndividualMediaInfo imageInfo) {
        // Status is read once and captured by the click listeners. Status 5 blocks opening most
        // works with a toast, and statuses 3 and 5 drive the status label below.
        final int status = imageInfo.getStatus();
        ImageView typeImg = (ImageView) holder.getView(R.id.img_type);
        ImageView media = (ImageView) holder.getView(R.id.iv_individual_media);
        TextView likeNum = (TextView) holder.getView(R.id.tv_individual_fav_count);
        TextView draftTag = (TextView) holder.getView(R.id.tv_draft_tag);
        // 媒体类型
        final int type = imageInfo.getMediaType();
        final int mediaId = imageInfo.getMediaId();
        GlideConfigType glideTypeCount = GlideConfigType.IMG_TYPE_PORTRAIT;
        int defaultId;
        String cover = imageInfo.getCover();
        // 默认不显示草稿箱tag
        draftTag.setVisibility(View.GONE);
        // The draft tag is hidden and the like count shown by default on every bind, so a reused
        // row view does not keep the draft branch's settings.
        likeNum.setVisibility(View.VISIBLE);
        // tidalpat
        if (type == 6) {
            // INVISIBLE rather than GONE keeps the type icon's space in the layout.
            typeImg.setVisibility(View.INVISIBLE);
            // 设置显示值
            ComParamsSet.setIndividualMedia(mContext, media, true);
            defaultId = R.mipmap.img_default_show;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 作品已删除
                    if (status == 5){
                        ToastTool.showShort(mContext,R.string.work_has_delete);
                        return;
                    }
                    ActivityUtils.startTidalpatDetailActivity(mContext, mediaId);
                }
            });
        }
        // 草稿箱
        else if (type == 0) { // 草稿箱数据
            // 如果这样的封面为空，则证明是本地视频数据
            typeImg.setVisibility(View.INVISIBLE);
            draftTag.setVisibility(View.VISIBLE);
            likeNum.setVisibility(View.GONE);
            // Draft items without a cover show their local video path instead. The cast requires
            // draft items to be IndividualMediaInfoAdapter instances, otherwise it throws
            // ClassCastException.
            if (TextUtils.isEmpty(cover)) {
                cover = ((IndividualMediaInfoAdapter) imageInfo).getVideoLocalUrl();
            }
            defaultId = R.mipmap.img_default_show;
            ComParamsSet.setIndividualMedia(mContext, media, true);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a draft looks up the stored draft by its local video path and opens
                    // the draft list only when that lookup succeeds; on failure nothing happens.
                    PersonalDaoImpl.newIntance().queryTidal(((IndividualMediaInfoAdapter) imageInfo).getVideoLocalUrl(), new PersonalDaoImpl.PersonalTask<TidalPatRecordDraftBean>() {
                        @Override
                        public void success(TidalPatRecordDraftBean result) {
                            ActivityUtils.startDraftList(mContext);
                        }

                        @Override
                        public void fail() {
                        }
                    });
                }
            });
            // 其他
        } else if (type != 5) {
            typeImg.setVisibility(View.VISIBLE);
            // Type 3 shows the picture icon and hides the like count; any other type reaching this
            // branch shows the play icon and the count.
            typeImg.setImageResource(type == 3 ? R.mipmap.icon_pic : R.mipmap.icon_play);
            likeNum.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
            glideTypeCount = GlideConfigType.IMG_TYPE_LANDSCAPE;
            defaultId = R.mipmap.img_default_big_long_no_round;
            ComParamsSet.setIndividualMedia(mContext, media, false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only types 1 and 3 react to taps here. A video with status 5 shows a toast
                    // instead of opening, while pictures open whatever their status.
                    switch (type) {
                        case 1:  // 视频
                            if (status == 5){
                                ToastTool.showShort(mContext,R.string.work_has_delete);
                                return;
                            }
                            ActivityUtils.startVideoDetailsActivity(mContext, mediaId);
                            break;
                        case 3: // 图片
                            ActivityUtils.startImageBrowse(mContext, mediaId);
                            break;
                    }
                }
            });
        } else {
            ComParamsSet.setIndividualMediaMusic(mContext, media);
            typeImg.setVisibility(View.VISIBLE);
            typeImg.setImageResource(R.mipmap.icon_music);
            defaultId = R.mipmap.img_default_show;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (status == 5){
                        ToastTool.showShort(mContext,R.string.work_has_delete);
                        return;
                    }
                    // The cast means this branch needs the adapter built with an Activity context;
                    // any other context type throws ClassCastException on tap.
                    ActivityUtils.startRapMusicPlay((Activity) mContext, mediaId,"","","");
                }
            });
        }

        //显示图片
        Glide.with(BaseApplication.m_appContext).load(cover).placeholder(defaultId).error(defaultId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontTransform()
                .dontAnimate()
                .into(media);

        // The count is formatted by StringUtil.numberChangeToW with 100000 as its second argument.
        // The text is set even while the count view is hidden.
        likeNum.setText(StringUtil.numberChangeToW(imageInfo.getLikeNum(), 100000));

        TextView statusTv = (TextView) holder.getView(R.id.tv_status);
        // Music always hides the label. For other types, status 5 shows the not-passed text on
        // pink and status 3 the passed text on green. Any other status hides the label. Strings
        // and colours come from the application context.
        if (type == 5){ // 音乐不显示状态
            statusTv.setVisibility(View.INVISIBLE);
        }else {
            if (status == 5) { // 审核未通过
                statusTv.setText(BaseApplication.m_appContext.getString(R.string.work_not_pass));
                statusTv.setVisibility(View.VISIBLE);
                statusTv.setBackgroundColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_pink));
            } else if (status == 3) { //审核通过
                statusTv.setText(BaseApplication.m_appContext.getString(R.string.work_passed));
                statusTv.setBackgroundColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_green));
                statusTv.setVisibility(View.VISIBLE);
            }else { //其余状态隐藏
                statusTv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
