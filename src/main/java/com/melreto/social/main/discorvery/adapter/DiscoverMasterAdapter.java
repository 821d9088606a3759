/*
 * Binds each master entry to a row with nickname, fan count, auth badge, avatar and follow label,
 * and nests a horizontal list of that master's works that is rebuilt on every bind. Clicks on the
 * avatar, the follow label and each work go to an optional OnMasterClickListener, read when the
 * click happens, so it may be set after binding.
 */
package com.melreto.social.main.discorvery.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.bean.DiscoverMasterInfo;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;

import java.util.List;

public class DiscoverMasterAdapter extends CommRecyclerViewAdapter<DiscoverMasterInfo> {

    /**
     * Kept so the nested works adapter can reach this adapter's context as
     * DiscoverMasterAdapter.this.context.
     */
    private Context context;
    private OnMasterClickListener onMasterClickListener;

    public void setOnMasterClickListener(OnMasterClickListener onMasterClickListener) {
        this.onMasterClickListener = onMasterClickListener;
    }

    public DiscoverMasterAdapter(Context context, List<DiscoverMasterInfo> dataList, int layoutId) {
        super(context, dataList, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final DiscoverMasterInfo masterInfo) {
        holder.setText(R.id.tv_publisher_name,masterInfo.getNickname());
        // The fan count is appended directly after the localized label text.
        holder.setText(R.id.tv_publisher_fans_num,mContext.getString(R.string.home_concern_fans)+masterInfo.getFansNum());
        ImageView imgLevel=(ImageView)holder.getView(R.id.img_level);
        imgLevel.setVisibility(masterInfo.isAuth()?View.VISIBLE:View.GONE);
        ImageView img= (ImageView) holder.getView(R.id.img_publisher);
        GlideImgManager.loadImage(mContext,masterInfo.getAvatar(),img,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        TextView tvConcern=(TextView)holder.getView(R.id.tv_concern);
        // The follow label's look is delegated to the network manager singleton, given the
        // master's follow flag.
        DiacoverNetManager.getInstance().updateFollow(tvConcern,masterInfo.isFollow());

        RecyclerView recycler = (RecyclerView) holder.getView(R.id.recycler_works);//展示作品
        //设置点击事件
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the click do nothing.
                if(onMasterClickListener!=null){
                    onMasterClickListener.onHeadClick(masterInfo);
                }
            }
        });
        tvConcern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onMasterClickListener!=null){
                    onMasterClickListener.onConcernClick(masterInfo);
                }
            }
        });

        List<DiscoverMasterInfo.MediaInfo> mediaInfos = masterInfo.getMediaInfo();
        // Without works, the inner list's adapter is cleared so no earlier works remain shown.
        // No layout manager is set on this bind.
        if(mediaInfos==null){
            recycler.setAdapter(null);
            return;
        }
        // A new horizontal layout manager and a new works adapter are made on each bind, so a
        // recycled row never keeps another master's works.
        recycler.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        recycler.setAdapter(new CommRecyclerViewAdapter<DiscoverMasterInfo.MediaInfo>(mContext, mediaInfos, R.layout.item_master_work) {

            @Override
            public void convert(CommRecyclerViewHolder itemHolder, final DiscoverMasterInfo.MediaInfo mediaInfo) {
                // Null entries in the works list leave that item's views unbound.
                if(mediaInfo==null){
                    return;
                }
                // The divider is hidden on the first work, so separators appear only between
                // items.
                itemHolder.getView(R.id.line_view).setVisibility(itemHolder.getAdapterPosition()==0?View.GONE:View.VISIBLE);
                ImageView imgCover= (ImageView) itemHolder.getView(R.id.img_work_cover);
                // The cover height is set before the image loads, so the portrait cover fills a
                // sized view.
                ComParamsSet.setMasterCoverHeight(DiscoverMasterAdapter.this.context,imgCover);
                GlideImgManager.loadImage(mContext,mediaInfo.getCover(),imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));//封面图片

                itemHolder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onMasterClickListener!=null){
                            onMasterClickListener.onWorkItemClick(mediaInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Every callback is optional; each click checks for a null listener before calling.
     */
    public interface OnMasterClickListener{//老司机点击类型
       void onHeadClick(DiscoverMasterInfo masterInfo);//点击取头像

       void onConcernClick(DiscoverMasterInfo masterInfo);//点击关注

       void onWorkItemClick(DiscoverMasterInfo.MediaInfo mediaInfo);//点击该老司机下的某个作品
    }
}
