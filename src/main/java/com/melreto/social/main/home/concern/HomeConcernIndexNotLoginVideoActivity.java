/*
 * Shows one video item passed in the launching Intent under the key "mMediaInfoBean". It fills the
 * avatar, nickname, cover, play count and description from that bean, and gives the first remote
 * URL to the player view. Playback follows the lifecycle: it plays in onStart, pauses in onPause
 * and stops in onDestroy. Tapping the outer layout finishes the activity, and finish adds a
 * scale-out exit animation.
 */
package com.melreto.social.main.home.concern;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.home.concern.model.HomeConcernSuggestBean;
import com.melreto.social.main.home.play.weight.playview.ControllerVideoPlayView;
import com.melreto.social.main.home.play.weight.playview.controller.PlayViewParentController;
import com.melreto.social.main.home.play.weight.playview.listener.PlayViewParentListener;
import com.melreto.social.utils.StringUtil;

/**
 * description: 未登录-视频播放界面
 */
public class HomeConcernIndexNotLoginVideoActivity extends Activity implements View.OnClickListener{

    /*UI控件*/
    private ControllerVideoPlayView mVideoPlayView;

    /*数据变量*/
    private HomeConcernSuggestBean mMediaInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_concern_index_video);
        // This is null when the launcher put no extra under this key; then the whole fill-in block
        // is skipped, but the click and play listeners below are still attached.
        mMediaInfoBean= (HomeConcernSuggestBean) getIntent().getSerializableExtra("mMediaInfoBean");
        mVideoPlayView= (ControllerVideoPlayView) findViewById(R.id.home_concern_index_video_play_view);

        if(mMediaInfoBean!=null){
            //视频地址
            if(mMediaInfoBean.getMedia().getMediaInfo().getRemoteUrl()!=null&&mMediaInfoBean.getMedia().getMediaInfo().getRemoteUrl().size()>0){
                // Only the first URL in the list is played; a null or empty list leaves the player
                // with no path set.
                mVideoPlayView.setVideoPath(mMediaInfoBean.getMedia().getMediaInfo().getRemoteUrl().get(0));
            }
            //头像
            ImageView imageView= (ImageView) findViewById(R.id.concern_index_video_dialog_title_img);
            // The avatar is loaded through GlideImgManager with the circle config, into the title
            // image view.
            GlideImgManager.loadImage(this,mMediaInfoBean.getUserInfo().getAvatar(),imageView
                    ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            //用户昵称
            TextView titleNameTxt= (TextView) findViewById(R.id.concern_index_video_dialog_title_name_txt);
            titleNameTxt.setText(mMediaInfoBean.getUserInfo().getNickname());
            //预览图
            ImageView perImg= (ImageView) findViewById(R.id.home_concern_index_video_play_img);
            // The cover preview goes into the separate play image view with the landscape-round
            // config and the extra argument 10.
            GlideImgManager.loadImage(this,mMediaInfoBean.getMedia().getMediaInfo().getCover(),perImg,
                    new GlideConfigInfo(GlideConfigType.IMG_TYPE_LANDSCAPE_ROUND,10));
            //播放次数
            TextView titlePlayCountTxt= (TextView) findViewById(R.id.concern_index_video_dialog_title_play_count_txt);
            // The raw play count is formatted by StringUtil.numberChangeToW, and the
            // live_watch_count string resource is appended directly after it.
            titlePlayCountTxt.setText(StringUtil.numberChangeToW(mMediaInfoBean.getMedia().getMediaInfo().getPlayNum())+getString(R.string.live_watch_count));
            //内容
            TextView contentTxt= (TextView) findViewById(R.id.concern_index_video_dialog_content_txt);
            // A null description is replaced by an empty string before it is passed to setText.
            contentTxt.setText(mMediaInfoBean.getMedia().getMediaInfo().getDescribe()==null?"":mMediaInfoBean.getMedia().getMediaInfo().getDescribe());
        }
        //点击关闭
        findViewById(R.id.home_concern_index_not_login_layout).setOnClickListener(this);
        //预览区域点击监听
        findViewById(R.id.home_concern_index_video_play_layout).setOnClickListener(this);
        //设置视频播放监听
        mVideoPlayView.setPlayViewParentListener(new PlayViewParentListener() {
            @Override
            public void playProgress(int currentPosition, int duration) {

            }

            @Override
            public void playStatusChange(PlayViewParentController.PlayStatusType playStatusType) {
                if(playStatusType== PlayViewParentController.PlayStatusType.COMPLETION){
                }
            }

            @Override
            public void playFail(String errorStr) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayView.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Play is only requested here, so after a return from the background the video paused in
        // onPause starts again once the activity becomes visible.
        mVideoPlayView.play();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping in onDestroy ends playback when the activity is torn down, including after
        // finish.
        mVideoPlayView.stop();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish, so the exit uses activity_scale_out, and 0 gives the
        // screen underneath no enter animation.
        overridePendingTransition(0, R.anim.activity_scale_out);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the outer layout closes the screen; clicks on the preview layout match no case
            // and do nothing.
            case R.id.home_concern_index_not_login_layout:
                //关闭
                finish();
                break;
        }
    }
}
