/*
 * Shows the signed-in user's uploaded videos and routes them to upload or real-name verification
 * screens. The constructor decides once whether the user's level allows uploading. onCreate builds
 * the views, and onStart requests the first page of videos for eligible users. The response
 * refills the shared mDatas list, which is also the adapter's data. refreshStatus then swaps the
 * empty-state button for the list. Header and button clicks open a chooser dialog for video, audio
 * or image. onActivityResult forwards a recorded video to the edit screen, or drops a deleted item
 * from the list.
 */
package com.melreto.social.main.user;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LocalVideoInfo;
import com.melreto.social.bean.UploadVideoInfo;
import com.melreto.social.main.user.adapter.MyUploadListRecyclerAdapter;
import com.melreto.social.main.user.userupload.view.PictureUploadActivity;
import com.melreto.social.main.user.userupload.view.VideoAudioUploadActivity;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.FileSizeUtil;
import com.melreto.social.utils.ToastTool;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的视频上传列表（需要等级认证）
 */
public class MyUploadActivity extends BaseActivity implements View.OnClickListener{
    /**上传音视频按钮，上传说明**/
    private Button mUploadVideoBtn;
    private TextView mUploadExplainTxt;
    private View mLevelView;
    private TextView mUserLevelTxt;
    private ImageView mUserLevelImg;
    /**
     * True only for level 2 or level 3 users; it decides whether the list is fetched and what the
     * main button does.
     */
    private boolean isLevelAffirm;
    private RecyclerView mRecyclerView;
    private MyUploadListRecyclerAdapter mAdapter;
    /**
     * Single list shared by the network callback, the adapter and onActivityResult, so changes in
     * any of them show in the others.
     */
    private CustomGroup<UploadVideoInfo> mDatas;
    private final int RECORD_VIDEO_RESULT = 1001;
    private final int ALTER_INFO = 201;
    private String mVideoPath;
    public MyUploadActivity() {
        // Computed once when the activity is created, so a later change to userInfo's level is not
        // seen by this instance. A null userInfo gives false.
        isLevelAffirm = BaseMainApp.getInstance().userInfo != null && (BaseMainApp.getInstance().userInfo.getLevel() == 2 || BaseMainApp.getInstance().userInfo.getLevel() == 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_upload);
        // Created before initView so refreshStatus and onStart see an empty list rather than null.
        mDatas = new CustomGroup<>();
        setBack();
        setHeadTitle(R.string.user_to_publish);
        initView();
    }

    private void initView(){
        mUploadVideoBtn = (Button)findViewById(R.id.upload_video_btn);
        mUploadExplainTxt = (TextView)findViewById(R.id.upload_explain_txt);
        mLevelView = findViewById(R.id.upload_level_layout);
        mUserLevelTxt = (TextView)findViewById(R.id.upload_user_level_txt);
        mUserLevelImg = (ImageView)findViewById(R.id.upload_user_level_iv);
        if(isLevelAffirm){
            mUploadVideoBtn.setText(R.string.upload_video);
            mUploadExplainTxt.setText(R.string.upload_not_data);
            mLevelView.setVisibility(View.VISIBLE);
            if(BaseMainApp.getInstance().userInfo.getLevel() == 2){//大师
                String str = "";
                // Maps master level 1 to 5 onto D, C, B, A, S; for example 4 gives "A". Any other
                // value leaves str empty and the label is formatted with "".
                switch(BaseMainApp.getInstance().userInfo.getMasterLevel()){
                    case 1:
                        str = "D";
                        break;
                    case 2:
                        str = "C";
                        break;
                    case 3:
                        str = "B";
                        break;
                    case 4:
                        str = "A";
                        break;
                    case 5:
                        str = "S";
                        break;
                }
                mUserLevelTxt.setText(getString(R.string.upload_level_master_txt,str));
                mUserLevelImg.setVisibility(View.GONE);
            } else if(BaseMainApp.getInstance().userInfo.getLevel() == 3){//星人
                // The star level number is converted to text by string concatenation before
                // formatting.
                mUserLevelTxt.setText(getString(R.string.upload_level_star_txt,""+BaseMainApp.getInstance().userInfo.getStarLevel()));
                mUserLevelImg.setVisibility(View.GONE);
            }
        }
        mRecyclerView = (RecyclerView)findViewById(R.id.upload_recycler);
        // The list is still empty here, so this call changes nothing and the empty-state layout
        // stays visible until data arrives.
        refreshStatus();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new MyUploadListRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mUploadVideoBtn.setOnClickListener(this);
        mLevelView.setOnClickListener(this);
    }

