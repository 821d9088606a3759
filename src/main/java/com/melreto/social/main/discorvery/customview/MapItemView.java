/*
 * One bubble on the nearby map, made of a circular avatar, a nickname and a distance, which are
 * filled in whenever setData is called. MapView creates these bubbles and positions them. Every
 * constructor ends in init, so the child views exist before any data arrives.
 */
package com.melreto.social.main.discorvery.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.discorvery.bean.DiscoverNearByInfo;
import com.melreto.social.utils.Arith;
import com.melreto.social.utils.LbsUtils;

/**
 * 附近地图气泡
 */
public class MapItemView extends LinearLayout{
    private Context context;
    private DiscoverNearByInfo discoverNearByInfo;
    private TextView tvNick ,tvDistance;
    private ImageView imgHead;

    public MapItemView(Context context ) {
        this(context,null);
    }

    public MapItemView(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public MapItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    private void init(){
        removeAllViews();
        // Inflated with no parent, so the layout root's layout_* attributes are not applied;
        // addView then gives it default LinearLayout params.
        View root = LayoutInflater.from(context).inflate(R.layout.item_nearby_map_view,null);
        tvNick=(TextView) root.findViewById(R.id.tv_nickname);
        tvDistance=(TextView) root.findViewById(R.id.tv_distance);
        imgHead =(ImageView)root.findViewById(R.id.img_head);
        addView(root);

    }

    private void initData(){
        // A null entry leaves whatever the views showed before.
        if (discoverNearByInfo==null) return ;
        tvNick.setText(discoverNearByInfo.getNickname());
        // The distance is scaled by 1000 and then formatted, the same way as on the nearby list
        // cards.
        tvDistance.setText(LbsUtils.formatDistance(Arith.mul(discoverNearByInfo.getDis(),1000.0)));
        GlideImgManager.loadImage(context,discoverNearByInfo.getAvatar(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
    }

    public void setData(DiscoverNearByInfo discoverNearByInfo){
        this.discoverNearByInfo = discoverNearByInfo;

        initData();
    }
}
