/*
 * Builds the fixed life style category for the recommend page. It is a category bean with a
 * locally set id and a localized name, holding two children, battle then topic, each with its own
 * id, localized label and icon. The shared instance keeps no state, so every call returns newly
 * built objects.
 */
package com.melreto.social.main.street.manager;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;

import java.util.ArrayList;
import java.util.List;

public class LifeStyleManeger {

    /**
     * Fixed negative ids that getStreetLifeStyle sets on the category bean and its children, not
     * values taken from a server response.
     */
    public static final int LIFE_STYLE_UD = -1000;

    public static final int BATTLE_ID = -300;
    public static final int THEME_ID = -200;
    public static final int CIRCLE_ID = -100;

    private LifeStyleManeger(){}

    private static volatile LifeStyleManeger mInstance;
    public static LifeStyleManeger getInstance() {
        if(mInstance == null) {
            synchronized (LifeStyleManeger.class) {
                if(mInstance == null) {
                    mInstance = new LifeStyleManeger();
                }
            }
        }

        return mInstance;
    }

    //推荐页的生活方式
    public StreetCategoryItemBean getStreetLifeStyle(Context context){
        //定义生活方式item
        StreetCategoryItemBean lifeStyle = new StreetCategoryItemBean();
        lifeStyle.setCategoryId(LIFE_STYLE_UD);
        lifeStyle.setCategoryName(context.getString(R.string.street_category_name_life_style));
        lifeStyle.setFileKey("");

        List<StreetChildItemBean> childLifeList = new ArrayList<StreetChildItemBean>();

        StreetChildItemBean battle = new StreetChildItemBean(BATTLE_ID, context.getString(R.string.street_category_battle), R.mipmap.street_category_battle);
        StreetChildItemBean topic = new StreetChildItemBean(THEME_ID, context.getString(R.string.street_category_topic), R.mipmap.street_category_topic);

        // Battle comes before topic in the list, and the returned bean's child list keeps that
        // order.
        childLifeList.add(battle);
        childLifeList.add(topic);

        lifeStyle.setChild(childLifeList);

        return lifeStyle;
    }
}
