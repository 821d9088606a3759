/*
 * Wraps the music backend's HTTP endpoints and a local song-list cache behind one lazily created
 * singleton. Each API method builds a parameter map, optionally adds uid and token through
 * addLoginParams, and hands it to request. request wraps the caller's MusicCallBack in a
 * ResultCallBack and sends the call through OkHttpManager as GET or POST. Most methods add another
 * MusicCallBack layer that parses the returned JSON text with Gson into model types before calling
 * the caller's finish. The song list is Java-serialized, URL-encoded and kept in one
 * SharedPreferences file, which also holds the last play position.
 */
package com.melreto.social.main.music.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.music.manager.callback.MusicCallBack;
import com.melreto.social.main.music.model.MusicArtistInfo;
import com.melreto.social.main.music.model.MusicCommentInfo;
import com.melreto.social.main.music.model.MusicSheetCommentInfo;
import com.melreto.social.main.music.model.MusicSongMenuInfo;
import com.melreto.social.main.music.model.MusicStarSongMenuInfo;
import com.melreto.social.main.music.model.MusicUploadSongMenuInfo;
import com.melreto.social.main.music.model.MusicUserSongMenuInfo;
import com.melreto.social.main.music.model.SongInfo;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ResultCallBack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicAPIManager {
    /**
     * One SharedPreferences file holds both the song-list cache and the play position, so
     * clearAllSharedPreferencesData removes both at once.
     */
    private final String MUSIC_CACHE_FILE_NAME = "MELRETO_DEVICE_LIST_SP";
    private final String MUSIC_CACHE_SONG_INFO_KEY = "MUSIC_CACHE_SONG_INFO_KEY";
    private final String MUSIC_CACHE_SONG_PLAY_POSITION = "MUSIC_CACHE_SONG_PLAY_POSITION";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile MusicAPIManager mInstance;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static MusicAPIManager getInstance() {
        if (mInstance == null) {
            synchronized (MusicAPIManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicAPIManager();
                }
            }
        }
        return mInstance;
    }

    private MusicAPIManager() {

    }

    /**
     * The response text is parsed into a MusicSongMenuInfo before the caller is called, so finish
     * receives that object rather than a string.
     */
    public void getSongMenuInfo(int songMenuId, final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", songMenuId);
        addLoginParams(map);

        request(RequestType.GET, "/app2/song/get_song_menuInfo", map, 3, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                // obj is the JSON text that request's ResultCallBack forwards from
                // result.toString().
                MusicSongMenuInfo musicSongMenuInfo = new Gson().fromJson(obj.toString(), MusicSongMenuInfo.class);
                musicCallBack.finish(musicSongMenuInfo);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * Sends the login fields when present and delivers an ArrayList<MusicSongMenuInfo> to finish.
     */
    public void getCollectList(final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        addLoginParams(map);

        request(RequestType.GET, "/app2/song/get_collection_list", map, 4, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                // The anonymous TypeToken subclass keeps the generic element type for Gson. With a
                // plain ArrayList.class, Gson would build untyped maps instead of
                // MusicSongMenuInfo objects.
                Type type = new TypeToken<ArrayList<MusicSongMenuInfo>>() {
                }.getType();
                ArrayList<MusicSongMenuInfo> musicSongMenuInfos = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicSongMenuInfos);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * Pages through song menus tied to the logged-in uid. begin and limit go straight into the
     * query, and finish receives a CustomGroup of MusicUploadSongMenuInfo.
     */
    public void getSongMenuFromMyUpload(int limit, int begin, final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("begin", begin);
        addLoginParams(map);

        request(RequestType.GET, "/app2/song/get_song_menu_by_uid", map, 4, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                Type type = new TypeToken<CustomGroup<MusicUploadSongMenuInfo>>() {
                }.getType();
                CustomGroup<MusicUploadSongMenuInfo> musicSongMenuInfos = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicSongMenuInfos);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * Unlike the upload listing, this call and getUserSongMenuList add no login parameters, so
     * they go out without uid or token.
     */
    public void getStarSongMenuList(int begin, int limit, final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("begin", begin);

        request(RequestType.GET, "/app2/song/get_star_song_menu_list", map, 4, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                Type type = new TypeToken<CustomGroup<MusicStarSongMenuInfo>>() {
                }.getType();
                ArrayList<MusicStarSongMenuInfo> musicStarSongMenuInfos = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicStarSongMenuInfos);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    public void getUserSongMenuList(int begin, int limit, final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("begin", begin);

        request(RequestType.GET, "/app2/song/get_user_song_menu_list", map, 4, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                Type type = new TypeToken<CustomGroup<MusicUserSongMenuInfo>>() {
                }.getType();
                ArrayList<MusicUserSongMenuInfo> musicUserSongMenuInfos = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicUserSongMenuInfos);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * commentType picks one of four endpoints and also the parser. The two hot types deliver an
     * ArrayList<MusicCommentInfo> and the two latest types a single MusicSheetCommentInfo, so
     * callers must cast finish's argument to match the type they asked for.
     */
    public void getMusicComment(CommentType commentType, int id, int limit, int begin, final MusicCallBack musicCallBack) {
        String urlType = "";
        // Every enum constant has a case, so urlType is never left empty for a non-null
        // commentType. A null commentType throws NullPointerException at this switch.
        switch (commentType) {
            case SongMenuHotType:
                urlType = "/app2/song/get_menu_wonderful_comment";
                break;
            case SongMenuCommonType:
                urlType = "/app2/song/get_menu_lately_comment";
                break;
            case SingleSongHotType:
                urlType = "/app2/song/get_song_wonderful_comment";
                break;
            case SingleSongCommonType:
                urlType = "/app2/song/get_song_lately_comment";
                break;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("limit", limit);
        map.put("begin", begin);
        addLoginParams(map);

        if (commentType == CommentType.SongMenuHotType || commentType == CommentType.SingleSongHotType) {
            request(RequestType.GET, urlType, map, 4, new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    Type type = new TypeToken<ArrayList<MusicCommentInfo>>() {
                    }.getType();
                    ArrayList<MusicCommentInfo> musicCommentInfos = new Gson().fromJson(obj.toString(), type);
                    musicCallBack.finish(musicCommentInfos);
                }

                @Override
                public void error(int ret, String errorStr) {
                    musicCallBack.error(ret, errorStr);
                }
            });
        } else {
            request(RequestType.GET, urlType, map, 3, new MusicCallBack() {
                @Override
                public void finish(Object obj) {
                    Type type = new TypeToken<MusicSheetCommentInfo>() {
                    }.getType();
                    MusicSheetCommentInfo musicSheetCommentInfo = new Gson().fromJson(obj.toString(), type);
                    musicCallBack.finish(musicSheetCommentInfo);
                }

                @Override
                public void error(int ret, String errorStr) {
                    musicCallBack.error(ret, errorStr);
                }
            });
        }
    }

    /**
     * type carries MusicType's number (1 for a song menu, 2 for a single song), which tells the
     * server whether songId names a menu or a song. The created comment comes back as a
     * MusicCommentInfo.
     */
    public void commitComment(MusicType musicType, int songId, String content, final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("songId", songId);
        map.put("content", content);
        map.put("type", musicType.getValue());
        addLoginParams(map);

        request(RequestType.POST, "/app2/song/add_song_comment", map, 3, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                Type type = new TypeToken<MusicCommentInfo>() {
                }.getType();
                MusicCommentInfo musicCommentInfo = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicCommentInfo);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * isCollect picks add_song_like or delete_song_like. The caller's callback goes to request
     * unwrapped, so finish receives the raw JSON string.
     */
    public void collectMusic(boolean isCollect, MusicType musicType, int songId, final MusicCallBack musicCallBack) {
        String collectMusicUrlType = "/app2/song/add_song_like";
        if (false == isCollect) {
            collectMusicUrlType = "/app2/song/delete_song_like";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("songId", songId);
        map.put("type", musicType.getValue());
        addLoginParams(map);

        request(RequestType.POST, collectMusicUrlType, map, 3, musicCallBack);
    }

    /**
     * Uses the same add-or-delete switch as collectMusic, keyed by comment id. finish again
     * receives the raw response string.
     */
    public void commitCommentFavour(boolean isLike, int commentId, final MusicCallBack musicCallBack) {
        String commentLikeUrlType = "/app2/song/add_song_favour";
        if (false == isLike) {
            commentLikeUrlType = "/app2/song/delete_song_favour";
        }

        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        addLoginParams(map);

        request(RequestType.POST, commentLikeUrlType, map, 3, musicCallBack);
    }

    /**
     * Takes no parameters and adds no login fields. An empty map is still passed because request
     * needs one for OkHttpManager.
     */
    public void getAllArtistsList(final MusicCallBack musicCallBack) {
        Map<String, Object> map = new HashMap<>();

        request(RequestType.GET, "/app2/song/get_artists_list", map, 4, new MusicCallBack() {
            @Override
            public void finish(Object obj) {
                Type type = new TypeToken<ArrayList<MusicArtistInfo>>() {
                }.getType();
                ArrayList<MusicArtistInfo> musicArtistInfos = new Gson().fromJson(obj.toString(), type);
                musicCallBack.finish(musicArtistInfos);
            }

            @Override
            public void error(int ret, String errorStr) {
                musicCallBack.error(ret, errorStr);
            }
        });
    }

    /**
     * Serializes and stores the list on a new thread, so the synchronous commit stays off the
     * caller's thread. The callback is optional and runs on that worker thread: finish(null) on
     * success, or error(-1, ...) when serialization throws IOException.
     */
    public void saveSongInfoListToLocal(final ArrayList<SongInfo> songInfos, final MusicCallBack musicCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSaveSucceed = saveItem(MUSIC_CACHE_SONG_INFO_KEY, songInfos);
                if (musicCallBack != null) {
                    if (isSaveSucceed) {
                        musicCallBack.finish(null);
                    } else {
                        musicCallBack.error(-1, "save fail");
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the cached list on a new thread. A missing key, an empty stored string or a failed
     * read all yield null and therefore error(-1, ...). Both outcomes call back on the worker
     * thread.
     */
    public void getLocalSongInfoList(final MusicCallBack musicCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<SongInfo> songInfos = getItem(MUSIC_CACHE_SONG_INFO_KEY);
                if (songInfos != null) {
                    musicCallBack.finish(songInfos);
                } else {
                    musicCallBack.error(-1, "get data error");
                }
            }
        }).start();
    }

    /**
     * Clears the whole preferences file, so the saved play position goes too and
     * getCurrentPlayPosition falls back to 0.
     */
    public void clearLocalSongInfoList() {
        clearAllSharedPreferencesData();
    }

    /**
     * 设置当前音乐播放的断点位置
     *
     * @param currentPlayPosition 当前播放位置
     */
    public void putCurrentPlayPosition(int currentPlayPosition) {
        // apply writes to disk asynchronously, unlike the commit used for the song-list cache.
        SharedPreferences sp = BaseApplication.m_appContext.getSharedPreferences(MUSIC_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(MUSIC_CACHE_SONG_PLAY_POSITION, currentPlayPosition).apply();
    }

    /**
     * 获取当前音乐播放的断点位置,默认播放第一首
     *
     * @return 断点播放的位置
     */
    public int getCurrentPlayPosition() {
        SharedPreferences sp = BaseApplication.m_appContext.getSharedPreferences(MUSIC_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(MUSIC_CACHE_SONG_PLAY_POSITION, 0);
    }

    /**
     * Bridges ResultCallBack to MusicCallBack. Both the JSONObject and JSONArray overloads forward
     * result.toString(), so finish always receives a String whatever the response shape. Errors
     * pass through unchanged, and the null checks let callers send no callback.
     */
    private void request(RequestType requestType, String url, Map<String, Object> map, int returnType, final MusicCallBack musicCallBack) {
        ResultCallBack callBack = new ResultCallBack(BaseApplication.m_appContext, returnType, AutoType.class) {

            @Override
            protected void resultCallBack(JSONObject result) {
                if (musicCallBack != null) {
                    musicCallBack.finish(result.toString());
                }
            }

            @Override
            public String getLoadingMsg() {
                return "no_loading";
            }

            @Override
            protected void resultCallBack(JSONArray result) {
                if (musicCallBack != null) {
                    musicCallBack.finish(result.toString());
                }
            }

            @Override
            protected void resultErrorCallBack(int ret, String msg) {
                if (musicCallBack != null) {
                    musicCallBack.error(ret, msg);
                }
            }
        };

        // RequestType has only GET and POST, and both are handled here. A null requestType throws
        // at the switch before any request is sent.
        switch (requestType) {
            case GET:
                getRequest(url, map, callBack);
                break;
            case POST:
                postRequest(url, map, callBack);
                break;
        }
    }

    private void postRequest(String url, Map<String, Object> map, ResultCallBack resultCallBack) {
        OkHttpManager.postAsyn(url, map, resultCallBack);
    }

    private void getRequest(String url, Map<String, Object> map, ResultCallBack resultCallBack) {
        OkHttpManager.getAsyn(url, map, resultCallBack);
    }

    /**
     * uid and token are added only when uid is non-empty. Otherwise the map is left as it is and
     * the request goes out without login fields. The token is copied without its own emptiness
     * check.
     */
    private void addLoginParams(Map<String, Object> map) {
        if (map == null || TextUtils.isEmpty(BaseMainApp.getInstance().uid)) {
            return;
        }

        map.put("uid", BaseMainApp.getInstance().uid);
        map.put("token", BaseMainApp.getInstance().token);
    }


    /**
     * Returns false only when serialization throws IOException. The preferences write itself
     * reports nothing here.
     */
    private boolean saveItem(String key, ArrayList<SongInfo> songInfos) {
        try {
            saveObject(key, serialize(songInfos));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A missing or empty entry, an IOException and a ClassNotFoundException all end as null, so
     * callers cannot tell these cases apart.
     */
    private ArrayList<SongInfo> getItem(String key) {
        ArrayList<SongInfo> songInfos = null;
        try {
            songInfos = deSerialization(getObject(key));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return songInfos;
    }

    /**
     * SharedPreferences stores strings, so the serialized bytes must become text. ISO-8859-1 maps
     * each byte to exactly one char; byte 0x00, for example, becomes U+0000, which URL-encoding
     * then writes as %00 so it can be stored. deSerialization reverses both steps in the opposite
     * order.
     */
    private String serialize(ArrayList<SongInfo> songInfos) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(songInfos);
        String serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    /**
     * Returns null for a null or empty string, which getItem passes on as an absent cache.
     * Otherwise it URL-decodes the text, turns it back into bytes through ISO-8859-1 and reads the
     * list with readObject.
     */
    private ArrayList<SongInfo> deSerialization(String str) throws IOException, ClassNotFoundException {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        ArrayList<SongInfo> songInfoList = (ArrayList<SongInfo>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return songInfoList;
    }

    /**
     * commit writes synchronously. It runs on the worker thread started by
     * saveSongInfoListToLocal, and its boolean result is not checked.
     */
    private void saveObject(String key, String strObject) {
        SharedPreferences sp = BaseApplication.m_appContext.getSharedPreferences(MUSIC_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, strObject);
        edit.commit();
    }

    private String getObject(String key) {
        SharedPreferences sp = BaseApplication.m_appContext.getSharedPreferences(MUSIC_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    /**
     * Clears every key in MUSIC_CACHE_FILE_NAME, not only the song list.
     */
    private void clearAllSharedPreferencesData() {
        SharedPreferences sp = BaseApplication.m_appContext.getSharedPreferences(MUSIC_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * request uses this value to choose between getRequest and postRequest.
     */
    public enum RequestType {
        GET,
        POST
    }

    /**
     * value is the number sent as the "type" parameter by commitComment and collectMusic.
     */
    public enum MusicType {
        SongMenuType(1),
        SingleSongType(2);

        private int value = 0;

        MusicType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * In getMusicComment, the hot types map to the wonderful-comment endpoints and the common
     * types to the lately-comment endpoints.
     */
    public enum CommentType {
        SongMenuHotType,
        SongMenuCommonType,

        SingleSongHotType,
        SingleSongCommonType
    }
}
