/*
 * Binds show beans into the fragment_tidal_pat_item layout, while CommRecyclerViewAdapter handles
 * inflation, counting and calling convert for each item. Each row sets the name, play count and
 * like count, with the counts formatted by StringUtil.numberChangeToW, then sizes the cover and
 * loads it in portrait style.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.customview.ComParamsSet;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class TidalPatAdapter extends CommRecyclerViewAdapter<TidalPatHomeBean> {

    public TidalPatAdapter(Context context, List<TidalPatHomeBean> dataList) {
        super(context, dataList, R.layout.fragment_tidal_pat_item);
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, TidalPatHomeBean bean) {
        holder.setText(R.id.tv_content_desc, bean.getName());
        // Appending "" turns the formatter's result into a String for setText.
        holder.setText(R.id.tv_play_sum, StringUtil.numberChangeToW(bean.getPlayNum()) + "");
        holder.setText(R.id.tv_tidal_pat_parise, StringUtil.numberChangeToW(bean.getLikeNum()) + "");

        ImageView imageView = (ImageView) holder.getView(R.id.iv_hipsters_home_image);
        // The image height is set on every bind before the load, so recycled rows keep a
        // consistent height.
        ComParamsSet.setTidalHomeImgHeight(holder.getContext(), imageView);
        GlideImgManager.loadImage(mContext, bean.getCover(), imageView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
    }

}
