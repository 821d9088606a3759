/*
 * Fixed map of up to eight nearby-user bubbles. init builds eight MapItemView children at preset
 * dp positions and hides them. setDataList then fills and shows the first min(size, 8) entries in
 * slot order and hides the rest. Each visible bubble reports its own entry to the
 * OnMapViewClickListener.
 */
package com.melreto.social.main.discorvery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

/**
 * 附近地图
 */
public class MapView extends RelativeLayout {
    private Context context;
    /**
     * Slot positions in dp, paired by index with topMargins; both arrays must keep eight entries
     * to match mapItemViews and the loops.
     */
    private int[] leftMargins ={20,168,-25,73,-117,-25,43,-100};
    private int[] topMargins={54,7,88,206,170,270,374,349};
    MapItemView mapItemViews[] =new MapItemView[8];
    private OnMapViewClickListener onMapViewClickListener;


    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }


    public void setOnMapViewClickListener(OnMapViewClickListener onMapViewClickListener) {
        this.onMapViewClickListener = onMapViewClickListener;
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init(){
        for (int i = 0; i < 8; i++) {
            mapItemViews[i]= new MapItemView(context);

            LayoutParams lp =new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lp.topMargin = DensityUtils.dp2px(topMargins[i]);
            // negative values are offsets from the right edge
            if (leftMargins[i]>=0){
                lp.leftMargin = DensityUtils.dp2px(leftMargins[i]);
            }else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Negating turns -25 into a 25 dp right margin, so slot 2 sits 25 dp from the
                // right edge and 88 dp from the top.
                lp.rightMargin = -DensityUtils.dp2px(leftMargins[i]);
            }
            addView(mapItemViews[i],lp);
            // Slots start hidden so an empty or short list shows no blank bubbles.
            mapItemViews[i].setVisibility(GONE);
        }
    }

    public void setDataList(List<DiscoverNearByInfo> discoverNearByInfos){
        // Entries past the eighth are ignored here; DiscoverNearAdapter shows those as cards.
        int count = discoverNearByInfos.size()>8?8:discoverNearByInfos.size();
        for (int i = 0; i < count; i++) {
            final DiscoverNearByInfo discoverNearByInfo=discoverNearByInfos.get(i);
            mapItemViews[i].setVisibility(VISIBLE);
            mapItemViews[i].setData(discoverNearByInfo);
            // The click listener reads onMapViewClickListener when the click happens, so the
            // listener can be set after setDataList.
            mapItemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onMapViewClickListener!=null){
                        onMapViewClickListener.onMapClick(discoverNearByInfo);
                    }
                }
            });
        }
        // Hides slots left over from a longer earlier list; e.g. going from 8 entries to 3 hides
        // slots 3 to 7.
        for (int i = count; i < 8; i++) {
            mapItemViews[i].setVisibility(GONE);
        }

    }


    public interface OnMapViewClickListener {
        void onMapClick(DiscoverNearByInfo info);
    }
}
