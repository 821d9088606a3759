/*
 * Runs the user settings screen. initView fills the rows from the "settingSp" preferences and
 * registers this activity as the click listener for each row, and onClick dispatches by view id to
 * dialogs, other screens or background work. The cache-location index and the mobile-network flag
 * are shown on screen and stored in "settingSp", and each change updates the two together with a
 * synchronous commit. Logging out has two stages: loginOut asks the server first, and only its
 * success callback reaches logout, which wipes the local session, closes the screen and notifies
 * the rest of the app. Clearing the cache runs the cache cleaner and deleteCacheVideo, then reads
 * the displayed size again.
 */
package com.melreto.social.main.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.DownloadCacheVideoInfo;
import com.melreto.social.bean.DownloadVideoInfo;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.SlideSwitchEx;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.utils.SimpleEaseCallBack;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.upload.DownloadTasksManager;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DataCleanManager;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DetectTool;
import com.melreto.social.utils.DialogUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.UserMainDataManager;
import com.melreto.social.utils.VideoPlayRecordUtils;
import com.melreto.social.versionmanager.VersionManager;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户设置页面
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheAddress, tvFAQ, tvSuggestion, tvCheckVersion, tvAboutMelreto, tvRecovery, tvVersionName,
            tvSystemMessage, tvCacheSize;
    /**
     * Holds the cache-location index under "cacheLocation" and the mobile-network flag under
     * "hasOpen". initView reads both, and the click handlers write them.
     */
    private SharedPreferences spSetting;
    /**
     * Labels for the cache-location choices. cacheLocation indexes into this array, so any stored
     * index must stay below its length.
     */
    private String[] locationStrs;
    /**
     * Selected index into locationStrs. It is 0 when nothing is stored and after a reset.
     */
    private int cacheLocation = 0;
    private LinearLayout llCache;
    private SlideSwitchEx mobileEnableSwitch;
    /**
     * Set from "hasOpen" in initView and cleared by a reset. Tapping the switch reads the switch's
     * own isOpen state, not this field.
     */
    private boolean isMobileEnable = false;
    /**
     * Dialog created once in initView with the uploading text. It is shown when the log upload
     * starts and dismissed by whichever upload callback ends it.
     */
    private Dialog mDialog;
    /**
     * This row container receives the check-version click, not tvCheckVersion.
     */
    private LinearLayout linCheckVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_setting);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.user_setting);

        // Private file for the screen's settings only. Logout clears the separate "userSp" file
        // and leaves this one alone.
        spSetting = getSharedPreferences("settingSp", MODE_PRIVATE);
        locationStrs = getResources().getStringArray(R.array.cache_locations);

        tvSystemMessage = (TextView) findViewById(R.id.tv_system_message);
        mobileEnableSwitch = (SlideSwitchEx) findViewById(R.id.switch_mobile_enable);
        tvCacheAddress = (TextView) findViewById(R.id.tv_cache_addr);
        tvFAQ = (TextView) findViewById(R.id.tv_faq);
        tvSuggestion = (TextView) findViewById(R.id.tv_suggestions);
        tvCheckVersion = (TextView) findViewById(R.id.tv_check_version);
        tvAboutMelreto = (TextView) findViewById(R.id.tv_about_melreto);
        tvRecovery = (TextView) findViewById(R.id.tv_recovery);
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        linCheckVersion = (LinearLayout) findViewById(R.id.lin_check_version);

        tvCacheAddress.setOnClickListener(this);
        tvFAQ.setOnClickListener(this);
        tvSuggestion.setOnClickListener(this);
        linCheckVersion.setOnClickListener(this);
        tvAboutMelreto.setOnClickListener(this);
        tvRecovery.setOnClickListener(this);
        tvSystemMessage.setOnClickListener(this);
        // The switch's taps go to onClick, which sets the new state itself, so turning it on can
        // wait for confirmation.
        mobileEnableSwitch.setOnClickListener(this);
        mobileEnableSwitch.setSlideable(false);
        findViewById(R.id.tv_log_upload).setOnClickListener(this);
        //初始化数据
        isMobileEnable = spSetting.getBoolean("hasOpen", true);
        mobileEnableSwitch.setState(isMobileEnable);
        cacheLocation = spSetting.getInt("cacheLocation", 0);
        // The stored index picks the label. For example, a stored 1 shows locationStrs[1], and
        // with nothing stored the first entry is shown.
        tvCacheAddress.setText(locationStrs[cacheLocation]);
        tvVersionName.setText(DetectTool.getVersionCode(this));

        llCache = (LinearLayout) findViewById(R.id.ll_cache);
        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        mDialog = DialogUtils.creatSmallDialog(this, getString(R.string.uploading), false);
        // Computing the size can throw. In that case the size row keeps its layout text and the
        // screen still opens.
        try {
            tvCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        llCache.setOnClickListener(this);

        findViewById(R.id.tv_login_out).setOnClickListener(this);
    }

    /**
     * Local state is cleared only from the success callback. An error leaves the user logged in
     * and only shows a network-error toast.
     */
    private void loginOut() {
        UserMainDataManager.loginOut(new UserMainDataManager.SimpleUserRequestCallBack(this) {
            @Override
            protected void resultErrorCallBack(int error) {
                ToastTool.showShort(BaseApplication.m_appContext, R.string.network_error);
            }

            @Override
            protected void resultCallBack(JSONObject result) {
                logout();
            }
        });
    }

    /**
     * Clears client-side session state in a fixed order: push unregistration, the in-memory login
     * fields, the "userSp" preferences and stored UserInfo rows, then the chat sign-out and screen
     * close, and last push re-registration, the logout event and broadcast, analytics sign-off and
     * a toast.
     */
    private void logout() {
        XGPushManager.unregisterPush(this);
        BaseMainApp.getInstance().isLogin = false;

        BaseMainApp.getInstance().uid = "";
        BaseMainApp.getInstance().token = "";

        // commit() writes synchronously, so the user preferences are already empty when the logout
        // event below is posted.
        getSharedPreferences("userSp", MODE_PRIVATE).edit().clear().commit();

        // Deletes every UserInfo row whose modelId is greater than zero.
        PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");

        logoutEase();
        // finish() only schedules the close, so the remaining steps below still run in this call.
        finish();

        // Push is registered again only after the user's data has been cleared above.
        XGPushManager.registerPush(this);

        // Both EventBus subscribers and HomeAPIManager listeners are told about the logout only
        // after local data is gone.
        EventBus.getDefault().post(new LoginOutMessageEvent());
        HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLogoutFinish);

        //友盟统计 用户登出
        MobclickAgent.onProfileSignOff();

        ToastTool.showWhiteToast(this, R.string.login_out_success);


    }

    /**
     * Signs out of the chat service without waiting for it. Both outcomes are only logged, so a
     * failed chat sign-out never stops the local logout.
     */
    private void logoutEase() {
        //环信退出登录
        EasemobHelper.getInstance().logOut(new SimpleEaseCallBack() {
            @Override
            public void onSuccess() {
                DebugTool.info("easemob", "环信退出登录成功");
            }

            @Override
            public void onError(int i, String s) {
                DebugTool.info("easemob", "环信退出登录失败---->i:" + i + " ,s:" + s);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Several branches first report a click event id. The reset, cache-clear and logout rows
        // act only from a confirmation dialog's sure callback.
        switch (v.getId()) {
            case R.id.lin_check_version:
                new VersionManager(mContext).checkVersion("com.melreto.social", 0L, false, VersionManager.CHECK_TYPE_USER);
                break;
            case R.id.tv_faq:
                PageEventReport.reportClickEvent(800000033);
                // The FAQ and about rows open the same web activity and differ only by the page
                // code, 0 here and 20 below.
                BaseH5Activity.startWeb(mContext, 0);
                break;
            case R.id.tv_suggestions:
                PageEventReport.reportClickEvent(800000032);
                Intent intent = new Intent(this, UserSuggestionActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_about_melreto:
                PageEventReport.reportClickEvent(800000036);
                BaseH5Activity.startWeb(mContext, 20);
                break;
            case R.id.tv_cache_addr:
                // The chooser opens with the current index preselected. A pick updates the field,
                // the label and the stored value together. For example, choosing 2 shows
                // locationStrs[2] and saves 2.
                CommonSelectDialog.show(this, cacheLocation, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        cacheLocation = position;
                        tvCacheAddress.setText(locationStrs[cacheLocation]);
                        spSetting.edit().putInt("cacheLocation", cacheLocation).commit();
                    }
                }, locationStrs);

                break;
            case R.id.switch_mobile_enable:
                // Turning the switch off applies at once. Turning it on waits for the sure button
                // in the hint dialog, and cancelling leaves the switch off.
                if (mobileEnableSwitch.isOpen()) {
                    mobileEnableSwitch.setState(false);
                    spSetting.edit().putBoolean("hasOpen", false).commit();
                } else {
                    CommonSureDialog.show(this, getString(R.string.setting_mobile_net_enable_hint),
                            getString(R.string.setting_mobile_cancel), getString(R.string.setting_mobile_sure),
                            new CommonSureDialog.OnSureClickListener() {

                                @Override
                                public void onSureClick() {
                                    mobileEnableSwitch.setState(true);
                                    spSetting.edit().putBoolean("hasOpen", true).commit();
                                }
                            });
                }
                break;
            case R.id.tv_recovery:
                // After confirmation the UI is reset to index 0 and switch off, and the whole
                // settingSp file is cleared, with "hasOpen" saved as off.
                CommonSureDialog.show(this, getString(R.string.setting_recovery_ensure), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        cacheLocation = 0;
                        isMobileEnable = false;
                        mobileEnableSwitch.setState(isMobileEnable);
                        tvCacheAddress.setText(locationStrs[cacheLocation]);
                        // Within one editor, clear() is applied before the puts no matter the call
                        // order, so "hasOpen" survives the wipe.
                        spSetting.edit().clear().putBoolean("hasOpen", false).commit();
                    }
                });

                break;

            case R.id.ll_cache:
                PageEventReport.reportClickEvent(800000035);
                CommonSureDialog.show(this, getString(R.string.is_clear_cache_sure),
                        new CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                // General caches are cleared first, then download tasks and
                                // cached-video records. Only after that is the size read again, so
                                // the row shows the total after clearing.
                                DataCleanManager.clearAllCache(UserSettingActivity.this);
                                // 清空视频下载缓存
                                deleteCacheVideo();

                                ToastTool.showShort(UserSettingActivity.this, R.string.cache_clean_success);
                                // If reading the new size throws, the row keeps showing the size
                                // from before the clear.
                                try {
                                    tvCacheSize.setText(DataCleanManager.getTotalCacheSize(UserSettingActivity.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                break;

            case R.id.tv_login_out:
                CommonSureDialog.show(this, getString(R.string.login_out_remind), new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        // This click is reported only after the user confirms. The cache row
                        // reports before its dialog opens.
                        PageEventReport.reportClickEvent(800000037);
                        loginOut();
                    }
                });
                break;
            case R.id.tv_system_message:

                startActivity(new Intent(this, SystemMessageActivity.class));
                break;

            case R.id.tv_log_upload:
                PageEventReport.reportClickEvent(800000034);
                // The dialog is shown before the upload starts and is dismissed in whichever
                // callback ends it.
                mDialog.show();
                UserUploadManager.getInstance().uploadLogToServer(new UploadCallBack() {
                    @Override
                    public void finish(int resultCode, Object result) {

                        // Dialog and toast work is posted to the UI thread. The isFinishing check
                        // skips the dismiss on a screen that is closing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                                    mDialog.dismiss();
                                }

                                ToastTool.showShort(AppUtil.getApplicationContext(), "上传成功！");
                            }
                        });


                    }

                    @Override
                    public void error(int errorCode, final Object errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mDialog != null && mDialog.isShowing() && !isFinishing()) {
                                    mDialog.dismiss();
                                }

                                // The failure toast appends errorMessage.toString() to the fixed
                                // text, so errorMessage must not be null here.
                                ToastTool.showShort(AppUtil.getApplicationContext(), "上传失败！" + errorMessage.toString());
                            }
                        });

                    }

                    @Override
                    public void progress(int progress, double d) {

                    }

                    @Override
                    public boolean stopTask(int whichTask) {
                        return false;
                    }
                });
                break;
        }

    }

    //删除视频下载缓存
    private void deleteCacheVideo() {

        // Removes every download task through the task manager, then every cached-video record. A
        // null or empty list skips that half.
        ArrayList<DownloadVideoInfo> downloadVideos = DownloadTasksManager.getInstance().getAllDownloadVideoInfo();
        if (downloadVideos != null && downloadVideos.size() > 0) {
            for (DownloadVideoInfo video : downloadVideos) {
                DownloadTasksManager.getInstance().deleteDownloadTask(video);
            }
        }

        ArrayList<DownloadCacheVideoInfo> caches = VideoPlayRecordUtils.getVideoDownloadCacheList();
        if (caches != null && caches.size() > 0) {
            for (DownloadCacheVideoInfo cache : caches) {
                VideoPlayRecordUtils.removeVideoDownloadCacheInfo(cache);
            }
        }
    }


}
