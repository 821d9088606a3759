/*
 * Shows the details of one uploaded item and lets the user edit it, show or hide it, or delete it.
 * The item is read from UserUploadManager's current upload info at creation. Its type picks the
 * detail fragment and the header title, and its isShow value sets the state of the show/hide
 * button. Edit opens MyUploadEditActivity with the item and an edit type. Show/hide calls
 * change_video_status and, on success, flips isStatusDown, the item's isShow and the button text.
 * Delete confirms first, posts delete_video, then returns isDelete with result code ALTER_INFO and
 * finishes.
 */
package com.melreto.social.main.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragmentActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.customview.dialog.CustomDialog;
import com.melreto.social.main.user.fragment.MyUploadDetailsAudioFragment;
import com.melreto.social.main.user.fragment.MyUploadDetailsImageFragment;
import com.melreto.social.main.user.fragment.MyUploadDetailsVideoFragment;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.ToastTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *用户上传视频详情页
 */
public class MyUploadVideoDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * These are values for the request's status parameter: 0 takes the item down and 1 puts it up.
     * They differ from the isShow codes held in isStatusDown, where 1 means up and 2 means down.
     */
    private  final int SOLD_OUT = 0;
    private  final int PUTAWAY = 1;
    private MyUploadDetailsVideoFragment mVideoFragment;
    private MyUploadDetailsImageFragment mImageFragment;
    private MyUploadDetailsAudioFragment mAudioFragment;

    private Button mVideoAlterBtn;
    private Button mVideoDownBtn;
    private Button mVideoDeleteBtn;

    /**
     * These must match the values returned by UploadVideoInfo.getType(). They select the fragment,
     * the title and the edit type.
     */
    private final int TYPE_VIDEO = 1;
    private final int TYPE_AUDIO = 2;
    private final int TYPE_IMAGE = 3;

    /**
     * Sent as the "editType" extra, mapped from the type codes: 1→101, 2→102, 3→103.
     */
    private final int EDIT_TYPE_VIDEO = 101;
    private final int EDIT_TYPE_AUDIO = 102;
    private final int EDIT_TYPE_IMAGE = 103;

    /**
     * Result code set when the item has been deleted.
     */
    private final int ALTER_INFO = 201;

    private UploadVideoInfo mVideoInfo;
    /**
     * The initial 3 is overwritten by getIsShow in initView before any use.
     */
    private int isStatusDown = 3;
    private boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_details);
        // The manager must already hold an item, because initView dereferences mVideoInfo straight
        // away.
        mVideoInfo = UserUploadManager.getInstance().getCurrentUploadVideoInfo();
        initView();
    }

    private void initView() {
        mVideoAlterBtn = (Button) findViewById(R.id.upload_video_details_alter_btn);
        mVideoDownBtn = (Button) findViewById(R.id.upload_video_details_down_btn);
        mVideoDeleteBtn = (Button) findViewById(R.id.upload_video_details_delete_btn);

        // The down button gets its listener only below, and only for isShow 1 or 2.
        mVideoAlterBtn.setOnClickListener(this);
        mVideoDeleteBtn.setOnClickListener(this);

        isStatusDown = mVideoInfo.getIsShow();
        // Any isShow other than 1 or 2 turns the button into a grey "check" label with no
        // listener, so no status request can be sent. For 2 the text becomes "up"; for 1 the text
        // is not changed here.
        if(isStatusDown!=2 && isStatusDown != 1){
            mVideoDownBtn.setText(R.string.upload_details_check);
            mVideoDownBtn.setTextColor(0xffbdbdbd);
            mVideoDownBtn.setBackgroundResource(R.drawable.bg_round_gray_line);
        }else {
            if (isStatusDown == 2) {
                mVideoDownBtn.setText(R.string.upload_details_up);
            }
            mVideoDownBtn.setOnClickListener(this);
        }

        setBack();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // A type outside 1–3 adds no fragment and sets no title, and an empty transaction is still
        // committed.
        switch (mVideoInfo.getType()) {
            case TYPE_VIDEO:
                mVideoFragment = new MyUploadDetailsVideoFragment();
                fragmentTransaction.replace(R.id.upload_video_details_frame_layout, mVideoFragment);
                setHeadTitle(R.string.upload_video_details);
                break;
            case TYPE_AUDIO:
                mAudioFragment = new MyUploadDetailsAudioFragment();
                fragmentTransaction.replace(R.id.upload_video_details_frame_layout, mAudioFragment);
                setHeadTitle(R.string.upload_audio_details);
                break;
            case TYPE_IMAGE:
                mImageFragment = new MyUploadDetailsImageFragment();
                fragmentTransaction.replace(R.id.upload_video_details_frame_layout, mImageFragment);
                setHeadTitle(R.string.upload_image_details);
                break;
        }

        fragmentTransaction.commit();
    }

    /**
     * 网络请求，修改视频上下架状态
     * @param status 0 下架，1 上架
     * @param callBack 请求回调
     */
    public void soldOutHttpRequest(int status, ResultCallBack callBack) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", mVideoInfo.getUid());
        map.put("token", BaseMainApp.getInstance().token);
        map.put("vid", mVideoInfo.getMid());
        map.put("status", status);

        OkHttpManager.getAsyn("/app2/video/change_video_status", map, callBack);
    }

    /**
     * 网络请求，删除视频
     */
    public void deleteVideoHttpRequest() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", mVideoInfo.getUid());
        map.put("token", BaseMainApp.getInstance().token);
        map.put("vid", mVideoInfo.getMid());
        OkHttpManager.postAsyn("/app2/video/delete_video", map, new ResultCallBack(this, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                isDelete = true;
                Intent intent = new Intent();
                intent.putExtra("isDelete", isDelete);
                // Only an activity that started this one for a result receives ALTER_INFO and the
                // isDelete extra.
                setResult(ALTER_INFO, intent);
                finish();
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                ToastTool.showShort(MyUploadVideoDetailsActivity.this, R.string.upload_edit_delete_fail);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_video_details_alter_btn:
                Intent intent = new Intent(this, MyUploadEditActivity.class);
                intent.putExtra("isFromAlter", true);
                intent.putExtra("AlterUploadInfo", mVideoInfo);
                // Video is the default, so an unknown type still opens the editor as a video edit.
                int type = EDIT_TYPE_VIDEO;
                switch (mVideoInfo.getType()) {
                    case TYPE_VIDEO:
                        type = EDIT_TYPE_VIDEO;
                        break;
                    case TYPE_AUDIO:
                        type = EDIT_TYPE_AUDIO;
                        break;
                    case TYPE_IMAGE:
                        type = EDIT_TYPE_IMAGE;
                        break;
                }
                intent.putExtra("editType", type);
                // The editor is started without requesting a result, so edits made there are not
                // reported back here.
                startActivity(intent);
                break;

            case R.id.upload_video_details_down_btn:
                // State 2 (down) is put up immediately with no dialog. The else branch can only be
                // reached in state 1, because the listener is attached only for 1 or 2, and it
                // asks for confirmation before taking the item down.
                if (isStatusDown == 2) {
                    //请求，上架
                    soldOutHttpRequest(PUTAWAY, new ResultCallBack(this, 3, AutoType.class) {
                        @Override
                        protected void resultCallBack(JSONObject result) {
                            // isStatusDown and the item's isShow are updated together on success,
                            // so the next tap goes the other way. On failure nothing changes.
                            isStatusDown = 1;
                            mVideoInfo.setIsShow(1);
                            mVideoDownBtn.setText(R.string.upload_details_down);
                        }

                        @Override
                        protected void resultErrorCallBack(int ret) {
                            ToastTool.showShort(MyUploadVideoDetailsActivity.this, R.string.upload_edit_alter_fail);
                        }
                    });
                } else {
                    //请求，下架
                    new CustomDialog.Builder(this).setMessage(R.string.upload_details_down_hint).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The outer activity is passed because `this` inside the listener
                            // refers to the listener itself.
                            soldOutHttpRequest(SOLD_OUT, new ResultCallBack(MyUploadVideoDetailsActivity.this, 3, AutoType.class) {
                                @Override
                                protected void resultCallBack(JSONObject result) {
                                    isStatusDown = 2;
                                    mVideoInfo.setIsShow(2);
                                    mVideoDownBtn.setText(R.string.upload_details_up);
                                }

                                @Override
                                protected void resultErrorCallBack(int ret) {
                                    ToastTool.showShort(MyUploadVideoDetailsActivity.this, R.string.upload_edit_alter_fail);
                                }
                            });
                        }
                    }).create().show();
                }
                break;

            case R.id.upload_video_details_delete_btn:
                //弹出对话框，是否删除
                new CustomDialog.Builder(this).setMessage(R.string.upload_details_delete_hint).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog closes before the request starts. Success or failure is
                        // handled inside deleteVideoHttpRequest.
                        dialogInterface.dismiss();
                        deleteVideoHttpRequest();
                    }
                }).create().show();
                break;
        }
    }
}
