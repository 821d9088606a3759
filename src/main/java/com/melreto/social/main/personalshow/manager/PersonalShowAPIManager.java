/*
 * Keeps two file paths shared between recording screens, the recorded voice file and the chosen
 * background music, and wraps the personal-show server calls. Each request method builds a
 * parameter map, sends it through OkHttpManager as a GET or POST, and turns the JSON reply into
 * model objects or an int array. Results go to HomeCallBack.finish and failures to
 * HomeCallBack.error. Every request except getMusicCloud sends the uid and token read from
 * BaseMainApp at call time. The ResultCallBack mode argument is 3 where the handler receives a
 * JSONObject and 4 where it receives a JSONArray.
 */
package com.melreto.social.main.personalshow.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.personalshow.model.MixtureParentInfo;
import com.melreto.social.main.personalshow.model.MusicCloudInfo;
import com.melreto.social.main.personalshow.model.PersonalShowDetailInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作品API类
 * 有关的接口都罗列在这里
 */
public class PersonalShowAPIManager {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to an instance that is not fully built.
     */
    private volatile static PersonalShowAPIManager mInstance;
    /**
     * Plain fields on the shared singleton with no locking, so one screen's set is what any later
     * get returns. Both stay null until their setters run.
     */
    private String mVioceFilePath, mVideoBGMPath;

    private PersonalShowAPIManager() {
    }

    public static PersonalShowAPIManager getInstance() {
        // The first null check skips the lock once the instance exists. The second check inside
        // the lock stops two threads that both passed the first check from each creating an
        // instance.
        if (mInstance == null) {
            synchronized (PersonalShowAPIManager.class) {
                if (mInstance == null) {
                    mInstance = new PersonalShowAPIManager();
                }
            }
        }

        return mInstance;
    }

    // 缓存录制时录制出来的声音文件
    public void setVioceFilePath(String vioceFilePath) {
        this.mVioceFilePath = vioceFilePath;
    }

    // 获取录制时录制出来的声音文件
    public String getVioceFilePath() {
        return mVioceFilePath;
    }

    // 缓存录制时选择的背景音乐
    public void setVideoBGMPath(String videoBGMPath) {
        this.mVideoBGMPath = videoBGMPath;
    }

    // 获取录制时选择的背景音乐
    public String getVideoBGMPath() {
        return mVideoBGMPath;
    }

    /**
     * 获取作品的一些信息
     *
     * @param targetId     目标ID
     * @param homeCallBack 回调
     */
    public void getPersonalDetailInfo(int targetId, final HomeCallBack homeCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        map.put("mediaId", targetId);

        // Unlike the other requests, this one overrides getLoadingMsg, returning no_loading.
        OkHttpManager.getAsyn("/app2/share/get_personal_show_info", map, new ResultCallBack(BaseApplication.m_appContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                // Gson maps the whole reply object onto PersonalShowDetailInfo. Reply keys with no
                // matching field are ignored, and fields absent from the reply keep their
                // defaults.
                PersonalShowDetailInfo personalShowDetailInfo = new Gson().fromJson(result.toString(), PersonalShowDetailInfo.class);

                homeCallBack.finish(personalShowDetailInfo);
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                homeCallBack.error(msg);
            }

        });
    }

    /**
     * 上传混剪作品
     *
     * @param url          地址
     * @param cover        封面
     * @param name         名称
     * @param musicId      音乐ID
     * @param topicId      话题ID
     * @param battleId     对战ID
     * @param homeCallBack 回调
     */
    public void uploadPersonalShow(String url, String cover, String name, int musicId, int topicId, int battleId, final HomeCallBack homeCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        map.put("url", url);
        map.put("cover", cover);
        map.put("name", name);
        map.put("musicId", musicId);
        map.put("battleId", battleId);
        map.put("topicId", topicId);

        OkHttpManager.postAsyn("/app3/media/add_personal_show", map, new ResultCallBack(BaseApplication.m_appContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                try {
                    // The reply must hold integer id and integral. If either is missing or not
                    // numeric, a JSONException is thrown and the caller gets error("json fail")
                    // instead of finish. For example, {"id":12,"integral":5} yields finish(new
                    // int[]{12, 5}), so callers read index 0 as id and index 1 as integral.
                    int id = result.getInt("id");
                    int integral = result.getInt("integral");
                    int[] ints = new int[]{id, integral};

                    homeCallBack.finish(ints);
                } catch (JSONException e) {
                    e.printStackTrace();
                    homeCallBack.error("json fail");
                }
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * 上传视频中的录音作品 / 录音室作品
     *
     * @param url            地址
     * @param cover          封面
     * @param name           文件名
     * @param musicId        音乐ID
     * @param lrc            歌词
     * @param formatDuration 总时长
     * @param homeCallBack   回调
     */
    public void uploadRecordingStudio(String url, int musicId, String cover, String name, String lrc, int battleId, long formatDuration, final HomeCallBack homeCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
        map.put("url", url);
        map.put("musicId", musicId);
        map.put("cover", cover);
        map.put("name", name);
        map.put("lrc", lrc);
        map.put("battleId", battleId);
        map.put("formatDuration", formatDuration);

        OkHttpManager.postAsyn("/app3/media/add_rap", map, new ResultCallBack(BaseApplication.m_appContext, 3, AutoType.class) {
            @Override
            protected void resultCallBack(JSONObject result) {
                try {
                    // Same reply contract as uploadPersonalShow: id and integral packed as {id,
                    // integral}, or error("json fail") if either is absent.
                    int id = result.getInt("id");
                    int integral = result.getInt("integral");
                    int[] ints = new int[]{id, integral};

                    homeCallBack.finish(ints);
                } catch (JSONException e) {
                    e.printStackTrace();
                    homeCallBack.error("json fail");
                }
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * 获取作品的混搭资源包
     *
     * @param homeCallBack 回调
     */
    public void getRemixPack(final HomeCallBack homeCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);

        OkHttpManager.getAsyn("/app2/share/get_personal_show_pack", map, new ResultCallBack(BaseApplication.m_appContext, 4, AutoType.class) {
            @Override
            protected void resultCallBack(JSONArray result) {
                // The anonymous TypeToken subclass captures the full generic type
                // ArrayList<MixtureParentInfo>. Without it, Gson has only the raw list type and
                // would not build MixtureParentInfo elements.
                Type type = new TypeToken<ArrayList<MixtureParentInfo>>() {
                }.getType();
                ArrayList<MixtureParentInfo> mixtureParentInfos = new Gson().fromJson(result.toString(), type);

                homeCallBack.finish(mixtureParentInfos);
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                homeCallBack.error(msg);
            }
        });
    }

    /**
     * 获取载立即混搭的音乐
     *
     * @param homeCallBack 回调
     */
    public void getMusicCloud(final HomeCallBack homeCallBack) {
        // The map is left empty, so this request carries no uid or token.
        Map<String, Object> map = new HashMap<>();

        OkHttpManager.getAsyn("/app2/share/get_music_list", map, new ResultCallBack(BaseApplication.m_appContext, 4, AutoType.class) {
            @Override
            protected void resultCallBack(JSONArray result) {
                Type type = new TypeToken<ArrayList<MusicCloudInfo>>() {
                }.getType();
                ArrayList<MusicCloudInfo> musicCloudInfos = new Gson().fromJson(result.toString(), type);

                homeCallBack.finish(musicCloudInfos);
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                homeCallBack.error(msg);
            }
        });
    }
}
