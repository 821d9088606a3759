/*
 * Maps numeric levels and a sex code to mipmap drawable ids, and sets some of them straight onto
 * an ImageView. Any value outside a method's mapped range gives 0, which callers treat as "no
 * icon". All three getLevelIcon overloads drop every argument except the level and pass it to
 * getUpdateLevelIcon, so they share its 1 to 3 range. setUpdateLevelIcon repeats that same switch
 * but hides the view when nothing matches. getVIPLevelIcon returns 0 for every input.
 */
package com.melreto.social.utils;

import android.view.View;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.bean.UserInfo;

/**
 * @className com.melreto.social.utils.LevelResUtils.java
 * @packageName com.melreto.social.utils
 * @description 资源等级处理工具类
 */
public class LevelResUtils {

    /**
     * 获取vip等级对应图标
     *
     * @param levelId 当前vip等级Id
     * @return vip等级对应图标资源id，目前固定为0
     */
    public static int getVIPLevelIcon(int levelId) {
        // Returns 0 whatever levelId is, so no VIP icon resource is ever produced.
        return 0;
    }

    /**
     * 获取主播等级对应图标
     *
     * @param masterLevel 主播等级
     * @return
     */
    public static int getMasterIcon(int masterLevel) {
        // Levels 1 to 5 map, in that order, to the d, c, b, a and s badge drawables; for example
        // masterLevel 4 returns the "_a" drawable, while 0, negatives and 6 or more return 0.
        switch (masterLevel) {
            case 1:
                return R.mipmap.my_release_icon_daren_d;
            case 2:
                return R.mipmap.my_release_icon_daren_c;
            case 3:
                return R.mipmap.my_release_icon_daren_b;
            case 4:
                return R.mipmap.my_release_icon_daren_a;
            case 5:
                return R.mipmap.my_release_icon_daren_s;
            default:
                return 0;
        }
    }

    /**
     * 获取艺人虚拟星星等级
     *
     * @param level 等级
     * @return
     */
    public static int getStarIcon(int level) {
        // Levels 1 to 9 map to the drawable whose suffix equals the level; 0 or 10 fall to default
        // and give 0.
        switch (level) {
            case 1:
                return R.mipmap.my_release_icon_chuanpai_1;
            case 2:
                return R.mipmap.my_release_icon_chuanpai_2;
            case 3:
                return R.mipmap.my_release_icon_chuanpai_3;
            case 4:
                return R.mipmap.my_release_icon_chuanpai_4;
            case 5:
                return R.mipmap.my_release_icon_chuanpai_5;
            case 6:
                return R.mipmap.my_release_icon_chuanpai_6;
            case 7:
                return R.mipmap.my_release_icon_chuanpai_7;
            case 8:
                return R.mipmap.my_release_icon_chuanpai_8;
            case 9:
                return R.mipmap.my_release_icon_chuanpai_9;
            default:
                return 0;
        }
    }

    /**
     * 更新等级图标
     *
     * @param levelId 等级
     * @return
     */
    public static int getUpdateLevelIcon(int levelId) {
        // Only 1, 2 and 3 have icons; every other id, 0 included, returns the 0 sentinel.
        switch (levelId) {
            case 1:
                return R.mipmap.dengji_chuji;
            case 2:
                return R.mipmap.dengji_zhongji;
            case 3:
                return R.mipmap.dengji_gaoji;
            default:
                return 0;
        }
    }

    /**
     * 设置更新等级的图标
     *
     * @param imageView 显示的ImageView
     * @param levelId   等级ID
     */
    public static void setUpdateLevelIcon(ImageView imageView, int levelId) {
        // resId stays 0 for any levelId outside 1 to 3 because the switch has no default branch.
        int resId = 0;
        switch (levelId) {
            case 1:
                resId = R.mipmap.dengji_chuji;
                break;
            case 2:
                resId = R.mipmap.dengji_zhongji;
                break;
            case 3:
                resId = R.mipmap.dengji_gaoji;
                break;
        }
        // A zero resId hides the view instead of loading resource 0; for example levelId 4 leaves
        // the view GONE with whatever image it held before.
        if (0 == resId) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        }
    }

    /**
     * 获取当前用户本班等级
     *
     * @param userInfo 用户信息
     * @return
     */
    public static int getLevelIcon(UserInfo userInfo) {
        // userInfo must be non-null; only its level is read.
        return getUpdateLevelIcon(userInfo.getLevel());
    }

    /**
     * 获取等级图标
     *
     * @param classId 当前班级
     * @param level   当前等级
     * @param isVip   是否为VIP
     * @param vipId   VIP等级
     * @return
     */
    public static int getLevelIcon(int classId, int level, int isVip, int vipId) {
        // classId, isVip and vipId are ignored, so the result depends on level alone.
        return getUpdateLevelIcon(level);
    }

    /**
     * 获取等级图标
     *
     * @param level   当前等级
     * @param type    类型
     * @param basicId 基础Id
     * @return
     */
    public static int getLevelIcon(int level, int type, int basicId) {
        // type and basicId are ignored; this matches getUpdateLevelIcon(level).
        return getUpdateLevelIcon(level);
    }

    /**
     * 性别图标
     *
     * @return
     */
    public static void getSexIcon(ImageView imgSex, String sex) {
        // sex must be non-null because equals is called on it. "1" shows the male image and "2"
        // the female image; "0" and any other code hide the view but still assign the male image.
        if (sex.equals("0")) {
            imgSex.setVisibility(View.GONE);
            imgSex.setImageResource(R.mipmap.found_dating_male);
        } else if (sex.equals("1")) {
            imgSex.setVisibility(View.VISIBLE);
            imgSex.setImageResource(R.mipmap.found_dating_male);
        } else if (sex.equals("2")) {
            imgSex.setVisibility(View.VISIBLE);
            imgSex.setImageResource(R.mipmap.found_dating_female);
        } else {
            imgSex.setVisibility(View.GONE);
            imgSex.setImageResource(R.mipmap.found_dating_male);
        }
    }
}
