/*
 * Hosts the app's main screen: a pager of four fragments that cannot be swiped and is switched by
 * four custom tab buttons, plus a center button that opens music search. onCreate requests
 * permissions, builds the views, registers for push, subscribes to EventBus and a login broadcast
 * receiver, starts a single location fix and fires the startup requests. Each onStart then either
 * offers to resume a cached recording draft or runs a version check once. State shared with the
 * rest of the app lives on BaseMainApp (login flag, uid, token, location, unread counts); location
 * results, login broadcasts and unread checks read and write it. onDestroy undoes the
 * registrations made in onCreate.
 */
package com.melreto.social.main;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreto.social.R;
import com.melreto.social.adapter.CommFragmentPagerAdapter;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.ChinaHiphopInfo;
import com.melreto.social.bean.TidalToShareEvent;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.DialogUserConflict;
import com.melreto.social.customview.MyHomeRadioButton;
import com.melreto.social.customview.viewpager.ScrollbleViewPager;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.main.friends.event.EaseMsgEvent;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.lbs.httptask.PostLocationTask;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rankings.fragment.HomeRankingsFragment;
import com.melreto.social.main.rapspecialist.RapSpecialistHomeFragment;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.street.fragment.StreetHomeFragment;
import com.melreto.social.main.tidalpat.record.TidalPatRecordVideoActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.util.ShareSuccessDialog;
import com.melreto.social.main.user.event.IndividualScrollEvent;
import com.melreto.social.main.user.fragment.UserIndividualCenterFragment;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.messagebox.RedPointUtil;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.TaskResult;
import com.melreto.social.service.FloatViewService;
import com.melreto.social.swagger.SwaggerJoinDialog;
import com.melreto.social.swagger.SwaggerSpUtil;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BannerJumpManager;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CacheUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DeviceTool;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.HomeListener;
import com.melreto.social.utils.IndexPageCacheUtils;
import com.melreto.social.utils.StatusBarCompat;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.versionmanager.VersionManager;
import com.melreto.social.xgpush.receiver.NotificationService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements MyHomeRadioButton.OnCheckedChangeListener {
  /**
   * Cache key read with a default of true and written false right after, so the guide overlay
   * appears only the first time it is read.
   */
  public static final String SP_IS_FIRST_KEY = "SP_IS_FIRST_KEY";
  // 页面
  private StreetHomeFragment homeFrag;
  private HomeRankingsFragment circleFrag;
  private RapSpecialistHomeFragment mRapSpecialistHomeFragment;
  private UserIndividualCenterFragment homePageFragment;
  /**
   * Time of the last back press on the home tab; starting at 0 means the first press always shows
   * the exit toast.
   */
  private long exitTime = 0;

  /**
   * Started once in initLocation and stopped by the listener after its first callback.
   */
  private LocationClient mLocClient;
  private Intent intentLocation;

  public RadioGroup tabGroup;
  private MyHomeRadioButton rbtnHome;
  private MyHomeRadioButton rbtnLbs;
  private MyHomeRadioButton rbtnSquare;
  private MyHomeRadioButton rbtnUser;
  private ScrollbleViewPager viewPager;
  private ImageView imgMusic;
  /**
   * Preferences file that holds the last latitude, longitude and city as strings, written by the
   * location listener.
   */
  private SharedPreferences lbsSpress;
  // 引导页
  private View layoutGuide;
  private ImageView imgMusicCenter;
  private View layoutBottom;
  // 是否初始化过版本检测
  private boolean hasInitVersion;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: setContentView must come before initView's lookups, mReceiver must exist
    // before it is registered, and the home tab is checked only after initView has attached the
    // tab listeners.
    super.onCreate(savedInstanceState);
    DebugTool.warn("MainActivity:onCreate");
    StatusBarCompat.translucentStatus(this);
    setContentView(R.layout.layout_main_new);
    // The login screen opens on top while this activity finishes building underneath it.
    if (getIntent().getBooleanExtra("isNeedLogin", false)) {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    }
    initPermission();
    initView();
    initXgpush();
    EventBus.getDefault().register(this);
    mReceiver = new LoginReciver();
    HomeAPIManager.getInstance().registerReceiver(mReceiver);
    watchHome();
    initLocation();
    // This fires onCheckChanged, which selects page 0, reports the click and refreshes the badge.
    rbtnHome.setChecked(true);
    // Fetches the activity alert; initView has already issued request 4.
    httpPost(3);
  }


  @Override
  protected void onStart() {
    super.onStart();
    // This runs every time the activity becomes visible, so a draft prompt returns on each start
    // until that draft's cache entry is cleared.
    checkTidalPatRecordCache();
  }

  /**
   * The checks run in priority order: a video draft, then a recording-studio draft, then the
   * version check. Both draft prompts need a logged-in user. hasInitVersion is set true on every
   * path, so if a draft prompt shows on the first start, the version check is skipped for the life
   * of this activity instance.
   */
  private void checkTidalPatRecordCache() {
    final TidalPatRecordDraftBean tidalPatRecordDraftBean = (TidalPatRecordDraftBean)
            HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
    final RecordingStudioInformationBean recordingStudioInformationBean = (RecordingStudioInformationBean)
            HomeCacheUtil.getObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE);
    if (tidalPatRecordDraftBean != null && BaseMainApp.getInstance().isLogin) {
      CommonSureDialog.show(this, getString(R.string.tidal_pat_record_unfinished_hint), new CommonSureDialog.OnSureClickListener() {
        @Override
        public void onSureClick() {
          Intent intent = new Intent(MainActivity.this, TidalPatRecordVideoActivity.class);
          // The draft is passed along with isContinue so the recorder resumes it. Confirming does
          // not clear the cache entry.
          intent.putExtra("mTidalPatRecordDraftBean", tidalPatRecordDraftBean);
          intent.putExtra("isContinue", true);// 是继续录制
          startActivity(intent);
        }
      }, new CommonSureDialog.OnCancelClickListener() {
        @Override
        public void onCancelClickListener() {
          // Cancel asks the record manager to delete the draft, then clears the cache entry so the
          // prompt does not come back on the next onStart.
          TidalPatRecordManager.getInstance().deleteRecordDraft(tidalPatRecordDraftBean, null);
          // 清除缓存
          HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, null);
        }
      });
    } else if (null != recordingStudioInformationBean && BaseMainApp.getInstance().isLogin) {
      CommonSureDialog.show(this, getString(R.string.recording_studio_unfinished_hint), new CommonSureDialog.OnSureClickListener() {
        @Override
        public void onSureClick() {
          ActivityUtils.startRecordingStudioActivityFormMain(MainActivity.this,recordingStudioInformationBean);
        }
      }, new CommonSureDialog.OnCancelClickListener() {
        @Override
        public void onCancelClickListener() {
          // The same cleanup as the video draft, applied to the recording-studio draft and its own
          // cache type.
          TidalPatRecordManager.getInstance().deleteRecordDraft(recordingStudioInformationBean, null);
          // 清除缓存
          HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.RECORDING_STUDIO_CACHE, null);
        }
      });
    }else if (!hasInitVersion){
      // 没有tidalPatRecordDraftBean && 没有初始化过
      VersionManager versionManager = new VersionManager(MainActivity.this);
      // An automatic check for this package name, reached only when no draft prompt was shown and
      // no check has run yet.
      versionManager.checkVersion("com.melreto.social", 0, false, VersionManager.CHECK_TYPE_AUTO);
    }
    hasInitVersion = true;
  }


  private void initPermission() {
    // All four runtime permissions are requested in one batch through the base class.
    applyPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
  }


  /**
   * Both branches pass callbacks with empty bodies, so the outcome of the push registration is not
   * acted on here.
   */
  private void initXgpush() {
    if (BaseMainApp.getInstance().isLogin) {
      // The push account is "melreto_" plus the uid; for example, uid 123 gives "melreto_123".
      // Logged-out installs register without an account.
      XGPushManager.registerPush(getApplicationContext(), "melreto_" + BaseMainApp.getInstance().uid, new XGIOperateCallback() {
        @Override
        public void onSuccess(Object o, int i) {}

        @Override
        public void onFail(Object o, int i, String s) {}
      });
      DebugTool.info("XG", "melreto_" + BaseMainApp.getInstance().uid);
    } else {
      XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
        @Override
        public void onSuccess(Object o, int i) {}

        @Override
        public void onFail(Object o, int i, String s) {}
      });
    }
  }


  /**
   * Looks up the tab buttons, music buttons, bottom layout and guide overlay, wires their
   * listeners, then builds the pager and requests the start-guide data.
   */
  private void initView() {
    lbsSpress = mContext.getSharedPreferences("lbs_gps", Context.MODE_PRIVATE);
    rbtnHome = (MyHomeRadioButton) findViewById(R.id.tab_main_home);
    rbtnLbs = (MyHomeRadioButton) findViewById(R.id.tab_main_lbs);
    rbtnSquare = (MyHomeRadioButton) findViewById(R.id.tab_main_square);
    rbtnUser = (MyHomeRadioButton) findViewById(R.id.tab_main_user);
    imgMusic = (ImageView) findViewById(R.id.img_music);
    imgMusicCenter = (ImageView) findViewById(R.id.img_center);
    layoutBottom = findViewById(R.id.layout_bottom);
    tabGroup = (RadioGroup) findViewById(R.id.tab_group);
    layoutGuide = findViewById(R.id.layout_guide);
    // Shows the guide only when the flag is still at its default of true, then clears the flag at
    // once.
    layoutGuide.setVisibility(CacheUtil.getBoolean(mContext, SP_IS_FIRST_KEY, true) ? View.VISIBLE : View.GONE);
    CacheUtil.putBoolean(mContext, SP_IS_FIRST_KEY, false);
    rbtnHome.setOnCheckedChangeListener(this);
    rbtnLbs.setOnCheckedChangeListener(this);
    rbtnSquare.setOnCheckedChangeListener(this);
    rbtnUser.setOnCheckedChangeListener(this);
    imgMusicCenter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A logged-out tap on the center button goes to login instead of music search.
        if (!BaseMainApp.getInstance().isLogin) {
          // 跳转到登录界面
          Intent intent = new Intent(mContext, LoginActivity.class);
          startActivity(intent);
          return;
        }
        // 音乐
        EventReport.reportEvent("record.show.AUDIO", null);
        PageEventReport.reportClickEvent(800000087);
        ActivityUtils.startTidalPatSearchMusicActivity(mContext, false);

      }
    });
    layoutGuide.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        layoutGuide.setVisibility(View.GONE);
      }
    });
    // The pager must exist before any tab is checked, because onCheckChanged calls setCurrentItem
    // on it.
    initViewPager();
    httpPost(4);
  }

  /**
   * The order in which fragments are added fixes the page indices: 0 street home, 1 rap
   * specialist, 2 rankings, 3 user center. The setCurrentItem numbers in onCheckChanged depend on
   * this order.
   */
  private void initViewPager() {
    viewPager = (ScrollbleViewPager) findViewById(R.id.view_pager);
    List<Fragment> fragments = new ArrayList<>();
    homeFrag = new StreetHomeFragment();
    circleFrag = new HomeRankingsFragment();
    mRapSpecialistHomeFragment = new RapSpecialistHomeFragment();
    // The helper gets the current uid and the flag before the user-center fragment is created.
    PersonalSheetHelper.newInstance().fillUserId(true,BaseMainApp.getInstance().uid);
    homePageFragment = UserIndividualCenterFragment.newInstance();
    fragments.add(homeFrag);
    fragments.add(mRapSpecialistHomeFragment);
    fragments.add(circleFrag);
    fragments.add(homePageFragment);
    CommFragmentPagerAdapter adapterMainViewPager = new CommFragmentPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapterMainViewPager);
    // Swiping is turned off, so pages change only through the tabs.
    viewPager.setScrollble(false);
  }

  /**
   * Picks one request by index: 1 posts device info, 2 fetches the withdraw config, 3 the activity
   * alert, 4 the start guide with clientType 2. Any other index sends nothing. Requests 2 and 3 go
   * out with an empty map. The second callback argument is passed through as the retry count.
   */
  private void httpPost(int index) {
    Map<String, Object> map = new HashMap<>();
    if (index == 1) {
      map.put("pf", "android");
      map.put("id", DeviceTool.getImei(MainActivity.this));
      map.put("type", DeviceTool.getDeviceType());
      map.put("sver", DeviceTool.getSysVersion());
      map.put("aver", DeviceTool.getAppVersion(MainActivity.this));
      OkHttpManager.postAsyn("tools/device", map, new DeviceTask(MainActivity.this, 3, AutoType.class));
    } else if (index == 2) {
      OkHttpManager.getAsyn("app2/withdraw/get_withdraw_config", map, new ratioTask(MainActivity.this, 3, AutoType.class));
    } else if (index == 3) {
      OkHttpManager.getAsyn("app3/activity/get_alert", map, new ChinaHiphopTask(MainActivity.this, 2, ChinaHiphopInfo.class));
    } else if (index == 4) {
      map.put("clientType", 2);
      OkHttpManager.getAsyn("app/tools/get_start_guaid", map, new GuideTask(this, 3, AutoType.class));
    }
  }

  /**
   * Shows the raw response JSON as a short toast.
   */
  private class DeviceTask extends ResultCallBack {

    public DeviceTask(Context context, int retryCount, Class clazz) {
      super(context, retryCount, clazz);
    }


    @Override
    protected void resultCallBack(JSONObject jsonObject) {
      super.resultCallBack(jsonObject);
      ToastTool.showShort(MainActivity.this, jsonObject.toString());
    }
  }

  /**
   * Copies the integer fields poundage and ratio onto BaseMainApp. If ratio is missing, poundage
   * has already been stored before the JSONException is caught and printed.
   */
  private class ratioTask extends ResultCallBack {

    public ratioTask(Context context, int retryCount, Class clazz) {
      super(context, retryCount, clazz);
    }


    @Override
    protected void resultCallBack(JSONObject jsonObject) {
      super.resultCallBack(jsonObject);
      try {
        BaseMainApp.getInstance().poundage = jsonObject.getInt("poundage");
        BaseMainApp.getInstance().ratio = jsonObject.getInt("ratio");
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Hands the whole response string to the index-page cache factory.
   */
  private class GuideTask extends ResultCallBack<AutoType> {

    public GuideTask(Context context, int retryCount, Class<AutoType> clazz) {
      super(context, retryCount, clazz);
    }


    @Override
    protected void resultCallBack(JSONObject jsonObject) {
      super.resultCallBack(jsonObject);
      IndexPageCacheUtils.indexPageFactory(jsonObject.toString());
    }
  }

  /**
   * Shows the join dialog at most once for each server time string. If the activity is offline, or
   * the server's currentTime equals the saved last-shown value, it returns. Otherwise it shows the
   * dialog, saves that time and reports the event with the activity id.
   */
  private class ChinaHiphopTask extends ResultCallBack<ChinaHiphopInfo> {

    public ChinaHiphopTask(Context context, int retryCount, Class clazz) {
      super(context, retryCount, clazz);
    }


    @Override
    protected void resultObjectCallBack(TaskResult<ChinaHiphopInfo> result) {
      super.resultObjectCallBack(result);
      ChinaHiphopInfo info = result.getData();
      String nowTime = info.getCurrentTime();
      if (!info.isAttend() || nowTime.equals(SwaggerSpUtil.getLastShowTime(mContext)))//活动下线时或者已经显示过
        return;
      SwaggerJoinDialog.getInstance().showDialog(mContext, info.getAddress(), info.getPicUrl());
      SwaggerSpUtil.saveLastShowTime(mContext, nowTime);
      EventReport.reportEvent("home.ad.click", info.getId() + "");
    }
  }

  /**
   * The custom tab buttons are kept mutually exclusive here: the checked button unchecks the other
   * three. Unchecked callbacks return at once, so those setChecked(false) calls select no page.
   */
  @Override
  public void onCheckChanged(MyHomeRadioButton button, boolean isChecked) {
    if (!isChecked)
      return;
    // 点击效果
    switch (button.getId()) {
      case R.id.tab_main_home:
        rbtnLbs.setChecked(false);
        rbtnSquare.setChecked(false);
        rbtnUser.setChecked(false);
        tabGroup.setBackgroundResource(R.drawable.bg_bar);
        viewPager.setCurrentItem(0);
        PageEventReport.reportClickEvent(800000038);
        break;
      case R.id.tab_main_lbs:
        rbtnHome.setChecked(false);
        rbtnSquare.setChecked(false);
        rbtnUser.setChecked(false);
        tabGroup.setBackgroundResource(R.drawable.bg_bar);
        viewPager.setCurrentItem(1);
        PageEventReport.reportClickEvent(800000069);
        break;
      case R.id.tab_main_square:
        rbtnHome.setChecked(false);
        rbtnLbs.setChecked(false);
        rbtnUser.setChecked(false);
        tabGroup.setBackgroundResource(R.drawable.bg_bar);
        viewPager.setCurrentItem(2);
        PageEventReport.reportClickEvent(800000104);
        break;
      case R.id.tab_main_user:
        rbtnHome.setChecked(false);
        rbtnLbs.setChecked(false);
        rbtnSquare.setChecked(false);
        // 还需要判断是否登录
        if (!BaseMainApp.getInstance().isLogin) {
          startActivity(new Intent(this, LoginActivity.class));
          SingleHandler.getsInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
              tabGroup.setBackgroundResource(R.drawable.bg_bar);
              viewPager.setCurrentItem(3);
            }
          }, 300);

        } else {
          tabGroup.setBackgroundResource(R.drawable.bg_bar);
          viewPager.setCurrentItem(3);
        }
        PageEventReport.reportClickEvent(800000007);
        break;
    }
    // The badge is refreshed after every tab selection.
    getUnReadPushHint();
  }

  /**
   * On logout, stops the location service if one was started and hides the floating view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLoginOutRedPacEvent(LoginOutMessageEvent event) {
    // 停止定位
    if (intentLocation != null) {
      stopService(intentLocation);
      intentLocation = null;
    }
    FloatViewService.hideFloat();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMsgEvent(EaseMsgEvent event) {
    getUnReadMsg();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onTidaoToShareEvent(final TidalToShareEvent tidalToShareEvent) {
    SingleHandler.getsInstance().postDelayed(new Runnable() {
      @Override
      public void run() {
        String title, desc;
        if (tidalToShareEvent.getPlatform() == UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA) {
          title = getString(R.string.share_video_desc);
          desc = getString(R.string.share_video_title_to_sina);
        } else {
          title = String.format(getString(R.string.share_video_title), BaseMainApp.getInstance().userInfo.getNickname());
          desc = getString(R.string.share_video_desc);
        }
        UMengUtils.share(MainActivity.this, tidalToShareEvent.getPlatform(), title, desc, tidalToShareEvent.getTargetUrl(), tidalToShareEvent.getImgUrl(), true, new UMengShareListener() {
          @Override
          public void onStart(UMengUtils.SHARE_PLATFORM platform) {}

          @Override
          public void onResult(UMengUtils.SHARE_PLATFORM platform) {
            SingleHandler.getsInstance().postDelayed(new Runnable() {
              @Override
              public void run() {
                // 弹出有奖励的对话框
                ShareSuccessDialog.getInstance().showDialog(mContext, new ShareSuccessDialog.OnShareSuccessClickListener() {
                  @Override
                  public void onRetakeClick() {
                    runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        ActivityUtils.startTidalPatSearchMusicActivity(mContext, false);
                      }
                    });
                  }

                  @Override
                  public void onPointCenterClick() {
                    runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        BaseH5Activity.startWeb(mContext, Constant.BASE_H5_HOST + "jifen-mall.html");
                      }
                    });
                  }

                  @Override
                  public void onCancelClick() {}
                });
              }
            }, 300);
          }

          @Override
          public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastTool.showShort(mContext, R.string.share_fail_tip);
              }
            });
          }

          @Override
          public void onCancel(UMengUtils.SHARE_PLATFORM platform) {}
        });
      }
    }, 200);

  }



  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }

  /**
   * If the user logged out while the user tab was checked, falls back to the home tab. In either
   * case the badge is refreshed.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (!BaseMainApp.getInstance().isLogin && rbtnUser.isChecked()) {
      rbtnHome.setChecked(true);
    }
    getUnReadPushHint();
  }

  /**
   * Works in two stages. If the red-point status comes back true, the badge is shown straight
   * away. Otherwise only the unread chat message count decides: it is stored on BaseMainApp and a
   * value above 0 shows the badge. Unlike getUnReadMsg, friend requests are ignored here.
   */
  private void getUnReadPushHint() {
    RedPointUtil.getInstance().getPointStatusfinal(new RedPointUtil.OnGetPointStatusTask() {
      @Override
      public void onGetPointStatus(boolean isHide) {
        if (isHide) {
          rbtnUser.showPoint();
        } else {
          EasemobHelper.getInstance().shouldShowUnRead(mContext, new EasemobHelper.UnReadTask() {
            @Override
            public void unread(int friendRequestCount, int easeCount) {
              BaseMainApp.getInstance().easeCount = easeCount;
              if (BaseMainApp.getInstance().easeCount > 0) {
                rbtnUser.showPoint();
              } else {
                rbtnUser.hidPoint();
              }
            }
          });
        }
      }
    });
  }

  /**
   * Shows the badge when friend requests plus unread messages exceed 0; for example, 0 requests
   * and 2 messages give 2, so the badge shows. When logged out it hides the badge without
   * querying.
   */
  private void getUnReadMsg() {
    if (BaseMainApp.getInstance().isLogin) {
      EasemobHelper.getInstance().shouldShowUnRead(mContext, new EasemobHelper.UnReadTask() {
        @Override
        public void unread(int friendRequestCount, int easeCount) {
          BaseMainApp.getInstance().friendRequestCount = friendRequestCount;
          BaseMainApp.getInstance().easeCount = easeCount;
          if ((BaseMainApp.getInstance().friendRequestCount + BaseMainApp.getInstance().easeCount) > 0) {
            rbtnUser.showPoint();
          } else {
            rbtnUser.hidPoint();
          }
        }
      });
    } else {
      rbtnUser.hidPoint();
    }
  }

  private HomeListener mHomeWatcher;

  /**
   * Hides the floating view when Home is pressed. The watcher is stopped in onDestroy.
   */
  private void watchHome() {
    mHomeWatcher = new HomeListener(this);
    mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {

      @Override
      public void onHomePressed() {
        FloatViewService.hideFloat();
      }

      @Override
      public void onHomeLongPressed() {}
    });
    mHomeWatcher.startWatch();
  }

  /**
   * A conflict intent means the account was signed in elsewhere. The floating view is hidden, the
   * local session is cleared, and the logout event is posted, which also stops location. Then a
   * dialog appears whose confirm button opens login. After that, the intent may jump to the home
   * tab, carry a banner URL to open, or mark an order origin, which selects the rankings tab
   * unless the user tab is checked.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent.getBooleanExtra("conflict", false)) {
      FloatViewService.hideFloat();
      clearInfo();
      EventBus.getDefault().post(new LoginOutMessageEvent());
      DialogUserConflict.build(this).setContentText(getString(R.string.user_account_conflict_tip)).setOnSureListener(new DialogUserConflict.OnSureListener() {
        @Override
        public void onSure() {
          Intent i = new Intent(MainActivity.this, LoginActivity.class);
          startActivity(i);
        }
      });
    }
    if (intent.getBooleanExtra("isJumpHome", false))
      rbtnHome.setChecked(true);
    getUnReadMsg();
    if (intent != null) {
      String loadUrl = intent.getStringExtra("KEY_MAINACTIVTY_INTENT");
      if (!BasicTool.isEmpty(loadUrl)) {
        BannerJumpManager.bannerJump(mContext, loadUrl);
      }
    }
    String from = intent.getStringExtra("FROM");
    if (from != null && from.equals("FROM_ORDER")) {
      if (!rbtnUser.isChecked())
        rbtnSquare.setChecked(true);
    }
  }


  /**
   * Tears down the session in order: unregister the account push, reset the login globals, wipe
   * the userSp preferences, delete the stored UserInfo rows, log out of chat and clear
   * notifications. It then registers push again without an account and broadcasts that logout has
   * finished.
   */
  private void clearInfo() {
    XGPushManager.unregisterPush(this);
    BaseMainApp.getInstance().isLogin = false;
    BaseMainApp.getInstance().uid = "";
    BaseMainApp.getInstance().token = "";
    getSharedPreferences("userSp", MODE_PRIVATE).edit().clear().commit();
    PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");
    EasemobHelper.getInstance().logOut(null);
    NotificationService.getInstance(this).deleteAll();
    XGPushManager.registerPush(this);
    HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLogoutFinish);
  }

  /**
   * Undoes what onCreate set up: the home watcher, the EventBus subscription and the login
   * receiver.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    FloatViewService.hideFloat();
    if (mHomeWatcher != null) {
      mHomeWatcher.stopWatch();
    }
    EventBus.getDefault().unregister(this);
    if (mReceiver != null) {
      HomeAPIManager.getInstance().unRegisterReceiver(mReceiver);
      mReceiver = null;
    }
  }

  private LoginReciver mReceiver;

  /**
   * Expects a HomeAPIManagerBroadcastType in the type extra. On login it uploads the location only
   * if a fix already exists; that covers a fix that arrived while logged out. A logout broadcast
   * does nothing here.
   */
  public class LoginReciver extends BroadcastReceiver {
    public LoginReciver() {}


    @Override
    public void onReceive(Context context, Intent intent) {
      HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) intent.getExtras().get("type");
      switch (type) {
        case HomeAPIManagerBroadcastTypeLoginFinish:// 登陆成功
          if (BaseMainApp.getInstance().location != null) // 若先前已定位成功，登陆后就可以上传定位
            upDataGps();
          break;
        case HomeAPIManagerBroadcastTypeLogoutFinish:
          break;
      }
    }
  }

  /**
   * From any tab other than home, Back returns to home. On home, two presses within 2000 ms finish
   * the activity. For example, a press at 10000 ms with exitTime 0 gives a gap of 10000, so the
   * toast shows and exitTime becomes 10000. A press at 11500 gives a gap of 1500 and finishes; a
   * press at 12500 would give 2500 and show the toast again.
   */
  @Override
  public void onBackPressed() {
    if (!homeFrag.isVisible()) {
      rbtnHome.setChecked(true);
      return;
    }
    if ((System.currentTimeMillis() - exitTime) > 2000) {
      Toast.makeText(MainActivity.this, getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
      exitTime = System.currentTimeMillis();
    } else {
      finish();
    }
  }

  /**
   * Asks for one high-accuracy fix in bd09ll coordinates, with address and description. The scan
   * span is 0 and the listener stops the client after its first callback, so one fix is taken per
   * onCreate.
   */
  private void initLocation() {
    mLocClient = new LocationClient(this.getApplicationContext());
    mLocClient.registerLocationListener(new MyLocationListenner());
    LocationClientOption option = new LocationClientOption();
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
    option.setCoorType("bd09ll");
    option.setScanSpan(0);
    option.setIsNeedAddress(true);
    option.setIsNeedLocationDescribe(true);
    option.setOpenGps(true);
    option.setEnableSimulateGps(false);
    mLocClient.setLocOption(option);
    mLocClient.start();
  }

  public class MyLocationListenner implements BDLocationListener {
    @Override
    public void onReceiveLocation(BDLocation location) {
      if (location == null)
        return;
      // Only GPS, network and offline results are accepted. Any other type stops the client
      // without updating state, and nothing retries.
      if (location.getLocType() != BDLocation.TypeGpsLocation && location.getLocType() != BDLocation.TypeNetWorkLocation && location.getLocType() != BDLocation.TypeOffLineLocation) {
        mLocClient.stop();
        return;
      }
      mLocClient.stop();
      // The fix is stored on BaseMainApp and saved to lbs_gps as strings, in three separate
      // commits.
      BaseMainApp.getInstance().location = location;
      BaseMainApp.getInstance().lat = location.getLatitude();
      BaseMainApp.getInstance().lon = location.getLongitude();
      BaseMainApp.getInstance().mCity = location.getCity();
      lbsSpress.edit().putString("lbs_gps_lat", String.valueOf(location.getLatitude())).commit();
      lbsSpress.edit().putString("lbs_gps_lon", String.valueOf(location.getLongitude())).commit();
      lbsSpress.edit().putString("lbs_gps_city", location.getCity()).commit();
      // If logged in, the fix is uploaded right away. If not, LoginReciver uploads it after login.
      if (BaseMainApp.getInstance().isLogin)
        upDataGps();
    }
  }

  /**
   * Needs BaseMainApp location to be non-null; both callers make sure of this. Posts uid, token,
   * latitude and longitude.
   */
  private void upDataGps() {
    Map<String, Object> map = new HashMap<>();
    map.put("uid", BaseMainApp.getInstance().uid);
    map.put("token", BaseMainApp.getInstance().token);
    map.put("latitude", BaseMainApp.getInstance().location.getLatitude());
    map.put("longitude", BaseMainApp.getInstance().location.getLongitude());
    OkHttpManager.postAsyn("app2/share/add_gps_info", map, new PostLocationTask(mContext, 3, AutoType.class));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards activity results to the share SDK so third-party share flows can complete.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onIndividualScrollEvent(IndividualScrollEvent event) {
    showOrHideTabLayout(event.isShow());
  }

  /**
   * Slides the bottom bar by its measured height. Show animates from that height to 0, and hide
   * from 0 to that height. For example, with a height of 150 px, hide moves it 0 to 150 over 300
   * ms, then sets it GONE. The tabs are disabled while it runs, and the music icon's visibility
   * changes only at the end.
   */
  private void showOrHideTabLayout(final boolean isShow) {
    float start = isShow ? layoutBottom.getMeasuredHeight() : 0;
    float end = !isShow ? layoutBottom.getMeasuredHeight() : 0;
    ObjectAnimator animator = ObjectAnimator.ofFloat(layoutBottom, View.TRANSLATION_Y, start, end);
    animator.setDuration(300);
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        layoutBottom.setVisibility(View.VISIBLE);
        initTabEnable(false);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        layoutBottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
        imgMusic.setVisibility(isShow ? View.VISIBLE : View.GONE);
        initTabEnable(true);

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.start();
  }


  /**
   * Enables or disables all four tabs together, so taps cannot change pages during the bar
   * animation.
   */
  private void initTabEnable(boolean isEnable) {
    rbtnHome.setEnabled(isEnable);
    rbtnLbs.setEnabled(isEnable);
    rbtnSquare.setEnabled(isEnable);
    rbtnUser.setEnabled(isEnable);
  }


}
