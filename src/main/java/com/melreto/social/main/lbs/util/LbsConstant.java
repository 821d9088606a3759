package com.melreto.social.main.lbs.util;

/**
 * 定位常量….
 */
public class LbsConstant {
    /**
     * 发现列表….
     */
    public static final String RED_LIST = "red_list";

    /**
     * 切换状态修改….
     */
    public static final int MENU_CHANG_STATUS = 1;

    /**
     * 切换生态….
     */
    public static final int MENU_FILTRATE = 2;

    /**
     * 地图状态更改…
     */
    public static final String MAP_CHANGE = "map_status_change";

    /**
     * 每页20条….
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 动作类型是否显示….
     */
    public static final boolean isShowAction = true;

    /**
     * 主题类型是否显示….
     */
    public static final boolean isShowSport = false;

    /**
     * 位置最小更新频率….
     */
    public static final int LBS_MINDISTANCE = 10;

    /**
     * 定位更新频率….
     */
    public static int LBS_GPS_TIMER = 2000;

    /**
     * 定位操作是否正在运行….
     */
    public static boolean isRunning = false;

    /**
     * 地球半径
     */
    public static final double EARTH_RADIUS = 6378137.0;// 赤道半径(单位m)

    /**
     * 好友列表那面传递参数
     */
    public static final String FRIEND_PARAMS = "friend_params";

    /**
     * 默认大小
     */
    public static int ICON_SIZE = 50;

    /**
     * 默认大小
     */
    public static int WEIGHT= 50;
}
