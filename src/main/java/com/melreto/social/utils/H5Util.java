/*
 * Builds URLs for in-app H5 pages and answers small questions about them. Each TYPE_ constant is
 * used directly as an index into the h5_sites string array, and getUrl prefixes the chosen path
 * with the base H5 host. The two-argument getUrl appends caller query text and adds a fixed type
 * parameter for three page types. getInstance hands out one lazily created instance whose list
 * marks which types should search, and analysisUrl tests a URL for the hide-nav-bar flag. getAgent
 * builds a user-agent suffix from the installed version code.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * h5跳转工具类
 *
 */
public class H5Util {
    private static H5Util instance;
    /**
     * Values are positions in R.array.h5_sites, so the array needs an entry at every value in use;
     * 24 and 41 are skipped by these constants.
     */
    public static final int TYPE_FAQ = 0;                               //faq
    public static final int TYPE_LIVE = 1;                              //房间
    public static final int TYPE_MALL = 2;                              //我的商城
    public static final int TYPE_MALL_DETAIL = 3;                       //商品详情
    public static final int TYPE_TICKET_LIST = 4;                       //票务列表
    public static final int TYPE_TICKET_DETAIL = 5;                     //票务详情
    public static final int TYPE_TICKET_BUY = 6;                        //票务购买
    public static final int TYPE_ACTION_DETAIL = 7;                     //活动详情
    public static final int TYPE_FUNDING_LIST = 8;                      //我参与的列表
    public static final int TYPE_FUNDING_DETAIL = 9;                    //众筹详情
    public static final int TYPE_ORDER_DETAIL = 10;                     //我参与的订单详情
    public static final int TYPE_TICKET_BUSINESS_BUY = 11;              //票务商家购买
    public static final int TYPE_LOGISTIC_INFO = 12;                    //物流信息
    public static final int TYPE_PRODUCT_COMMENT = 13;                  //商品评论
    public static final int TYPE_PRODUCT_COMMENT_CHASE = 14;            //商品追评
    public static final int TYPE_MEDIA_DETAIL = 15;                     //相关媒体
    public static final int TYPE_ACTIVITY_DETAIL = 16;                  //活动详情
    public static final int TYPE_RULE = 17;                             //规则说明
    public static final int TYPE_VIRTUAL_CURRENCY = 18;                 //虚拟币
    public static final int TYPE_LIVE_PROTOCOL = 19;                    //申请直播间协议
    public static final int TYPE_ABOUT = 20;                            //关于
    public static final int TYPE_INTEGRATION = 21;                            //用户积分
    public static final int TYPE_INTEGRATION_USER = 22;                            //明星积分
    public static final int TYPE_TALENT_RULES = 23;                            //达人规则
    public static final int TYPE_CITY_LIST = 25;                        //城市列表
    public static final int TYPE_MUSIC_SHARE = 26;                      //音乐巴士
    public static final int TYPE_THIRD_REGISTER = 27;                   // 三方登录

    public static final int TYPE_TOPIC_DETAIL = 28;                             //话题详情
    public static final int TYPE_PERSONAL_SHOW_REMIX_SHARE = 29;                //跳转个人秀 再创作 发布界面
    public static final int TYPE_HOME_NEWS_DETAIL = 30;                         //跳转首页新闻
    public static final int TYPE_USER_PICTURE_SHARE = 31;                       //跳转用户分享
    public static final int TYPE_USER_UPLOAD_PROTOCOL = 32;                     //跳转用户上传协议
    public static final int TYPE_MY_JIFEN = 33;                                 //跳转我的积分
    public static final int  TYPE_POST_DETAIL = 34;                              //跳转帖子详情
    public static final int TYPE_COUPON = 35;
    public static final int TYPE_TIDAL_PAT_SHARE = 36;                          //跳转抢频率
    public static final int TYPE_TIDAL_PAT_MUSIC = 37;                          //跳转抢频率 选歌
    public static final int TYPE_SCORE_ACTIVITY = 38;                          //页面跳转 积分转活动
    public static final int TYPE_PERSONAL_PAGE_SHARE = 39;                          //页面跳转 个人页 共享页面
    public static final int TYPE_WALLET = 40;                          //页面跳转 我的钱包
    public static final int TYPE_UPLOAD_RUDE = 42;                          //页面跳转 规则说明
    /**
     * Holds the page types for which shouldSearch answers true; the constructor adds only
     * TYPE_TICKET_LIST.
     */
    private List<Integer> searchList = new ArrayList<>(0);


