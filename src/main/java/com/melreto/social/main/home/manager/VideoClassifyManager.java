/*
 * Keeps the video category list in one shared instance, first filled from the home cache and later
 * replaced by network fetches. Callers read it through getVideoCates, which starts a background
 * fetch when the list is empty, or refresh it through one of the three refreshVideoCate overloads.
 * Each overload stores the new list before notifying its caller. The ranking and lookup methods
 * work on this in-memory list.
 */
package com.melreto.social.main.home.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.HomeCacheUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class VideoClassifyManager {
    private static volatile VideoClassifyManager mInstance;
    /**
     * 视频分类子类型
     */
    private List<VideoCate> mVideoCates = new CustomGroup<>();

    /**
     * Seeds the list from the cached classification so lookups work before any request completes.
     * A null cache leaves the list empty.
     */
    private VideoClassifyManager() {
        // 初始化用
        List<VideoCate> homeClassify = HomeCacheUtil.getHomeClassify();
        if (homeClassify != null) {
            this.mVideoCates.addAll(homeClassify);
        }
    }

    public static VideoClassifyManager getInstance() {
        if (mInstance == null) {
            synchronized (VideoClassifyManager.class) {
                if (mInstance == null) {
                    mInstance = new VideoClassifyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 刷新
     */
    public void refreshVideoCate(Context context) {
        refreshVideoCate(context, null);
    }

    /**
     * 刷新
     */
    public void refreshVideoCate(Context context, final HomeCallBack callBack) {
        OkHttpManager.getAsyn("/app2/tools/get_video_cate", new ResultCallBack(context, 4, VideoCate.class) {
            @Override
            protected void resultCallBack(JSONArray jsonArray) {
                Gson gson = new Gson();
                Type type = new TypeToken<CustomGroup<VideoCate>>() {
                }.getType();
                // Assigns a new list instead of filling the old one, so a list returned earlier by
                // getVideoCates keeps its old contents.
                mVideoCates = gson.fromJson(jsonArray.toString(), type);

                if (callBack != null) {
                    callBack.finish(mVideoCates);
                }
            }

            @Override
            protected void resultErrorCallBack(int ret) {
                if (callBack != null) {
                    // Only the numeric code is passed on, formatted as "ret:" followed by the
                    // number.
                    callBack.error("ret:" + ret);
                }
            }

        });
    }

    /**
     * 获取基本分类
     */
    public List<VideoCate> getVideoCates(Context context) {
        // When the list is empty, this starts an async fetch but still returns the current empty
        // list at once. The fetched data is visible only on a later call.
        if (mVideoCates.size() <= 0) {
            refreshVideoCate(context);
        }
        return mVideoCates;
    }

    /**
     * 重新获取视频分类并返回对应的集合
     */
    public void refreshVideoCate(final PostUI<CustomGroup<VideoCate>> postUI) {

        OkHttpManager.doGet("/app2/tools/get_video_cate", new HashMap<String, Object>(), new PostUI<CustomGroup<VideoCate>>() {
            @Override
            public void onSucceed(HttpResponseData<CustomGroup<VideoCate>> responseData) {
                // Replaces the cached list before calling the caller, so the caller's onSucceed
                // already sees the new data through the lookup methods.
                mVideoCates = responseData.getData();
                postUI.onSucceed(responseData);
            }

            @Override
            public void onFailed(int ret, String error_msg) {
                postUI.onFailed(ret, error_msg);
            }
        });
    }

    public CustomGroup<VideoCate> getRankingVideoCates(Context context) {

        // Returns null rather than an empty group when nothing is loaded yet, so callers must
        // check.
        if (mVideoCates.size() <= 0) {
            return null;
        }

        CustomGroup<VideoCate> videoCate = new CustomGroup<VideoCate>();

        // A made-up entry with id 0 and the localized home_total name goes first. With 5 loaded
        // categories the result therefore holds 6.
        VideoCate videoCate_total = new VideoCate();
        videoCate_total.setCategoryName(context.getString(R.string.home_total));
        videoCate_total.setCategoryId(0);
        videoCate.add(videoCate_total);

        videoCate.addAll(mVideoCates);
        return videoCate;
    }

    interface CategoryId {
        public final int DANCE = 1;
        public final int MUSIC = 2;
        public final int SCRAWL = 3;
        public final int MELRETO = 34;
        public final int GHOST = 4;
        public final int MOVEMENT = 5;
        public final int LIVE = 6;
        public final int MOVIE = 7;
    }

    /**
     * Searches only child categories, not top-level ones, and the first match wins. It returns 0
     * when nothing matches, the same id as the total entry from getRankingVideoCates.
     */
    public int getIdFromName(String categoryName) {
        for (VideoCate videoCate : mVideoCates) {
            for (VideoCate.ChildBean childBean : videoCate.getChild()) {
                if (childBean.getCategoryName().equals(categoryName)) {
                    return childBean.getCategoryId();
                }
            }
        }
        return 0;
    }

    /**
     * Checks each top-level category before its children, so an id shared by a parent and a child
     * returns the parent's name. Returns "" when nothing matches.
     */
    public String getNameFromId(int categoryId) {
        for (VideoCate videoCate : mVideoCates) {
            if (videoCate.getCategoryId() == categoryId) {
                return videoCate.getCategoryName();
            }
            for (VideoCate.ChildBean childBean : videoCate.getChild()) {
                if (childBean.getCategoryId() == categoryId) {
                    return childBean.getCategoryName();
                }
            }
        }
        return "";
    }
}
