/*
 * Marks a home page entry with one of eight type codes, from PERSONAL_SHOW (0) to BATTLE (7).
 * build creates an entry with its type already set.
 */
package com.melreto.social.bean;

/**
 * Project : melreto
 * Class   : HomePageInfo
 * 置顶主页
 */
public class HomePageInfo implements AutoType {
    /**
     * 个人秀场
     */
    public static final int PERSONAL_SHOW = 0x000;
    /**
     * 免费观看
     */
    public static final int FREE_WATCH = 0x001;
    /**
     * 直播录播
     */
    public static final int LIVE_RECORD = 0x002;
    /**
     * 活动
     */
    public static final int ACTIVITY = 0x003;
    /**
     * 版权
     */
    public static final int COPY_RIGHT = 0x004;
    /**
     * 众筹
     */
    public static final int FUNDING = 0x005;
    /**
     * 周边商城
     */
    public static final int GOODS = 0x006;
    /**
     * 大乱斗
     */
    public static final int BATTLE = 0x007;





    /**
     * Defaults to 0, so an entry whose type is never set reads as PERSONAL_SHOW.
     */
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * For example, build(HomePageInfo.GOODS) returns an entry whose getPageType() is 6.
     */
    public static HomePageInfo build(int pageType) {
        HomePageInfo homePageInfo = new HomePageInfo();
        homePageInfo.setPageType(pageType);
        return homePageInfo;
    }

}
