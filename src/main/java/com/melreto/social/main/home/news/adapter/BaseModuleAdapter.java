/*
 * Base adapter for home module items. Its convert only attaches a row click handler, which
 * forwards the clicked HomeModuleInfo and its adapter position to an optional listener. Subclasses
 * call super.convert first and then bind their own views; some of them, such as ModuleCommAdapter,
 * read the protected type to choose layout tweaks.
 */
package com.melreto.social.main.home.news.adapter;

import android.content.Context;
import android.view.View;

import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;

public class BaseModuleAdapter extends CommRecyclerViewAdapter<HomeModuleSuperInfo.HomeModuleInfo> {
    /**
     * Layout variant, set only through setType and not by the constructor, so it stays 0 unless it
     * is set before rows are bound.
     */
    protected int type;
    protected OnModuleClickListener onModuleClickListener;

    public void setOnModuleClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }

    public BaseModuleAdapter(Context context, CustomGroup<HomeModuleSuperInfo.HomeModuleInfo> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void convert(final CommRecyclerViewHolder holder, final HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo) {
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the listener and the position are read when the click happens, so a
                // listener set after binding still fires. getAdapterPosition reflects any moves
                // made since binding.
                if (null != onModuleClickListener)
                    onModuleClickListener.onModuleClickListener(homeModuleInfo, holder.getAdapterPosition());
            }
        });
    }


    /**
     * 功能：监听
     */
    public interface OnModuleClickListener {

        void onModuleClickListener(HomeModuleSuperInfo.HomeModuleInfo homeModuleInfo, int position);
    }
}
