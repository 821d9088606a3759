/*
 * Sends comment and music-detail requests through CommonDataManager, building each request's
 * parameters in a new map. Reads go out with doGet and writes with doPost, and the response
 * reaches the caller only through the PostUI it passes in. Most calls wrap that PostUI in a
 * PostUIDecorator; commentTidalPat and replyTidalPat pass it on unwrapped.
 */
package com.melreto.social.main.tidalpat.net;

import com.melreto.social.main.images.beans.ImageCommentResultInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatCommentInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatWholeSongInfo;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TidalPatDataManager {

    private TidalPatDataManager() {
    }

    private static TidalPatDataManager instance;

    /**
     * Creates the shared instance on first use; the second null check inside the class lock stops
     * a thread that waited on the lock from building another one.
     */
    public static TidalPatDataManager getInstance() {

        if (instance == null) {

            synchronized (TidalPatDataManager.class) {

                if (instance == null) {
                    instance = new TidalPatDataManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取热门评论列表
     *
     * @param mediaId
     * @param postui
     */
    public void getHotComments(int mediaId, PostUI<List<TidalPatCommentInfo>> postui) {
        HashMap<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("mediaId", mediaId);//作品id

        CommonDataManager.doGet("/app3/comment/get_hot_comment_show", postValue, new PostUIDecorator<List<TidalPatCommentInfo>>(postui));
    }

    /**
     * 拉取评论列表
     *
     * @param mediaId 作品id
     * @param start
     * @param limit
     * @param postui
     */
    public void getAllComments(int mediaId, int start, int limit, PostUI<List<TidalPatCommentInfo>> postui) {

        HashMap<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("mediaId", mediaId);// 作品id
        // start and limit are passed on as given, with no range check, e.g. start 20 and limit 20
        // request twenty items after the first twenty.
        postValue.put("start", start);
        postValue.put("limit", limit);

        CommonDataManager.doGet("/app3/comment/get_normal_comment_show", postValue, new PostUIDecorator<List<TidalPatCommentInfo>>(postui));
    }

    /**
     * 赞一个评论
     *
     * @param commentId
     * @param postui
     */
    public void praiseComment(int commentId, PostUI<String> postui) {
        HashMap<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("commentId", commentId);

        CommonDataManager.doPost("/app2/comment/like_comment", postValue, new PostUIDecorator<String>(postui));
    }

    /**
     * 评论
     *
     * @param content
     * @param mediaId
     * @param postui
     */
    public void commentTidalPat(String content, int mediaId, final PostUI<ImageCommentResultInfo> postui) {
        HashMap<String, Object> postValue = new HashMap<String, Object>();
        // objectType is fixed at 1 for both posting and replying, and objectId carries the media
        // id.
        postValue.put("objectType", 1);
        postValue.put("objectId", mediaId);
        postValue.put("content", content);

        // The caller's PostUI is handed to doPost directly rather than through a PostUIDecorator
        // as in the other calls of this class.
        CommonDataManager.doPost("/app3/comment/comment_social", postValue, postui);
    }


    /**
     * 回复
     *
     * @param comment
     * @param mediaId
     * @param commentId
     * @param postui
     */
    public void replyTidalPat(String comment, int mediaId, int commentId, final PostUI<ImageCommentResultInfo> postui) {
        HashMap<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("objectType", 1);
        // Differs from commentTidalPat only by this commentId, naming the comment being answered,
        // and by the endpoint.
        postValue.put("commentId", commentId);
        postValue.put("objectId", mediaId);
        postValue.put("content", comment);
        CommonDataManager.doPost("/app3/comment/reply_comment", postValue, postui);
    }

    /**
     * 获取音乐详情
     *
     * @param musicId
     * @param postUI
     */
    public void getTidalWholeMusic(int musicId, PostUI<TidalPatWholeSongInfo> postUI) {
        // Returns one TidalPatWholeSongInfo for the id rather than a list.
        Map<String, Object> postValue = new HashMap<String, Object>();
        postValue.put("musicId", musicId);
        CommonDataManager.doGet("/app3/share/get_show_music_detail", postValue, new PostUIDecorator<TidalPatWholeSongInfo>(postUI));
    }
}
