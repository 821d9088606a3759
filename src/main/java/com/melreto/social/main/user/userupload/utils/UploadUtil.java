/*
 * Starts an upload. It checks login state on the app singleton and sends logged-out users to the
 * login screen. Otherwise it opens a choice dialog whose options launch the video/audio upload
 * screen or the picture upload screen. The public overloads use the user's level to pick the
 * dialog type, and showDialogNew maps that type to option labels and a handler that starts the
 * matching activity. The intents carry an editType for the video/audio screen and, when one is
 * given, the origin under the key "from".
 */
package com.melreto.social.main.user.userupload.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.user.userupload.view.PictureUploadActivity;
import com.melreto.social.main.user.userupload.view.VideoAudioUploadActivity;
import com.melreto.social.utils.CommonSelectDialog;

/**
 * 上传入口
 */
public class UploadUtil {

    // 上传媒体类型：全部类型：0，视频：1，语音：2，图片：3
    public static final int UPLOAD_ALL = 0;
    public static final int UPLOAD_VIDEO = 1;
    public static final int UPLOAD_AUDIO = 2;
    public static final int UPLOAD_PICTURE = 3;
    /**
     * Not in the list above. It selects the video-plus-image chooser, which always tags the origin
     * as home.
     */
    public static final int UPLOAD_PICTURE_VIDEO = 4;

    //来源首页
    public static final String KEY_FROM = "from";
    /**
     * Matches the literal "home" that the UPLOAD_PICTURE_VIDEO branch puts under "from", the same
     * key as KEY_FROM.
     */
    public static final String KEY_FROM_HOME = "home";
    public static final String KEY_APPLY_REMOVE = "applyRemove";
    public static final String KEY_FROM_CALASSIFY_LIST = "HomeSelectionClassifyListActivity";

    /**
     * Requires both isLogin and a non-null userInfo. At level 1 and at every other level it opens
     * the video-only chooser with no origin tag.
     */
    public static void startUpload(Context context, int uploadType) {
        if (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().userInfo != null) {
            int level = BaseMainApp.getInstance().userInfo.getLevel();
            if (level == 1) {
                showDialogNew(context, UPLOAD_VIDEO, null);
            } else {
                showDialogNew(context, UPLOAD_VIDEO, null);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Uses the same login check. Level 1 users get the picture-only chooser, and every other level
     * gets both video and picture, with keyFrom forwarded. For example, level 2 with keyFrom
     * "home" shows two options, and picking the first opens the video screen with editType 101 and
     * from=home.
     */
    public static void startUpload(Context context, int uploadType,
                                   String keyFrom) {
        if (BaseMainApp.getInstance().isLogin && BaseMainApp.getInstance().userInfo != null) {
            int level = BaseMainApp.getInstance().userInfo.getLevel();
            if (level == 1) {
                showDialogNew(context, UPLOAD_PICTURE, keyFrom);
            } else {
                showDialogNew(context, UPLOAD_ALL, keyFrom);
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * A type that matches no case shows nothing. In each handler, the case numbers line up with
     * the labels passed after it: case 0 with the first label and case 1 with the second.
     */
    private static void showDialogNew(final Context context, int type, final String keyFrom) {
        switch (type) {
            case UPLOAD_ALL:
                /* 全部类型 */
                CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                Intent videoIntent = new Intent(context, VideoAudioUploadActivity.class);
                                // The video branches pass 101 here and the audio branch passes
                                // 102, all to the same VideoAudioUploadActivity.
                                videoIntent.putExtra("editType", 101);
                                // A null or empty keyFrom adds no extra, so the started screen
                                // gets no origin.
                                if (!TextUtils.isEmpty(keyFrom)) {
                                    videoIntent.putExtra("from", keyFrom);
                                }
                                context.startActivity(videoIntent);
                                break;
                            case 1:
                                Intent intent = new Intent(context, PictureUploadActivity.class);
                                if (!TextUtils.isEmpty(keyFrom)) {
                                    intent.putExtra("from", keyFrom);
                                }
                                context.startActivity(intent);
                                break;
                        }
                    }
                }, context.getString(R.string.upload_local_video_title), context.getString(R.string.upload_local_image_title));
                break;
            // Single-option chooser, so only case 0 is paired with a label.
            case UPLOAD_VIDEO:
                /* 视频 */
                CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(context, VideoAudioUploadActivity.class);
                                if (!TextUtils.isEmpty(keyFrom)) {
                                    intent.putExtra("from", keyFrom);
                                }
                                intent.putExtra("editType", 101);
                                context.startActivity(intent);
                                break;
                        }
                    }
                }, context.getString(R.string.upload_local_video_title));
                break;
            case UPLOAD_AUDIO:
                /* 语音 */
                CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(context, VideoAudioUploadActivity.class);
                                // The audio flow never forwards keyFrom.
                                intent.putExtra("editType", 102);
                                context.startActivity(intent);
                                break;
                            case 1:
                                break;
                        }
                    }
                }, context.getString(R.string.upload_local_audio_title));
                break;
            // Picture-only chooser, reached by level 1 users through the keyFrom overload.
            case UPLOAD_PICTURE:
                /* 图片 */
                CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(context, PictureUploadActivity.class);
                                if (!TextUtils.isEmpty(keyFrom)) {
                                    intent.putExtra("from", keyFrom);
                                }
                                context.startActivity(intent);
                                break;
                            case 1:
                                break;
                        }
                    }
                }, context.getString(R.string.upload_local_image_title));
                break;
            case UPLOAD_PICTURE_VIDEO:
                /* 图文       */
                CommonSelectDialog.show(context, -1, new CommonSelectDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(context, VideoAudioUploadActivity.class);
                                intent.putExtra("editType", 101);
                                // The origin is fixed to home here, whatever keyFrom is.
                                intent.putExtra("from", "home");
                                context.startActivity(intent);
                                break;
                            case 1:
                                Intent intent2 = new Intent(context, PictureUploadActivity.class);
                                intent2.putExtra("from", "home");
                                context.startActivity(intent2);
                                break;
                        }
                    }
                }, context.getString(R.string.upload_local_video_title), context.getString(R.string.upload_local_image_title));
                break;
        }
    }
}
