/*
 * Shows the user's saved remix audio files in a vertical list and lets them either record a video
 * with the selected remix as background music or share it. The presenter loads the files and
 * reports them back through loadRemixFiles. For sharing, the activity shows a progress dialog and
 * asks the presenter to upload the selected file. uploadFinish then reads the returned "url",
 * builds an encoded page link, shortens it over HTTP and hands the short link to the UMeng share
 * helper. The adapter holds the current selection and edit state, which the scroll listener, item
 * callbacks, onStop and the share path all read or clear.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.personalshow.PersonalShowRecordVideoActivity;
import com.melreto.social.main.personalshow.manager.PersonalShowAPIManager;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.main.personalshow.mvp.remixmanager.impl.PersonalShowRemixManagerViewImpl;
import com.melreto.social.main.personalshow.mvp.remixmanager.model.PersonalShowRemixManagerAdapter;
import com.melreto.social.main.personalshow.mvp.remixmanager.presenter.PersonalShowRemixManagerPresenter;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人秀：混音管理
 */

public class PersonalShowRemixManagerActivity extends BaseActivityEx implements View.OnClickListener, PersonalShowRemixManagerViewImpl {
    private RecyclerView mRecyclerView;
    private ImageView mVideoImg, mShareImg;
    private PersonalShowRemixManagerAdapter mPersonalShowRemixManagerAdapter;
    private PersonalShowRemixManagerPresenter mPersonalShowRemixManagerPresenter;
    /**
     * Starts false and is set only in onTextItemClick, so the share button does nothing until an
     * item's text has been tapped while a current item exists.
     */
    private boolean isCanShare;//是否可以分享
    /**
     * A new dialog is built on every share tap; the progress text, bar and button fields below are
     * reassigned to that latest dialog's views.
     */
    private AlertDialog mUploadDialog; //进度条dialog
    private TextView mProgressTxt, mCancelOrSureTxt; //上传进度条文字
    private ProgressBar mUploadProgressBar;//上传进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_show_remix_manager);
        setBack();
        setHeadTitle(R.string.personal_show_remix_manager);
        mRecyclerView = (RecyclerView) findViewById(R.id.personal_show_remix_manager_rv);
        mVideoImg = (ImageView) findViewById(R.id.personal_show_remix_manager_video_img);
        mShareImg = (ImageView) findViewById(R.id.personal_show_remix_manager_share_img);
        mVideoImg.setOnClickListener(this);
        mShareImg.setOnClickListener(this);
        initRecyclerView();
        // The adapter must already exist here, because loadRemixFiles passes the result straight
        // to it.
        mPersonalShowRemixManagerPresenter.loadRemixFile();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mPersonalShowRemixManagerAdapter = new PersonalShowRemixManagerAdapter();
        mRecyclerView.setAdapter(mPersonalShowRemixManagerAdapter);
        // Any scroll, even by one pixel, while the adapter reports an item in edit mode hides the
        // soft keyboard and clears the edit state. When nothing is being edited, scrolling has no
        // effect.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mPersonalShowRemixManagerAdapter != null && mPersonalShowRemixManagerAdapter.getEditCurrentRemixManagerInfo() != null) {
                    InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
                    if (mPersonalShowRemixManagerAdapter != null) {
                        mPersonalShowRemixManagerAdapter.clearEditStatus();
                    }
                }
            }
        });
        mPersonalShowRemixManagerAdapter.setOnRemixManagerAdapterItemClickListener(new PersonalShowRemixManagerAdapter.OnRemixManagerAdapterItemClickListener() {
            @Override
            public void onTextItemClick(View view) {
                // After a text tap the share flag follows whether the adapter now has a current
                // item, and the icon switches between the normal and the grey share image to
                // match.
                isCanShare = mPersonalShowRemixManagerAdapter.getCurrentRemixManagerInfo() != null;
                mShareImg.setImageResource(isCanShare ? R.mipmap.found_gerenxiu_fenxiang : R.mipmap.found_gerenxiu_fenxiang_hui);
            }

            @Override
            public void onDeleteItemClick(boolean isExistData) {
                // Only the empty case is handled: deleting the last item hides the list and shows
                // the empty-data text, and nothing here switches them back.
                if (!isExistData) {
                    findViewById(R.id.personal_show_remix_manager_data_null_txt).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Drops the selection and edit state whenever the screen stops; isCanShare is not reset,
        // but the share tap still needs a current item.
        if (mPersonalShowRemixManagerAdapter != null) {
            mPersonalShowRemixManagerAdapter.clearAllStatus();
        }
    }

    private void showUploadingView() {
        // Back may close the dialog, but a touch outside does not. The inflated progress layout
        // replaces the dialog's content after show().
        mUploadDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.setCancelable(true);
        mUploadDialog.show();
        mUploadDialog.setContentView(getUploadDialogView());
    }

    private View getUploadDialogView() {
        // Inflated with a null parent because the dialog adopts it as content. The bar's range is
        // 0 to 100, matching the percent values uploadProgress writes.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_audios, null);
        mProgressTxt = (TextView) dialogView.findViewById(R.id.tv_progress);
        mUploadProgressBar = (ProgressBar) dialogView.findViewById(R.id.progress_down);
        mCancelOrSureTxt = (TextView) dialogView.findViewById(R.id.tv_sure);
        mProgressTxt.setText("0%");
        mUploadProgressBar.setMax(100);
        mUploadProgressBar.setProgress(0);
        mCancelOrSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the upload only while the dialog is still showing, so a tap arriving
                // after dismissal does not call cancelUpload again.
                if (mUploadDialog != null && mUploadDialog.isShowing()) {
                    mUploadDialog.dismiss();
                    mPersonalShowRemixManagerPresenter.cancelUpload();
                }
            }
        });
        return dialogView;
    }


    @Override
    protected BasePresenter getPresenter() {
        // Double-checked lazy creation. The lock is the class object, so every instance of this
        // activity shares one lock while keeping its own presenter.
        if (mPersonalShowRemixManagerPresenter == null) {
            synchronized (PersonalShowRemixManagerActivity.class) {
                if (mPersonalShowRemixManagerPresenter == null) {
                    mPersonalShowRemixManagerPresenter = new PersonalShowRemixManagerPresenter();
                }
            }
        }
        return mPersonalShowRemixManagerPresenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_show_remix_manager_video_img://录制视频
                // Works with or without a selection. With one, its file path is stored as the
                // background music path on the shared API manager before the recording screen
                // opens; without one, whatever path was stored before stays.
                RemixManagerInfo remixInfo = mPersonalShowRemixManagerAdapter.getCurrentRemixManagerInfo();
                if (null != remixInfo) {
                    PersonalShowAPIManager.getInstance().setVideoBGMPath(remixInfo.getPath());
                }
                startActivity(new Intent(this, PersonalShowRecordVideoActivity.class));
                break;
            case R.id.personal_show_remix_manager_share_img://分享，上传七牛云获取路径之后分享
                // Needs both the flag and a current item; otherwise the tap is ignored without any
                // feedback.
                if (isCanShare) {
                    RemixManagerInfo remixManagerInfo = mPersonalShowRemixManagerAdapter.getCurrentRemixManagerInfo();
                    if (remixManagerInfo != null) {
                        showUploadingView();
                        mPersonalShowRemixManagerPresenter.uploadAudioToQN(remixManagerInfo.getPath());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadRemixFiles(ArrayList<RemixManagerInfo> remixManagerInfos) {
        // A null or empty list hides the list and shows the empty text, but the value is still
        // passed to the adapter either way.
        if (remixManagerInfos == null || remixManagerInfos.size() <= 0) {
            findViewById(R.id.personal_show_remix_manager_data_null_txt).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        mPersonalShowRemixManagerAdapter.setData(remixManagerInfos);
    }

    @Override
    public void uploadFinish(String json) {
        // The dialog closes before parsing. The body must be a JSON object with a "url" key: for
        // example, {"code":0} has no such key, leaves shareUrl empty and ends in the failure
        // toast, as does unparsable JSON.
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        String shareUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("url")) {
                shareUrl = jsonObject.getString("url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RemixManagerInfo remixManagerInfo = mPersonalShowRemixManagerAdapter.getCurrentRemixManagerInfo();
        // The logged-in user's nickname becomes the share owner, so no user means no share. If the
        // selection was cleared during the upload, for example by onStop, the failure toast shows
        // instead.
        if (remixManagerInfo != null && !TextUtils.isEmpty(shareUrl) && BaseMainApp.getInstance().userInfo != null) {
            shareRemixAudio(remixManagerInfo.getShowName(), BaseMainApp.getInstance().userInfo.getNickname(), shareUrl);
        } else {
            ToastTool.showShort(mContext, R.string.personal_show_remix_manager_share_fail);
        }
    }

    @Override
    public void uploadProgress(int progress) {
        if (mUploadProgressBar != null && mProgressTxt != null) {
            // Writes the value as given, so it is expected in 0..100. For example, 45 shows "45%"
            // and fills the bar to 45. The null check covers calls made before any dialog has been
            // built.
            mProgressTxt.setText(progress + "%");
            mUploadProgressBar.setProgress(progress);
        }
    }

    @Override
    public void uploadError(String msg, boolean isShowToast) {
        if (mUploadDialog != null && mUploadDialog.isShowing()) {
            mUploadDialog.dismiss();
        }
        mUploadDialog.dismiss();
        // The dialog is closed in every case, and the toast appears only when the caller asks for
        // it.
        if (isShowToast) {
            ToastTool.showShort(this, R.string.personal_show_remix_manager_share_fail);
        }
    }

    /**
     * @param shareName      分享标题
     * @param shareOwner     分享人
     * @param shareUrl       分享音频路径
     * @方法名: shareRemixAudio
     * @方法作用:分享音频
     */
    public void shareRemixAudio(final String shareName, final String shareOwner, final String shareUrl) {
        // The page link with name, media URL and publisher appended is encoded as one whole
        // string, so it can travel as a single query value. For example, "&name=a b" becomes
        // "%26name%3Da+b". The parts themselves are not encoded first.
        String h5Str = "";
        try {
            h5Str = URLEncoder.encode(H5Util.getInstance().getUrl(29) + "&name=" + shareName + "&mediaurl=" + shareUrl + "&publisher=" + shareOwner, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // shareUrl was already checked in uploadFinish; h5Str stays empty only if encoding threw.
        if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(h5Str)) {
            requestSinaUrl(h5Str, new HomeCallBack() {
                @Override
                public void finish(Object obj) {
                    String urlShort;
                    try {
                        // Expects a JSON array whose first object holds "url_short". A parse
                        // error, an empty array or a missing key all throw and end in the
                        // share-fail toast.
                        urlShort = new JSONArray(obj.toString()).getJSONObject(0).getString("url_short");
                    } catch (Exception e) {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_fail_tip)); //获取不到short_url的时候提示分享失败
                        return;
                    }
                    if (TextUtils.isEmpty(urlShort)) {
                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_fail_tip));//获取不到
                    } else {
                        // UMengUtils.share receives the title, owner, short link and the default
                        // head image. Only a completed result gives feedback, while start, error
                        // and cancel are ignored.
                        DebugTool.warn("ShareFail:urlShort:" + urlShort);
                        //调用UMENG SDK的分享
                        UMengUtils.share(PersonalShowRemixManagerActivity.this, shareName, shareOwner, urlShort, R.mipmap.img_default_head, new UMengShareListener() {
                            @Override
                            public void onStart(UMengUtils.SHARE_PLATFORM share_platform) {

                            }

                            @Override
                            public void onResult(UMengUtils.SHARE_PLATFORM share_platform) {
                                // Posted through runOnUiThread so the toast runs on the main
                                // thread, whichever thread delivers the result.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_success_tip));
                                    }
                                });
                            }

                            @Override
                            public void onError(UMengUtils.SHARE_PLATFORM share_platform, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(UMengUtils.SHARE_PLATFORM share_platform) {
                            }
                        });
                    }
                }

                @Override
                public void error(String errorStr) {
                    // Network failures reach here already on the UI thread via requestSinaUrl, so
                    // the toast can be shown directly.
                    DebugTool.warn("ShareFail::::" + errorStr);
                    ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.share_fail_tip));
                }
            });
        } else {
            ToastTool.showShort(mContext, R.string.personal_show_remix_manager_share_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, which the UMeng SDK needs in order to
        // finish share flows that return from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //OkHttp获取短url的接口
    public void requestSinaUrl(String url, final HomeCallBack homeCallBack) {
        // The long link was already encoded by the caller, so it is appended as-is as url_long. A
        // new OkHttpClient is built on each call.
        String requestUrl = "http://api.t.sina.com.cn/short_url/shorten.json?source=YOUR_SINA_APP_KEY&url_long=" + url;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(requestUrl).build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request on OkHttp's background thread. Both outcomes are moved to the
        // UI thread before reaching the callback, because the callback shows toasts and starts
        // sharing.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                final IOException ioException = e;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        homeCallBack.error("Unexpected code " + ioException + "");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body;
                try {
                    // The HTTP status is not checked, so any readable body goes to finish, where a
                    // failed parse gives the share-fail toast. If reading the body throws, the
                    // method returns and neither finish nor error is called.
                    body = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        homeCallBack.finish(body);
                    }
                });
            }

        });
    }


}