    /**
     * Only acts when the list has items, and there is no else branch. Once the empty-state views
     * are hidden, a later shrink to zero does not bring them back.
     */
    public void refreshStatus(){
        if(mDatas != null && mDatas.size() > 0){
            mUploadExplainTxt.setVisibility(View.GONE);
            // The button gets fresh params with a 70dp top margin and horizontal centring, and is
            // then hidden. The header's right text takes over as the upload entry point through
            // onHeadRightClick.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DensityUtils.dp2px(this,70),0,0);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mUploadVideoBtn.setLayoutParams(params);
            mUploadVideoBtn.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            setRightText(R.string.upload_upload_);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws rows already held from an earlier load when the activity returns to the
        // foreground, before the fresh request completes.
        if(mAdapter != null && mDatas !=null && mDatas.size()>0){
            mAdapter.notifyDataSetChanged();
        }
        // Users without the required level never request the list and keep the empty state.
        if(isLevelAffirm){
            requestVideoList();
        }

    }

    private void requestVideoList(){
        Map<String,Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        map.put("targetId",BaseMainApp.getInstance().uid);
        // Only the first page is requested: start 0, limit 20. Later items are not fetched here.
        map.put("start",0);
        map.put("limit",20);
        OkHttpManager.getAsyn("/app2/video/get_user_video", map, new ResultCallBack(MyUploadActivity.this, 4, UploadVideoInfo.class) {
            @Override
            protected void resultCallBack(JSONArray result) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<UploadVideoInfo>>(){}.getType();
                // Clearing before adding keeps repeated onStart calls from duplicating rows.
                mDatas.clear();
                CustomGroup<UploadVideoInfo> uploadVideoInfos = gson.fromJson(result.toString(),type);
                DebugTool.debug("mDatas:"+result+"uploadSize:"+uploadVideoInfos.size());
                mDatas.addAll(uploadVideoInfos);
                refreshStatus();
                // The adapter receives the same list instance that onActivityResult later removes
                // from.
                mAdapter.setDatas(mDatas);
                mAdapter.notifyDataSetChanged();
            }
            @Override
            protected void resultErrorCallBack(int ret) {
                super.resultErrorCallBack(ret);
            }
        });
    }

