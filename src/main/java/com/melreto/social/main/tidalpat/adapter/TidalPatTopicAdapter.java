/*
 * Binds each topic video row in a recycler list. It looks up the item's index in the shared list
 * and uses that index to pick a rank badge for the first three items in ranking mode. Only the
 * first item is marked as an example, and the cover image is loaded for every row. A click opens a
 * detail screen with the whole list and the row's index.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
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
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.utils.ActivityUtils;

import java.util.List;

/**
 * 潮拍热门话题视频Adapter
 */
public class TidalPatTopicAdapter extends CommRecyclerViewAdapter<TidalPatHomeBean> {

    private int type = 1;// 类型 为1时代表排名话题视频

    /**
     * Holds the list reference given to the constructor; convert looks up indexes in it and passes
     * it on to the detail screen.
     */
    private List<TidalPatHomeBean> data;

    public TidalPatTopicAdapter(Context context, List<TidalPatHomeBean> list, int layoutId) {
        super(context, list, layoutId);
        data = list;
    }

    /**
     * Any value other than 1 hides the rank badge on every row; rows that are already bound keep
     * their badge until they are bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final TidalPatHomeBean tidalPatHomeBean) {

        // indexOf compares with equals, so this is the first matching index. For example, the
        // third row gives 2, which selects the chao_pai_no_three badge below.
        final int position = data.indexOf(tidalPatHomeBean);
        ImageView imgCover = holder.getView(R.id.img_cover);
        ImageView imgRank = holder.getView(R.id.img_rank);// 排名图标，type为1时显示
        View viewLine = holder.getView(R.id.view_line);

        // type 为1时代表排名话题视频，前三名显示排名图标, 否则不显示
        if (type == 1) {
            if (position == 0) {
                imgRank.setVisibility(View.VISIBLE);
                imgRank.setImageResource(R.mipmap.chao_pai_no_one);
            } else if (position == 1) {
                imgRank.setVisibility(View.VISIBLE);
                imgRank.setImageResource(R.mipmap.chao_pai_no_two);
            } else if (position == 2) {
                imgRank.setVisibility(View.VISIBLE);
                imgRank.setImageResource(R.mipmap.chao_pai_no_three);
            } else {
                imgRank.setVisibility(View.GONE);
            }
        } else {
            imgRank.setVisibility(View.GONE);
        }

        // 封面
        ComParamsSet.setTidalTopicDetailImgHeight(mContext, imgCover);
        GlideImgManager.loadImage(mContext, tidalPatHomeBean.getCover(), imgCover,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));

        TextView tvExample = holder.getView(R.id.tv_example);// 作品示例标示
        // Only index 0 shows the example tag; every other index hides it explicitly, because row
        // views are reused.
        tvExample.setVisibility(position != 0 ? View.GONE : View.VISIBLE);

        boolean horizontal = (position % 3 == 2);

        // 分割线始终隐藏
        viewLine.setVisibility(View.GONE);


        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's topic id, the full list and this row's index go to the detail screen,
                // along with the constant 3 and the fromTopic tag.
                ActivityUtils.startTidalpatDetailActivity(mContext, 3, tidalPatHomeBean.getTopicId(), data, position, "fromTopic");
            }
        });

    }

}