    private H5Util() {
        searchList.add(TYPE_TICKET_LIST);
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test keeps two racing callers from both constructing one.
     */
    public static H5Util getInstance() {
        if (instance == null) {
            synchronized (H5Util.class) {
                if (instance == null) {
                    instance = new H5Util();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only for types in searchList, so shouldSearch(4) is true and shouldSearch(5) is
     * false.
     */
    public boolean shouldSearch(int type) {
        return searchList.contains(type);
    }

    //判断是否隐藏标题
    public static final String PATTERN_HIDE_TITLE = "[\\s\\S]*[\\&\\?]hide_nav_bar=yes[\\s\\S]*";
    /**
     * Pattern.matches needs the whole URL to match, and [\s\S]* covers any characters including
     * newlines, so this finds hide_nav_bar=yes right after a ? or &. For example,
     * "/a?x=1&hide_nav_bar=yes" matches but "/a?nohide_nav_bar=yes" does not.
     */
    public boolean analysisUrl(String url) {
        return Pattern.matches(PATTERN_HIDE_TITLE, url);
    }

    //H5城市
    public static final String CITY_KEY = "h5_city";
    //h5 uri
    public String[] getUrls() {
        // Reads the path list from the application context on every call, so each getUrl does a
        // resource lookup.
        return BaseApplication.m_appContext.getResources().getStringArray(R.array.h5_sites);
    }

    public String getUrl(int type) {
        // Precondition: type must be a valid index into h5_sites, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return Constant.BASE_H5_HOST + getUrls()[type];
    }

    /**
     * 获取特殊处理的H5
     * @param type
     * @param params
     * @return
     */
    public String getUrl(int type, String params) {
        // params is appended with no separator, so callers supply their own leading ? or &. For
        // example, TYPE_PRODUCT_COMMENT with "?id=5" yields host + path + "?id=5&type=0".
        if (type == TYPE_TICKET_BUSINESS_BUY) {
            params = params + "&type=activity";
            return getUrl(type) + params;
        }
        if (type == TYPE_PRODUCT_COMMENT) {
            params = params + "&type=0";
            return getUrl(type) + params;
        }
        if (type == TYPE_PRODUCT_COMMENT_CHASE) {
            params = params + "&type=1";
            return getUrl(type) + params;
        }
        // Other types get params appended unchanged.
        return getUrl(type) + params;
    }

    //agent
    public static final String ANDROID_AGENT = "melreto_android_";

    public String getAgent() {
        // A version code of 120 gives "melreto_android_120", and 0 if the lookup fails.
        return ANDROID_AGENT + getVersionCode(BaseApplication.m_appContext);
    }

    //正则
    public static final String PATTERN_SEARCH = "[\\s\\S]*search[\\s\\S]*";
    /**
     * Both search patterns are full-string matches. PATTERN_SEARCH needs "search" anywhere, while
     * PATTERN_BACK_URL needs "backurl" followed later by "search", so "?backurl=a&search=b"
     * matches and "?search=b&backurl=a" does not.
     */
    public static final String PATTERN_BACK_URL = "[\\s\\S]*backurl[\\s\\S]*search[\\s\\S]*";
    /**
     * 获取版本号
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Starts at 0 so a missing package record yields 0 instead of an exception reaching the
        // caller.
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
