/*
 * Starts navigation to a location received from page code, in one of two map apps. callNav checks
 * both package names and shows a selection dialog listing the installed apps, or only the
 * com.baidu.BaiduMap entry when that app alone or neither app is found. callBaiduMap builds a
 * walking-direction URI from the last fix held in BaseMainApp. callGeode converts the target
 * coordinates with bdToGaoDe and launches com.autonavi.minimap, falling back to callBaiduMap when
 * that package is absent.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LbsNavigationUtils {

	/**
	 * Collects every installed package name and checks for an exact match; a null package list
	 * gives false.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packageName);
	}

	public static void callBaiduMap(final Context context, final ApiScopeForJs.LocationParam info) {
		BDLocation currentLocation = BaseMainApp.getInstance().location;
		// Without a current fix there is no origin for the route, so a GPS-error toast is shown
		// instead.
		if (currentLocation != null) {
			String uriString = "baidumap://map/direction?" + "region=" + currentLocation.getCity() + "&origin=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude()
					+ "&destination=" + info.getLatitude() + "," + info.getLongitude() + "&mode=walking";
			try {
				// The intent from Intent.getIntent is never started; the launched intent is
				// rebuilt with the URI as its data, and a URISyntaxException is only logged.
				Intent intent = Intent.getIntent(uriString);
				if (isAvilible(context, "com.baidu.BaiduMap")) {
					intent = new Intent();
					intent.setData(Uri.parse(uriString));
					context.startActivity(intent);
				} else {
					ToastTool.showShort(BaseApplication.m_appContext, R.string.lbs_no_guide_tip);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} else {
			ToastTool.showShort(context, R.string.lbs_gps_error);
		}

	}

	public static void callGeode(final Context context, final ApiScopeForJs.LocationParam info) {
		// Coordinates arrive as strings; a non-numeric value throws NumberFormatException before
		// any intent is built.
		double detailLat = Double.parseDouble(info.getLatitude());
		double detailLng = Double.parseDouble(info.getLongitude());
		double[] dgLatlngDouble = LbsNavigationUtils.bdToGaoDe(detailLat, detailLng);
		Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=嘿吼&lat=" + dgLatlngDouble[0] + "&lon=" + dgLatlngDouble[1] + "&dev=0&style=2"));
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setPackage("com.autonavi.minimap");
		// FLAG_ACTIVITY_NEW_TASK allows starting the activity from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (LbsNavigationUtils.isAvilible(context, "com.autonavi.minimap")) {
			context.startActivity(intent);
		} else {
			LbsNavigationUtils.callBaiduMap(context, info);
		}
	}

	public static void callNav(final Context context, final ApiScopeForJs.LocationParam info) {
		boolean hasBaiduMap = isAvilible(context, "com.baidu.BaiduMap");
		boolean hasGaodeMap = isAvilible(context, "com.autonavi.minimap");
		if (hasBaiduMap && hasGaodeMap) {
			final String str1 = context.getString(R.string.lbs_baidu);
			final String str2 = context.getString(R.string.lbs_geode);
			CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int n) {
					// The item index follows the order of the labels passed to the dialog, so case
					// 0 must match str1 and case 1 str2.
					switch (n) {
					case 0: {
						callBaiduMap(context, info);
						break;
					}
					case 1: {
						callGeode(context, info);
						break;
					}
					}
				}
			}, str1, str2);
		} else {
			if (!hasBaiduMap && hasGaodeMap) {
				final String str2 = context.getString(R.string.lbs_geode);
				CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
					@Override
					public void onItemSelected(int n) {
						switch (n) {
						case 0: {
							callGeode(context, info);
							break;
						}
						}
					}
				}, str2);
			} else {
				// Reached when only com.baidu.BaiduMap is installed or when neither app is;
				// callBaiduMap then shows a toast if the app is missing.
				final String str1 = context.getString(R.string.lbs_baidu);
				CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
					@Override
					public void onItemSelected(int n) {
						switch (n) {
						case 0: {
							callBaiduMap(context, info);
							break;
						}
						}
					}
				}, str1);
			}
		}
	}

	// 坐标转换（百度坐标转高德坐标，52.35987755982988 = π * 3000 / 180）
	private static double[] bdToGaoDe(double bd_lat, double bd_lon) {
		double gg_lat, gg_lon;
		// Shifts the point by fixed offsets, converts it to polar form with small sine and cosine
		// corrections to the radius and angle, then converts back; index 0 of the result is
		// latitude and index 1 longitude, the order callGeode reads.
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
		return new double[] { gg_lat, gg_lon };
	}
}
