/*
 * Caches a splash-page entry described by JSON. indexPageFactory compares the incoming "tag" with
 * the tag kept in SharedPreferences, and when they differ it parses the JSON and downloads the
 * image at its url into Constant.INDEX_CACHE_PATH. Only when that download completes are the
 * parsed fields, plus the local file path, written back as JSON together with the tag, and the
 * other files in that folder deleted. getCacheData later parses that stored JSON. The stored JSON
 * and the tag live in one preferences file under two keys, and an empty string in either one makes
 * the next indexPageFactory call download again.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.IndexPageBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页启动页-缓存工具类
 */

public class IndexPageCacheUtils {
    /**
     * Name of the SharedPreferences file that holds both cached values below.
     */
    private static final String CACHE_INDEX_PAGE = "CACHE_INDEX_PAGE_NEW";
    /**
     * Key of the stored splash JSON, which includes the localPath field added after a download
     * completes.
     */
    private static final String CACHE_INDEX_KEY = "CACHE_INDEX_KEY_NEW";
    /**
     * Key of the tag of the last entry whose download completed; compared with the incoming tag to
     * skip repeat downloads.
     */
    private static final String CACHE_FLAG_KEY = "CACHE_FLAG_KEY_NEW";

    /**
     * 获取启动页缓存数据
     *
     * @return
     */
    public static IndexPageBean getCacheData() {
        // Returns null when nothing was stored, since the default is an empty string, or when the
        // stored JSON lacks a required field; parsing the stored JSON also writes its tag back as
        // the cached flag.
        IndexPageBean indexPageBean = fromJsonToIndexPageBean(getCacheIndexPageJson());
        return indexPageBean == null ? null : indexPageBean;
    }

