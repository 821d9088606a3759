/*
 * Shows a mixed list of area codes in a RecyclerView. Rows whose bean reports isTitle become
 * letter headers, and all other rows show a name and a code. The row kind chosen in
 * getItemViewType decides which holder onCreateViewHolder inflates. onBindViewHolder then
 * dispatches on that holder's class to fill it from the same list position. Taps on code rows are
 * passed to the registered OnAreaItemClickListener along with that row's bean.
 */
package com.melreto.social.main.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.bean.AreaCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区码的适配器
 */
public class AreaCodeAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Backing list shared with the caller and read by position; its size is the item count, so any
     * change to it needs a matching notify call on the adapter.
     */
    private List<AreaCodeBean> list;
    private Context mContext;
    private int TYPE_HEAD = 1;
    private int TYPE_AREA = 2;
    /**
     * getIndexMap returns this same instance, so whatever a caller puts into it is shared with the
     * adapter.
     */
    private Map<String, Integer> indexMap = new HashMap<>();
    private OnAreaItemClickListener onAreaItemClickListener;

    public void setOnAreaItemClickListener(OnAreaItemClickListener onAreaItemClickListener) {
        this.onAreaItemClickListener = onAreaItemClickListener;
    }

    public AreaCodeAdapter(Context context, List<AreaCodeBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public Map<String, Integer> getIndexMap() {
        return indexMap;
    }

    @Override
    public int getItemViewType(int position) {
        if (list.get(position).isTitle()) {
            return TYPE_HEAD;
        } else {
            return TYPE_AREA;
        }
    }

    @Override
    public void onViewRecycled(CommRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEAD) {
            return new AreaTitleViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_area_title, parent, false));
        } else if (viewType == TYPE_AREA) {
            return new AreaViewHolder(mContext, mLayoutInflater.inflate(R.layout.item_area_code, parent, false));
        }
        // getItemViewType only yields TYPE_HEAD or TYPE_AREA, so this null is reached only for a
        // view type the adapter itself never produces.
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {

        // Dispatch is by holder class rather than by view type; a holder of any other class is
        // left unbound.
        if (holder instanceof AreaTitleViewHolder) {
            bindTitleHolder((AreaTitleViewHolder) holder, position);
        } else if (holder instanceof AreaViewHolder) {
            bindAreaHolder((AreaViewHolder) holder, position);
        }
    }

    /**
     * 绑定首字母的条目
     */
    private void bindTitleHolder(AreaTitleViewHolder holder, int position) {
        // 设置数据
        holder.tvTitle.setText(list.get(position).getFirstLetter());
    }

    /**
     * 绑定具体地区的ViewHolder
     */
    private void bindAreaHolder(AreaViewHolder holder, int position) {
        // 数据
        final AreaCodeBean areaCodeBean = list.get(position);
        // 设置每行数据
        holder.tvName.setText(areaCodeBean.getAreaName());
        // The code is shown with a leading plus, so a bean whose code is 86 displays as +86.
        holder.tvCode.setText("+"+areaCodeBean.getCode());
        // item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after binding still receives
                // taps; with none set the tap is ignored.
                if (onAreaItemClickListener != null) {
                    onAreaItemClickListener.onAreaItemClick(areaCodeBean);//把条目的数据传给外边
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnAreaItemClickListener {

        void onAreaItemClick(AreaCodeBean bean);
    }

    // 标题的ViewHolder
    private class AreaTitleViewHolder extends CommRecyclerViewHolder {

        TextView tvTitle;

        public AreaTitleViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }

    // 数据ViewHolder（地区名+区号）
    private class AreaViewHolder extends CommRecyclerViewHolder {

        TextView tvName;

        TextView tvCode;

        public AreaViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_code);
        }

    }
}