    @Override
    protected void onHeadRightClick() {//顶部再次上传
        // Opens the same chooser as the main button does for eligible users.
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.upload_video_btn://点击上传视频--或者---点击认证音视频
                // Eligible users get the upload chooser. Others with a user record are routed by
                // verification status: 0 or 3 opens the real-name screen, 1 shows a pending toast,
                // and 2 shows an already-verified toast. A null userInfo does nothing.
                if(isLevelAffirm){
                    showDialog();
                }else if(BaseMainApp.getInstance().userInfo != null){
                    switch (BaseMainApp.getInstance().userInfo.getStatus()) {
                        case 0:// 未认证或者认证失败
                        case 3:
                            startActivity(new Intent(this, UserRealNameAuthenActivity.class));
                            break;
                        case 1:// 认证中
                            ToastTool.showShort(this, R.string.real_name_verify_tip_not_pre);
                            break;
                        case 2:// 已通过
                            ToastTool.showShort(this, R.string.real_name_has);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.upload_level_layout://点击等级布局
                BaseH5Activity.startWeb(this, 23);
                break;
            default:
                break;
        }
    }

    /**
     * 三种选择弹出框
     */
    public void showDialog(){
        // The position passed to the listener follows the order of the three strings given after
        // it: 0 video, 1 audio, 2 image.
        CommonSelectDialog.show(this,-1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                switch(position){
                    case 0://上传本地视频
        // The video option goes straight to the local video selector.
        startActivity(new Intent(MyUploadActivity.this,MyUploadLocalVideoSelectorActivity.class));
                        break;
                    case 1://上传本地音频
                        // Audio reuses the source selector with type 1, and isFromUpload marks
                        // that it came from here.
                        Intent audioIntent = new Intent(MyUploadActivity.this,UserLiveSourceSelectActivity.class);
                        audioIntent.putExtra("type", 1);
                        audioIntent.putExtra("isFromUpload",true);
                        startActivity(audioIntent);
                        break;
                    case 2://上传本地图片
                        Intent intent = new Intent(MyUploadActivity.this, MyUploadEditActivity.class);
                        // Images open the edit screen directly with editType 103.
                        intent.putExtra("editType",103);
                        startActivity(intent);
                        break;
                }
            }
        },getString(R.string.upload_local_video),getString(R.string.upload_local_audio),getString(R.string.upload_local_image));
    }

    /**
     * Same three options as showDialog, in the same order, but it opens the upload screens
     * instead. Video and audio share one activity, told apart by editType 101 or 102.
     */
    public void showDialogNew(){
        CommonSelectDialog.show(this,-1, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                switch(position){
                    case 0://上传本地视频
                        Intent intent = new Intent(MyUploadActivity.this, VideoAudioUploadActivity.class);
                        intent.putExtra("editType",101);
                        startActivity(intent);
                        break;
                    case 1://上传本地音频
                        Intent audioIntent = new Intent(MyUploadActivity.this, VideoAudioUploadActivity.class);
                        audioIntent.putExtra("editType",102);
                        startActivity(audioIntent);
                        break;
                    case 2://上传本地图片
                        Intent imageIntent = new Intent(MyUploadActivity.this, PictureUploadActivity.class);
                        startActivity(imageIntent);
                        break;
                }
            }
        },getString(R.string.upload_local_video),getString(R.string.upload_local_audio),getString(R.string.upload_local_image));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECORD_VIDEO_RESULT) {
            if (data != null) {
                // 录制的视频保存在本地文件中
                String path = data.getData().toString();
                DebugTool.debug("onActivityResult:"+mVideoPath);
                ToastTool.showShort(this, "视频保存在：" + path);

                // Asks the media scanner to index the file so it appears in the device's media
                // library.
                MediaScannerConnection.scanFile(this, new String[] { mVideoPath }, null, null);
                Intent intent = new Intent(this, MyUploadEditActivity.class);
                LocalVideoInfo videoInfo = new LocalVideoInfo();
                videoInfo.setPath(mVideoPath);
                videoInfo.setSize(FileSizeUtil.getAutoFileOrFilesSize(mVideoPath));
                try{
                    // The title is the last path segment cut at its first dot. For example,
                    // "/sdcard/DCIM/clip.v1.mp4" gives "clip". A name with no dot makes indexOf
                    // return -1, substring throws, and the catch leaves the title unset while the
                    // edit screen still opens.
                    String[] strs = mVideoPath.split("/");
                    String title = strs[strs.length-1];
                    videoInfo.setTitle(title.substring(0,title.indexOf(".")));
                }catch(Exception e){
                    e.printStackTrace();
                }

                intent.putExtra("uploadVideoData",videoInfo);
                startActivity(intent);
            }
        }else if(requestCode == ALTER_INFO){
            DebugTool.debug("ALTER_INFO:");
            if(data != null){
                // A missing extra is treated as "not deleted", so the list stays as is.
                boolean isDelete = data.getBooleanExtra("isDelete",false);
                DebugTool.debug("ALTER_INFO:"+isDelete);
                if(isDelete){
                    // Removes from mDatas whatever UserUploadManager holds as the current upload
                    // info. The adapter shares this list, so a notify is enough to refresh it.
                    mDatas.remove(UserUploadManager.getInstance().getCurrentUploadVideoInfo());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
