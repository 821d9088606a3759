/*
 * Keeps the home, discover, street and music lists and the recording drafts as JSON files, one per
 * key, and holds each saved or read object in a static map so later reads skip the disk. Every
 * public save and get method goes through save, get and getList, which are synchronized on the
 * class with clearListCache. File writes, reads and clearing therefore never interleave, and all
 * of them run on the caller's thread. The typed getters cast or convert what get returns, and
 * clearListCache drops everything except the two drafts.
 */
package com.melreto.social.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.discorvery.bean.HomeHeadBean;
import com.melreto.social.main.home.homenew.bean.HomeConcernMediaInfo;
import com.melreto.social.main.home.homenew.bean.HomeRecommandUserInfo;
import com.melreto.social.main.home.model.BannerBean;
import com.melreto.social.main.home.news.bean.HomeModuleSuperInfo;
import com.melreto.social.main.home.news.bean.HomeVideoNewInfo;
import com.melreto.social.main.home.news.bean.NewsInfo;
import com.melreto.social.main.home.selection.model.HomeRankingBean;
import com.melreto.social.main.street.bean.DailyHotInfo;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetRecommendVideoCategoryInfo;
import com.melreto.social.main.tidalpat.bean.MusicSortListBean;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeSuperBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The object cache behind the home screens and the unfinished drafts: each entry is a JSON file
 * in the app's files directory (home_cache/<key>.json) and stays in memory once read. An entry
 * records the class of the object (and of a list's elements), so getObject gives back an object
 * of the class that was saved. Saving null removes the entry.
 */
public class HomeCacheUtil {

    /**
     * The keys of the cache entries. getValue() is also used as a CacheUtil key by the recording
     * studio guides.
     */
    public enum CacheType {
        /**
         * Each value is also the file name stem, so renaming a value leaves the old file unread
         * and starts that entry empty. Values must stay distinct from the KEY_ constants, which
         * share the same directory and memory map.
         */
        BRAND_SAVE_KEY_BANNER("brand_save_key_banner"),
        BRAND_SAVE_KEY_DATA("brand_save_key_data"),
        BRAND_SAVE_KEY_TAG("brand_save_key_tag"),
        HOME_SAVE_KEY_CONCERN_DATA("home_save_key_concern_data"),
        HOME_SAVE_KEY_PLAZA_BANNER("home_save_key_plaza_banner"),
        HOME_SAVE_KEY_PLAZA_DATA("home_save_key_plaza_data"),
        HOME_SAVE_KEY_POST_BAR("home_save_key_post_bar"),
        HOME_SAVE_KEY_RAP_SPECIALIST("home_save_key_rap_specialist"),
        MUSIC_SAVE_KEY_BANNER("music_save_key_banner"),
        MUSIC_SAVE_KEY_DATA("music_save_key_data"),
        RECORDING_STUDIO_CACHE("recording_studio_cache"),
        RECORDING_STUDIO_GUIDE("recording_studio_guide"),
        RECORDING_STUDIO_GUIDE_M("recording_studio_guide_m"),
        RECORDING_STUDIO_GUIDE_S("recording_studio_guide_s"),
        RECORDING_STUDIO_GUIDE_TRACK("recording_studio_guide_track"),
        TIDAL_PAT_CHALLENGE_BANNER("tidal_pat_challenge_banner"),
        TIDAL_PAT_LATEST_VIDEO("tidal_pat_latest_video"),
        TIDAL_PAT_RECOMMEND_VIDEO("tidal_pat_recommend_video"),
        TIDAL_PAT_RECORD_CACHE("tidal_pat_record_cache");

        private final String value;

        CacheType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Keys for the typed helpers; like the CacheType values, they name files in home_cache, so
     * changing one drops what was cached under the old name.
     */
    private static final String KEY_HOME_CLASSIFY = "home_classify";
    private static final String KEY_HOME_NEWS_BANNER = "home_news_banner";
    private static final String KEY_HOME_NEWS_DATA = "home_news_data";
    private static final String KEY_HOME_SELECTION_BANNER = "home_selection_banner";
    private static final String KEY_HOME_SELECTION_LIST = "home_selection_list";
    private static final String KEY_HOME_SELECTION_LIST_NEW = "home_selection_list_new";
    private static final String KEY_HOME_SELECTION_MODULE = "home_selection_module";
    private static final String KEY_HOME_TIDAL_LIST = "home_tidal_list";
    private static final String KEY_HOME_TIDAL_NEW_LIST = "home_tidal_new_list";
    private static final String KEY_MUSIC_LIST = "music_list";
    private static final String KEY_MUSIC_CLASSIFY_LIST = "music_classify_list";
    private static final String KEY_DISCOVER_HAS_DATA = "discover_has_data";
    private static final String KEY_DISCOVER_HEAD_DATA = "discover_head_data";
    private static final String KEY_DISCOVER_MEDIA_LIST = "discover_media_list";
    private static final String KEY_DISCOVER_USER_LIST = "discover_user_list";
    private static final String KEY_STREET_CATEGORY_LIST = "street_category_list";
    private static final String KEY_STREET_CATEGORY_VIDEO_LIST = "street_category_video_list";
    private static final String KEY_STREET_DAILY_HOT = "street_daily_hot";
    private static final String KEY_STREET_TIDAL_PAT_LIST = "street_tidal_pat_list";

    /**
     * Field names of the stored JSON envelope, e.g.
     * {"type":"java.util.ArrayList","element":"<class of first element>","data":[...]}. Renaming
     * them makes existing files fail to parse, and get then returns null.
     */
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_ELEMENT = "element";
    private static final String FIELD_DATA = "data";

    private static final Gson sGson = new Gson();

    /**
     * Holds the saved objects themselves, not copies: changing a list after saving or reading it
     * changes what later reads return, without rewriting the file.
     */
    private static final Map<String, Object> sMemory = new HashMap<String, Object>();

    public static void saveObject(CacheType type, Object object) {
        save(type.getValue(), object);
    }

    /**
     * Returns the object typed by the class recorded when saving; callers cast it.
     */
    public static Object getObject(CacheType type) {
        return get(type.getValue());
    }

    /**
     * Saved under the caller's list class, not as CustomGroup; getHomeClassify converts the list
     * when it is not an instance of CustomGroup.
     */
    public static void saveHomeClassify(List<VideoCate> classify) {
        save(KEY_HOME_CLASSIFY, classify);
    }

    public static CustomGroup<VideoCate> getHomeClassify() {
        // The anonymous TypeToken subclass captures CustomGroup<VideoCate>, which getList uses
        // both for the instance check and for the conversion.
        return getList(KEY_HOME_CLASSIFY, new TypeToken<CustomGroup<VideoCate>>() {
        }.getType());
    }

    public static void saveHomeNewsBanner(List<BannerBean> banners) {
        save(KEY_HOME_NEWS_BANNER, banners);
    }

    /**
     * The news and selection screens keep their banner lists under separate keys, so saving one
     * never replaces the other.
     */
    public static CustomGroup<BannerBean> getHomeNewsBanner() {
        return getList(KEY_HOME_NEWS_BANNER, new TypeToken<CustomGroup<BannerBean>>() {
        }.getType());
    }

    public static void saveHomeNewsData(List<NewsInfo> news) {
        save(KEY_HOME_NEWS_DATA, news);
    }

    public static CustomGroup<NewsInfo> getHomeNewsData() {
        return getList(KEY_HOME_NEWS_DATA, new TypeToken<CustomGroup<NewsInfo>>() {
        }.getType());
    }

    public static void saveHomeSelectionBanner(List<BannerBean> banners) {
        save(KEY_HOME_SELECTION_BANNER, banners);
    }

    public static CustomGroup<BannerBean> getHomeSelectionBanner() {
        return getList(KEY_HOME_SELECTION_BANNER, new TypeToken<CustomGroup<BannerBean>>() {
        }.getType());
    }

    public static void saveHomeSelectionList(List<HomeRankingBean> rankings) {
        save(KEY_HOME_SELECTION_LIST, rankings);
    }

    public static CustomGroup<HomeRankingBean> getHomeSelectionList() {
        return getList(KEY_HOME_SELECTION_LIST, new TypeToken<CustomGroup<HomeRankingBean>>() {
        }.getType());
    }

    public static void saveHomeSelectionListNew(List<HomeVideoNewInfo> videos) {
        save(KEY_HOME_SELECTION_LIST_NEW, videos);
    }

    /**
     * Because the asked raw type is List, any held List passes getList's check and the stored
     * instance itself is returned.
     */
    public static List<HomeVideoNewInfo> getHomeSelectionListNew() {
        return getList(KEY_HOME_SELECTION_LIST_NEW, new TypeToken<List<HomeVideoNewInfo>>() {
        }.getType());
    }

    public static void saveHomeSelectionModule(List<HomeModuleSuperInfo> modules) {
        save(KEY_HOME_SELECTION_MODULE, modules);
    }

    public static List<HomeModuleSuperInfo> getHomeSelectionModule() {
        return getList(KEY_HOME_SELECTION_MODULE, new TypeToken<List<HomeModuleSuperInfo>>() {
        }.getType());
    }

    public static void saveHomeTidalList(List<TidalPatHomeBean> list) {
        save(KEY_HOME_TIDAL_LIST, list);
    }

    public static List<TidalPatHomeBean> getHomeTidalList() {
        return getList(KEY_HOME_TIDAL_LIST, new TypeToken<List<TidalPatHomeBean>>() {
        }.getType());
    }

    public static void saveHomeTidalNewList(List<TidalPatHomeSuperBean> list) {
        save(KEY_HOME_TIDAL_NEW_LIST, list);
    }

    public static List<TidalPatHomeSuperBean> getHomeTidalNewList() {
        return getList(KEY_HOME_TIDAL_NEW_LIST, new TypeToken<List<TidalPatHomeSuperBean>>() {
        }.getType());
    }

    public static void saveMusicList(List<SearchMusicResultBean> list) {
        save(KEY_MUSIC_LIST, list);
    }

    public static List<SearchMusicResultBean> getMusicList() {
        return getList(KEY_MUSIC_LIST, new TypeToken<List<SearchMusicResultBean>>() {
        }.getType());
    }

    public static void saveMusicClassifyList(List<MusicSortListBean> list) {
        save(KEY_MUSIC_CLASSIFY_LIST, list);
    }

    public static List<MusicSortListBean> getMusicClassifyList() {
        return getList(KEY_MUSIC_CLASSIFY_LIST, new TypeToken<List<MusicSortListBean>>() {
        }.getType());
    }

    public static void saveDiscoverHasData(boolean hasData) {
        save(KEY_DISCOVER_HAS_DATA, hasData);
    }

    /**
     * False when nothing was saved.
     */
    public static boolean getDiscoverHasData() {
        // A saved Boolean is read back as java.lang.Boolean from its recorded type; anything else
        // stored under this key also counts as false.
        Object value = get(KEY_DISCOVER_HAS_DATA);
        return value instanceof Boolean && (Boolean) value;
    }

    public static void saveDiscoverHeadData(HomeHeadBean headBean) {
        save(KEY_DISCOVER_HEAD_DATA, headBean);
    }

    public static HomeHeadBean getDiscoverHeadData() {
        Object value = get(KEY_DISCOVER_HEAD_DATA);
        // Returns null when the entry holds another class, as well as when nothing was saved.
        return value instanceof HomeHeadBean ? (HomeHeadBean) value : null;
    }

    public static void saveDiscoverMediaList(List<HomeConcernMediaInfo> list) {
        save(KEY_DISCOVER_MEDIA_LIST, list);
    }

    public static List<HomeConcernMediaInfo> getDiscoverMediaList() {
        return getList(KEY_DISCOVER_MEDIA_LIST, new TypeToken<List<HomeConcernMediaInfo>>() {
        }.getType());
    }

    public static void saveDiscoverUserList(List<HomeRecommandUserInfo> list) {
        save(KEY_DISCOVER_USER_LIST, list);
    }

    public static List<HomeRecommandUserInfo> getDiscoverUserList() {
        return getList(KEY_DISCOVER_USER_LIST, new TypeToken<List<HomeRecommandUserInfo>>() {
        }.getType());
    }

    public static void saveStreetCategoryListModule(List<StreetCategoryItemBean> list) {
        save(KEY_STREET_CATEGORY_LIST, list);
    }

    public static List<StreetCategoryItemBean> getStreetCategoryListData() {
        return getList(KEY_STREET_CATEGORY_LIST, new TypeToken<List<StreetCategoryItemBean>>() {
        }.getType());
    }

    public static void saveStreetCategoryVideoListModule(List<StreetRecommendVideoCategoryInfo> list) {
        save(KEY_STREET_CATEGORY_VIDEO_LIST, list);
    }

    public static List<StreetRecommendVideoCategoryInfo> getStreetCategoryVideoListData() {
        return getList(KEY_STREET_CATEGORY_VIDEO_LIST, new TypeToken<List<StreetRecommendVideoCategoryInfo>>() {
        }.getType());
    }

    public static void saveStreetDailyHot(List<DailyHotInfo> list) {
        save(KEY_STREET_DAILY_HOT, list);
    }

    public static List<DailyHotInfo> getStreetDaolyHotListData() {
        return getList(KEY_STREET_DAILY_HOT, new TypeToken<List<DailyHotInfo>>() {
        }.getType());
    }

    /**
     * The tidal-pat list the street home shows, from the same entry as getHomeTidalList.
     */
    public static List<TidalPatHomeBean> getStreetTidalPatListData() {
        return getList(KEY_HOME_TIDAL_LIST, new TypeToken<List<TidalPatHomeBean>>() {
        }.getType());
    }

    /**
     * Removes every entry except the unfinished drafts (RECORDING_STUDIO_CACHE and
     * TIDAL_PAT_RECORD_CACHE), see DeviceTool.checkVersion.
     */
    public static synchronized void clearListCache() {
        // Only keys that have a file are removed from sMemory; an object whose write failed stays
        // in memory.
        File dir = new File(AppUtil.getApplicationContext().getFilesDir(), "home_cache");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // The drafts are kept by their file names, e.g. recording_studio_cache.json.
        String keepStudio = CacheType.RECORDING_STUDIO_CACHE.getValue() + ".json";
        String keepTidal = CacheType.TIDAL_PAT_RECORD_CACHE.getValue() + ".json";
        for (File file : files) {
            if (!file.getName().equals(keepStudio) && !file.getName().equals(keepTidal)) {
                // The key is the file name without .json, matching how getCacheFile builds names,
                // so memory and disk are cleared together.
                sMemory.remove(file.getName().replace(".json", ""));
                // The delete result is not checked; a file that remains would be read back on the
                // next get.
                file.delete();
            }
        }
    }

    /**
     * Creates home_cache on first use, for reads as well as writes. key must be a valid file name,
     * since it becomes the file name with .json added.
     */
    private static File getCacheFile(String key) {
        File dir = new File(AppUtil.getApplicationContext().getFilesDir(), "home_cache");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, the write in save
            // fails and is logged.
            dir.mkdirs();
        }
        return new File(dir, key + ".json");
    }

    /**
     * Writes the object with its class (and the class of a collection's first element).
     */
    private static synchronized void save(String key, Object object) {
        // Saving null is how one entry is deleted: both the memory copy and the file are removed.
        File file = getCacheFile(key);
        if (object == null) {
            sMemory.remove(key);
            file.delete();
            return;
        }
        // Memory is updated before the write, so if writing fails get still returns this object
        // until the process ends, even though the file does not hold it.
        sMemory.put(key, object);
        // The envelope keeps the class names beside the data, so get can rebuild the same class
        // without a type from the caller.
        JsonObject entry = new JsonObject();
        entry.addProperty(FIELD_TYPE, object.getClass().getName());
        // Only the first non-null element's class is recorded, so a list mixing classes is read
        // back with every element as that first class. An empty or all-null collection records no
        // element class.
        if (object instanceof Collection) {
            for (Object element : (Collection<?>) object) {
                if (element != null) {
                    entry.addProperty(FIELD_ELEMENT, element.getClass().getName());
                    break;
                }
            }
        }
        entry.add(FIELD_DATA, sGson.toJsonTree(object));
        Writer writer = null;
        try {
            // FileOutputStream empties the file before Gson writes. Any exception, not only
            // IOException, is logged and swallowed, so callers never see a failed save.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            sGson.toJson(entry, writer);
        } catch (Exception e) {
            DebugTool.warn("HomeCacheUtil", "save " + key + ": " + e);
        } finally {
            close(writer);
        }
    }

    /**
     * The object saved under key, or null when there is none or it can no longer be read.
     */
    private static synchronized Object get(String key) {
        // containsKey is used rather than a null check, so an entry that was read back as null is
        // served from memory without opening the file again.
        if (sMemory.containsKey(key)) {
            return sMemory.get(key);
        }
        // Reached only on the first read of a key since start, since clearListCache, or after a
        // failed read, because later reads are answered from sMemory.
        File file = getCacheFile(key);
        if (!file.exists()) {
            return null;
        }
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            JsonObject entry = new JsonParser().parse(reader).getAsJsonObject();
            // Class.forName fails if a recorded class has been renamed or removed; the exception
            // is caught below and the entry reads as null.
            Class<?> type = Class.forName(entry.get(FIELD_TYPE).getAsString());
            Type readType = type;
            // Worked case: type java.util.ArrayList with an element class of BannerBean gives the
            // read type ArrayList<BannerBean>. With no element field, as for a Boolean or an empty
            // list, the recorded class alone is used.
            if (entry.has(FIELD_ELEMENT) && !TextUtils.isEmpty(entry.get(FIELD_ELEMENT).getAsString())) {
                readType = TypeToken.getParameterized(type, Class.forName(entry.get(FIELD_ELEMENT).getAsString())).getType();
            }
            Object object = sGson.fromJson(entry.get(FIELD_DATA), readType);
            sMemory.put(key, object);
            return object;
        } catch (Exception e) {
            // A failed read is not remembered, so the file stays on disk and every later get
            // parses it again until it is overwritten or cleared.
            DebugTool.warn("HomeCacheUtil", "get " + key + ": " + e);
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * A saved list as the given list type; a list saved as another collection class (e.g. an
     * ArrayList read back as a CustomGroup) is copied into the asked class.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getList(String key, Type listType) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        // Only the raw class is checked, e.g. List for List<DailyHotInfo>, and not the element
        // type, so a held list is returned as-is whatever its elements are.
        if (TypeToken.get(listType).getRawType().isInstance(value)) {
            return (T) value;
        }
        // Otherwise the object goes through a JSON tree into listType. Each call gives a new
        // object that is not stored in sMemory, so changes to it are not seen by later reads.
        return (T) sGson.fromJson(sGson.toJsonTree(value), listType);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
