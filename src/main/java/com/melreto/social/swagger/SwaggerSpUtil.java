/*
 * Stores one string, the last time a swagger was shown, in a private SharedPreferences file, and
 * can wipe that file.
 */
package com.melreto.social.swagger;

import android.content.Context;
import android.content.SharedPreferences;

public class SwaggerSpUtil {
    private static final String SWAGGER_CACHE_FILE_NAME = "SWAGGER_SP";
    private static final String SWAGGER_CACHE_TIME = "SWAGGER_CACHE_TIME";
    /**
     * Opened on the first call of any method and kept afterwards, so the Context given to later
     * calls is not used.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * 获取该swagger最后一次展示时间
     */

    public static String getLastShowTime(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SWAGGER_CACHE_FILE_NAME, Context
                    .MODE_PRIVATE);
        }
        // Returns an empty string when no time has been saved or after clearData.
        return mSharedPreferences.getString(SWAGGER_CACHE_TIME, "");
    }

    /**
     * 存储swagger展示时间
     */
    public static void saveLastShowTime(Context context, String cacheTime) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SWAGGER_CACHE_FILE_NAME, Context
                    .MODE_PRIVATE);
        }
        // commit writes synchronously on the calling thread before returning.
        mSharedPreferences.edit().putString(SWAGGER_CACHE_TIME, cacheTime)
                .commit();
    }


    /**
     * 清除缓存
     */
    public static void clearData(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(SWAGGER_CACHE_FILE_NAME, Context
                    .MODE_PRIVATE);
        }
        mSharedPreferences.edit().clear().commit();
    }
}
