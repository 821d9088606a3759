/*
 * Launches navigation to a LocationParam destination in one of two external map apps, found by
 * package name. callNav checks which apps are installed and offers the matching choices in a
 * CommonSelectDialog. callBaiduMap builds a walking-route URI with the app-wide BDLocation as
 * origin. callGeode converts the destination with bdToGaoDe and falls back to callBaiduMap when
 * its own app is missing, and isAvilible is the install check shared by all three.
 */
package com.melreto.social.main.lbs.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.utils.ApiScopeForJs;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：导航跳转…
 */
public class  LbsNavigationUtils {

    /**
     * 检测软件是否安装….
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package name; a null list yields false for any name asked about.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * 调用百度地图导航….
     */
    public static void callBaiduMap(Context context,ApiScopeForJs.LocationParam info){
        BDLocation location = BaseMainApp.getInstance().location;
        // The origin comes from the last location held on BaseMainApp; when there is none, no URI
        // is built and a GPS error toast is shown.
        if(location!=null) {
            String uri = "baidumap://map/direction?region=" + location.getCity() + "&origin=" + location.getLatitude() + "," +
                    location.getLongitude() +
                    "&destination=" + info.getLatitude() + "," + info.getLongitude() + "&mode=walking";//输入起点及终点
            // Intent.getIntent declares URISyntaxException, which is why the try is here; the
            // exception is only printed.
            try {
                Intent intent = Intent.getIntent(uri);
                // The launch intent carries only the URI as its data, so the system resolves it by
                // scheme; when the app is missing, a tip toast is shown instead.
                if (isAvilible(context, "com.baidu.BaiduMap")) {//传入指定应用包名
                    intent = new Intent();
                    intent.setData(Uri.parse(uri));//将功能Scheme以URI的方式传入data
                    context.startActivity(intent);//启动该页面即可
                } else {//未安装
                    ToastTool.showShort(BaseApplication.m_appContext, R.string.lbs_no_guide_tip);
                }
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
        }else{
            ToastTool.showShort(context,R.string.lbs_gps_error);
        }
    }

    /**
     * 调用高德地图导航
     * @param context
     * @param info
     */
    public static void callGeode(Context context,ApiScopeForJs.LocationParam info){
        // The latitude and longitude strings are parsed as doubles, so a non-numeric value throws
        // NumberFormatException here.
        double[] location  = bdToGaoDe(Double.parseDouble(info.getLatitude()),Double.parseDouble(info.getLongitude()));
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("androidamap://navi?sourceApplication=\u563f\u543c&lat="+location[0]+"&lon="+location[1]+"&dev=0&style=2"));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setPackage("com.autonavi.minimap");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If this app is not installed, the request falls through to callBaiduMap, which itself
        // shows a toast when that app is missing as well.
        if (isAvilible(context, "com.autonavi.minimap")) {
            context.startActivity(intent);
        } else {
            callBaiduMap(context,info);
        }
    }

    /**
     * 调用百度、高德地图导航功能.
     */
    public static void callNav(final Context context,final ApiScopeForJs.LocationParam info){
        boolean isBaiduInstall = isAvilible(context, "com.baidu.BaiduMap");
        boolean isGeodeInstall = isAvilible(context, "com.autonavi.minimap");

        // Three cases. With both apps installed, a two-item dialog maps position 0 and 1 to the
        // two call methods. With only the second app installed, a one-item dialog offers it. Any
        // other case, including neither installed, shows only the first option, whose call then
        // ends in the not-installed toast.
        if(isBaiduInstall&&isGeodeInstall){
            CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            callBaiduMap(context,info);
                            break;
                        case 1:
                            callGeode(context,info);
                            break;
                        default:
                            break;
                    }
                }
            }, context.getString(R.string.lbs_baidu), context.getString(R.string.lbs_geode));
        }else if(!isBaiduInstall&&isGeodeInstall){//只有高德
            CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            callGeode(context,info);
                            break;
                        default:
                            break;
                    }
                }
            }, context.getString(R.string.lbs_geode));
        }else{
            CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {

                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0:
                            callBaiduMap(context,info);
                            break;
                        default:
                            break;
                    }
                }
            }, context.getString(R.string.lbs_baidu));
        }
    }

    /**
     * 百度坐标转换到高德坐标系
     * @param bd_lat
     * @param bd_lon
     * @return
     */
    private static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lat_lon = new double[2];
        // The conversion shifts the input by fixed offsets and takes its polar radius and angle.
        // It nudges each by a small sine or cosine term of the scaled other coordinate, then
        // rebuilds the point; index 0 is latitude and index 1 longitude, as callGeode reads them.
        double PI = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
        gd_lat_lon[1] = z * Math.cos(theta);
        gd_lat_lon[0] = z * Math.sin(theta);
        return gd_lat_lon;
    }
}
