/*
 * Drives a screen where six groups of mixture items are played and recorded as a remix, acting as
 * the view for PersonalShowRemixPresenter. onCreate looks up views and attaches listeners, then
 * asks the presenter to load the file pack and set up playback. The presenter reports back through
 * the PersonalShowRemixViewImpl callbacks, which fill the six group layouts, drive a download
 * dialog for missing resource packs, and switch the record, save and cancel controls. The shared
 * flags isRemixRecord, isDeleteSure and isRecordCanSave, together with mPersonalShowMode, decide
 * which icons show and which clicks act. Lifecycle methods start, pause and exit playback through
 * the presenter.
 */
package com.melreto.social.main.personalshow.mvp.remix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.mvp.remix.impl.PersonalShowRemixViewImpl;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowPlayMode;
import com.melreto.social.main.personalshow.mvp.remix.model.PersonalShowRemixModeSelectorViewPagerAdapter;
import com.melreto.social.main.personalshow.mvp.remix.presenter.PersonalShowRemixPresenter;
import com.melreto.social.main.personalshow.mvp.remixmanager.PersonalShowRemixManagerActivity;
import com.melreto.social.main.personalshow.weight.PersonalShowAudioMixtureGroupLayout;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 1,创建presenter，在BaseActivityEx中被调用。
 * 2，初始化数据--
 */

