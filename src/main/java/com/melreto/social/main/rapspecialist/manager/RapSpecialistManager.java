/*
 * Singleton that drives uploading a rap track and wraps the rap feature's server requests.
 * uploadRapMusic hands one or two audio files to UserUploadManager and swaps each local path in
 * the shared UploadMusicEvent for the returned URL. Once enough files finish, it posts the
 * metadata through uploadBGM and then copies the local file into external storage. Upload state
 * lives in the singleton's fields and is reset by each uploadRapMusic call, so only one upload's
 * state is held at a time. Every other method builds a parameter map and sends it through
 * OkHttpManager with the caller's PostUI wrapped in a PostUIDecorator.
 */
package com.melreto.social.main.rapspecialist.manager;

import android.os.Environment;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.rapspecialist.bean.LocalSongBean;
import com.melreto.social.main.rapspecialist.bean.MusicLikeBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.bean.MusicPlayDetailBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistHomeBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMusicianDetailBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistMyBGMBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingBean;
import com.melreto.social.main.rapspecialist.bean.RapSpecialistRankingTitleBean;
import com.melreto.social.main.rapspecialist.bean.UploadMusicEvent;
import com.melreto.social.main.recordingstudio.demostudio.model.bean.RecordingDemoLyricBean;
import com.melreto.social.main.tidalpat.bean.TidalBannerBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rap逗比 管理类
 */
