/*
 * Backs a list of topics for an AdapterView: each row shows the topic's name, its update time as
 * formatted by BasicTool.getFormatDateWithoutHMSInSeconds, and a landscape cover loaded through
 * GlideImgManager. Rows are recycled by keeping a ViewHolder in the row view's tag, and
 * ViewAnotationUtil fills the holder's fields from their @InjectView ids.
 */
package com.melreto.social.main.home.plaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.ScaleableImageView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.plaza.model.HomePlazaIndexBean;
import com.melreto.social.utils.BasicTool;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 最新专题适配器
 */
public class NewThemeAdapter extends BaseAdapter {

    private Context mContext;
    private List<HomePlazaIndexBean> mData;

    public NewThemeAdapter(Context context, List<HomePlazaIndexBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // The AdapterView asks only for positions below getCount, so this runs only when mData is
        // non-null.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its holder stored in the view tag; a recycled row reuses
        // that holder, so injection runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_new_theme_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomePlazaIndexBean plazaIndexBean = (HomePlazaIndexBean) getItem(position);
        holder.title.setText(plazaIndexBean.getName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        holder.time.setText(BasicTool.getFormatDateWithoutHMSInSeconds(plazaIndexBean.getUpdateTime()));
        GlideImgManager.loadImage(mContext,plazaIndexBean.getCover(),
                holder.cover,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE));
        return convertView;
    }

    class ViewHolder {
        @InjectView(id = R.id.iv_cover)
        private ScaleableImageView cover;
        @InjectView(id = R.id.tv_title)
        private TextView title;
        @InjectView(id = R.id.tv_time)
        private TextView time;

        public ViewHolder(View view) {
            ViewAnotationUtil.autoInjectAllField(this, view);
        }
    }

}
