package com.melreto.social.versionmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DeviceTool;
import com.melreto.social.utils.NetUtil;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest version of the app (app/tools/check_version) and, when it is
 * newer than the installed one, offers to download it (the download link opens in the browser).
 */
public class VersionManager {

    /** checkVersion's checkType: an automatic check that says nothing when there is no update. */
    public static final int CHECK_TYPE_AUTO = 0;
    /** checkVersion's checkType: the user asked, so "no update" is said too. */
    public static final int CHECK_TYPE_USER = 1;

    private static final String CHECK_VERSION_URL = "app/tools/check_version";

    private final Context mContext;

    public VersionManager(Context context) {
        this.mContext = context;
    }

    /**
     * The newest version as the server describes it.
     */
    public static class VersionInfo {
        private String versionName;
        private String description;
        private String downloadUrl;
        /** 1 when the installed version can no longer be used. */
        private int force;

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public int getForce() {
            return force;
        }
    }

    /**
     * Checks for a newer version of packageName after delayMillis; with onlyWifi only on Wi-Fi.
     * checkType is CHECK_TYPE_AUTO or CHECK_TYPE_USER.
     */
    public void checkVersion(final String packageName, long delayMillis, final boolean onlyWifi, final int checkType) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (onlyWifi && !NetUtil.isWifiOpen(mContext)) {
                    return;
                }
                request(packageName, checkType);
            }
        }, Math.max(0, delayMillis));
    }

    private void request(String packageName, final int checkType) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pf", "android");
        params.put("package", packageName);
        params.put("version", DeviceTool.getAppVersion(mContext));
        OkHttpManager.doGet(CHECK_VERSION_URL, params, new PostUI<VersionInfo>() {
            @Override
            public void onSucceed(HttpResponseData<VersionInfo> data) {
                VersionInfo info = data.getData();
                String installed = DeviceTool.getAppVersion(mContext);
                if (info == null || TextUtils.isEmpty(info.getVersionName()) || !isNewer(info.getVersionName(), installed)) {
                    onNoUpdate(checkType);
                    return;
                }
                showUpdate(info);
            }

            @Override
            public void onFailed(int code, String msg) {
                onNoUpdate(checkType);
            }
        });
    }

    private void onNoUpdate(int checkType) {
        if (checkType == CHECK_TYPE_USER) {
            ToastTool.showShort(mContext, R.string.version_is_latest);
        }
    }

    private void showUpdate(final VersionInfo info) {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        CommonSureDialog.show(mContext, mContext.getString(R.string.version_new_found, info.getVersionName()),
                TextUtils.isEmpty(info.getDescription()) ? info.getVersionName() : info.getDescription(),
                new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        if (TextUtils.isEmpty(info.getDownloadUrl())) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
    }

    /**
     * Compares dotted versions number by number, e.g. 2.10.0 is newer than 2.9.3.
     */
    static boolean isNewer(String candidate, String installed) {
        String[] a = candidate.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = (installed == null ? "" : installed).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].length() > 0 ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].length() > 0 ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