public class RapSpecialistManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile RapSpecialistManager mInstance;

    /**
     * Event of the current upload; its song beans are changed in place when upload URLs come back.
     */
    private UploadMusicEvent mUploadMusicEvent;

    /**
     * Last progress reported for upload id 0, the processed song.
     */
    private double uploadProgress1;
    /**
     * Last progress reported for upload id 1, the matched source song; stays 0 when only one file
     * is uploaded.
     */
    private double uploadProgress2;
    /**
     * Divisor for averaging the two progress slots, set to 1 or 2 by uploadRapMusic; starts at 1
     * so getUploadProgress returns 0 before any upload.
     */
    private int mUploadFileCount = 1;

    /**
     * Set true when an upload starts and cleared on metadata success, metadata failure or a file
     * upload error.
     */
    private boolean isUploading;

    /**
     * Local path of the processed song, kept because its bean path is overwritten with the remote
     * URL before the file copy runs.
     */
    private String localSongPath;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads from each creating one.
     */
    public static RapSpecialistManager getInstance(){
        if (mInstance == null){
            synchronized (RapSpecialistManager.class){
                if (mInstance == null){
                    mInstance = new RapSpecialistManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Each upload callback reads this field when it fires, so a listener set here mid-upload
     * receives the remaining events.
     */
    private OnUploadMusicListener mOnUploadMusicListener;

    public void setOnUploadMusicListener(OnUploadMusicListener onUploadMusicListener) {
        mOnUploadMusicListener = onUploadMusicListener;
    }

    public boolean isUploading() {
        return isUploading;
    }

    /**
     * This uses the same averaging as the progress callback: the mean of the slots in use.
     */
    public double getUploadProgress() {
        // Example with two files: slots 0.5 and 0.3 divided by 2 give 0.4; with one file the
        // second slot stays 0.
        return (uploadProgress1 + uploadProgress2) / mUploadFileCount;
    }

    /**
     * Resets both progress slots and marks the upload as running before starting, so leftover
     * values from an earlier upload do not leak into the average.
     */
    public void uploadRapMusic(UploadMusicEvent uploadMusicEvent, OnUploadMusicListener onUploadMusicListener) {

        uploadProgress1 = 0;
        uploadProgress2 = 0;
        isUploading = true;

        mUploadMusicEvent = uploadMusicEvent;
        mOnUploadMusicListener = onUploadMusicListener;

        // Holds one entry per finish call; the metadata request is sent once its size reaches the
        // file count.
        final ArrayList<Integer> uploadFinishIds = new ArrayList<Integer>();
        // Two files when a matched source song is present, otherwise only the processed song.
        final int uploadFileCount = uploadMusicEvent.getSourceLocalSongBean() != null ? 2 : 1;
        mUploadFileCount = uploadFileCount;

        UserUploadManager.getInstance().upRapMusic(uploadMusicEvent, new UploadCallBack() {
            @Override
            public void finish(int id, Object o) {
                // Ids are counted per call and not checked for duplicates, so two finish calls
                // with the same id would also reach a count of 2.
                uploadFinishIds.add(id);
                switch (id) {
                    case 0:// 上传用户选择的歌曲处理完后的
                    {
                        try {
                            // The local path is saved before setPath replaces it with the URL,
                            // because the copy after a successful metadata post needs the local
                            // file.
                            localSongPath = mUploadMusicEvent.getLocalSongBean().getPath();
                            JSONObject jsonObject = new JSONObject(o.toString());

                            // If the response is not JSON or lacks "url", the exception is only
                            // printed, the bean keeps its local path, and the id still counts as
                            // finished.
                            mUploadMusicEvent.getLocalSongBean().setPath(jsonObject.getString("url"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case 1:// 上传当前匹配歌曲
                    {
                        try {
                            JSONObject jsonObject = new JSONObject(o.toString());

                            // Only reached for id 1, which is expected only when a source song
                            // bean exists.
                            mUploadMusicEvent.getSourceLocalSongBean().setPath(jsonObject.getString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // 当所有文件上传完成后
                if (uploadFinishIds.size() >= uploadFileCount) {
                    // By now each bean's path holds the remote URL written in the cases above.
                    LocalSongBean localSongBean = mUploadMusicEvent.getLocalSongBean();
                    LocalSongBean matchSongBean = mUploadMusicEvent.getSourceLocalSongBean();

                    // Without a matched song the BGM URL is sent as "" and its duration as 0;
                    // useLimit is 2 for a public track and 1 otherwise.
                    RapSpecialistManager.getInstance().uploadBGM(BaseMainApp.getInstance().uid, BaseMainApp.getInstance().token, localSongBean.getPath(),
                            localSongBean.getSong(), localSongBean.getDuration(), mUploadMusicEvent.getUploadImgUrl(), matchSongBean != null ? matchSongBean.getPath() : "",
                            matchSongBean != null ? matchSongBean.getDuration() : 0, mUploadMusicEvent.getCategoryId(), mUploadMusicEvent.getAuthorStr(),
                            mUploadMusicEvent.isPublic() ? 2 : 1, mUploadMusicEvent.getActName(), new PostUI<String>() {
                                @Override
                                public void onSucceed(HttpResponseData<String> data) {

                                    // Cleared before the file copy and the listener call, so
                                    // isUploading already reads false when onFinish runs.
                                    isUploading = false;

                                    // The saved local file is copied to <external
                                    // storage>/melreto/tidalmusic under the song name plus ".mp3".
                                    // For example, song "demo" becomes demo.mp3.
                                    FileUtils.copyFile(localSongPath, Environment.getExternalStorageDirectory() + "/melreto/tidalmusic",
                                            localSongBean.getSong() + ".mp3");

                                    if(mOnUploadMusicListener != null){
                                        // The finish callback always receives an empty string.
                                        mOnUploadMusicListener.onFinish("");
                                    }
                                }

                                @Override
                                public void onFailed(int errCode, String desc) {
                                    // A metadata failure is reported to the listener with the same
                                    // generic message and error id 0 as a file upload error.
                                    isUploading = false;

                                    if (mOnUploadMusicListener != null) {
                                        mOnUploadMusicListener.onError(0, AppUtil.getString(R.string.rap_specialist_music_upload_fail));
                                    }
                                }
                            });
                }
            }

            @Override
            public void progress(int id, double progress) {
                // Ids other than 0 and 1 update neither slot but still trigger a progress report.
                switch (id) {
                    case 0: {
                        uploadProgress1 = progress;
                        break;
                    }
                    case 1: {
                        uploadProgress2 = progress;
                        break;
                    }
                }

                if (mOnUploadMusicListener != null) {
                    // The reported value is the mean of the slots in use. For example, 0.6 and 0.2
                    // give 0.4.
                    mOnUploadMusicListener.progress((uploadProgress1 + uploadProgress2) / uploadFileCount);
                }
            }

            @Override
            public boolean stopTask(int id) {
                // Returns false for every id.
                return false;
            }

            @Override
            public void error(int id, Object o) {
                // The uploading flag is cleared and the listener gets the generic upload-failed
                // text.
                isUploading = false;
                // The failed id is not added to uploadFinishIds, so with the ids counted only in
                // finish, the count check is not met and uploadBGM is not called for this upload.
                if (mOnUploadMusicListener != null) {
                    mOnUploadMusicListener.onError(0, AppUtil.getString(R.string.rap_specialist_music_upload_fail));
                }
            }
        });
    }

    /**
     * Rap逗比 banner图请求
     */
    public void getRapSpecialistHomeBannerData(PostUI<ArrayList<TidalBannerBean>> postUI){
        // Sent with an empty parameter map, so no uid or token goes with this request.
        OkHttpManager.doGet("/app/rap/get_rap_banner", new HashMap<String, Object>(), new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页数据请求
     */
    public void getRapSpecialistHomeData(String uid, String token, PostUI<RapSpecialistHomeBean> postUI){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);

        OkHttpManager.doGet("/app/rap/rap_home", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 Flow列表数据请求
     */
    public void getRapSpecialistMusicianData(String uid, String token, int start, int limit, PostUI<ArrayList<RapSpecialistMusicianBean>> postUI){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet("/app/rap/get_hot_musicer", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 主播内页数据请求 主播 | 周榜
     */
    public void getRapSpecialistMusicianDetail(boolean isWeek, String uid, String token, int targetId, int start, int limit, PostUI<RapSpecialistMusicianDetailBean> postUI){
        // isWeek picks the weekly ranking detail endpoint; otherwise the musician detail endpoint
        // is used, with the same parameters.
        String url = isWeek ? "/app/rank/raper_rank_detail" : "/app/rap/raper_detail";

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("targetId", targetId);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet(url, requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 新歌数据
     */
    public void getRapSpecialistNewRapData(String uid, String token, int start, int limit, PostUI<ArrayList<MusicPlayBean>> postUI){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet("/app/rap/get_new_rap", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 原创频道数据
     */
    public void getRapSpecialistOriginalRapData(String uid, String token, int start, int limit, PostUI<ArrayList<MusicPlayBean>> postUI){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet("/app/rank/origin_recommend", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 排行榜歌曲数据
     */
    public void getRapSpecialistRankingData(String uid, String token, String key, int type, PostUI<RapSpecialistRankingBean> postUI){

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("key", key);
        requestMap.put("type", type);

        OkHttpManager.doGet("/app/rap/get_rank", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 排行榜频道tab title数据请求
     */
    public void getRapSpecialistRaningTitle(RankType rankType, PostUI<ArrayList<RapSpecialistRankingTitleBean>> postUI){

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("type", rankType.getType());

        // Only the numeric rank type is sent, for example WEEK sends type 2.
        OkHttpManager.doGet("/app/rap/get_rank_title", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * Rap逗比 主页 新歌/原创频道/排行榜音频数据请求
     */
    public void getMusicPlayDetail(String uid, String token, int musicId, PostUI<MusicPlayDetailBean> postUI){

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        // The music id is sent under the key "rapId".
        requestMap.put("rapId", musicId);

        OkHttpManager.doGet("/app3/media/get_rap_detail", requestMap, new PostUIDecorator<>(postUI));
    }

    /**
     * 音乐点赞
     * @param uid  用户Id
     * @param token 用户Token
     * @param mediaId   音乐Id
     */
    public void likeMusic(String uid, String token, int mediaId, PostUI<MusicLikeBean> postUI){

        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("mediaId", mediaId);

        // Sent as a POST, unlike the list and detail reads above, which use GET.
        OkHttpManager.doPost("/app/tools/add_like", requestMap, new PostUIDecorator<MusicLikeBean>(postUI));
    }

    /**
     * 上传音乐信息
     */
    public void uploadBGM(String uid, String token, String mUrl, String mName, int mDuration, String mCover, String mBgmUrl,
            int mDurationBgm, int mCategoryId, String mAuthor, int musicUseLimit, String actName, PostUI<String> httpData) {

        // Parameter keys are fixed names the server reads; uploadRapMusic passes the remote URLs
        // here after the files finish.
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("url", mUrl);
        requestMap.put("name", mName);
        requestMap.put("duration", mDuration);
        requestMap.put("cover", mCover);
        requestMap.put("bgmUrl", mBgmUrl);
        requestMap.put("bgmDuration", mDurationBgm);
        requestMap.put("categoryId", mCategoryId);
        requestMap.put("author", mAuthor);
        requestMap.put("useLimit", musicUseLimit);
        requestMap.put("actName", actName);

        OkHttpManager.doPost("/app/rap/add_custom_bgm", requestMap, new PostUIDecorator<String>(httpData));
    }

    /**
     * 获取我的录音
     */
    public void getMyBGMList(String uid, String token, int start, int limit, PostUI<ArrayList<RapSpecialistMyBGMBean>> httpData) {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet("/app/rap/my_bgm", requestMap, new PostUIDecorator<>(httpData));
    }

    /**
     * 获取歌词列表
     */
    public void getLyricList(String uid, String token, int start, int limit, PostUI<ArrayList<RecordingDemoLyricBean>> httpData){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        requestMap.put("start", start);
        requestMap.put("limit", limit);

        OkHttpManager.doGet("/app/rap/lrc_list", requestMap, new PostUIDecorator<>(httpData));

    }

    /**
     * 删除作品
     */
    public void deleteBGM(String uid, String token, int bgmId, PostUI<String> httpData) {
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        // The work id is sent under the key "musicId".
        requestMap.put("musicId", bgmId);


        OkHttpManager.doPost("/app/rap/delete_bgm", requestMap, new PostUIDecorator<String>(httpData));
    }

    /**
     * 上报播放
     */
    public void musicPlay(String uid, String token, int mediaId, PostUI<String> httpData){
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", uid);
        requestMap.put("token", token);
        // The media id is sent under the key "musicId", the same key deleteBGM uses.
        requestMap.put("musicId", mediaId);

        OkHttpManager.doPost("/app/rap/rap_play", requestMap, new PostUIDecorator<String>(httpData));
    }

    /**
     * 收藏RAP
     * @param collectImage：收藏或者取消收藏
     * @param objectId：收藏对象的id
     * @param objectType：收藏类型
     */
    public void commitCollect(boolean collectImage, int objectId, int objectType, PostUI<String> httpData) {
        // uid and token come from BaseMainApp and not from parameters, so this uses whichever user
        // is stored there when it is called.
        HashMap<String, Object> requestMap = new HashMap<>();
        requestMap.put("uid", BaseMainApp.getInstance().uid);
        requestMap.put("token", BaseMainApp.getInstance().token);
        requestMap.put("objectId", objectId);
        requestMap.put("objectType", objectType);

        String url = "/app3/tools/add_favorite";
        // false selects the cancel endpoint; both endpoints get the same parameters and signature.
        if (!collectImage) {
            url = "/app3/tools/cancel_favorite";
        }

        try {
            // 防止篡改
            StringBuffer stringBuffer = new StringBuffer();
            List<String> stringList = new ArrayList<String>();
            stringList.add("objectType");
            stringList.add("objectId");
            stringList.add("uid");

            // Natural string order gives objectId, objectType, uid, since 'I' sorts before 'T' and
            // 'o' before 'u'.
            Collections.sort(stringList, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }

            });
            // Only the values are joined, without keys or separators; for example objectId 12,
            // objectType 3 and uid "100" give "123100".
            for (String strings : stringList) {
                switch (strings) {
                    case "uid":
                        stringBuffer.append(BaseMainApp.getInstance().uid);
                        break;
                    case "objectId":
                        stringBuffer.append(objectId);
                        break;
                    case "objectType":
                        stringBuffer.append(objectType);
                        break;
                }
            }
            // A fixed suffix is appended before hashing; the token is not part of the signed text.
            stringBuffer.append("APP_SECRET_PLACEHOLDER");
            // The MD5 result is sent as "sign"; if any step throws, the exception is printed and
            // the request is sent without a sign.
            String sign = BasicTool.getMd5(stringBuffer.toString());
            requestMap.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpManager.doPost(url, requestMap, new PostUIDecorator<String>(httpData));
    }

    /**
     * Maps each ranking period to the integer sent as "type": MONTH 1, WEEK 2, DAY 3.
     */
    public enum RankType{
        MONTH(1) , WEEK(2) , DAY(3);

        private RankType(int type){
            mType = type;
        }

        public int getType() {
            return mType;
        }

        private int mType;
    }

    /**
     * Callbacks for uploadRapMusic; onError always receives error id 0 from this class.
     */
    public interface OnUploadMusicListener {

        /**
         * Receives the mean of the slots in use, between the per-file values reported by the
         * uploader.
         */
        void progress(double progress);

        void onError(int errorId, String errorMsg);

        void onFinish(Object obj);
    }
}
