package com.melreto.social.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.base.ex.SingleHandler;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.TidalToShareEvent;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.customview.BadgeView;
import com.melreto.social.customview.DialogUserConflict;
import com.melreto.social.customview.MyRadioButton;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHandler;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.main.frag.CircleFrag;
import com.melreto.social.main.frag.HomeFragNew;
import com.melreto.social.main.frag.LiveStreamingFrag;
import com.melreto.social.main.frag.TidalPatFragNew;
import com.melreto.social.main.frag.UserFrag;
import com.melreto.social.main.friends.event.EaseMsgEvent;
import com.melreto.social.main.home.homenew.event.HomeBackLandscapeClickEvent;
import com.melreto.social.main.home.homenew.event.HomeListConfigurationChangedEvent;
import com.melreto.social.main.home.homenew.event.JumpNewsListDelayEvent;
import com.melreto.social.main.home.homenew.event.JumpThemeListDelayEvent;
import com.melreto.social.main.home.homenew.event.JumpToNewsListEvent;
import com.melreto.social.main.home.homenew.event.JumpToThemeListEvent;
import com.melreto.social.main.home.homenew.event.JumpToTidalMainEvent;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.news.events.MainPageSelectEvent;
import com.melreto.social.main.lbs.event.LoginOutMessageEvent;
import com.melreto.social.main.lbs.httptask.PostLocationTask;
import com.melreto.social.main.lbs.util.NotificationReceiver;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.music.manager.MusicPlayManager;
import com.melreto.social.main.tidalpat.record.TidalPatRecordVideoActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.tidalpat.util.ShareSuccessDialog;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.fragment.UserPersonalMainStateSheetFragment;
import com.melreto.social.main.user.manager.PersonalHomePageHelper;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.messagebox.RedPointUtil;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.service.FloatViewService;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.HomeCacheUtil;
import com.melreto.social.utils.HomeListener;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.versionmanager.VersionManager;
import com.melreto.social.xgpush.receiver.NotificationService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LastestMainActivity extends BaseFragmentActivity implements MyRadioButton.OnCheckedChangeListener {

    private static final String EXTRA_HOMEKEY = "musicHomeKey";
    private static final String TAB_LIVE = "LIVE";
    private static final String TAB_LBS = "LBS";
    private static final String TAB_SQUARE = "SQUARE";
    private static final String TAB_HOME = "HOME";
    private static final String TAB_USER = "USER";

    private Intent intentLocation;
    private BadgeView lbsBadgeView, usrBadgeView, homeBadgeView, liveBadgeView, squareBadgeView;
    private MyRadioButton rbtnHome, rbtnLbs, rbtnLive, rbtnSquare, rbtnUser;
    private LoginReciver mReceiver;
    private NotificationReceiver mRedPacktetBroadcast;
    public RadioGroup tabGroup;
    private HomeListener mHomeWatcher;

    private SharedPreferences lbsSpress;
    private FragmentManager fragmentManager = null;
    // 之前的fragment
    public Fragment cacheFrag = null;

    private CircleFrag circleFrag;
    private LiveStreamingFrag liveStreamingFrag;
    private HomeFragNew homeFrag;
    private UserPersonalMainStateSheetFragment homePageFragment;
    private UserFrag userFrag;
    private TidalPatFragNew tidalPatfrag;
    private int saveIndex = 0;
    private LocationClient mLocClient;

    private boolean hasInitVersion;

    private boolean isPort = true;

    private boolean mIsNeedLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugTool.warn("LastestMainActivity:onCreate");
        setContentView(R.layout.layout_main_new);
        boolean mIsNeedLogin = getIntent().getBooleanExtra("isNeedLogin", false);
        if (mIsNeedLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        initPermission();
        initView();
        initLogin();
        initXgpush();
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mReceiver = new LoginReciver();
        HomeAPIManager.getInstance().registerReceiver(mReceiver);

        // Started with the application context and stopped in onDestroy.
        MusicPlayManager.with(BaseApplication.m_appContext).initPlay();

        // Pressing Home hides the floating view. The watcher is stopped in onDestroy.
        watchHome();
        initLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkTidalPatRecordCache();
    }

    /**
     * This runs on every onStart. An unfinished recording draft takes priority over the version
     * check. hasInitVersion is set either way, so the version check runs at most once per activity
     * instance and is skipped entirely if a draft was pending on the first start.
     */
    private void checkTidalPatRecordCache() {
        final TidalPatRecordDraftBean tidalPatRecordDraftBean = (TidalPatRecordDraftBean) HomeCacheUtil.getObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE);
        if (tidalPatRecordDraftBean != null) {
            CommonSureDialog.show(this, getString(R.string.tidal_pat_record_unfinished_hint), new CommonSureDialog.OnSureClickListener() {
                @Override
                public void onSureClick() {
                    // 跳转到录制界面
                    Intent intent = new Intent(LastestMainActivity.this, TidalPatRecordVideoActivity.class);
                    intent.putExtra("mTidalPatRecordDraftBean", tidalPatRecordDraftBean);
                    intent.putExtra("isContinue", true);
                    startActivity(intent);
                }
            }, new CommonSureDialog.OnCancelClickListener() {
                @Override
                public void onCancelClickListener() {
                    // 删除本地草稿
                    TidalPatRecordManager.getInstance().deleteRecordDraft(tidalPatRecordDraftBean, null);
                    // Clearing the cache entry stops the draft prompt from coming back on the next
                    // onStart. The confirm branch leaves the entry in place.
                    HomeCacheUtil.saveObject(HomeCacheUtil.CacheType.TIDAL_PAT_RECORD_CACHE, null);
                }
            });
        } else if (!hasInitVersion) {
            VersionManager mVersionManager = new VersionManager(this);
            mVersionManager.checkVersion("com.melreto.social", 0, false, VersionManager.CHECK_TYPE_AUTO);
        }
        hasInitVersion = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initPermission() {
        applyPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"});
    }

    private void initXgpush() {
        // Logged-in devices register push under the alias "melreto_" plus uid. Otherwise the device
        // registers without an account.
        if (BaseMainApp.getInstance().isLogin) {
            Context context = getApplicationContext();
            XGPushManager.registerPush(context,
                    "melreto_" + BaseMainApp.getInstance().uid,
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                        }
                    });
            DebugTool.info("XG", "melreto_" + BaseMainApp.getInstance().uid);
        } else {
            Context context = getApplicationContext();
            XGPushManager.registerPush(context, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {

                }
            });
        }
    }

    private void initView() {
        lbsSpress = mContext.getSharedPreferences("lbs_gps", MODE_PRIVATE);
        rbtnHome = (MyRadioButton) findViewById(R.id.tab_main_home);
        rbtnLbs = (MyRadioButton) findViewById(R.id.tab_main_lbs);
        rbtnLive = (MyRadioButton) findViewById(R.id.tab_main_live);
        rbtnSquare = (MyRadioButton) findViewById(R.id.tab_main_square);
        rbtnUser = (MyRadioButton) findViewById(R.id.tab_main_user);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);

        fragmentManager = getSupportFragmentManager();
        rbtnHome.setOnCheckedChangeListener(this);
        rbtnLbs.setOnCheckedChangeListener(this);
        rbtnLive.setOnCheckedChangeListener(this);
        rbtnSquare.setOnCheckedChangeListener(this);
        rbtnUser.setOnCheckedChangeListener(this);
        findViewById(R.id.img_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseMainApp.getInstance().isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    ActivityUtils.startTidalPatSearchMusicActivity(mContext, false);
                }
            }
        });
        // 根据saveIndex选中初始标签
        if (saveIndex == 0) {
            rbtnHome.setChecked(true);
        } else if (saveIndex == 1) {
            rbtnLbs.setChecked(true);
        } else if (saveIndex == 2) {
            rbtnLive.setChecked(true);
        } else if (saveIndex == 3) {
            rbtnSquare.setChecked(true);
        } else if (saveIndex == 4) {
            rbtnUser.setChecked(true);
        }
        // Loads the withdraw poundage and ratio into BaseMainApp once per activity creation.
        httpPost(2);
    }

    private void initLogin() {
        if (BaseMainApp.getInstance().isLogin && !TextUtils.isEmpty(BaseMainApp.getInstance().uid)
                && !TextUtils.isEmpty(BaseMainApp.getInstance().token) && BaseMainApp.getInstance().userInfo != null) {
            EasemobHandler.newInstance().refreshRelations(LastestMainActivity.this);
        }
    }

    /**
     * Flag 1 posts to the bare base path with DeviceTask, and flag 2 fetches the withdraw config.
     * Any other flag does nothing.
     */
    private void httpPost(int falg) {
        String url = "";
        Map<String, Object> params = new HashMap<>();
        if (falg == 1) {
            OkHttpManager.postAsyn(url, params, new DeviceTask(LastestMainActivity.this, 3, AutoType.class));
        } else if (falg == 2) {
            url += "app2/withdraw/get_withdraw_config";
            OkHttpManager.getAsyn(url, params, new ratioTask(LastestMainActivity.this, 3, AutoType.class));
        }

    }

    @Override
    public void onCheckChanged(MyRadioButton btn, boolean isChecked) {
        if (isChecked) {
            int checkId = btn.getId();
            // The fragment switch runs before the other buttons are cleared.
            setTabSelected(checkId);
            switch (checkId) {
                case R.id.tab_main_live:
                    rbtnHome.setChecked(false);
                    rbtnLbs.setChecked(false);
                    rbtnSquare.setChecked(false);
                    rbtnUser.setChecked(false);
                    break;
                case R.id.tab_main_home:
                    rbtnLbs.setChecked(false);
                    rbtnLive.setChecked(false);
                    rbtnSquare.setChecked(false);
                    rbtnUser.setChecked(false);
                    break;
                case R.id.tab_main_lbs:
                    rbtnHome.setChecked(false);
                    rbtnLive.setChecked(false);
                    rbtnSquare.setChecked(false);
                    rbtnUser.setChecked(false);
                    break;
                case R.id.tab_main_square:
                    rbtnHome.setChecked(false);
                    rbtnLbs.setChecked(false);
                    rbtnLive.setChecked(false);
                    rbtnUser.setChecked(false);
                    break;
                case R.id.tab_main_user:
                    rbtnHome.setChecked(false);
                    rbtnLbs.setChecked(false);
                    rbtnLive.setChecked(false);
                    rbtnSquare.setChecked(false);
                    break;
                default:
                    break;
            }
            getUnReadPushHint();
        }
    }

    private void setTabSelected(int checkId) {
        switch (checkId) {
            case R.id.tab_main_live:
                setFragByTag(3, liveStreamingFrag, TAB_LIVE);
                break;
            case R.id.tab_main_home:
                setFragByTag(1, homeFrag, TAB_HOME);
                break;
            case R.id.tab_main_lbs:
                setFragByTag(2, tidalPatfrag, TAB_LBS);
                break;
            case R.id.tab_main_square:
                setFragByTag(4, circleFrag, TAB_SQUARE);
                break;
            case R.id.tab_main_user:
                if (BaseMainApp.getInstance().isLogin) {
                    setFragByTag(5, homePageFragment, TAB_USER);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    SingleHandler.getsInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setFragByTag(5, homePageFragment, TAB_USER);
                        }
                    }, 50);
                }
                break;
        }
    }

    /**
     * Hides the previously shown tab, then shows the fragment stored under tab_tag, creating it
     * only the first time. When no fragment with tab_tag exists yet, tag must be 1 to 5 (1 Home, 2
     * Lbs, 3 Live, 4 Square, 5 User); any other value leaves exis_f null when the arguments are
     * set.
     */
    public void setFragByTag(int tag, Fragment f, String tab_tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (cacheFrag != null) {
            ft.hide(cacheFrag);
        }

        Fragment exis_f = fragmentManager.findFragmentByTag(tab_tag);
        if (exis_f == null) {
            Bundle b = new Bundle();
            // Every tab fragment gets "from" = "home" as its arguments.
            b.putString("from", "home");
            if (tag == 1) {
                exis_f = new HomeFragNew();
                homeFrag = (HomeFragNew) exis_f;
            } else if (tag == 2) {
                exis_f = new TidalPatFragNew();
                tidalPatfrag = (TidalPatFragNew) exis_f;
            } else if (tag == 3) {
                exis_f = new LiveStreamingFrag();
                liveStreamingFrag = (LiveStreamingFrag) exis_f;
            } else if (tag == 4) {
                exis_f = new CircleFrag();
                circleFrag = (CircleFrag) exis_f;
            } else if (tag == 5) {
                // Both helpers receive the current uid before the personal fragment is created.
                PersonalSheetHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);
                PersonalHomePageHelper.newInstance().fillUserId(true, BaseMainApp.getInstance().uid);
                exis_f = new UserPersonalMainStateSheetFragment();
                homePageFragment = (UserPersonalMainStateSheetFragment) exis_f;
            }
            exis_f.setArguments(b);
            ft.add(R.id.home_frame_content, exis_f, tab_tag);
        } else {
            ft.show(exis_f);
        }
        // Remembered so the next switch can hide it. Re-selecting the same tab hides and shows the
        // same fragment within one transaction, so it stays visible.
        cacheFrag = exis_f;
        ft.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutRedPacEvent(LoginOutMessageEvent redPacketEvent) {
        if (intentLocation != null) {
            stopService(intentLocation);
            // Cleared so a later logout does not stop the service again.
            intentLocation = null;
        }
        FloatViewService.hideFloat();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        EasemobHandler.newInstance().refreshRelations(LastestMainActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(EaseMsgEvent event) {
        getUnReadMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChangedEvent(HomeListConfigurationChangedEvent event) {
        // isPort also decides how back presses are handled. In landscape the bottom tab bar is
        // removed from layout.
        isPort = event.isPort();
        findViewById(R.id.layout_bottom).setVisibility(isPort ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpThemeEvent(JumpToThemeListEvent event) {
        rbtnSquare.setChecked(true);
        // Selecting the Square tab attaches or shows CircleFrag first. The follow-up event is
        // posted 200 ms later, after that switch.
        SingleHandler.getsInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JumpThemeListDelayEvent());
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onjumpNewsEvent(JumpToNewsListEvent event) {
        rbtnSquare.setChecked(true);
        // Same 200 ms gap as the theme jump, for the news list.
        SingleHandler.getsInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new JumpNewsListDelayEvent());
            }
        }, 200);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onjumpTidalEvent(JumpToTidalMainEvent event) {
        rbtnLbs.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTidaoToShareEvent(final TidalToShareEvent event) {
        // The share opens 200 ms after the event arrives. For Sina the title and description
        // strings are swapped around. Other platforms format the title with the user's nickname,
        // so userInfo must be set.
        SingleHandler.getsInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String shareTitle;
                String shareDesc;
                if (event.getPlatform() == UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA) {
                    shareTitle = getString(R.string.share_video_desc);
                    shareDesc = getString(R.string.share_video_title_to_sina);
                } else {
                    shareTitle = String.format(getString(R.string.share_video_title), BaseMainApp.getInstance().userInfo.getNickname());
                    shareDesc = getString(R.string.share_video_desc);
                }
                UMengUtils.share(LastestMainActivity.this, event.getPlatform(), shareTitle, shareDesc, event.getTargetUrl()
                        , event.getImgUrl(), true, new UMengShareListener() {
                            @Override
                            public void onStart(UMengUtils.SHARE_PLATFORM platform) {
                            }

                            @Override
                            public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                                // The success dialog waits 300 ms after the share result before
                                // showing.
                                SingleHandler.getsInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareSuccessDialog.getInstance()
                                                .showDialog(mContext, new ShareSuccessDialog.OnShareSuccessClickListener() {
                                                    @Override
                                                    public void onCancelClick() {
                                                    }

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
                                                });
                                    }
                                }, 300);
                            }

                            @Override
                            public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable t) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastTool.showShort(mContext, R.string.share_fail_tip);
                                    }
                                });

                            }

                            @Override
                            public void onCancel(UMengUtils.SHARE_PLATFORM platform) {

                            }
                        });
            }
        }, 200);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsClickPageChange(MainPageSelectEvent event) {
        int type = event.getType();
        // Types outside 0 to 4 leave the current tab unchanged.
        if (type == 0) {
            rbtnHome.setChecked(true);
        } else if (type == 1) {
            rbtnLbs.setChecked(true);
        } else if (type == 2) {
            rbtnLive.setChecked(true);
        } else if (type == 3) {
            rbtnSquare.setChecked(true);
        } else if (type == 4) {
            rbtnUser.setChecked(true);
        }
    }

    /**
     * 显示小红点
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from the login screen without logging in while the User tab is still
        // checked.
        if (!BaseMainApp.getInstance().isLogin && rbtnUser.isChecked()) {
            rbtnHome.setChecked(true);
        }
        getUnReadPushHint();
    }

    private void getUnReadPushHint() {
        // The message-box red point is checked first. Only when it reports nothing does the
        // Easemob unread count decide. Friend requests are not counted here, unlike getUnReadMsg.
        RedPointUtil.getInstance().getPointStatusfinal(new RedPointUtil.OnGetPointStatusTask() {
            @Override
            public void onGetPointStatus(boolean isNeed) {
                if (isNeed) {
                    rbtnUser.showPoint();
                } else {
                    EasemobHelper.getInstance().shouldShowUnRead(mContext, new EasemobHelper.UnReadTask() {
                        @Override
                        public void unread(int frindRequestCount, int easeCount) {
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

    private void getUnReadMsg() {
        if (BaseMainApp.getInstance().isLogin) {
            EasemobHelper.getInstance().shouldShowUnRead(mContext, new EasemobHelper.UnReadTask() {
                @Override
                public void unread(int frindRequestCount, int easeCount) {
                    BaseMainApp.getInstance().friendRequestCount = frindRequestCount;
                    BaseMainApp.getInstance().easeCount = easeCount;
                    // The point shows when friend requests plus unread messages exceed zero. For
                    // example, 0 + 3 shows it and 0 + 0 hides it. Logged-out users never see it.
                    if (BaseMainApp.getInstance().friendRequestCount + BaseMainApp.getInstance().easeCount > 0) {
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

    private void watchHome() {
        mHomeWatcher = new HomeListener(LastestMainActivity.this);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //点击home键
                FloatViewService.hideFloat();
            }

            @Override
            public void onHomeLongPressed() {
                //长按home键
            }

        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Account conflict means a forced logout. LoginOutMessageEvent is also delivered to this
        // activity's own subscriber, which stops the location service. The dialog only offers a
        // path to the login screen.
        boolean conflict = intent.getBooleanExtra("conflict", false);
        if (conflict) {
            FloatViewService.hideFloat();
            clearInfo();
            EventBus.getDefault().post(new LoginOutMessageEvent());
            DialogUserConflict.build(LastestMainActivity.this)
                    .setContentText(getString(R.string.user_account_conflict_tip))
                    .setOnSureListener(new DialogUserConflict.OnSureListener() {
                        @Override
                        public void onSure() {
                            startActivity(new Intent(LastestMainActivity.this,LoginActivity.class));
                        }
                    });
        }
        // A value of 1 opens the Live tab. A missing extra reads as 0 and is ignored.
        int musicHomeKey = intent.getIntExtra(EXTRA_HOMEKEY, 0);
        if (musicHomeKey == 1) {
            rbtnLive.setChecked(true);
        }

        if (intent.getBooleanExtra("isJumpHome", false)) {
            rbtnHome.setChecked(true);
        }

        getUnReadMsg();
    }

    /**
     * Order matters. Push is unbound from the account first and re-registered anonymously at the
     * end, and the session fields and stored user data are wiped in between. The logout-finished
     * broadcast is sent last, so its receivers see the cleared state.
     */
    private void clearInfo() {
        /* 反注册云推送服务 */
        XGPushManager.unregisterPush(this);

        BaseMainApp.getInstance().isLogin = false;
        BaseMainApp.getInstance().uid = "";
        BaseMainApp.getInstance().token = "";

        SharedPreferences sp = getSharedPreferences("userSp", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the user preferences are empty before the logout
        // broadcast goes out.
        sp.edit().clear().commit();

        PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");
        EasemobHelper.getInstance().logOut(null);

        NotificationService notificationService = NotificationService.getInstance(this);
        notificationService.deleteAll();
        // 注册云推送服务
        XGPushManager.registerPush(this);
        //通知登出成功
        HomeAPIManager.getInstance().sendBroadcast(HomeAPIManager.HomeAPIManagerBroadcastType.HomeAPIManagerBroadcastTypeLogoutFinish);
    }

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
        MusicPlayManager.with(BaseApplication.m_appContext).stopPlay();
    }

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // In landscape, back is handed to the home list as an event. In portrait, back from any
        // other tab returns to Home, and on Home two presses within 2000 ms exit. Example: a press
        // at 10000 ms shows the toast; a second press at 11500 ms (1500 ms later) finishes; a
        // press at 12500 ms would toast again. exitTime starts at 0, so the first press always
        // toasts.
        if (!isPort){
            EventBus.getDefault().post(new HomeBackLandscapeClickEvent());
        }else {
            if (!homeFrag.isVisible()) {
                rbtnHome.setChecked(true);
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, getString(R.string.app_exit), Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        }

    }

    private void initLocation() {
        mLocClient = new LocationClient(getApplicationContext()); // 获取定位对象
        mLocClient.registerLocationListener(new MyLocationListenner()); // 注册定位监听
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位精度，此类型为高精度
        // bd09ll is the Baidu latitude/longitude coordinate system. The stored lat/lon values use
        // it.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0); // 设置自动定位的发起间隔
        option.setIsNeedAddress(true); // 设置是否需要地址信息
        option.setIsNeedLocationDescribe(true); // 设置是否需要位置描述信息
        option.setOpenGps(true); // 设置是否打开GPS
        option.setEnableSimulateGps(false);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 上传位置到服务器
     */
    private void upDataGps() {
        String urlString = "app2/share/add_gps_info";
        Map<String, Object> params = new HashMap<>();
        params.put("uid", BaseMainApp.getInstance().uid);
        params.put("token", BaseMainApp.getInstance().token);
        params.put("latitude", BaseMainApp.getInstance().location.getLatitude());
        params.put("longitude", BaseMainApp.getInstance().location.getLongitude());
        OkHttpManager.postAsyn(urlString, params, new PostLocationTask(mContext, 3, AutoType.class));
    }

    public class LoginReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            // The broadcast type is carried as the "type" extra. Only login-finished is handled,
            // and only when a location has already been obtained.
            HomeAPIManager.HomeAPIManagerBroadcastType type = (HomeAPIManager.HomeAPIManagerBroadcastType) b.get("type");
            // Any type other than login-finished is ignored.
            switch (type) {
                case HomeAPIManagerBroadcastTypeLoginFinish://登陆成功后上传一下坐标
                    if (BaseMainApp.getInstance().location != null) {
                        upDataGps();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定位监听，定位成功后保存并上传位置
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network and offline fixes count as success. Any other result stops the
            // client without saving anything.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {// 定位成功
                if (location != null) {
                    // The client is stopped on the first usable fix, so there is at most one
                    // successful update per activity creation.
                    mLocClient.stop();
                    BaseMainApp.getInstance().location = location;
                    BaseMainApp.getInstance().lat = location.getLatitude();
                    BaseMainApp.getInstance().lon = location.getLongitude();
                    BaseMainApp.getInstance().mCity = location.getCity();
                    // Each key is committed separately, so a failure part way leaves the earlier
                    // keys written.
                    lbsSpress.edit().putString("lbs_gps_lat", String.valueOf(location.getLatitude())).commit();
                    lbsSpress.edit().putString("lbs_gps_lon", String.valueOf(location.getLongitude())).commit();
                    lbsSpress.edit().putString("lbs_gps_city", location.getCity()).commit();// 所在城市

                    // A logged-out user's fix is stored but not uploaded. LoginReciver uploads it
                    // once login finishes.
                    if (BaseMainApp.getInstance().isLogin) {
                        upDataGps();
                    }
                }
            } else {
                mLocClient.stop();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so it can complete its share callbacks.
        UMShareAPI.get(LastestMainActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private class DeviceTask extends ResultCallBack {
        public DeviceTask(Context context, int catchType, Class clazz) {
            super(context, catchType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            ToastTool.showShort(LastestMainActivity.this, result.toString());
        }
    }

    private class ratioTask extends ResultCallBack {
        public ratioTask(Context context, int catchType, Class clazz) {
            super(context, catchType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                // The values are read one at a time. If "ratio" is missing, poundage is still
                // updated and ratio keeps its previous value.
                BaseMainApp.getInstance().poundage = result.getInt("poundage");
                BaseMainApp.getInstance().ratio = result.getInt("ratio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
