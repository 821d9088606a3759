/*
 * Binds a list of HomePostbarInfo entries to ListView rows, one inflated postbar_circle_item per
 * row. getView reuses a recycled row when one is passed in and reads the ViewHolder cached in that
 * row's tag. It then fills the cover image, the name and two count labels from the entry at that
 * position. The adapter keeps the list reference it was given rather than a copy, so it displays
 * whatever that list holds.
 */
package com.melreto.social.main.postbar.postlist;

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
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.utils.StringUtil;

import java.util.List;

public class PostBarAdapter extends BaseAdapter{

    private Context mContext;
    private List<HomePostbarInfo> mList;

    public PostBarAdapter(Context context, List<HomePostbarInfo> homePostbarInfoList) {
        mContext = context;
        mList = homePostbarInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows instead of failing on
        // size().
        return mList == null ? 0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check is needed here, because the widget only asks for positions below getCount,
        // and that is 0 for a null list.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id passed to click listeners cannot tell rows apart; the
        // position has to be used instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is inflated and its holder stored in the tag only once per row, so
            // recycled rows skip both the inflation and the view lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.postbar_circle_item,null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        HomePostbarInfo info = (HomePostbarInfo) getItem(position);
        GlideImgManager.loadImage(mContext,info.getCover(),holder.iv_post,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE,0,true));
        holder.tv_nick_name.setText(info.getName());
        // Each count label is built as the localized prefix, a space, then the number as formatted
        // by StringUtil.numberChangeToW.
        holder.post_sum.setText(mContext.getString(R.string.post_bar_sum)+" "+
                StringUtil.numberChangeToW(info.getTotalMember()));
        holder.tv_post_number.setText(mContext.getString(R.string.post_bar_amount)+" "+
                StringUtil.numberChangeToW(info.getTotalPost()));
        return convertView;
    }

    class ViewHolder{
        @InjectView(id = R.id.iv_post)
        private ScaleableImageView iv_post;
        @InjectView(id = R.id.tv_nick_name)
        private TextView tv_nick_name;
        @InjectView(id = R.id.post_sum)
        private TextView post_sum;
        @InjectView(id = R.id.tv_post_number)
        private TextView tv_post_number;

        public ViewHolder(View itemView) {
            ViewAnotationUtil.autoInjectAllField(this,itemView);
        }
    }
}
