/*
 * Static helpers for location screens: formatting distances, decimals and durations, setting the
 * location client's scan interval, capturing a view as a bitmap and raw pixels, asking the
 * activity manager about running services, processes and the top task, filling a row of level, VIP
 * and hidden icons, BigDecimal-based arithmetic on Double, and checking whether a package is
 * installed. The methods share no state and each works only from its arguments.
 */
package com.melreto.social.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideCircleTransform;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LbsUtils {
    private static final String TAG = "LbsUtils";

    //格式化距离
    public static String formatDistance(double distance) {
        String result = "";
        // Three ranges: from 100000 m whole kilometres are truncated, e.g. 123456 gives "123km";
        // above 1000 m one decimal is kept, e.g. 1500 gives "1.5km"; otherwise metres are rounded
        // half up, e.g. 999.6 gives "1000m", and exactly 1000 also lands in the metre branch.
        if (distance >= 100000) {//距离大于等于100km
            int km = (int) (distance / 1000);
            result = km + "km";
        } else if (distance > 1000) {//距离大于1km
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            double km = distance / 1000.0;
            result = decimalFormat.format(km)  + "km";
        } else {
            int h2 = (int) (distance + 0.5);
            result = h2 + "m";
        }
        return result;
    }

    //格式化数字保留一位小数
    public static String formatOneFloat(float distance) {
        // DecimalFormat uses the default locale's symbols and HALF_EVEN rounding, e.g. 2.25f gives
        // "2.2".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        double km = distance;
        return decimalFormat.format(km);
    }

    //格式化数字保留两位小数
    public static String formatFloat(float distance) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        double km = distance;
        return decimalFormat.format(km);
    }

    //格式化时间 4:56:45
    public static String formatTime(int time) {
        String result = "";
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "1小时2分钟5秒"; the hour
        // part is left out below one hour, while minutes and seconds always appear, e.g. 5 gives
        // "0分钟5秒".
        int hour = time / 3600;
        int minute = (time - hour * 3600) / 60;
        int second = time % 60;
        if (hour > 0) {
            result = hour + "小时";
        }
        result += minute + "分钟" + second + "秒";
        return result;
    }

    //设置扫描间隔
    public static void setScanSpan(LocationClient mLocationClient, int millis) {
        LocationClientOption locationOption = new LocationClientOption();
        // The client receives a new option object on which only the scan span is set.
        locationOption.setScanSpan(millis);
        mLocationClient.setLocOption(locationOption);
    }

    //从view中得到bitmap
    public static Bitmap getBitmapFromView(View view) {
        // The old cache is dropped first so a stale bitmap is not returned; the view is then
        // measured without constraints and laid out at its measured size, and the returned bitmap
        // is the view's drawing cache.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        return view.getDrawingCache();
    }

    //图片转成buffer
    public static byte[] toRawData(Bitmap bitmap) {
        // The buffer holds 4 bytes per pixel, e.g. a 100 by 50 bitmap needs 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] rawData = buffer.array();
        buffer.clear();
        return rawData;
    }

    //判断指定服务是否启动
    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 40 running services are checked, each compared by full class name.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    //判断APP进程是否存活
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos
                = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            // Returns true on the first process whose name equals packageName exactly.
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    //获取当前运行的activity的名称
    public static String getRunningActivityName(Context context){
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the most recent task.
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        return runningTaskInfo.topActivity.getClassName();
    }
    //应用程序是否处于后台运行
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // True only when the top activity of the most recent task belongs to another package;
            // an empty task list gives false.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 依次设置等级图标、VIP等级图标和隐身标志
     * <p>
     * VIP等级：0为普通用户，大于0则为VIP
     *
     * @param vip 0为普通，1为VIP1....以此类推
     * @param level 好友正常等级（非VIP）
     * @param hiddenModel 0为不隐身，1为隐身
     * @param layout 布局
     * @return
     */
    public static View getFriendLayout(Context context, int vip, int level, int friendLevel, int roomId, int hiddenModel, int layout) {
        // Icons fill the children of R.id.rl_tags from index 0, and viewCount counts icons placed
        // so the VIP icon and hidden mark take the next child. Example: a shown level icon and a
        // valid vip put the VIP icon at child 1 and the hidden mark at child 2; with level 0 and a
        // valid vip, the VIP icon uses child 0.
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, layout, null);
        RelativeLayout rl = (RelativeLayout) linearLayout.findViewById(R.id.rl_tags);
        int viewCount = 0;

        if (level > 0) {
            int levels = LevelResUtils.getLevelIcon(level, friendLevel, roomId);
            // An icon id of 0 or -1 means no level icon, so child 0 is hidden and viewCount stays
            // the same.
            if(levels == -1 || levels == 0){
                rl.getChildAt(0).setVisibility(View.GONE);
            }else{
                ImageView ivLevel = (ImageView) rl.getChildAt(0);
                ivLevel.setVisibility(View.VISIBLE);
                ivLevel.setImageResource(levels);
                viewCount++;
            }
        }


        if (vip != 0) {
            int realVip = LevelResUtils.getVIPLevelIcon(vip);
            if(realVip != 0 && realVip != -1){
                ImageView ivVipLevel = (ImageView) rl.getChildAt(viewCount);
                ivVipLevel.setImageResource(realVip);
                viewCount++;
            }else{
                // An invalid VIP icon hides the child at the current index without advancing
                // viewCount.
                rl.getChildAt(viewCount).setVisibility(View.GONE);
            }
        }

        if (hiddenModel !=0) {
            ImageView ivHiddenModel = (ImageView) rl.getChildAt(viewCount);
            ivHiddenModel.setImageResource(R.mipmap.lbs_xiutubiao);
        }

        return linearLayout;
    }

    /**
     * 特殊的位置处理等级
     * （主要用在 附近动态，视频编辑地址选择）
     * @param vip
     * @param level
     * @param friendLevel
     * @param roomId
     * @param layout
     * @return
     */
    public static View getFriendLayout(Context context, int vip, int level, int friendLevel, int roomId, int layout) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, layout, null);
        ImageView ivLevel = (ImageView)linearLayout.findViewById(R.id.iv_level);
        int levels = LevelResUtils.getLevelIcon(level, friendLevel, roomId);
        if(levels == 0){
            ivLevel.setVisibility(View.GONE);
        }else{
            levels = LevelResUtils.getLevelIcon(level, friendLevel, roomId);
            // A valid level icon is loaded through Glide with a circle transform; an id of -1
            // leaves the view as it was inflated.
            if(levels != -1 && levels != 0){
                ivLevel.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(levels)
                        .transform(new GlideCircleTransform(context))
                        .into(ivLevel);
            }
        }
        return linearLayout;

    }


    /**
     * @param layout 布局
     * @return
     */
    public static View getActionLayout(Context context,int layout) {
        // Inflates the layout with no parent, leaving attachment to the caller.
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, layout, null);
        return linearLayout;
    }


    /**
     * 提供（相对）精确的加法运算。
     *
     * @param v1
     *            被加数
     * @param v2
     *            加数
     * @return 两个参数的和
     */
    public static Double add(Double v1, Double v2) {
        // Going through Double.toString keeps the decimal form each double prints as, so 0.1 plus
        // 0.2 gives 0.3 rather than 0.30000000000000004.
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.add(b2).doubleValue());
    }


    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.subtract(b2).doubleValue());
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */
    public static Double mul(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.multiply(b2).doubleValue());
    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，精确到小数点以后10位，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @return 两个参数的商
     */
    public static Double div(Double v1, Double v2) {
        int scale = 10;
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        // The quotient is rounded half up at 10 decimal places, e.g. 1.0 divided by 3.0 gives
        // 0.3333333333; a zero divisor throws ArithmeticException.
        return new Double(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指定精度，以后的数字四舍五入。
     *
     * @param v1
     *            被除数
     * @param v2
     *            除数
     * @param scale
     *            表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static Double div(Double v1, Double v2, int scale) {
        // Scale 0 rounds to a whole number, e.g. 5.0 divided by 2.0 gives 3.0.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return new Double(b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue());
    }

    /**
     * 传入的是单位为秒的整型数据 返回时分秒格式的字符串数据
     *
     * @param i
     * @return
     */

    public static String getStringTime(int i) {
        // Example: 3725 gives "01:02:05"; hours are not wrapped at 24, so 90000 gives "25:00:00",
        // and Locale.CHINA keeps the digits ASCII.
        int hour = i / 3600;
        int minute = i % 3600 / 60;
        int second = i % 60;
        return (String.format(Locale.CHINA,"%02d", hour) + ":"
                + String.format(Locale.CHINA,"%02d", minute) + ":" + String
                .format(Locale.CHINA,"%02d", second));
    }

    /**
     * Same installed-package lookup as LbsNavigationUtils.isAvilible.
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
    }

}
