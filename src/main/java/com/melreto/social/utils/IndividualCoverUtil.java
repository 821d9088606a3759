/*
 * Maps a cover name to a drawable by finding the name's index in the string array
 * R.array.individual_covers and returning coverList at that same index; a name that is not found
 * returns 0.
 */
package com.melreto.social.utils;

import android.content.res.Resources;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;

/**
 * 个人中心背景图
 */
public class IndividualCoverUtil {

    //背景资源，必须与ID对应
    static int[] coverList = new int[]{
            R.mipmap.bg_individual_cover_huaban,
            R.mipmap.bg_individual_cover_shuochang,
            R.mipmap.bg_individual_cover_jiewu,
            R.mipmap.bg_individual_cover_dianying,
    };

    public static int getCover(String coverName){
        Resources resources = BaseApplication.m_appContext.getResources();
        String[] coverIds = resources.getStringArray(R.array.individual_covers);
        for(int i = 0;i < coverIds.length;i ++){
            if(coverIds[i].equals(coverName)){
                return coverList[i];
            }
        }
        return 0;
    }
}
