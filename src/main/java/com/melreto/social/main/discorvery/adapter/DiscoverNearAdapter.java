/*
 * Feeds a nearby-users list into a RecyclerView with three kinds of row: a map head showing the
 * first eight entries, a line head, and one card for each entry after the eighth. The map and the
 * cards share the same list. The map reads indexes 0 to 7, and card position p reads index p+6.
 * Clicks on map bubbles, card bodies and follow buttons all go to the single OnNearClickListener
 * that the host sets.
 */
package com.melreto.social.main.discorvery.adapter;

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
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.main.discorvery.customview.MapView;
import com.melreto.social.main.discorvery.net.DiacoverNetManager;
import com.melreto.social.utils.Arith;
import com.melreto.social.utils.LbsUtils;

import java.util.List;

public class DiscoverNearAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    private Context mContext ;
    /**
     * The list is held by reference, not copied. The item count and the map both read it on every
     * bind, so the host must notify the adapter after changing it.
     */
    private List<DiscoverNearByInfo> discoverNearByInfos;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; their values
     * only need to differ from each other.
     */
    private static final int TYPE_MAP = 0x001;
    private static final int TYPE_LINE = 0x002;
    private static final int TYPE_CONTENT = 0x003;


    public void setOnNearClickListener(OnNearClickListener onNearClickListener) {
        this.onNearClickListener = onNearClickListener;
    }

    /**
     * May stay null; every click path checks for null first, so clicks are dropped until a
     * listener is set.
     */
    private OnNearClickListener onNearClickListener;

    public DiscoverNearAdapter(Context context , List<DiscoverNearByInfo> discoverNearByInfos) {
        this.mContext = context;
        this.discoverNearByInfos = discoverNearByInfos;
    }

    /**
     * Maps each view type to its holder and layout; the final null is only reached for a type
     * getItemViewType never returns.
     */
    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if(viewType == TYPE_MAP){
            return new MapViewHolder(mContext , inflater.inflate(R.layout.layout_near_map_head, parent, false));
        }else if(viewType==TYPE_LINE){
            return new HeadViewHolder(mContext , inflater.inflate(R.layout.item_street_home_head, parent, false));
        }else if(viewType==TYPE_CONTENT){
            return new NearbyHipsterHolder(mContext ,inflater.inflate(R.layout.item_discover_near, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        // The HeadViewHolder row matches neither branch, so it stays exactly as inflated.
        if(holder instanceof MapViewHolder){
            bindMapView((MapViewHolder)holder);
        }else if(holder instanceof NearbyHipsterHolder){
            bindContentView((NearbyHipsterHolder) holder ,position );
        }
    }

    /**
     * The map receives the whole list and picks its first eight entries itself; its bubble clicks
     * go to the same content-click callback as the cards.
     */
    private void bindMapView(MapViewHolder holder){
        holder.mapView.setDataList(discoverNearByInfos);
        holder.mapView.setOnMapViewClickListener(new MapView.OnMapViewClickListener() {
            @Override
            public void onMapClick(DiscoverNearByInfo info) {
                if (onNearClickListener!=null){
                    onNearClickListener.onItemContentClick(info);
                }
            }
        });
    }

    private void bindContentView(NearbyHipsterHolder holder,final int position){
        // Uses the same threshold as getItemCount, below which no content rows are counted.
        if (discoverNearByInfos.size()<=8){
            return ;
        }
       // Offset 6 skips the two head rows (positions 0 and 1) plus the eight map entries. Position
       // 2 reads index 8, and with 12 entries the last position, 5, reads index 11.
       final DiscoverNearByInfo discoverNearByInfo=discoverNearByInfos.get(position+6);
        GlideImgManager.loadImage(mContext, discoverNearByInfo.getAvatar(), holder.iv_square_icon,
                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        // The badge shows only for authenticated entries and is GONE otherwise, so it takes no
        // space.
        holder.imgLevel.setVisibility(discoverNearByInfo.isAuth()?View.VISIBLE:View.GONE);
        holder.tv_nearby_singer_name.setText(discoverNearByInfo.getNickname());
        holder.tv_nearby_content.setText(discoverNearByInfo.getSignature());
        holder.tv_nearby_fans_count.setText(mContext.getString(R.string.user_my_focus_fans)+discoverNearByInfo.getFansNum());
        // getDis() is scaled by 1000 before formatting, e.g. 1.25 becomes 1250.0; MapItemView
        // formats its distance the same way.
        holder.tv_nearby_distance.setText(mContext.getString(R.string.user_my_focus_distance)+ LbsUtils.formatDistance(Arith.mul(discoverNearByInfo.getDis(),1000.0)));
        DiacoverNetManager.getInstance().updateFollow(holder.tv_nearby_concern,discoverNearByInfo.isFollow());
        // Listeners are recreated on every bind so they capture this position's entry, not one
        // left from a recycled holder.
        holder.tv_nearby_concern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNearClickListener!=null){
                    onNearClickListener.onItemConcernClick(discoverNearByInfo);
                }
            }
        });
        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onNearClickListener!=null){
                    onNearClickListener.onItemContentClick(discoverNearByInfo);
                }
            }
        });

    }



    /**
     * With eight or fewer entries only the map row is counted, so the line head is hidden too.
     * Otherwise the count is two head rows plus size-8 cards, written as size-6; e.g. 10 entries
     * give 4 rows.
     */
    @Override
    public int getItemCount() {
        if (discoverNearByInfos.size()<=8) {
            return 1;
        }else {
            return discoverNearByInfos.size()-6;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed heads; every later position is a content card.
        return position==0?TYPE_MAP:position==1?TYPE_LINE:TYPE_CONTENT;
    }

    class NearbyHipsterHolder extends CommRecyclerViewHolder {
        @InjectView(id = R.id.iv_square_icon)
        private ImageView iv_square_icon;
        @InjectView(id = R.id.tv_nearby_singer_name)
        private TextView tv_nearby_singer_name;
        @InjectView(id = R.id.tv_nearby_content)
        private TextView tv_nearby_content;
        @InjectView(id = R.id.tv_nearby_fans_count)
        private TextView tv_nearby_fans_count;
        @InjectView(id = R.id.tv_nearby_distance)
        private TextView tv_nearby_distance;
        @InjectView(id = R.id.tv_nearby_concern)
        private TextView tv_nearby_concern;
        @InjectView(id = R.id.img_level)
        private ImageView imgLevel;


        public NearbyHipsterHolder(Context context, View itemView) {
            super(context, itemView);
            ViewAnotationUtil.autoInjectAllField(this, itemView);
        }

    }

    /**
     * Holds the MapView found by id in the map head layout; bindMapView pushes the list into it.
     */
    class MapViewHolder extends CommRecyclerViewHolder{
       MapView mapView;
        public MapViewHolder(Context context, View itemView) {
            super(context, itemView);
            mapView =(MapView)itemView.findViewById(R.id.map_view);

        }
    }


    /**
     * Holder for the second row; onBindViewHolder binds nothing into it.
     */
    class HeadViewHolder extends CommRecyclerViewHolder{
        TextView tvPullDown;
        public HeadViewHolder(Context context, View itemView) {
            super(context, itemView);
            tvPullDown = (TextView)itemView.findViewById(R.id.tv_pull_down);
        }
    }


    /**
     * Implemented by the host. Concern clicks come only from a card's follow button; content
     * clicks come from a card body or a map bubble.
     */
    public  interface OnNearClickListener {
        void onItemConcernClick(DiscoverNearByInfo info);
        void onItemContentClick(DiscoverNearByInfo info);
    }
}
