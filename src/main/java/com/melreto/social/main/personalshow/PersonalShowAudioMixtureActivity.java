/*
 * Runs a loop-based mixing screen: loop clips grouped by colour are mixed in real time, played
 * back, and can be recorded to WAV files, played, uploaded or handed to other screens. A pack list
 * is fetched from the server, and missing packs are downloaded and unzipped. loadData then parses
 * a pack's params.json and splits its clips over six group layouts. Taps on those layouts add or
 * remove clips from a shared playing list. A background mixer thread reads that list, which is
 * guarded only by boolean flags. Recording, a 60 s timer, a saved-recordings drawer and
 * lifecycle-driven pause and release all hang off those same flags.
 */
package com.melreto.social.main.personalshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.home.weight.HomeSelectionClassifyPopupMenuLayout;
import com.melreto.social.main.personalshow.adapter.PersonalShowMixtureLocalAdapter;
import com.melreto.social.main.personalshow.code.WAVUtil;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.LocalMixtureFileInfo;
import com.melreto.social.main.personalshow.model.MixtureInfo;
import com.melreto.social.main.personalshow.model.MixtureParentInfo;
import com.melreto.social.main.personalshow.model.MixtureStateType;
import com.melreto.social.main.personalshow.utils.AudioMixer;
import com.melreto.social.main.personalshow.utils.MusicAssistUtil;
import com.melreto.social.main.personalshow.utils.WaveFileUtils;
import com.melreto.social.main.personalshow.weight.ImaginaryCircleNeedleView;
import com.melreto.social.main.personalshow.weight.PersonalShowAudioMixtureGroupLayout;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ScreenUtils;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ZipUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalShowAudioMixtureActivity extends Activity implements PersonalShowAudioMixtureGroupLayout.OnMixtureSelectorClickItemListener, View.OnClickListener {
	/**
	 * Style ids compared against MixtureInfo.getStyleId() in loadData; a clip with any other id is
	 * parsed but placed in no group.
	 */
	private final int STYLE_RED_ID = 0;
	private final int STYLE_YELLOW_ID = 1;
	private final int STYLE_GREEN_ID = 2;
	private final int STYLE_BLUE_ID = 3;
	private final int STYLE_BLUE1_ID = 4;
	private final int STYLE_PURPLE_ID = 5;
	@SuppressWarnings("unused")
	private final int COMBINE_DIALOG_DISSMISS_TIME = 2160;
	
	private final int HANDLER_RECORD_PAUSE_WHAT = 101;
	/**
	 * Message sent by the mixer thread once per mixed block; the handler, created on the main
	 * thread, refreshes the layouts and advances the circle needle.
	 */
	private final int HANDLER_INDICATOR_POSITION = 102;
	/**
	 * Sent with a 2160 ms delay by showCombineDialog to close the combine animation and report
	 * success.
	 */
	private final int HANDLER_COMBINE_DIALOG_DISSMISS = 103;
	/**
	 * Streaming 44.1 kHz 16-bit output that the mixer thread writes mixed blocks into; started in
	 * onCreate/onStart, paused in onStop, released in onDestroy.
	 */
	private AudioTrack mAudioTrack;
	
	private TextView mStyleTxt;
	private ImageView mPlayImg, mRecordImg;
	private TextView mRecordTimeTxt;
	private ProgressBar mProgressBar;
	private ImaginaryCircleNeedleView mCircleView;

	private PersonalShowAudioMixtureGroupLayout mRedLayout,mYellowLayout,mGreenLayout,mBlueLayout,mBlue1Layout,mPurpleLayout;
	/**
	 * Every clip of the loaded pack, replaced on each loadData call; the six colour lists below
	 * are rebuilt from it.
	 */
	private ArrayList<MixtureInfo> mAllMixtureInfos = new ArrayList<>();
	/**
	 * Clips currently looping, shared between UI callbacks that add or remove entries and the
	 * mixer thread that iterates it and advances each clip's beat position.
	 */
	private ArrayList<MixtureInfo> mCurrentMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mRedMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mYellowMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mGreenMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mBlueMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mBlue1MixtureInfos = new ArrayList<>();
	private ArrayList<MixtureInfo> mPurpleMixtureInfos = new ArrayList<>();
	private ArrayList<MixtureParentInfo> mMixtureParentInfos = new ArrayList<>();
	/**
	 * True while mAudioMediaPlayer holds a started or preparing preview of a saved file; playAudio
	 * uses it to decide between stop and restart.
	 */
	private boolean isPlayBgm;
	/**
	 * Set once in onDestroy; ends the mixer loop and makes encode delete an in-progress recording
	 * instead of listing it.
	 */
	private boolean isExit;
	/**
	 * True between the two encode calls that start and stop a recording; the mixer thread pushes
	 * every mixed block to WAVUtil while it holds.
	 */
	private boolean isRecord;
	/**
	 * File name of the recording in progress, built from the current time in milliseconds plus
	 * ".wav".
	 */
	private String mCurrentRecordName = "";
	/**
	 * Folder of the pack to load; loadData reads params.json from it.
	 */
	private String mCurrentFilePath;
	/**
	 * Starts true, so nothing mixes until bgmPlay flips it; the mixer thread idles and the record
	 * timer skips ticks while it is true.
	 */
	private boolean isPause = true;
	/**
	 * True between onStop and onStart; like isPause, it idles the mixer thread and freezes the
	 * record timer.
	 */
	private boolean isExitView = false;
	/**
	 * Needle index 0..31, wrapped at MAX_INDICATOR_COUNT, matching the 32 slots given to
	 * mCircleView.setData.
	 */
	private int mIndicatorCurrentPosition = 0;
	private final int MAX_INDICATOR_COUNT = 32;
	/**
	 * Elapsed recording time in milliseconds, raised by 10 every 10 ms timer tick and capped at
	 * 60000 by an automatic stop.
	 */
	private int mRecordTime = 0;
	/**
	 * Path last handed to mAudioMediaPlayer; compared against a tapped or deleted file to decide
	 * whether the current preview is that file.
	 */
	String mAudioPath = "";
	private MediaPlayer mAudioMediaPlayer; 

	private View mListLayout;
	private RecyclerView mRecyclerView;
	private PersonalShowMixtureLocalAdapter mPersonalShowMixtureLocalAdapter;
	/**
	 * Whether the saved-recordings drawer is slid in; toggled by the list button and by taps on
	 * the drawer background.
	 */
	private boolean isShowListLayout;
	/**
	 * Two-step delete: the first tap arms it and turns the icon red, the second deletes the
	 * selected item; tapping an item or the drawer background disarms it.
	 */
	private boolean isDeleteMode;
	private Dialog mCombineDialog;

	/**
	 * Set just before moving to the voice or video screen so onDestroy skips
	 * MusicAssistUtil.resetSaveState.
	 */
	private boolean isJump;
	
	/**
	 * Never started as a thread; it is passed as a Runnable to runOnUiThread so the time label is
	 * set on the main thread.
	 */
	RecordTimerThread mRecordTimerThread = new RecordTimerThread();
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_INDICATOR_POSITION:
				updataLayouts();
				mIndicatorCurrentPosition ++;
				// Wraps 31 → 32 → 0 so the needle cycles over the 32 slots.
				if (mIndicatorCurrentPosition >= MAX_INDICATOR_COUNT) {
					mIndicatorCurrentPosition = 0;
				}
				mCircleView.setCurrentPosition(mIndicatorCurrentPosition);
				break;
			// Only dismisses and toasts if the dialog is still showing, so a dialog already gone
			// produces no success message.
			case HANDLER_COMBINE_DIALOG_DISSMISS:
				if (mCombineDialog != null) {
					if (mCombineDialog.isShowing()) {
						try {
							mCombineDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.mixture_record_succeed);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Order matters here: the views and listeners are bound before requestFileData can trigger
	 * loadData, and the track is playing before the mixer thread starts writing into it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_personal_show_audio_mixture);
		
		// Pauses and saves the state of other playing music; onDestroy restores it unless the user
		// is jumping to another screen (isJump).
		MusicAssistUtil.pauseAndSaveState();
		// The buffer size is taken from the mono 16-bit recording minimum at 44100 Hz and reused
		// as the playback track's buffer.
		int minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_DEFAULT, AudioFormat.ENCODING_PCM_16BIT,
				minBuffer, AudioTrack.MODE_STREAM);

		mRedLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_red);
		mYellowLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_yellow);
		mGreenLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_green);
		mBlueLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_blue);
		mBlue1Layout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_blue1);
		mPurpleLayout = (PersonalShowAudioMixtureGroupLayout) findViewById(R.id.personal_show_mixture_group_layout_purple);
		mStyleTxt = (TextView) findViewById(R.id.personal_show_mixture_style_txt);
		mStyleTxt.setOnClickListener(this);
		mPlayImg = (ImageView) findViewById(R.id.personal_show_mixture_play);
		View recordBtn = findViewById(R.id.personal_show_mixture_record_btn);
		mRecordImg = (ImageView)findViewById(R.id.personal_show_mixture_record_img);
		View closeBtn = findViewById(R.id.personal_show_mixture_close_btn);
		mRecordTimeTxt = (TextView) findViewById(R.id.personal_show_mixture_record_txt);
		
		View minusBtn = findViewById(R.id.personal_show_mixture_speed_minus);
		minusBtn.setOnClickListener(this);
		View plusBtn = findViewById(R.id.personal_show_mixture_speed_plus);
		plusBtn.setOnClickListener(this);
		
		mListLayout = findViewById(R.id.personal_show_mixture_list_layout);
		mListLayout.setOnClickListener(this);
		View listLayoutUpView = findViewById(R.id.personal_show_mixture_list_bottom_layout);
		listLayoutUpView.setOnClickListener(this);
		
		
		mProgressBar = (ProgressBar) findViewById(R.id.personal_show_mixture_pro);
		mCircleView = (ImaginaryCircleNeedleView) findViewById(R.id.personal_show_mixture_circle_view);
		mCircleView.setData(32);
		mCircleView.setPlaySelected(true);
		
		mPlayImg.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		findViewById(R.id.personal_show_mixture_list_btn).setOnClickListener(this);

		registerLayoutListener();

		requestFileData();
		mAudioTrack.play();
		// The mixer thread is started once and runs until onDestroy sets isExit; it sleeps in 10
		// ms steps while idle.
		AudioMixerThread audioMixerThread = new AudioMixerThread();
		audioMixerThread.start();
		
		initRecyclerView();
		initListBtn();
	}

	/**
	 * @Title initListBtn         
	 * @Description 初始化列表按钮
	 */
	private void initListBtn() {
		final ImageView listDeleteImg = (ImageView) findViewById(R.id.personal_show_mixture_list_delete);
		ImageView listEditImg = (ImageView) findViewById(R.id.personal_show_mixture_list_edit);
		ImageView listUploadImg = (ImageView) findViewById(R.id.personal_show_mixture_list_upload);
		ImageView listPlayImg = (ImageView) findViewById(R.id.personal_show_mixture_list_play);
		ImageView listVideoImg = (ImageView) findViewById(R.id.personal_show_mixture_list_video);
		ImageView listRecordImg = (ImageView) findViewById(R.id.personal_show_mixture_list_record);
		
		// One listener serves all six drawer buttons; each case except delete first needs a
		// selected file from the adapter and otherwise shows a toast.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LocalMixtureFileInfo currentLocalMixtureInfo = mPersonalShowMixtureLocalAdapter.getCurrentLocalFileInfo();
				
				switch (v.getId()) {
				// Stays armed if deleteItem reports failure, so a further tap retries the delete
				// rather than disarming.
				case R.id.personal_show_mixture_list_delete:
					if (isDeleteMode) {
						boolean isDeleteSucceed = mPersonalShowMixtureLocalAdapter.deleteItem();
						if (isDeleteSucceed) {
							isDeleteMode = false;
							listDeleteImg.setImageResource(R.mipmap.delete_white);
						}
					} else {
						isDeleteMode = true;
						listDeleteImg.setImageResource(R.mipmap.delete_red);
					}
					break;
				case R.id.personal_show_mixture_list_edit:
					if (currentLocalMixtureInfo == null) {
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_un_selector_file);
					} else {
						// Switches the adapter's selected row into rename editing and toggles the
						// soft keyboard so the user can type.
						mPersonalShowMixtureLocalAdapter.editMode();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
					}
					break;
				case R.id.personal_show_mixture_list_upload:
					if (currentLocalMixtureInfo == null) {
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_un_selector_file);
					} else {
						uploadAudio(currentLocalMixtureInfo.getFilePath());
					}
					break;
				case R.id.personal_show_mixture_list_play:
					if (currentLocalMixtureInfo == null) {
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_un_selector_file);
					} else {
						// Before previewing, an active recording is finished and the live mix is
						// paused, so the preview is not mixed into a recording.
						if (isRecord) {
							encode();
						}
						if(!isPause) {
							bgmPlay();
						}
						playAudio(currentLocalMixtureInfo.getFilePath());
					}
					break;
				case R.id.personal_show_mixture_list_video:
					if (currentLocalMixtureInfo == null) {
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_un_selector_bgm);
					} else {
						// Hands the selected file to the next screen through the
						// PersonalShowAPIManager singleton and sets isJump, so onDestroy leaves
						// the saved music state for that screen.
						isJump = true;
						Intent intent = new Intent(PersonalShowAudioMixtureActivity.this, PersonalShowRecordVoiceActivity.class);
						PersonalShowAPIManager.getInstance().setVioceFilePath(currentLocalMixtureInfo.getFilePath());
						startActivity(intent);
						finish();
					}
					break;
				case R.id.personal_show_mixture_list_record:
					if (currentLocalMixtureInfo == null) {
						ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_un_selector_bgm);
					} else {
						// Same hand-off as the video case, but the file is stored as the video
						// screen's background track.
						isJump = true;
						PersonalShowAPIManager.getInstance().setVideoBGMPath(currentLocalMixtureInfo.getFilePath());
						Intent intent = new Intent(PersonalShowAudioMixtureActivity.this, PersonalShowRecordVideoActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				default:
					break;
				}
			}

			
		};
		
		listDeleteImg.setOnClickListener(onClickListener);
		listEditImg.setOnClickListener(onClickListener);
		listUploadImg.setOnClickListener(onClickListener);
		listPlayImg.setOnClickListener(onClickListener);
		listVideoImg.setOnClickListener(onClickListener);
		listRecordImg.setOnClickListener(onClickListener);
	}

	private boolean isEditMode;
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	/** 　　
	 * @Title initRecyclerView         
	 * @Description 初始化列表
	 */
	private void initRecyclerView() {
		mRecyclerView = (RecyclerView) findViewById(R.id.personal_show_mixture_list_recycler);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));  
		mPersonalShowMixtureLocalAdapter = new PersonalShowMixtureLocalAdapter();
		mRecyclerView.setAdapter(mPersonalShowMixtureLocalAdapter);
		
		mPersonalShowMixtureLocalAdapter.setOnMixtureAdapterItemClickListener(new PersonalShowMixtureLocalAdapter.OnMixtureAdapterItemClickListener() {
			
			@Override
			public void onClickItem(int position, LocalMixtureFileInfo localMixtureFileInfo) {
				// A tap on a row first disarms delete mode, then toggles preview of that row:
				// playAudio stops it if it is already the playing file.
				if (isDeleteMode) {
					isDeleteMode = false;
					ImageView listDeleteImg = (ImageView) findViewById(R.id.personal_show_mixture_list_delete);
					listDeleteImg.setImageResource(R.mipmap.delete_white);
				}
				playAudio(localMixtureFileInfo.getFilePath());
			}

			@Override
			public void onClickDeleteItem(int position, LocalMixtureFileInfo localMixtureFileInfo) {
				// When the file being deleted is the one loaded in the preview player, the player
				// is stopped and released before the file goes away.
				if (!TextUtils.isEmpty(mAudioPath)) {
					if (mAudioPath.equals(localMixtureFileInfo.getFilePath())) {
						if (mAudioMediaPlayer != null) {
							try {
								mAudioMediaPlayer.stop();
								mAudioMediaPlayer.release();
								isPlayBgm = false;
							} catch (Exception e) {
							}
						}
					}
				}
			}
		});
		
		refreshRecyclerViewData();
	}

	/**
	 * Rebuilds the drawer list from the files in the recordings folder, in listFiles order; when
	 * the folder is missing or empty the adapter keeps its previous data.
	 */
	private void refreshRecyclerViewData() {
		File[] audios = new File(Constant.MIXTURE_RECORD_PATH).listFiles();
		if (audios != null) {
			if (audios.length > 0) {
				ArrayList<LocalMixtureFileInfo> localFileInfos = new ArrayList<>();
				for (int i = 0; i < audios.length; i++) {
					LocalMixtureFileInfo localMixtureFileInfo = new LocalMixtureFileInfo();
					localMixtureFileInfo.setFilePath(audios[i].getAbsolutePath());
					localMixtureFileInfo.setFileName(audios[i].getName());
					localFileInfos.add(localMixtureFileInfo);
				}
				mPersonalShowMixtureLocalAdapter.setData(localFileInfos);
			}
		}
	} 

	

	
	
	private void registerLayoutListener() {
		mRedLayout.setOnMixtureSelectorClickItemListener(this);
		mYellowLayout.setOnMixtureSelectorClickItemListener(this);
		mGreenLayout.setOnMixtureSelectorClickItemListener(this);
		mBlueLayout.setOnMixtureSelectorClickItemListener(this);
		mBlue1Layout.setOnMixtureSelectorClickItemListener(this);
		mPurpleLayout.setOnMixtureSelectorClickItemListener(this);
	}

	/**
	 * A group layout reports a clip toggled on or off. A stopped clip is reset to beat 0 so it
	 * restarts from the top next time.
	 */
	@Override
	public void onMixtureSelectorClickItem(int position, MixtureInfo mixtureInfo, boolean isPlay) {
		if (!isPlay) {
			mixtureInfo.setCurrentPosition(0);
			updataLayouts();
		}
		mixtureInfo.setMixtureStateType(isPlay ? MixtureStateType.PLAY
				: MixtureStateType.STOP);
		if (isPlay) {
			mCurrentMixtureInfos.add(mixtureInfo);
		} else {
			mCurrentMixtureInfos.remove(mixtureInfo);
		}
		// Auto-starts the mix when the first clip is switched on while paused, and auto-pauses
		// when the last one is switched off. Example: paused with 0 clips, one added → size 1 →
		// bgmPlay sets isPause false.
		if (
				(isPause && mCurrentMixtureInfos.size() > 0) || 
				(!isPause && mCurrentMixtureInfos.size() <= 0)) {
			bgmPlay();
		}
	}

	/**
	 * Touch variant of the click callback with the same effect: it updates the clip state, the
	 * playing list and auto play/pause in the same way.
	 */
	@Override
	public void onMixtureSelectorTouchItem(int position, MixtureInfo mixtureInfo, boolean isPlay) {
		if (!isPlay) {
			mixtureInfo.setCurrentPosition(0);
			updataLayouts();
		}
		mixtureInfo.setMixtureStateType(isPlay ? MixtureStateType.PLAY
				: MixtureStateType.STOP);
		if (isPlay) {
			mCurrentMixtureInfos.add(mixtureInfo);
		} else {
			mCurrentMixtureInfos.remove(mixtureInfo);
		}
		if (
				(isPause && mCurrentMixtureInfos.size() > 0) || 
				(!isPause && mCurrentMixtureInfos.size() <= 0)) {
			bgmPlay();
		}
	}

	/**
	 * Fetches the pack list. On success only the first pack is opened: it is loaded if a folder of
	 * the same name exists under MIXTURE_PATH, otherwise a download is offered. On failure the app
	 * falls back to the local folders.
	 */
	private void requestFileData() {
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("uid", BaseMainApp.getInstance().uid);
		paras.put("token", BaseMainApp.getInstance().token);
		// The callback receives the body as a JSONArray, which Gson turns into the pack list that
		// also feeds the style menu.
		OkHttpManager.getAsyn("/app2/share/get_personal_show_pack", paras, new ResultCallBack(this, 4, AutoType.class) {
			
			@Override
			protected void resultCallBack(JSONArray result) {
				Type listType = new TypeToken<ArrayList<MixtureParentInfo>>() {
                }.getType();
				mMixtureParentInfos = new Gson().fromJson(result.toString(), listType);
				DebugTool.warn("PersonalShow:Size:"+mMixtureParentInfos.size());
				if (mMixtureParentInfos.size() > 0) {
					MixtureParentInfo mixtureParentInfo = mMixtureParentInfos.get(0);
					File[] files2 = new File(Constant.MIXTURE_PATH).listFiles();
					boolean isExist = false;
					if (files2 != null) {
						for (int i = 0; i < files2.length; i++) {
							if (mixtureParentInfo.getName().equals(files2[i].getName())) {
								isExist = true;
							}
							DebugTool.warn("PersonalShow:"+files2[i].getAbsolutePath());
						}
					}
					// Declining this prompt finishes the activity, since no pack would be loaded.
					if (files2 == null || files2.length <= 0 || !isExist) {
						showNullDataDownloadDialog(mixtureParentInfo.getName(), mixtureParentInfo.getFileSize(), mixtureParentInfo.getRemoteUrl());
					} else {
						mCurrentFilePath = Constant.MIXTURE_PATH + File.separator + mixtureParentInfo.getName();
						loadData();
					}
				}
			}

			@Override
			protected void resultErrorCallBack(int ret, String msg) {
				//当获取分类信息失败时候，加载本地有的文件夹。
				ToastTool.showShort(PersonalShowAudioMixtureActivity.this, msg);
				// The error path builds the menu from local folder names only, so those entries
				// have no size or URL for a later download prompt.
				File[] files = new File(Constant.MIXTURE_PATH).listFiles();
				if (files == null || files.length <= 0) {
					ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.home_data_error);
					finish();
				} else {
					for (int i = 0; i < files.length; i++) {
						MixtureParentInfo mixtureParentInfo = new MixtureParentInfo();
						mixtureParentInfo.setName(files[i].getName());
						mMixtureParentInfos.add(mixtureParentInfo);
					}
					// Loads whichever folder listFiles returns first; that order is not defined by
					// the file system API.
					mCurrentFilePath = files[0].getAbsolutePath();
					loadData();
				}
			}
			
		});
	}
	/**
	 * Loads the pack at mCurrentFilePath: an active recording is closed first so it does not span
	 * two packs, then params.json is parsed into MixtureInfo entries. Each entry has its audio
	 * loaded and is sorted into a colour group. An empty path does nothing.
	 */
	@SuppressWarnings("resource")
	public void loadData() {
		if (!TextUtils.isEmpty(mCurrentFilePath)) {
			if (isRecord) {
				encode();
			}
			DebugTool.warn("PersonalShow:Path:"+mCurrentFilePath);
			String psrams = FileUtils
					.getLocalFileFormJsonString(mCurrentFilePath + "/params.json");
			Type listType = new TypeToken<ArrayList<MixtureInfo>>() {
			}.getType();
			// Replaces the whole clip list; the style label shows the first clip's parent style,
			// and an empty array leaves the previous label.
			mAllMixtureInfos = new Gson().fromJson(psrams, listType);
			if (mAllMixtureInfos.size() > 0) {
				mStyleTxt.setText(mAllMixtureInfos.get(0).getStyleParent());
			}
			mRedMixtureInfos.clear();
			mYellowMixtureInfos.clear();
			mGreenMixtureInfos.clear();
			mBlueMixtureInfos.clear();
			mBlue1MixtureInfos.clear();
			mPurpleMixtureInfos.clear();
			
			for (int i = 0; i < mAllMixtureInfos.size(); i++) {
				MixtureInfo mixtureInfo = mAllMixtureInfos.get(i);
				// Decodes the clip's audio into the MixtureInfo so the mixer thread can slice
				// getData() without touching files.
				WaveFileUtils.loadAudio(mixtureInfo);
				switch (mixtureInfo.getStyleId()) {
				case STYLE_RED_ID:
					mRedMixtureInfos.add(mixtureInfo);
					break;
				case STYLE_YELLOW_ID:
					mYellowMixtureInfos.add(mixtureInfo);
					break;
				case STYLE_GREEN_ID:
					mGreenMixtureInfos.add(mixtureInfo);
					break;
				case STYLE_BLUE_ID:
					mBlueMixtureInfos.add(mixtureInfo);
					break;
				case STYLE_BLUE1_ID:
					mBlue1MixtureInfos.add(mixtureInfo);
					break;
				case STYLE_PURPLE_ID:
					mPurpleMixtureInfos.add(mixtureInfo);
					break;
				}
			}
			// Each group layout receives its own list object; the lists are cleared and refilled
			// in place on every load.
			mRedLayout.setData(mRedMixtureInfos);
			mYellowLayout.setData(mYellowMixtureInfos);
			mGreenLayout.setData(mGreenMixtureInfos);
			mBlueLayout.setData(mBlueMixtureInfos);
			mBlue1Layout.setData(mBlue1MixtureInfos);
			mPurpleLayout.setData(mPurpleMixtureInfos);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resumes output and lets the mixer thread and record timer run again after onStop paused
		// them.
		if (mAudioTrack != null) {
			mAudioTrack.play();
			isExitView = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing the track alone would let the mixer thread block on writes; isExitView also
		// makes it idle and freezes the record timer.
		if (mAudioTrack != null) {
			mAudioTrack.pause();
			isExitView = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved music state is restored only when leaving normally; a jump to the voice or video
		// screen leaves it for that screen.
		if (!isJump) {
			MusicAssistUtil.resetSaveState();
		}
		if (mAudioMediaPlayer != null) {
			try {
				mAudioMediaPlayer.stop();
				mAudioMediaPlayer.release();
				isPlayBgm = false;
			} catch (Exception e) {
			}
		}
		// The track is stopped before isExit is set, so a mixer write in progress can fail;
		// failures are caught inside the loop.
		mAudioTrack.stop();
		mAudioTrack.release();
		isExit = true;
		// Runs after isExit is true, so encode deletes the partial recording file instead of
		// refreshing the list and showing the dialog.
		if (isRecord) {
			encode();
		}
	}

	/**
	 * Mixer loop. Each pass takes one beat-sized slice from every playing clip, advances each
	 * clip's beat, mixes the slices and writes them to the track. A streaming write blocks until
	 * queued, which paces the loop. Every idle branch sleeps 10 ms and checks the flags again.
	 */
	class AudioMixerThread extends Thread {
		@Override
		public void run() {
			while (!isExit) {
				if (!isExitView) {
					if (!isPause) {
						if (mCurrentMixtureInfos.size() > 0) {
							try {
								Iterator<MixtureInfo> iterator = mCurrentMixtureInfos.iterator();
								ArrayList<byte[]> bytes = new ArrayList<byte[]>();
								while (iterator.hasNext()) {
									MixtureInfo mixtureInfo = iterator.next();
									// Slice size is the clip length divided by its beat count,
									// rounded down to an even number so slices stay on 16-bit
									// sample boundaries. Example: 88203 bytes over 16 beats → 5512
									// (even); 88210 → 5513 → 5512.
									int lenght = mixtureInfo.getData().length / mixtureInfo.getBeats();
									if (lenght % 2 != 0) {
										lenght --;
									}
									// The slice offset follows the clip's current beat, e.g. beat
									// 3 with 5512-byte slices reads bytes 16536..22047.
									int begin = mixtureInfo.getCurrentPosition() * lenght;
									byte[] buffer = new byte[lenght];
									ByteBuffer wrap = ByteBuffer.wrap(mixtureInfo.getData(),
												begin, lenght);
									wrap.get(buffer);
									bytes.add(buffer);
									int currentBeats = mixtureInfo.getCurrentPosition();
									// The beat advances and wraps after the last one, e.g. with 16
									// beats position 15 becomes 0.
									if (currentBeats < (mixtureInfo.getBeats() - 1)) {
										currentBeats ++;
									} else {
										currentBeats = 0;
									}
									mixtureInfo.setCurrentPosition(currentBeats);
								}
								// Sent once per block, whatever the number of clips, so the needle
								// moves one slot per mixed beat.
								mHandler.sendEmptyMessage(HANDLER_INDICATOR_POSITION);
								if (bytes.size() > 0) {
									byte[] byteMix = AudioMixer.mix(bytes);
									// The same mixed bytes go to the speaker and, while recording,
									// to the WAV writer, so a recording matches what was heard.
									mAudioTrack.write(byteMix, 0, byteMix.length);
									if (isRecord) {
										WAVUtil.pushData(byteMix);
									}
								}
								sleep(10);
							} catch (Exception e) {
								e.printStackTrace();
								// Any failure in a pass, such as a list change or a track write
								// after release, is logged and followed by a 10 ms pause before
								// retrying.
								try {
									SystemClock.sleep(10);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						} else {
							try {
								sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks all six group layouts to redraw, e.g. to show beat progress or a reset clip.
	 */
	public void updataLayouts() {
		mRedLayout.updateUI();
		mYellowLayout.updateUI();
		mGreenLayout.updateUI();
		mBlueLayout.updateUI();
		mBlue1Layout.updateUI();
		mPurpleLayout.updateUI();
	}

	/**
	 * Handles the main screen buttons; both speed buttons only show the same toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_show_mixture_style_txt:
			showMenuPopupWindow();
			break;
		case R.id.personal_show_mixture_speed_minus:
			ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_mixture_minus);
			break;
		case R.id.personal_show_mixture_speed_plus:
			ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_mixture_minus);
			break;
		case R.id.personal_show_mixture_play:
			bgmPlay();
			break;
		case R.id.personal_show_mixture_record_btn:
			boolean isCheckedAudio = false;
			if (mCurrentMixtureInfos.size() > 0) {
				isCheckedAudio = true;
			}
			// A recording can start only while not already recording, with at least one clip
			// selected and the mix running; while recording, the tap always stops it.
			if ((!isCheckedAudio && !isRecord) || (!isRecord && isPause)) {
				ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.personal_show_not_check_audio);
			} else {
				encode();
			}
			break;
		case R.id.personal_show_mixture_close_btn:
			onBackPressed();
			break;
		// No break here: after disarming delete mode, a tap on the drawer background falls through
		// and toggles the drawer closed like the list button.
		case R.id.personal_show_mixture_list_layout:
			if (isDeleteMode) {
				isDeleteMode = false;
				ImageView listDeleteImg = (ImageView) findViewById(R.id.personal_show_mixture_list_delete);
				listDeleteImg.setImageResource(R.mipmap.delete_white);
			}
		case R.id.personal_show_mixture_list_btn:
			View localBtnView = findViewById(R.id.personal_show_mixture_list_btn);
			isShowListLayout = !isShowListLayout;
			// Showing: the drawer is widened to the screen and its margins zeroed. The 25 dp
			// toggle button is moved 235 dp in from the right edge so it sits on the drawer's
			// edge.
			if (isShowListLayout) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListLayout.getLayoutParams();
				params.width = ScreenUtils.getScreenWidth();
				params.setMargins(0, 0, 0, 0);
				mListLayout.setLayoutParams(params);
				ImageView image = (ImageView) findViewById(R.id.personal_show_mixture_list_btn);
				image.setImageResource(R.mipmap.right_barrage_button);   
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 25), DensityUtils.dp2px(this, 25));
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, DensityUtils.dp2px(this, 235), 0);
				localBtnView.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListLayout.getLayoutParams();
				// Hiding: a right margin of minus the drawer width pushes it off screen, the
				// button returns to the edge, and any preview and row selection are cleared.
				params.setMargins(0, 0, -params.width, 0);
				mListLayout.setLayoutParams(params);
				ImageView image = (ImageView) findViewById(R.id.personal_show_mixture_list_btn);
				image.setImageResource(R.mipmap.barrage_button);
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(this, 25), DensityUtils.dp2px(this, 25));
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, 0, 0);
				localBtnView.setLayoutParams(layoutParams);
				if (mAudioMediaPlayer != null) {
					try {
						mAudioMediaPlayer.stop();
						mAudioMediaPlayer.release();
						isPlayBgm = false;
					} catch (Exception e) {
					}
				}
				mPersonalShowMixtureLocalAdapter.clearSeletcedState();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only flips isPause and the play icon; the mixer thread and record timer react to the flag on
	 * their next pass.
	 */
	@SuppressWarnings("deprecation")
	public void bgmPlay() {
		isPause = !isPause;
		if (isPause) {
			mPlayImg.setImageResource(R.mipmap.play);
		} else {
			mPlayImg.setImageResource(R.mipmap.stop);
		}
	}

	/**
	 * Toggles preview of a saved file. All group layouts are released first. Tapping the file
	 * already playing stops it; any other file stops the current preview and starts a new looping
	 * player. A missing file only shows a toast.
	 */
	@SuppressWarnings("deprecation")
	public void playAudio(String path) {
		File file = new File(path);
		if (!file.exists()) {
			ToastTool.showShort(this, "文件不存在");
			return;
		}
		mRedLayout.releaseAll();
		mYellowLayout.releaseAll();
		mGreenLayout.releaseAll();
		mBlueLayout.releaseAll();
		mBlue1Layout.releaseAll();
		mPurpleLayout.releaseAll();
		try {
			// Same path while playing means stop; same path while not playing falls through and
			// starts it again.
			if (!TextUtils.isEmpty(mAudioPath) && mAudioPath.equals(path) && isPlayBgm) {
				mAudioMediaPlayer.stop();
				mAudioMediaPlayer.release();
				isPlayBgm = false;
			} else {
				if (!mAudioPath.equals(path) && mAudioMediaPlayer != null && isPlayBgm) {
					mAudioMediaPlayer.stop();
					mAudioMediaPlayer.release();
				}
				mAudioPath = path;
				isPlayBgm = true;
				// The player starts in onPrepared once async preparation finishes, and the
				// drawer's play icon switches to stop at that moment.
				mAudioMediaPlayer = new MediaPlayer();
				mAudioMediaPlayer.setDataSource(path);
				mAudioMediaPlayer.prepareAsync();
				mAudioMediaPlayer.setLooping(true);
				mAudioMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						ImageView image = (ImageView) findViewById(R.id.personal_show_mixture_list_play);
						image.setImageResource(R.mipmap.stop);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles recording. Starting opens a new WAV file for the mixer thread to fill and starts a
	 * 10 ms timer that drives the progress bar and label. Stopping closes the file, refreshes the
	 * drawer and shows the combine dialog. Callers rely on the toggle, so calling it while not
	 * recording starts a new recording.
	 */
	public void encode() {
		try {
			if (isRecord) {
				isRecord = false;
				WAVUtil.stopWrite();
				mRecordImg.setImageResource(R.mipmap.record_white);
				if (!isExit) {
					refreshRecyclerViewData();
					showCombineDialog();
				} else {
					// During onDestroy the unfinished file is removed rather than kept.
					FileUtils.deleteFile(Constant.MIXTURE_RECORD_PATH + File.separator + mCurrentRecordName);
				}
				mRecordTime = 0;
			} else {
				try {
					// Names are millisecond timestamps, so each recording gets its own file and
					// the drawer lists them by file name.
					mCurrentRecordName = System.currentTimeMillis()+".wav";
					File file = new File(Constant.MIXTURE_RECORD_PATH);
					if (!file.exists()) {
						file.mkdirs();
					}
					WAVUtil.startWrite(Constant.MIXTURE_RECORD_PATH + File.separator + mCurrentRecordName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isRecord = true;
				mRecordImg.setImageResource(R.mipmap.record_red);

				// Timer ticks run off the main thread; label updates go through runOnUiThread. The
				// progress bar is set directly from these threads.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
	
					@Override
					public void run() {
						// Once recording has stopped the timer cancels itself, and after 50 ms the
						// time and bar are reset to 0 and the label is restored.
						if (!isRecord) {
							timer.cancel();
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(50);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									mRecordTime = 0;
									mProgressBar.setProgress(mRecordTime);
									runOnUiThread(mRecordTimerThread);
								}
							}).start();
						} else {
							// Time does not advance while the mix is paused or the screen is
							// hidden, matching the mixer thread, which writes nothing then.
							if (isPause || isExitView) {
								return;
							}
							// At 60000 ms the stop is posted to the main thread, so a recording
							// lasts at most 60 s of running mix.
							if (mRecordTime >= 60000) {
								PersonalShowAudioMixtureActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										encode();
									}
								});
	
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Thread.sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										mRecordTime = 0;
										mProgressBar.setProgress(mRecordTime);
									}
								}).start();
								mRecordTime = 0;
								mProgressBar.setProgress(mRecordTime);
								PersonalShowAudioMixtureActivity.this.runOnUiThread(mRecordTimerThread);
							} else {
								// One tick adds 10 ms, e.g. 1234 ticks → 12340 ms, shown as "12s".
								mRecordTime += 10;
								mProgressBar.setProgress(mRecordTime);
								PersonalShowAudioMixtureActivity.this.runOnUiThread(mRecordTimerThread);
							}
						}
					}
				}, 0, 10);
			}
		} catch (Exception e) {
			DebugTool.warn("error:"+e.toString());
		}
	}
	/**
	 * Sets the record label on the main thread: the default text at 0 ms or at or beyond 60000 ms,
	 * otherwise whole seconds by integer division, e.g. 59990 → "59s".
	 */
	class RecordTimerThread extends Thread {
		@Override
		public void run() {
			if (mRecordTime >= 60000 || mRecordTime == 0) {
				mRecordTimeTxt.setText(R.string.personal_show_mixture_record);
			} else {
				mRecordTimeTxt.setText(mRecordTime / 1000 + "s");
			}
		}
	}

	/**
	 * Prompt used when no pack is loaded yet: confirm downloads and unzips the pack, cancel closes
	 * the activity.
	 */
	public void showNullDataDownloadDialog(final String name, String size, final String url) {
		CommonSureDialog.show(this, "没有下载该文件，是否下载\"" + name + "\"\n文件大小:" + size, new CommonSureDialog.OnSureClickListener() {
			@Override
			public void onSureClick() {
				downloadDialog(name, url);
			}
		}, new CommonSureDialog.OnCancelClickListener() {
			
			@Override
			public void onCancelClickListener() {
				PersonalShowAudioMixtureActivity.this.finish();
			}
		});
	}

	/**
	 * Prompt used from the style menu; with no cancel handler, declining just leaves the screen as
	 * it is.
	 */
	public void showDownloadDialog(final String name, String size, final String url) {
		CommonSureDialog.show(this, "是否下载\"" + name + "\"\n文件大小:" + size, new CommonSureDialog.OnSureClickListener() {
			@Override
			public void onSureClick() {
				downloadDialog(name, url);
			}
		});
	}

	/**
	 * Shows the pack names as a drop-down under the style label. Picking one stops the mix and any
	 * recording, then loads the pack if it is on disk or offers to download it. The arrow icon
	 * flips while the menu is open.
	 */
	public void showMenuPopupWindow() {
		final ImageView arrowsImg = (ImageView) findViewById(R.id.personal_show_mixture_style_arrows_img);
		arrowsImg.setImageResource(R.mipmap.icon_down_arrow_up);
		String[] localMenuItem = new String[mMixtureParentInfos.size()];
		for (int i = 0; i < localMenuItem.length; i++) {
			localMenuItem[i] = mMixtureParentInfos.get(i).getName();
		}
		HomeSelectionClassifyPopupMenuLayout teamPopupMenuLayout = new HomeSelectionClassifyPopupMenuLayout(this, localMenuItem);
		// Measured up front so the popup has a size before it is shown with WRAP_CONTENT.
		teamPopupMenuLayout.measure(0, 0);
		final PopupWindow popupWindow = new PopupWindow(teamPopupMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set so the focusable popup dismisses on outside touches; the
		// interceptor returns false so touches reach the menu normally.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparency_bg));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				arrowsImg.setImageResource(R.mipmap.icon_down_arrow_dowm);
			}
		});
		
		teamPopupMenuLayout.setDeviceTeamOnItemClickListener(new HomeSelectionClassifyPopupMenuLayout.HWDeviceTeamOnItemClickListener() {

			@Override
			public void onClick(int position) {
				// Stopping the mix and any recording first keeps clips of the old pack out of the
				// playing list and out of a recording.
				resetMixture();
				MixtureParentInfo mixtureParentInfo = mMixtureParentInfos.get(position);
				File[] files2 = new File(Constant.MIXTURE_PATH).listFiles();
				boolean isExist = false;
				if (files2 != null) {
					for (int i = 0; i < files2.length; i++) {
						if (mixtureParentInfo.getName().equals(files2[i].getName())) {
							isExist = true;
						}
						DebugTool.warn("PersonalShow:"+files2[i].getAbsolutePath());
					}
				}
				if (files2 == null || files2.length <= 0 || !isExist) {
					showDownloadDialog(mixtureParentInfo.getName(), mixtureParentInfo.getFileSize(), mixtureParentInfo.getRemoteUrl());
				} else {
					mCurrentFilePath = Constant.MIXTURE_PATH + File.separator + mixtureParentInfo.getName();
					loadData();
					popupWindow.dismiss();
				}
			}
		});

		// Offset to sit roughly centred under the label: half its width minus 75 dp horizontally,
		// and 5 dp below it.
		popupWindow.showAsDropDown(mStyleTxt, mStyleTxt.getWidth()/2 - DensityUtils.dp2px(BaseApplication.m_appContext, 75), DensityUtils.dp2px(BaseApplication.m_appContext, 5));
	}

	/**
	 * Empties the playing list, pauses the mix if it is running, and ends any active recording.
	 */
	public void resetMixture() {
		mCurrentMixtureInfos.clear();
		if(!isPause) {
			bgmPlay();
		}
		if (isRecord) {
			encode();
		}

		Iterator<MixtureInfo> iterator = mCurrentMixtureInfos.iterator();
		while(iterator.hasNext()) {
			MixtureInfo mixtureInfo = iterator.next();
			mixtureInfo.setMixtureStateType(MixtureStateType.STOP);
		}
	}
	
	
	/**
	 * Uploads one saved file with a progress dialog, then registers the returned URL with the
	 * server. The dialog's button dismisses it and raises a flag that the uploader polls through
	 * stopTask.
	 */
	public void uploadAudio(String audioPath) {
		final Dialog downloadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
		downloadDialog.setCanceledOnTouchOutside(false); // 触摸dialog外部不响应事件
		downloadDialog.setCancelable(true); // 点击返回键dialog消失
		downloadDialog.show();
		View uploadDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
		final TextView progressText = ((TextView) uploadDialogView.findViewById(R.id.tv_progress));
		TextView dialogTitleTxt = (TextView) uploadDialogView.findViewById(R.id.dialog_title);
		final ProgressBar downloadProgressBar = (ProgressBar) uploadDialogView.findViewById(R.id.progress_down);
		final TextView cancelOrSureTxt = (TextView) uploadDialogView.findViewById(R.id.tv_sure);
		progressText.setText("0%");
		downloadProgressBar.setMax(100);
		downloadProgressBar.setProgress(0);
		// A one-element array so the anonymous listeners can share a mutable cancel flag.
		final boolean[] isStopUpload = {false};
		cancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadDialog.dismiss();
				isStopUpload[0] = true;
			}
		});
		downloadDialog.setContentView(uploadDialogView);
		UserUploadManager.getInstance().uploadOnlyOneAudio(audioPath, new UploadCallBack() {
			
			@Override
			public void finish(int category, Object model) {
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.put("uid", BaseMainApp.getInstance().uid);
				paras.put("token", BaseMainApp.getInstance().token);
				try {
					// The upload result is read as JSON for its "url"; if parsing fails the
					// request is still sent without that field.
					paras.put("url", new JSONObject(model.toString()).getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				OkHttpManager.postAsyn("/app2/share/add_personal_show", paras, new ResultCallBack(
						PersonalShowAudioMixtureActivity.this, 3, AutoType.class) {

							@Override
							protected void resultCallBack(JSONObject result) {
								ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.mixture_upload_succeed);
								if (downloadDialog != null) {
									if (downloadDialog.isShowing()) {
										downloadDialog.dismiss();
									}
								}
							}

							@Override
							protected void resultErrorCallBack(int ret) {
								ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.mixture_upload_fail);
								if (downloadDialog != null) {
									if (downloadDialog.isShowing()) {
										downloadDialog.dismiss();
									}
								}
							}
						});
			}
			
			@Override
			public void error(int category, Object model) {
				ToastTool.showShort(PersonalShowAudioMixtureActivity.this, R.string.mixture_upload_fail);
				if (downloadDialog != null) {
					if (downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				}
			}
			
			@Override
			public void progress(int category, double progress) {
				// Progress arrives as a 0..1 fraction, e.g. 0.437 → bar 43 and text "43%".
				downloadProgressBar.setProgress((int)(progress * 100));
				progressText.setText((int)(progress * 100) + "%");
			}
			
			@Override
			public boolean stopTask(int category) {
				return isStopUpload[0];
			}
		});
	}

	/**
	 * 
	 * @param name
	 *            下载文件名称
	 * @param url
	 *            下载链接
	 */
	public void downloadDialog(final String name, String url) {
		// Both the zip file and the unzip folder built from the pack name must resolve inside
		// their base folders; an empty name or one that escapes them, e.g. via "..", is refused
		// with a toast.
		if (TextUtils.isEmpty(name)
				|| !isInsideFolder(Constant.MIXTURE_ZIP_PATH, Constant.MIXTURE_ZIP_PATH + File.separator + name + ".zip")
				|| !isInsideFolder(Constant.MIXTURE_PATH, Constant.MIXTURE_PATH + File.separator + name)) {
			ToastTool.showShort(this, R.string.home_data_error);
			return;
		}
		final Dialog downloadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
		downloadDialog.setCanceledOnTouchOutside(false); // 触摸dialog外部不响应事件
		downloadDialog.setCancelable(true); // 点击返回键dialog消失
		downloadDialog.show();
		View downDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
		final TextView progressText = ((TextView) downDialogView.findViewById(R.id.tv_progress));
		TextView dialogTitleTxt = (TextView) downDialogView.findViewById(R.id.dialog_title);
		dialogTitleTxt.setText("正在下载...");
		final ProgressBar downloadProgressBar = (ProgressBar) downDialogView.findViewById(R.id.progress_down);
		TextView cancelOrSureTxt = (TextView) downDialogView.findViewById(R.id.tv_sure);
		progressText.setText("0%");
		downloadProgressBar.setMax(100);
		downloadProgressBar.setProgress(0);
		cancelOrSureTxt.setVisibility(View.GONE);
		downloadDialog.setContentView(downDialogView);
		final String zipPath = Constant.MIXTURE_ZIP_PATH + File.separator + name + ".zip";
		// Downloads the pack zip with up to 100 progress callbacks. On completion it unzips into
		// MIXTURE_PATH, points mCurrentFilePath at the pack folder and loads it. On error only the
		// dialog closes.
		BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(zipPath).setCallbackProgressTimes(100)
				.setListener(new FileDownloadListener() {

					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						// Percent as a float ratio, e.g. 512000 of 2048000 bytes → 25.
						downloadProgressBar.setProgress((int) ((float) soFarBytes / (float) totalBytes * 100));
						progressText.setText((int) ((float) soFarBytes / (float) totalBytes * 100) + "%");
					}
					
					@Override
					protected void completed(BaseDownloadTask task) {
						try {
							progressText.setText("正在处理数据，请稍等...");
							// The zip is expected to hold a folder named after the pack, since
							// loadData then reads MIXTURE_PATH/name/params.json.
							ZipUtil.unZipFolder(zipPath, Constant.MIXTURE_PATH);
							mCurrentFilePath = Constant.MIXTURE_PATH + File.separator + name;
							if (downloadDialog != null) {
								if (downloadDialog.isShowing()) {
									downloadDialog.dismiss(); // 下载成功，关闭下载对话框。
								}
							}
							loadData();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

					}

					// A failed download only closes the dialog; the previously loaded pack, if
					// any, stays active.
					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						downloadDialog.dismiss();
					}

					@Override
					protected void warn(BaseDownloadTask task) {

					}
				});
		task.start();
	}
	
	/**
	 * Compares canonical paths, so "." and ".." segments are resolved before the check. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// Appending the separator stops a sibling sharing the prefix from passing, e.g. base
			// /a/mix would otherwise accept /a/mix2/x.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/** 　　
	 * @Title showCombineDialog         
	 * @Description  显示合并gif图
	 */
	public void showCombineDialog() {
		// Shown after each finished recording: a non-cancellable dialog plays the frame animation
		// from the image's background, and the handler closes it later with a success toast.
		mCombineDialog = new Dialog(this);
		mCombineDialog.setCancelable(false);
		mCombineDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.layout_personal_show_mixture_combine, null);
		ImageView combineImg = (ImageView) view.findViewById(R.id.personal_show_mixture_combine_anim_img);
		// The image's background must be an AnimationDrawable in the layout; otherwise this cast
		// throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) combineImg
				.getBackground();
		animationDrawable.start();
		mCombineDialog.show();
		mCombineDialog.setContentView(view);
		// The 2160 ms delay keeps the animation on screen before HANDLER_COMBINE_DIALOG_DISSMISS
		// closes it.
		mHandler.sendEmptyMessageDelayed(HANDLER_COMBINE_DIALOG_DISSMISS, 2160);
	}
}
