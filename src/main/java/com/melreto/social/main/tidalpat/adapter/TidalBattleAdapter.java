/*
 * Feeds a RecyclerView with an optional banner row followed by one row per battle entry.
 * getItemViewType makes row 0 a banner only when urls is non-empty, and getItemCount and
 * onBindViewHolder apply the same rule, so all three must change together. setBannerData copies
 * the banner and jump URL lists into lists the adapter owns. A BattleHolder either looks up the
 * carousel or injects its annotated fields, chosen by the view type it was built with. Taps on a
 * battle row go to the listener set through setOnItemClickListener.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.weight.CarouselView;
import com.melreto.social.main.tidalpat.bean.TidalBattleBean;

import java.util.ArrayList;
import java.util.List;

public class TidalBattleAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    private Context         mContext;
    private List<TidalBattleBean> mData;
    /**
     * Filled only by setBannerData; a non-empty urls is what turns the banner row on in
     * getItemViewType, getItemCount and onBindViewHolder.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Handed to the carousel alongside urls; its size plays no part in row counts.
     */
    private List<String> jumpUrls = new ArrayList<>();

    /**
     * Row kinds returned by getItemViewType; the holder keeps the kind it was built with so
     * binding can branch on it.
     */
    private static final int VIEW_TYPE_AD_BANNER = 0x0001;
    private static final int VIEW_TYPE_BATTLE    = 0x0002;

    private OnItemClickListener mListener;


    /**
     * Receives the bean at the row's data index, which is the adapter position minus one when a
     * banner is shown.
     */
    public interface OnItemClickListener{
        void onItemClickListener(TidalBattleBean bean);
    }

    /**
     * The list reference is stored, not copied, so later edits by the caller appear after a notify
     * call.
     */
    public TidalBattleAdapter(Context context, List<TidalBattleBean> dataList) {
        super();
        this.mContext  = context;
        this.mData     = dataList;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == VIEW_TYPE_AD_BANNER) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_tidal_pat_header_new, parent, false);
        } else if (viewType == VIEW_TYPE_BATTLE) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_battle_item, parent, false);
        }
        // The view type goes into the holder so it knows whether to find the carousel or inject
        // the battle fields.
        return new BattleHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BattleHolder instances.
        BattleHolder battleHolder = (BattleHolder) holder;
        int vt = battleHolder.viewType;
        if (vt == VIEW_TYPE_AD_BANNER) {
            battleHolder.carouselView.setData(urls);
            battleHolder.carouselView.setJumpUrls(jumpUrls);
            // Indicator dots appear only with two or more banner images.
            battleHolder.carouselView.showIndicator(urls.size() > 1);
        } else {
            // With a banner, row 0 is the carousel, so adapter position 3 maps to mData index 2;
            // without one the position is used as it is.
            int pos = urls.size() > 0 ? position - 1 : position;
            TidalBattleBean bean = mData.get(pos);
            battleHolder.tv_title.setText(bean.getName());
            battleHolder.tv_show_num.setText(String.valueOf(bean.getAttendNum()));
            battleHolder.left_user_name.setText(bean.getHostNickname());
            battleHolder.right_user_name.setText(bean.getMemberNickname());
            battleHolder.user_left_level_icon.setVisibility(bean.isHostAuth() ? View.VISIBLE : View.GONE);
            battleHolder.user_right_level_icon.setVisibility(bean.isMemberAuth() ? View.VISIBLE : View.GONE);
            GlideImgManager.loadImage(mContext, bean.getCover(),battleHolder.iv_battle_cover);
            GlideImgManager.loadImage(mContext, bean.getHostAvatar(), battleHolder.left_user_icon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            GlideImgManager.loadImage(mContext, bean.getMemberAvatar(), battleHolder.right_user_icon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            // A new listener is set on each bind, replacing the one from the row's earlier data;
            // it reads mData again at click time using the index worked out at bind time.
            battleHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClickListener(mData.get(pos));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 banner urls and 5 battles give 6 rows; no urls and a null list give 0.
        int size = urls.size() > 0 ? 1 : 0;
        return mData != null ? (size + mData.size()) : size;
    }


    /**
     * Both lists are cleared and refilled, so the adapter never shares the caller's lists; null
     * arguments throw from addAll. No notify happens here, so the caller must refresh the adapter
     * before a change in banner presence shows.
     */
    public void setBannerData(List<String> urls, List<String> jumpUrls) {
        this.urls.clear();
        this.urls.addAll(urls);
        this.jumpUrls.clear();
        this.jumpUrls.addAll(jumpUrls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // the banner row only exists when there are banner urls
        if (position == 0 && urls.size() > 0) {
            type = VIEW_TYPE_AD_BANNER;
        } else {
            type = VIEW_TYPE_BATTLE;
        }
        return type;
    }

    /**
     * Holds either the carousel or the injected battle views, depending on the view type given at
     * construction.
     */
    class BattleHolder extends CommRecyclerViewHolder {

        @InjectView(id = R.id.iv_battle_cover)
        private ImageView iv_battle_cover;
        @InjectView(id = R.id.tv_title)
        private TextView  tv_title;
        @InjectView(id = R.id.tv_show_num)
        private TextView  tv_show_num;
        @InjectView(id = R.id.left_user_area)
        private View      left_user_area;
        @InjectView(id = R.id.left_user_icon)
        private ImageView left_user_icon;
        @InjectView(id = R.id.user_left_level_icon)
        private ImageView user_left_level_icon;
        @InjectView(id = R.id.left_user_name)
        private TextView  left_user_name;
        @InjectView(id = R.id.right_user_area)
        private View      right_user_area;
        @InjectView(id = R.id.right_user_icon)
        private ImageView right_user_icon;
        @InjectView(id = R.id.user_right_level_icon)
        private ImageView user_right_level_icon;
        @InjectView(id = R.id.right_user_name)
        private TextView  right_user_name;
        @InjectView(id = R.id.root_view)
        private View      root_view;

        /**
         * Set only for banner rows, found by id rather than by injection.
         */
        private CarouselView carouselView;

        /**
         * Fixed at construction; onBindViewHolder reads it instead of calling getItemViewType
         * again.
         */
        private int viewType;

        public BattleHolder(View itemView, int viewType) {
            super(mContext, itemView);
            this.viewType = viewType;
            if (viewType == VIEW_TYPE_AD_BANNER) {
                carouselView = (CarouselView) itemView.findViewById(R.id.carouse_view);
            } else if (viewType == VIEW_TYPE_BATTLE) {
                // Fills the @InjectView fields above from itemView.
                ViewAnotationUtil.autoInjectAllField(this, itemView);
            }
        }
    }
}