    /**
     * 启动页逻辑工厂
     *
     * @param json 启动页原始数据
     */
    public static void indexPageFactory(String json) {
        //标记缓存可用
        String jsonFlag = fromFlag(json);
        // A missing, empty or unparsable tag means there is no splash entry, so the stored JSON is
        // cleared and the cached files are deleted, and getCacheData returns null afterwards.
        if (TextUtils.isEmpty(jsonFlag)) {
            putCacheIndexPageJson("");
            FileUtils.deleteFile(Constant.INDEX_CACHE_PATH);
            return;
        }

        //判断缓存是否存在
        try {
            // If the cache folder is empty or does not exist (listFiles then returns null), the
            // flag is cleared so that a matching tag cannot skip downloading a file that is no
            // longer there.
            File cacheFile = new File(Constant.INDEX_CACHE_PATH);
            File[] files = cacheFile.listFiles();
            if(files == null || files.length <= 0){
                putCacheFlag("");
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        //判断标记是否发生变化
        String cacheFlag = getCacheFlag();
        // Example: a stored flag "v2", an incoming tag "v2" and a non-empty folder return here and
        // keep the existing file and JSON; an incoming tag "v3" goes on to parse and download.
        if (!TextUtils.isEmpty(cacheFlag) && cacheFlag.equals(jsonFlag)) {
            //标记相同，使用缓存数据
            return;
        }

        // Parsing also stores the new tag as the cached flag; it is cleared again before the
        // download starts and stored only once the download completes, so the next call retries.
        IndexPageBean indexPageBean = fromJsonToIndexPageBean(json);
        // Parsing fails when tag, url or jumpUrl is absent or type is not an int; the stored JSON
        // is then cleared as well.
        if (indexPageBean == null) {
            putCacheIndexPageJson("");
            return;
        }
        putCacheFlag("");

        //下载新图片资源到本地缓存
        downloadRes(indexPageBean);
    }

    /**
     * 下载资源
     *
     * @param indexPageBean
     */
    private static void downloadRes(final IndexPageBean indexPageBean) {
        String name = null;
        try {
            // Takes the last path segment of the URL as the file name, e.g. "a/b/splash.jpg" gives
            // "splash.jpg"; if getting or splitting the URL throws, nothing is downloaded.
            String[] strs = indexPageBean.getUrl().split("/");
            name = strs[strs.length - 1];
        } catch (Exception e) {
            return;
        }
        // The cleanup in completed keeps only the file whose absolute path equals this string.
        final String localPath = Constant.INDEX_CACHE_PATH + File.separator + name;
        FileDownloader.getImpl().create(indexPageBean.getUrl())
                .setPath(localPath)
                .setCallbackProgressTimes(100)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The id the library generates from this URL and path is compared with the
                        // task's id; on a mismatch the task is not used for this entry and its
                        // record and file are cleared through FileDownloader.clear.
                        IndexPageBean netIndexPageBean = FileDownloadUtils.generateId(indexPageBean.getUrl(), task.getPath()) == task.getId() ? indexPageBean : null;
                        if (netIndexPageBean == null && task != null) {
                            FileDownloader.getImpl().clear(task.getId(), task.getPath());
                            return;
                        }
                        try {
                            // The JSON, now carrying localPath, and the tag are stored only here,
                            // after a completed download; the flag was emptied before the download
                            // started, so if anything stops before this point the next call
                            // downloads again.
                            indexPageBean.setLocalPath(task.getPath());
                            String json = makeJsonFromIndexPageBean(indexPageBean);
                            putCacheIndexPageJson(json);
                            putCacheFlag(indexPageBean.getTag());
                            DebugTool.warn("下载成功了：" + localPath);
                            //删除历史图片
                            File cacheFile = new File(Constant.INDEX_CACHE_PATH);
                            // Every other regular file in the folder is deleted, leaving only the
                            // new image; subfolders are left alone.
                            File[] files = cacheFile.listFiles();
                            for (File file : files) {
                                if (file.isFile()) {
                                    if (!file.getAbsolutePath().equals(localPath)) {
                                        file.delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        //清空本地缓存, 重新下载
                        putCacheIndexPageJson("");
                        putCacheFlag("");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    /**
     * 获取启动页缓存数据
     *
     * @return
     */
    private static String getCacheIndexPageJson() {
        // Returns "" when nothing was ever stored, which fromJsonToIndexPageBean treats as no
        // data.
        SharedPreferences preferences = BaseApplication.m_appContext.getSharedPreferences(CACHE_INDEX_PAGE, Context.MODE_PRIVATE);
        return preferences.getString(CACHE_INDEX_KEY, "");
    }

    /**
     * 存储启动页数据缓存
     *
     * @param cacheJson
     */
    private static void putCacheIndexPageJson(String cacheJson) {
        SharedPreferences.Editor editor = BaseApplication.m_appContext.getSharedPreferences(CACHE_INDEX_PAGE, Context.MODE_PRIVATE).edit();
        // commit writes synchronously on the calling thread, so the value is stored before this
        // method returns.
        editor.putString(CACHE_INDEX_KEY, cacheJson).commit();
    }

    /**
     * 获取上次启动页标记
     *
     * @return
     */
    private static String getCacheFlag() {
        SharedPreferences preferences = BaseApplication.m_appContext.getSharedPreferences(CACHE_INDEX_PAGE, Context.MODE_PRIVATE);
        // The empty default never matches in indexPageFactory, so a missing flag always leads to a
        // download.
        return preferences.getString(CACHE_FLAG_KEY, "");
    }

    /**
     * 获取标记字段
     *
     * @param json 原始数据
     * @return 标记
     */
    private static String fromFlag(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // A missing or empty tag and malformed JSON all give "", so callers need only one
            // emptiness check.
            if (object.has("tag")) {
                String flag = object.getString("tag");
                return TextUtils.isEmpty(flag) ? "" : flag;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 存储当前标记字段（启动页数据）
     *
     * @param flag
     */
    private static void putCacheFlag(String flag) {
        SharedPreferences.Editor editor = BaseApplication.m_appContext.getSharedPreferences(CACHE_INDEX_PAGE, Context.MODE_PRIVATE).edit();
        editor.putString(CACHE_FLAG_KEY, flag).commit();
    }

    /**
     * 将启动页缓存json解析为javabean
     *
     * @param json
     * @return 解析失败时返回null
     */
    private static IndexPageBean fromJsonToIndexPageBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // An empty tag clears the cached flag and rejects the entry, while a non-empty tag is
            // saved as the cached flag at once, before any download; if "tag" is absent, getString
            // below throws and the method returns null.
            if (object.has("tag")) {
                String s = object.getString("tag");
                if (TextUtils.isEmpty(s)) {
                    //清除标记和数据缓存
                    putCacheFlag("");
                    return null;
                }
                putCacheFlag(s);
            }

            IndexPageBean indexPageBean = new IndexPageBean();
            indexPageBean.setTag(object.getString("tag"));
            indexPageBean.setType(object.getInt("type"));
            indexPageBean.setUrl(object.getString("url"));
            indexPageBean.setJumpUrl(object.getString("jumpUrl"));
            String localUrl = null;
            // localPath is optional: incoming JSON lacks it, while the JSON stored after a
            // completed download includes it.
            if (object.has("localPath")) {
                localUrl = object.getString("localPath");
                indexPageBean.setLocalPath(localUrl);
            }
            return indexPageBean;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * 将通过网络获取的信息转为json字符串
     *
     * @param indexPageBean
     * @return
     */
    private static String makeJsonFromIndexPageBean(IndexPageBean indexPageBean) {
        try {
            JSONObject object = new JSONObject();
            // Writes the same keys that fromJsonToIndexPageBean reads, so stored JSON parses back
            // into an equal bean; if put throws, "" is returned, which storage then treats as no
            // data.
            object.put("tag", indexPageBean.getTag());
            object.put("type", indexPageBean.getType());
            object.put("url", indexPageBean.getUrl());
            object.put("jumpUrl", indexPageBean.getJumpUrl());
            object.put("localPath", indexPageBean.getLocalPath());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
