/*
 * Manages one post draft for creating a discussion-group post, and keeps posts that failed to send
 * in local storage so they can be listed, resent or deleted later. A send first checks the
 * network. For a local-image post it uploads the image and swaps in the returned URL, then calls
 * the server's add-post API. On success the stored copy is removed. On any failure the post is
 * saved or re-stamped. Progress reaches an optional listener, and state changes reach registered
 * receivers as broadcasts under one action.
 */
package com.melreto.social.main.postbar.postcreate;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.postbar.bean.PostInfo;
import com.melreto.social.main.postbar.bean.UploadPostInfo;
import com.melreto.social.main.postbar.net.PostBarNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.NetUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCreateManager {
    /**
     * Object-type codes stored on a post. Only POST_CREATE_LOCAL_IMAGE gets special handling here:
     * its cover is uploaded before the post is sent.
     */
    public final static int POST_CREATE_LOCAL_IMAGE = 0;
    public final static int POST_CREATE_MEDIA_VIDEO = 1;
    public final static int POST_CREATE_MEDIA_AUDIO = 2;
    public final static int POST_CREATE_MUSIC_AUDIO = 10;

    /**
     * Sent as the "type" extra. Enums are Serializable, so receivers read it back with
     * getSerializableExtra.
     */
    public enum PostCreateBroadcastType {
        PostCreateBroadcastUploadInfoChangeType,
        PostCreateBroadcastUploadInfoPushFinishType,
        PostCreateBroadcastUploadInfoPushErrorType;
    }

    public final String BROADCAST_ACTION = "com.melreto.social.main.postbar.postcreate.PostCreateManager.PostCreateBroadcastType";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile PostCreateManager mInstance = null;

    public static PostCreateManager getInstance() {
        if (mInstance == null) {
            synchronized (PostCreateManager.class) {
                if (mInstance == null) {
                    mInstance = new PostCreateManager();
                }
            }
        }
        return mInstance;
    }

    private PostCreateManager() {
    }

    /**
     * The current draft shared by setUploadPostInfo, pushCurrentPost and clearUploadPostInfo. It
     * is null when no media has been attached.
     */
    private UploadPostInfo mUploadPostInfo;
    private int mDiscussionGroupId;

    public void setUploadPostInfo(String ownerName, String ownerCover, String mediaName, int objectType, int objectId, String cover) {
        // A new object is built on each call, so a title or content set on the previous draft is
        // dropped. The group id copied here is the one set at this moment, and uploadPost
        // overwrites it again when sending.
        this.mUploadPostInfo = new UploadPostInfo();
        this.mUploadPostInfo.setDiscussionGroupId(mDiscussionGroupId);
        this.mUploadPostInfo.setOwnerName(ownerName);
        this.mUploadPostInfo.setOwnerCover(ownerCover);
        this.mUploadPostInfo.setMediaName(mediaName);
        this.mUploadPostInfo.setObjectType(objectType);
        this.mUploadPostInfo.setObjectId(objectId);
        this.mUploadPostInfo.setCover(cover);
        sendBroadcast(PostCreateBroadcastType.PostCreateBroadcastUploadInfoChangeType);
    }

    public UploadPostInfo getUploadPostInfo() {
        return this.mUploadPostInfo;
    }

    public void clearUploadPostInfo() {
        this.mUploadPostInfo = null;
        sendBroadcast(PostCreateBroadcastType.PostCreateBroadcastUploadInfoChangeType);
    }

    public void setDiscussionGroupId(int id) {
        this.mDiscussionGroupId = id;
    }

    public int getDiscussionGroupId() {
        return this.mDiscussionGroupId;
    }

    /**
     * 取消当前上传任务
     */
    private boolean isCancelUpload;

    public void cancelCurrentUpload() {
        isCancelUpload = true;
    }

    /**
     * 获取本地发帖数据列表
     * @param id
     * @return
     */
    public ArrayList<PostInfo> getLocalPostInfo(int id) {
        // Returns stored failed posts of the logged-in user for group id, newest first by addTime.
        // uploadFail refreshes addTime, so the most recent failure shows first.
        CustomGroup<UploadPostInfo> uploadInfos = PersistentUtils.getModelList(UploadPostInfo.class, "uid=" + BaseMainApp.getInstance().uid + " and discussionGroupId=" + id + " ORDER BY addTime DESC");
        ArrayList<PostInfo> datas = new ArrayList<>();
        if (uploadInfos != null && uploadInfos.size() > 0) {
            //UploadPostinfo转化为PostInfo进行显示
            for (int i = 0; i < uploadInfos.size(); i ++) {
                UploadPostInfo uploadPostInfo = uploadInfos.get(i);
                PostInfo info = new PostInfo();
                info.setDiscussionGroupId(uploadPostInfo.getDiscussionGroupId());
                info.setName(uploadPostInfo.getName());
                info.setContent(uploadPostInfo.getContent());
                info.setObjectType(uploadPostInfo.getObjectType());
                info.setObjectId(uploadPostInfo.getObjectId());
                info.setCover(uploadPostInfo.getCover());
                info.setIsLocalPost(true);
                // The storage modelId string becomes the display id; an empty modelId gives 0,
                // which is the same id the broadcasts use.
                info.setId(TextUtils.isEmpty(uploadPostInfo.getModelId()) ? 0 : Integer.parseInt(uploadPostInfo.getModelId()));
                datas.add(info);
            }
        }
        return datas;
    }

    /**
     * 推送数据库中的某条发贴信息
     * @param id
     */
    public void pushPostFromId(int id) {
        // Does nothing when logged out. When no stored row matches, an error broadcast carries the
        // requested id so the UI can react. Resends from storage pass no listener, so progress is
        // reported only by broadcast.
        if (BaseMainApp.getInstance().isLogin) {
            CustomGroup<UploadPostInfo> uploadInfos = PersistentUtils.getModelList(UploadPostInfo.class, "modelId=" + id + " and uid=" + BaseMainApp.getInstance().uid);
            if (uploadInfos != null && uploadInfos.size() > 0) {
                uploadPost(uploadInfos.get(0), null);
            } else {
                sendBroadcast(PostCreateBroadcastType.PostCreateBroadcastUploadInfoPushErrorType, id);
            }
        }
    }

    /**
     * 删除数据库中的某条发帖信息
     * @param id
     */
    public boolean deletePostFromId(int id) {
        // Returns true only when the user is logged in and a stored row for this modelId and uid
        // was found and deleted.
        if (BaseMainApp.getInstance().isLogin) {
            CustomGroup<UploadPostInfo> uploadInfos = PersistentUtils.getModelList(UploadPostInfo.class, "modelId=" + id + " and uid=" + BaseMainApp.getInstance().uid);
            if (uploadInfos != null && uploadInfos.size() > 0) {
                PersistentUtils.delete(uploadInfos.get(0));
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 推送当前发帖内容
     * @param title
     * @param content
     */
    public void pushCurrentPost(String title, String content, final PostCreateUploadListener postCreateUploadListener) {
        // With no attached media, a bare draft with object type -1 is created. Since -1 is not
        // POST_CREATE_LOCAL_IMAGE, the image upload step is skipped and the post goes straight to
        // the server.
        if (mUploadPostInfo == null) {
            mUploadPostInfo = new UploadPostInfo();
            mUploadPostInfo.setObjectType(-1);
        }
        mUploadPostInfo.setName(title);
        mUploadPostInfo.setContent(content);
        uploadPost(getUploadPostInfo(), postCreateUploadListener);
    }

    /**
     * 上传本地发贴信息
     * @param uploadPostInfo
     * @param postCreateUploadListener
     */
    private void uploadPost(final UploadPostInfo uploadPostInfo, final PostCreateUploadListener postCreateUploadListener) {
        isCancelUpload = false;
        // Stored posts resent by id are also tagged with the manager's current group id, not the
        // one they were saved with. A uid that is empty is stored as 0.
        uploadPostInfo.setDiscussionGroupId(mDiscussionGroupId);
        uploadPostInfo.setUid(!TextUtils.isEmpty(BaseMainApp.getInstance().uid) ? Integer.parseInt(BaseMainApp.getInstance().uid) : 0);
        if (!NetUtil.isNetworkAvailable(AppUtil.getApplicationContext())) {
            // No network gives failure code -100 and saves the post locally without attempting any
            // request.
            uploadFail(uploadPostInfo, -100, AppUtil.getApplicationContext().getString(R.string.postbar_create_post_push_not_net), postCreateUploadListener);
            return;
        }
        //先上传图片转化为网络连接
        if (uploadPostInfo != null && uploadPostInfo.getObjectType() == PostCreateManager.POST_CREATE_LOCAL_IMAGE && !TextUtils.isEmpty(uploadPostInfo.getCover()) && !uploadPostInfo.getCover().contains("http:")) {
            if (null != postCreateUploadListener) {
                postCreateUploadListener.uploadStart();
            }
            UserUploadManager.getInstance().uploadOnlyImageToQNService(uploadPostInfo.getCover(), new UploadCallBack() {
                @Override
                public boolean stopTask(int i) {
                    return isCancelUpload;
                }

                @Override
                public void progress(int i, double progress) {
                    if (null != postCreateUploadListener) {
                        // The uploader reports a fraction. For example, 0.456 times 100 is 45.6,
                        // cast to 45.
                        postCreateUploadListener.uploadProgress((int) (progress * 100));
                    }
                }

                @Override
                public void finish(int i, Object o) {
                    if (null != postCreateUploadListener) {
                        // uploadFinish is reported before the response is parsed. A bad response
                        // can therefore be followed by uploadError for the same post.
                        postCreateUploadListener.uploadFinish(TextUtils.isEmpty(uploadPostInfo.getModelId()) ? 0 : Integer.parseInt(uploadPostInfo.getModelId()));
                    }
                    try {
                        // The upload result is expected to be JSON with a "url" field. That URL
                        // replaces the local cover path, so a later resend of this object skips
                        // the image step.
                        JSONObject jsonObject = new JSONObject(o.toString());
                        String imageNetPath = jsonObject.getString("url");
                        uploadPostInfo.setCover(imageNetPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadFail(uploadPostInfo, 10001, "json fail", postCreateUploadListener);
                        return;
                    }
                    pushDataToServer(uploadPostInfo, postCreateUploadListener);
                }

                @Override
                public void error(int i, Object o) {
                    // Failure code 10000 marks an image-upload error, and 10001 marks a response
                    // without a readable url.
                    uploadFail(uploadPostInfo, 10000, "upload fail", postCreateUploadListener);
                }
            });
        } else {
            pushDataToServer(uploadPostInfo, postCreateUploadListener);
        }
    }

    /**
     * 上传到服务器
     * @param uploadPostInfo
     * @param postCreateUploadListener
     */
    public void pushDataToServer(final UploadPostInfo uploadPostInfo, final PostCreateUploadListener postCreateUploadListener) {
        if (null != postCreateUploadListener) {
            postCreateUploadListener.pushStart();
        }
        PostBarNetManager.getInstance().addPost(uploadPostInfo.getDiscussionGroupId(), uploadPostInfo.getContent(), uploadPostInfo.getName(), uploadPostInfo.getObjectType(), uploadPostInfo.getObjectId(), uploadPostInfo.getCover(), new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> data) {
                //删除本地数据
                CustomGroup<UploadPostInfo> uploadInfos = PersistentUtils.getModelList(UploadPostInfo.class, "modelId=" + uploadPostInfo.getModelId() + " and uid=" + BaseMainApp.getInstance().uid);
                if (uploadInfos != null && uploadInfos.size() > 0) {
                    PersistentUtils.delete(uploadInfos.get(0));
                }
                if (null != postCreateUploadListener) {
                    postCreateUploadListener.pushFinish(TextUtils.isEmpty(uploadPostInfo.getModelId()) ? 0 : Integer.parseInt(uploadPostInfo.getModelId()));
                }
                sendBroadcast(PostCreateBroadcastType.PostCreateBroadcastUploadInfoPushFinishType, TextUtils.isEmpty(uploadPostInfo.getModelId()) ? 0 : Integer.parseInt(uploadPostInfo.getModelId()));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                uploadFail(uploadPostInfo, errorCode, errorMsg, postCreateUploadListener);
            }
        });
    }

    /**
     * 保存上传失败的贴子
     * @param uploadPostInfo
     */
    private void uploadFail(UploadPostInfo uploadPostInfo, int failCode, String failStr,  final PostCreateUploadListener postCreateUploadListener) {
        // If the post is already stored, only its addTime is refreshed, so repeated failures do
        // not create duplicates. Otherwise it is stored as a new row with the current time.
        CustomGroup<UploadPostInfo> uploadInfos = PersistentUtils.getModelList(UploadPostInfo.class, "modelId=" + uploadPostInfo.getModelId() + " and uid=" + BaseMainApp.getInstance().uid);
        if (uploadInfos != null && uploadInfos.size() > 0) {
            uploadInfos.get(0).setAddTime(System.currentTimeMillis());
            PersistentUtils.update(uploadInfos.get(0));
        } else {
            uploadPostInfo.setAddTime(System.currentTimeMillis());
            PersistentUtils.addModel(uploadPostInfo);
        }
        if (null != postCreateUploadListener) {
            postCreateUploadListener.uploadError(failCode, failStr);
        }
        // The broadcast carries the post id, with 0 for an empty modelId, and the failure text
        // under "message".
        sendBroadcast(PostCreateBroadcastType.PostCreateBroadcastUploadInfoPushErrorType, TextUtils.isEmpty(uploadPostInfo.getModelId()) ? 0 : Integer.parseInt(uploadPostInfo.getModelId()), failStr);
    }

    /**
     * 发贴接口监听
     */
    public interface PostCreateUploadListener {
        void uploadStart();
        void uploadProgress(int progress);
        void uploadFinish(int modeId);
        void uploadError(int errorCode, String errorStr);
        void pushStart();
        void pushFinish(int modeId);
    }

    /**
     * Registers on the application context, so every receiver must be passed to unRegisterReceiver
     * when done.
     */
    public void registerReceiver(BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        AppUtil.getApplicationContext().registerReceiver(receiver, intentFilter);
    }

    public void unRegisterReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored.
        if (receiver != null) {
            AppUtil.getApplicationContext().unregisterReceiver(receiver);
        }
    }

    public void sendBroadcast(PostCreateBroadcastType type) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        AppUtil.getApplicationContext().sendBroadcast(intent);
    }

    public void sendBroadcast(PostCreateBroadcastType type, int id) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        // "postId" is the modelId-derived id used by getLocalPostInfo, so receivers can match it
        // to listed local posts.
        intent.putExtra("postId", id);
        AppUtil.getApplicationContext().sendBroadcast(intent);
    }

    public void sendBroadcast(PostCreateBroadcastType type, int id, String error) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("type", type);
        intent.putExtra("postId", id);
        intent.putExtra("message", error);
        AppUtil.getApplicationContext().sendBroadcast(intent);
    }
}