public class PersonalShowRemixActivity extends BaseActivityEx implements PersonalShowRemixViewImpl, View.OnClickListener, PersonalShowAudioMixtureGroupLayout.OnMixtureSelectorClickItemListener {
    /**
     * 15 * 144 = 2160 ms, the delay showCombineDialog waits before hiding the combine overlay.
     */
    private final int COMBINE_DIALOG_DISMISS_TIME = 15 * 144;
    private PersonalShowRemixPresenter mPersonalShowRemixPresenter;
    private PersonalShowAudioMixtureGroupLayout mRedLayout, mYellowLayout, mGreenLayout, mBlueLayout, mBlue1Layout, mPurpleLayout;
    private TextView mStyleTxt;
    private ViewPager mModeSelectorViewPager;
    private PersonalShowRemixModeSelectorViewPagerAdapter mPersonalShowRemixModeSelectorViewPagerAdapter;
    private ImageView mRecordImg, mCancelImg, mSaveImg, mArrowsImg;
    private ProgressBar mProgressBar;
    /**
     * isRemixRecord is true between recordRemixStart and recordRemixStop, and while set it blocks
     * the style menu and asks before leaving. isDeleteSure marks the first of the two taps the
     * cancel button needs. isRecordCanSave mirrors the presenter's last recordRemixCanSave report
     * and gates the save button.
     */
    private boolean isRemixRecord, isDeleteSure, isRecordCanSave;
    private ImageView mMusicImg;
    /**
     * Current mode, REMIX until the presenter calls onChangeMode; every record-icon switch reads
     * it, so it must stay in step with the presenter's mode.
     */
    private PersonalShowMode mPersonalShowMode = PersonalShowMode.REMIX;
    private Dialog mDownloadDialog;
    /**
     * Time of the last accepted save tap; it starts at 0, so the first tap always passes the 1000
     * ms check.
     */
    private long mClickSaveTime;
    /**
     * Kept so that downloadProgress and downloadCompleted can find the progress views; those
     * callbacks assume downloadDialog has already run.
     */
    private View mDownloadDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_remix);

        // Order matters here: findView fills the view fields that initData and
        // registerViewListener dereference, and registerViewListener needs the adapter created in
        // initData.
        findView();
        initData();
        registerViewListener();

        // The presenter must exist by now; getPresenter creates it for the base class. Loading the
        // file pack is requested before playback is set up.
        mPersonalShowRemixPresenter.loadFilePack();
        mPersonalShowRemixPresenter.initRemixPlay();
    }

    private void initData() {
        mPersonalShowRemixModeSelectorViewPagerAdapter = new PersonalShowRemixModeSelectorViewPagerAdapter();
        mModeSelectorViewPager.setAdapter(mPersonalShowRemixModeSelectorViewPagerAdapter);
    }

    private void registerViewListener() {
        mRedLayout.setOnMixtureSelectorClickItemListener(this);
        mYellowLayout.setOnMixtureSelectorClickItemListener(this);
        mGreenLayout.setOnMixtureSelectorClickItemListener(this);
        mBlueLayout.setOnMixtureSelectorClickItemListener(this);
        mBlue1Layout.setOnMixtureSelectorClickItemListener(this);
        mPurpleLayout.setOnMixtureSelectorClickItemListener(this);

        mStyleTxt.setOnClickListener(this);
        mArrowsImg.setOnClickListener(this);
        mMusicImg.setOnClickListener(this);
        mRecordImg.setOnClickListener(this);
        mCancelImg.setOnClickListener(this);
        mSaveImg.setOnClickListener(this);
        // A negative page margin of 120dp pulls neighbouring mode pages into view so they overlap
        // the current one.
        mModeSelectorViewPager.setPageMargin(-DensityUtils.dp2px(this, 120));
        findViewById(R.id.personal_show_remix_back_btn).setOnClickListener(this);
        mModeSelectorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions are compared with PersonalShowMode values, so selecting a page
                // asks the presenter to change mode, and a position matching neither value is
                // ignored. The stored mode changes only when the presenter calls back
                // onChangeMode.
                if (position == PersonalShowMode.REMIX.getValue()) {
                    mPersonalShowRemixPresenter.changeMode(PersonalShowMode.REMIX);
                } else if (position == PersonalShowMode.FREESTYLE.getValue()) {
                    mPersonalShowRemixPresenter.changeMode(PersonalShowMode.FREESTYLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping a mode item only scrolls the pager to it; the mode change then goes through
        // onPageSelected above.
        mPersonalShowRemixModeSelectorViewPagerAdapter.setOnModeSelectorItemClickListener(new PersonalShowRemixModeSelectorViewPagerAdapter.OnModeSelectorItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                mModeSelectorViewPager.setCurrentItem(position);
            }
        });
    }

    private void findView() {
        mRedLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_red);
        mYellowLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_yellow);
        mGreenLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_green);
        mBlueLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_blue);
        mBlue1Layout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_blue1);
        mPurpleLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_purple);
        mStyleTxt = (TextView) findViewById(R.id.personal_show_mixture_style_txt);
        mArrowsImg = (ImageView) findViewById(R.id.personal_show_mixture_style_arrows_img);
        mProgressBar = (ProgressBar) findViewById(R.id.personal_show_mixture_pro);
        mModeSelectorViewPager = (ViewPager) findViewById(R.id.personal_show_remix_mode_selector_vp);
        mRecordImg = (ImageView) findViewById(R.id.personal_show_remix_record_img);
        mCancelImg = (ImageView) findViewById(R.id.personal_show_remix_record_cancel_img);
        mSaveImg = (ImageView) findViewById(R.id.personal_show_remix_record_save_img);
        mMusicImg = (ImageView) findViewById(R.id.personal_show_remix_music_img);
    }

    public void downloadDialog(String name, String url) {
        mDownloadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        // Outside touches cannot close the dialog, but the back key can.
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setCancelable(true);
        mDownloadDialog.show();
        mDownloadDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
        TextView progressText = (TextView) mDownloadDialogView.findViewById(R.id.tv_progress);
        TextView title = (TextView) mDownloadDialogView.findViewById(R.id.dialog_title);
        title.setText(R.string.personal_show_downloading);

        ProgressBar downloadProgressBar = (ProgressBar) mDownloadDialogView.findViewById(R.id.progress_down);
        final TextView cancelOrSureTxt = (TextView) mDownloadDialogView.findViewById(R.id.tv_sure);
        progressText.setText("0%");
        downloadProgressBar.setMax(100);
        downloadProgressBar.setProgress(0);
        // The custom view is set after show(), so it replaces the AlertDialog's own content.
        // Progress starts at 0 of a maximum of 100.
        mDownloadDialog.setContentView(mDownloadDialogView);
        // The download request goes to the presenter 100 ms later, through a Handler on this
        // thread's looper, after the dialog is already on screen. Progress then arrives through
        // downloadProgress.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPersonalShowRemixPresenter.downloadRemixResPack(name, url);
            }
        }, 100);

        // This only forwards to the presenter; the dialog itself is closed in
        // cancelDownload(boolean) below, not here.
        cancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPersonalShowRemixPresenter.cancelDownload();
            }
        });
    }

    public void showMenuPopupWindow() {
        // The arrow switches to the up icon while the menu is open; the popup built in
        // showRemixResPacksMenu puts it back on dismiss.
        mArrowsImg.setImageResource(R.mipmap.icon_down_arrow_up);
        mPersonalShowRemixPresenter.showRemixResPackMenu();
    }

    @Override
    public void showNullDataDownloadDialog(final String name, String fileSize, final String url, final boolean isFinish) {
        // The hint is formatted with the pack name and size. Confirming opens the download dialog.
        // Declining finishes the activity only when isFinish is true and leaves the screen open
        // otherwise.
        String text = getString(R.string.personal_show_not_exist_hint, name, fileSize);
        CommonSureDialog.show(this,
                text,
                new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        downloadDialog(name, url);
                    }
                }, new CommonSureDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClickListener() {
                        if (isFinish) {
                            finish();
                        }
                    }
                }
        );
    }


    @Override
    public void downloadProgress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        ProgressBar downloadProgressBar = (ProgressBar) mDownloadDialogView.findViewById(R.id.progress_down);
        // The percentage is computed in float and then truncated: 512 of 2048 bytes gives 0.25,
        // then 25, shown as "25%". The bar and the text repeat the same computation.
        downloadProgressBar.setProgress((int) (100 * ((float) soFarBytes / (float) totalBytes)));
        TextView progressText = (TextView) mDownloadDialogView.findViewById(R.id.tv_progress);
        progressText.setText((int) (100 * ((float) soFarBytes / (float) totalBytes)) + "%");
    }


    @Override
    public void downloadCompleted() {
        // Hides the cancel button once the download has finished. The bar is forced to 100 and the
        // text switches to the update message until fileLoadCompleted closes the dialog.
        mDownloadDialogView.findViewById(R.id.tv_sure).setVisibility(View.GONE);
        ProgressBar downloadProgressBar = (ProgressBar) mDownloadDialogView.findViewById(R.id.progress_down);
        downloadProgressBar.setProgress(100);
        TextView progressText = (TextView) mDownloadDialogView.findViewById(R.id.tv_progress);
        progressText.setText(R.string.personal_show_update_data);
    }

    @Override
    public void fileLoadCompleted() {
        // Any exception from dismiss, including one from a dialog that was never created, is
        // printed rather than thrown.
        try {
            mDownloadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadError(String msg) {
        ToastTool.showShort(this, msg);
        mDownloadDialog.dismiss();
    }

    @Override
    public void cancelDownload(boolean isFinish) {
        // The checks cover a dialog that was never created or is already closed. With isFinish
        // true, the screen closes as well.
        if (mDownloadDialog != null && mDownloadDialog.isShowing()) {
            mDownloadDialog.dismiss();
        }
        if (isFinish) {
            finish();
        }
    }

    @Override
    public void showRemixResPacksMenu(String[] menuItems) {
        final HomeSelectionClassifyPopupMenuLayout teamPopupMenuLayout = new HomeSelectionClassifyPopupMenuLayout(this, menuItems);
        // measure(0, 0) passes unspecified specs, so the menu has its natural size before the
        // popup is built.
        teamPopupMenuLayout.measure(0, 0);
        final PopupWindow popupWindow = new PopupWindow(teamPopupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        teamPopupMenuLayout.setCurrentItem(-1);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Setting a background drawable lets the focusable popup react to outside touches and
        // dismiss itself.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrowsImg.setImageResource(R.mipmap.icon_down_arrow_dowm);
            }
        });
        // A pick hands the chosen position to the presenter's checkRemixAndLoad and closes the
        // popup. Closing also restores the arrow icon through the dismiss listener above.
        teamPopupMenuLayout.setDeviceTeamOnItemClickListener(new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {             // 接口回调
            @Override
            public void onClick(int position) {
                mPersonalShowRemixPresenter.checkRemixAndLoad(position);
                popupWindow.dismiss();
            }
        });
        // The popup drops below the style text, shifted right by half the text's width minus 75dp
        // and down by 5dp. For example, a 300px-wide text at density 2 gives x = 150 - 150 = 0.
        popupWindow.showAsDropDown(mStyleTxt, (mStyleTxt.getWidth() / 2) - DensityUtils.dp2px(BaseApplication.m_appContext, 75), DensityUtils.dp2px(BaseApplication.m_appContext, 5));
    }

    @Override
    public void updateRemixLayouts() {
        // Each group layout redraws from its own data, and all six are refreshed together.
        mRedLayout.updateUI();
        mYellowLayout.updateUI();
        mGreenLayout.updateUI();
        mBlueLayout.updateUI();
        mBlue1Layout.updateUI();
        mPurpleLayout.updateUI();
    }

    @Override
    public void combineDialogDismiss() {
    }

    @Override
    public void recordProgress(final int progress) {
        // Logs each progress value together with a timestamp.
        DebugTool.warn("personalShowRemixModelImpl:III:" + progress + "," + System.currentTimeMillis());
        // A zero value is posted to the UI thread and followed by requestLayout, while other
        // values are set directly on the calling thread.
        if (progress == 0) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(progress);
                    mProgressBar.requestLayout();
                }
            });
        } else {
            mProgressBar.setProgress(progress);
        }
    }


    @Override
    public void recordRemixStart() {
        // Recording hides the mode pager, arrow and music buttons and shows save and cancel, so
        // style and mode cannot change mid-recording. The final record icon depends on the current
        // mode.
        isRemixRecord = true;
        mRecordImg.setImageResource(R.mipmap.found_gerenxiu_zanting);
        mSaveImg.setVisibility(View.VISIBLE);
        mCancelImg.setVisibility(View.VISIBLE);
        mModeSelectorViewPager.setVisibility(View.GONE);
        mCancelImg.setImageResource(R.mipmap.found_gerenxiu_baocun_bai);
        mArrowsImg.setVisibility(View.GONE);
        mMusicImg.setVisibility(View.GONE);
        switch (mPersonalShowMode) {
            case REMIX:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_zanting);
                break;
            case FREESTYLE:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin_hong);
                break;
        }
    }

    @Override
    public void recordRemixCanSave(boolean isCanSave) {
        // The flag is stored for the save-tap check in onClick; the save icon switches between its
        // enabled and greyed resource.
        isRecordCanSave = isCanSave;
        mSaveImg.setImageResource(isCanSave ? R.mipmap.found_gerenxiu_baocun : R.mipmap.found_gerenxiu_baocun_hui);
    }

    @Override
    public void recordRemixStop(boolean isSave) {
        // Resets both flags and restores the normal progress drawable, which a first cancel tap
        // may have left grey. It also brings back the controls that recordRemixStart hid.
        isRemixRecord = false;
        isDeleteSure = false;
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.personal_show_progress));
        mProgressBar.requestLayout();
        mSaveImg.setVisibility(View.GONE);
        mCancelImg.setVisibility(View.GONE);
        mModeSelectorViewPager.setVisibility(View.VISIBLE);
        mArrowsImg.setVisibility(View.VISIBLE);
        mMusicImg.setVisibility(View.VISIBLE);

        // Only a saved recording shows the combine overlay, which hides itself after
        // COMBINE_DIALOG_DISMISS_TIME.
        if (isSave) {
            showCombineDialog();
        }

        switch (mPersonalShowMode) {
            case REMIX:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luzhi);
                break;
            case FREESTYLE:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin);
                break;
        }
    }

    @Override
    public void recordRemixPause() {
        // Pausing restores the idle record icon for the current mode without touching the other
        // controls or flags.
        switch (mPersonalShowMode) {
            case REMIX:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luzhi);
                break;
            case FREESTYLE:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin);
                break;
        }
    }

    @Override
    public void recordError(String msg) {
        ToastTool.showShort(this, msg);
    }

    @Override
    public void onChangeMode(PersonalShowMode personalShowMode) {
        // The stored mode is what recordRemixStart, recordRemixStop, recordRemixPause and
        // onPlayStatusChange read later.
        mPersonalShowMode = personalShowMode;
        switch (personalShowMode) {
            case REMIX:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luzhi);
                break;
            case FREESTYLE:
                mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin);
                break;
        }
    }

    @Override
    public void onPlayStatusChange(PersonalShowPlayMode personalShowPlayMode) {
        // Only PAUSE and RECORD_PLAY change the icon; any other play mode leaves it as it is.
        switch (personalShowPlayMode) {
            case PAUSE:
                if (mPersonalShowMode == PersonalShowMode.REMIX) {
                    mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luzhi);
                } else if (mPersonalShowMode == PersonalShowMode.FREESTYLE) {
                    mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin);
                }
                break;
            case RECORD_PLAY:
                if (mPersonalShowMode == PersonalShowMode.REMIX) {
                    mRecordImg.setImageResource(R.mipmap.found_gerenxiu_zanting);
                } else if (mPersonalShowMode == PersonalShowMode.FREESTYLE) {
                    mRecordImg.setImageResource(R.mipmap.found_gerenxiu_luyin_hong);
                }
                break;
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // Double-checked lazy creation returns the same presenter on every call; the lock is taken
        // on the class, not the instance.
        if (mPersonalShowRemixPresenter == null) {
            synchronized (PersonalShowRemixActivity.class) {
                if (mPersonalShowRemixPresenter == null) {
                    mPersonalShowRemixPresenter = new PersonalShowRemixPresenter();
                }
            }
        }
        return mPersonalShowRemixPresenter;
    }

    @Override
    public void loadFilePackFinish() {
        ToastTool.showShort(this, R.string.personal_show_succeed);
    }

    @Override
    public void loadFilePackError(String msg) {
        // Either button closes the screen.
        CommonSureDialog.show(this,
                msg,
                new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        PersonalShowRemixActivity.this.finish();
                    }
                }, new CommonSureDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClickListener() {
                        PersonalShowRemixActivity.this.finish();
                    }
                }
        );
    }

    @Override
    public void loadResDataFinish(HashMap<Integer, ArrayList<MixtureInfo>> mixtureInfos) {
        // Keys 0 to 5 map to the six group layouts in fixed order. The style title comes from the
        // first item under key 0, so key 0 must exist and its list must not be empty.
        mStyleTxt.setText(mixtureInfos.get(0).get(0).getStyleParent());
        mRedLayout.setData(mixtureInfos.get(0));
        mYellowLayout.setData(mixtureInfos.get(1));
        mGreenLayout.setData(mixtureInfos.get(2));
        mBlueLayout.setData(mixtureInfos.get(3));
        mBlue1Layout.setData(mixtureInfos.get(4));
        mPurpleLayout.setData(mixtureInfos.get(5));
    }

    @Override
    public void onClick(View v) {
        // The style text and the arrow share one case, and the menu opens only when not recording.
        switch (v.getId()) {
            case R.id.personal_show_mixture_style_txt:
            case R.id.personal_show_mixture_style_arrows_img:
                if (!isRemixRecord) {
                    showMenuPopupWindow();
                }
                break;
            case R.id.personal_show_remix_back_btn:
                onBackClick();
                break;
            case R.id.personal_show_remix_music_img:
                startActivity(new Intent(this, PersonalShowRemixManagerActivity.class));
                break;
            case R.id.personal_show_remix_record_img:
                // Any record tap clears a pending delete confirmation and restores the normal
                // cancel icon and progress drawable. Only then does the presenter toggle
                // recording.
                isDeleteSure = false;
                mCancelImg.setImageResource(R.mipmap.found_gerenxiu_baocun_bai);
                mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.personal_show_progress));
                mPersonalShowRemixPresenter.changeRecordRemixStatus();
                break;
            case R.id.personal_show_remix_record_cancel_img:
                // Cancel needs two taps. The first greys the progress bar and swaps the cancel
                // icon; the second stops recording without saving. A record tap in between starts
                // the count over.
                if (isDeleteSure) {
                    mPersonalShowRemixPresenter.stopRecordStatus(false);
                } else {
                    isDeleteSure = true;
                    mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.personal_show_progress_gray));
                    mProgressBar.requestLayout();
                    mCancelImg.setImageResource(R.mipmap.found_gerenxiu_cha);
                }
                break;
            case R.id.personal_show_remix_record_save_img:
                // Save acts only when allowed and at least 1000 ms after the last accepted save
                // tap. For example, taps at 5000 and 5600 ms accept the first and drop the second.
                if (isRecordCanSave && (System.currentTimeMillis() - mClickSaveTime) > 1000) {
                    mClickSaveTime = System.currentTimeMillis();
                    mPersonalShowRemixPresenter.stopRecordStatus(true);
                }
                break;
        }
    }

    @Override
    public void onMixtureSelectorClickItem(final int position, MixtureInfo mixtureInfo, boolean isPlay) {
        // Clicks and touches on a group item go to the same presenter call with the same
        // arguments.
        mPersonalShowRemixPresenter.remixPlayChange(position, mixtureInfo, isPlay);
    }

    @Override
    public void onMixtureSelectorTouchItem(int position, MixtureInfo mixtureInfo, boolean isPlay) {
        mPersonalShowRemixPresenter.remixPlayChange(position, mixtureInfo, isPlay);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses whenever the screen stops being visible and resumes in onStart.
        mPersonalShowRemixPresenter.pausePlay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPersonalShowRemixPresenter.startPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // exitRemix runs after the base class has handled onDestroy.
        mPersonalShowRemixPresenter.exitRemix();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        // While recording, leaving asks first: confirming stops without saving and finishes, and
        // no other action is wired. Both the hardware back key and the on-screen back button come
        // here.
        if (isRemixRecord) {
            CommonSureDialog.show(this,
                    getString(R.string.personal_show_remix_exit_delete_file),
                    new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            mPersonalShowRemixPresenter.stopRecordStatus(false);
                            PersonalShowRemixActivity.this.finish();
                        }
                    }
            );
        } else {
            finish();
        }
    }

    public void showCombineDialog() {
        // Shows the overlay, then after 2160 ms hides it and shows the success toast, but only if
        // the overlay is still visible at that point.
        final View combineLayout = findViewById(R.id.personal_show_remix_combine_layout);
        combineLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (combineLayout != null && combineLayout.getVisibility() == View.VISIBLE) {
                    combineLayout.setVisibility(View.GONE);
                    ToastTool.showShort(PersonalShowRemixActivity.this, com.melreto.social.R.string.mixture_record_succeed);
                }
            }
        }, COMBINE_DIALOG_DISMISS_TIME);
    }
}
