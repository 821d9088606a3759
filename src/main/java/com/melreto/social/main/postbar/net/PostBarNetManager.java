/*
 * Sends requests to the postbar HTTP endpoints shown here through one lazily created instance.
 * Each public method builds a new HashMap of parameters and usually adds the user's uid and token
 * through setNeedLogin or createMap. It then adds its own keys and passes the map, a relative path
 * and the caller's PostUI, wrapped in a new PostUIDecorator, to OkHttpManager or CommonDataManager
 * as a GET or POST. Results reach the caller only through that callback. No request state is kept
 * between calls.
 */
package com.melreto.social.main.postbar.net;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.postbar.bean.CreateAccessInfo;
import com.melreto.social.main.postbar.bean.CreatedPostInfo;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.bean.IdentityInPostbar;
import com.melreto.social.main.postbar.bean.IsCollectInfo;
import com.melreto.social.main.postbar.bean.JoinedPostInfo;
import com.melreto.social.main.postbar.bean.MyPostbarInfo;
import com.melreto.social.main.postbar.bean.PostBarBean;
import com.melreto.social.main.postbar.bean.PostBarDetailInfo;
import com.melreto.social.main.postbar.bean.PostBarListBeanWrapper;
import com.melreto.social.main.postbar.bean.PostCommentDetailInfo;
import com.melreto.social.main.postbar.bean.PostCommentListInfo;
import com.melreto.social.main.postbar.bean.PostDetailCommentResultInfo;
import com.melreto.social.main.postbar.bean.PostInfo;
import com.melreto.social.main.postbar.bean.PostManagerListInfo;
import com.melreto.social.main.postbar.bean.PostbarClassifyInfo;
import com.melreto.social.main.postbar.bean.PostbarMemberInfo;
import com.melreto.social.main.postbar.bean.postBean;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.utils.CommonDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建立PostBar名称的NetworkManager
 */
public class PostBarNetManager {
    public static final int SORT_TOP = 127;
    /**
     * Declared volatile so that the double-checked read in getInstance sees a fully built instance
     * when another thread created it.
     */
    private static volatile PostBarNetManager mInstance;
    private final int PAGE_SIZE = 20;

    /**
     * The constructor is private, so getInstance is the only way to obtain the manager.
     */
    private PostBarNetManager() {
    }

    /**
     * 单例方法
     */
    public static PostBarNetManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (PostBarNetManager.class) {
                if (mInstance == null) {
                    mInstance = new PostBarNetManager();
                }
            }
        }
        return mInstance;
    }

    //用户已登录时往参数里填入uid和token
    private void setNeedLogin(Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Credentials are added only when the app reports a logged-in user. For a guest the map
        // stays as it is and the request goes out without uid or token.
        if (BaseMainApp.getInstance().isLogin) {
            // uid and token are read from BaseMainApp each time a request is built, so a request
            // reflects the login state at that moment.
            params.put("uid", BaseMainApp.getInstance().uid);
            params.put("token", BaseMainApp.getInstance().token);
        }
    }

    /**
     * 用户加入的Postbar列表
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getJoinedPostbar(int start, int limit, PostUI<List<MyPostbarInfo>> postUI) {
        // start and limit pass through unchanged. For example, start 0 and limit 10 ask for the
        // first ten bars.
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("start", start);
        map.put("limit", limit);
        // As a GET, the map is sent as request parameters. Each request wraps the caller's
        // callback in a new PostUIDecorator.
        OkHttpManager.doGet("/app2/pbar_discussion_group/join", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 用户创建的Postbar列表
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getCreatePostbar(int start, int limit, PostUI<List<MyPostbarInfo>> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("start", start);
        map.put("limit", limit);
        // Takes the same parameters as getJoinedPostbar; only the endpoint differs.
        OkHttpManager.doGet("/app2/pbar_discussion_group/create_of_myself", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 帖子举报：帖子隐藏
     *
     * @param postId 帖子ID
     * @param desc   理由，预留
     */
    public void lockPost(int postId,String desc, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        // desc is put into the map whatever its value, so a null or empty reason is still sent
        // under this key.
        map.put("desc", desc);
        OkHttpManager.doPost("/app2/pbar_post/lock_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子取消举报：帖子隐藏
     *
     * @param postId 帖子ID
     */
    public void cancelLockPost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        // The counterpart of lockPost(int, String, PostUI); it needs only the post id and sends no
        // reason.
        OkHttpManager.doPost("/app2/pbar_post/cancel_lock_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子取消隐藏
     *
     * @param postId 帖子ID
     */
    public void cancelHidePost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        // The counterpart of hidePost. Like cancelLockPost, it carries only postId besides the
        // credentials.
        OkHttpManager.doPost("/app2/pbar_post/cancel_hide_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子隐藏
     *
     * @param postId 帖子ID
     * @param desc   理由，预留
     */
    public void hidePost(int postId, String desc, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        map.put("desc", desc);
        // hidePost sends the same keys as lockPost(int, String, PostUI) but goes to the hide_post
        // endpoint.
        OkHttpManager.doPost("/app2/pbar_post/hide_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子取消置顶
     *
     * @param postId 帖子ID
     */
    public void cancelTopPost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        // Top-post changes come in pairs: this request removes the top flag, and setTopPost sets
        // it with the same single postId parameter.
        OkHttpManager.doPost("/app2/pbar_post/cancel_top_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子置顶
     *
     * @param postId 帖子ID
     */
    public void setTopPost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        OkHttpManager.doPost("/app2/pbar_post/set_top_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 发布帖子
     *
     * @param discussionGroupid Postbar id
     * @param content           帖子文本
     * @param name              帖子名称
     * @param objectType        视频/段子类型：1：视频 2：文章
     * @param objectId          类型值：视频\文章列表的id
     * @param mediaUrl          封面
     * @param postUI            回调
     */
    public void addPost(int discussionGroupid, String content, String name, int objectType, int objectId, String mediaUrl, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        // The parameter discussionGroupid is sent under the key discussionGroupId.
        map.put("discussionGroupId", discussionGroupid);
        map.put("content", content);
        map.put("name", name);
        map.put("objectType", objectType);
        map.put("objectId", objectId);
        // The mediaUrl argument is sent under the key cover, not under its own name.
        map.put("cover", mediaUrl);
        // The request sends seven values besides the credentials. objectType and objectId go out
        // exactly as passed, with no range check here.
        OkHttpManager.doPost("/app2/pbar_post/add_post", map, new PostUIDecorator(postUI));
    }

    /**
     * Postbar帖子List
     *
     * @param id
     * @param start
     * @param limit
     * @param postUI
     */
    public void getPostList(int id, int start, int limit, PostUI<PostBarDetailInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", id);
        map.put("start", start);
        map.put("limit", limit);
        // Paginated like the bar lists, but scoped to one bar by discussionGroupId. The result
        // arrives as a PostBarDetailInfo rather than a list.
        OkHttpManager.doGet("/app2/pbar_post/get_post_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取用户对帖子的收藏状态
     * 注意：这个接口跟其他的不同，如果用户没有登陆不需要传uid和token；如果用户已登陆传uid和token用于响应式。
     *
     * @param id     帖子id
     * @param postUI 回调
     */
    public void getIsCollectedPost(int id, final PostUI<IsCollectInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("postId", id);
        // setNeedLogin runs after postId is put. The order does not matter because the keys are
        // distinct, so a guest sends only postId.
        setNeedLogin(map);
        OkHttpManager.doGet("/app2/pbar_post_collect/get_user_is_collect_post", map, new PostUIDecorator<>(postUI));

    }

    /**
     * 获取帖子详情
     * 注意：这个接口跟其他的不同，如果用户没有登陆不需要传uid和token；如果用户已登陆传uid和token用于响应式。
     *
     * @param id    帖子id
     * @param postUI
     */
    public void getPostDetail(int id, final PostUI<PostInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("postId", id);
        setNeedLogin(map);
        // Also works for guests: without login the request carries postId alone.
        OkHttpManager.doGet("/app2/pbar_post/get_post", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 取消收藏帖子
     * 注意：这个接口跟其他的不同，如果用户没有登陆不需要传uid和token；如果用户已登陆传uid和token用于响应式。
     *
     * @param postId 帖子id
     * @param postUI
     */
    public void cancelCollectPost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("postId", postId);
        setNeedLogin(map);
        // The collect pair uses the same postId key; this one removes the collection, and
        // collectPost adds it.
        OkHttpManager.doPost("/app2/pbar_post_collect/cancel_collect_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 收藏帖子
     * 注意：这个接口跟其他的不同，如果用户没有登陆不需要传uid和token；如果用户已登陆传uid和token用于响应式。
     *
     * @param postId 帖子id
     * @param postUI
     */
    public void collectPost(int postId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        OkHttpManager.doPost("/app2/pbar_post_collect/collect_post", map, new PostUIDecorator(postUI));
    }

    /**
     * 判断用户当前信息是否是管理员信息
     *
     * @param id
     * @param postUI
     */
    public void getIdentityInPostbar(int id, final PostUI<IdentityInPostbar> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", id);
        // A POST is used even though this request only reads the user's role in the bar. The
        // answer arrives as an IdentityInPostbar.
        OkHttpManager.doPost("/app2/pbar_member/get_group_is_manager", map, new PostUIDecorator(postUI));
    }

    /**
     * 退出Postbar
     *
     * @param id     Bar的id
     * @param postUI
     */
    public void logoutPostbar(int id, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", id);
        // Leaving a bar and joining it (joinPostbar) send the same single discussionGroupId key to
        // different endpoints.
        OkHttpManager.doPost("/app2/pbar_member/cancel_group", map, new PostUIDecorator(postUI));
    }

    /**
     * 加入到Postbar
     *
     * @param id     Bar的id
     * @param postUI
     */
    public void joinPostbar(int id, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", id);
        OkHttpManager.doPost("/app2/pbar_member/add_group", map, new PostUIDecorator(postUI));
    }

    /**
     * 取消管理员
     *
     * @param belongBarId
     * @param memberUid
     * @param postUI
     */
    public void cancelManager(int belongBarId, int memberUid, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", belongBarId);
        // The member's uid is sent under the key adminUid. setManager uses the same pair of keys.
        map.put("adminUid", memberUid);
        OkHttpManager.doPost("/app2/pbar_member/cancel_group_admin", map, new PostUIDecorator(postUI));
    }

    /**
     * 设为管理员
     *
     * @param belongBarId
     * @param memberUid
     * @param postUI
     */
    public void setManager(int belongBarId, int memberUid, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", belongBarId);
        map.put("adminUid", memberUid);
        OkHttpManager.doPost("/app2/pbar_member/set_group_admin", map, new PostUIDecorator(postUI));
    }

    /**
     * 获取Bar的成员List
     *
     * @param id
     * @param start
     * @param limit
     * @param postUI
     */
    public void getPostbarMember(int id, int start, int limit, PostUI<PostBarListBeanWrapper<PostbarMemberInfo>> postUI) {
        // createMap(true, ...) adds the credentials plus start and limit; only the bar id is added
        // here.
        Map<String, Object> map = createMap(true, start, limit);
        map.put("discussionGroupId", id);
        OkHttpManager.doGet("/app2/pbar_member/get_group_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 创建Postbar的时候的bar分类
     *
     * @param postUI
     */
    public void getPostbarClassify(PostUI<List<PostbarClassifyInfo>> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        // The request carries nothing but the credentials, if the user is logged in.
        OkHttpManager.doGet("/app2/pbar_discussion_group/get_pbar_category", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 删除POSTBAR
     *
     * @param id
     * @param postUI
     */
    public void deletePostbar(int id, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", id);
        // Deletion is identified by discussionGroupId alone.
        OkHttpManager.doPost("/app2/pbar_discussion_group/delete_discussion_group", map, new PostUIDecorator(postUI));
    }

    /**
     * 获取Postbar的model
     *
     * @param start  起始位置
     * @param limit  数量
     * @param postUI
     */
    public void getHomePostbar(int start, int limit, PostUI<List<HomePostbarInfo>> postUI) {
        // setNeedLogin is not called here, so the request carries only start and limit for guests
        // and logged-in users alike. PostBarHomeFragmentPresenter calls this with pagePosition * 5
        // and 5.
        Map<String, Object> map = new HashMap<>();
        map.put("start", start);
        map.put("limit" ,limit);
        OkHttpManager.doGet("/app2/pbar_discussion_group/get_discussion_group", map, new PostUIDecorator<>(postUI));
    }

    /**
     * Postbar举报
     *
     * @param postBarId
     * @param desc
     * @param pic
     * @param postUI
     */
    public void applyUnlockPostbar(int postBarId, String desc, String pic, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", postBarId);
        map.put("desc", desc);
        // The picture argument goes under the key pic. applyUnlockPost uses picJson instead.
        map.put("pic", pic);
        OkHttpManager.doPost("/app2/pbar_discussion_group/apply_hide_revoke", map, new PostUIDecorator(postUI));

    }

    /**
     * 帖子举报
     *
     * @param postId
     * @param desc
     * @param picJson
     * @param postUI
     */
    public void applyUnlockPost(int postId, String desc, String picJson, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("postId", postId);
        map.put("desc", desc);
        // The key is picJson, unlike the pic key that applyUnlockPostbar sends.
        map.put("picJson", picJson);
        OkHttpManager.doPost("/app2/pbar_post/add_post_apply", map, new PostUIDecorator(postUI));

    }

    /**
     * 判断用户是否有权限创建bar
     *
     * @param postUI
     */
    public void isHasAccessToCreate(PostUI<CreateAccessInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        // No parameters besides the credentials; the permission answer arrives as a
        // CreateAccessInfo.
        OkHttpManager.doPost("/app2/pbar_discussion_group/is_can_create", map, new PostUIDecorator(postUI));
    }

    /**
     * 生成MAP
     *
     * @param needLogin
     * @param start
     * @param limit
     * @return
     */
    private Map<String, Object> createMap(boolean needLogin, int start, int limit) {
        // With needLogin false the map holds only start and limit. Callers add their own keys
        // after it returns.
        Map<String, Object> map = new HashMap<>();
        if (needLogin) {
            setNeedLogin(map);
        }
        map.put("start", start);
        map.put("limit", limit);
        return map;
    }

    /**
     * 获取Postbar首页我参与过的帖子列表接口，无筛选条件
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getJoinedPostList(int start, int limit, PostUI<PostBarListBeanWrapper<JoinedPostInfo>> postUI) {
        // No filter keys: the request is just the credentials plus start and limit.
        // getCreatedPostList builds the same map.
        Map<String, Object> map = createMap(true, start, limit);
        OkHttpManager.doGet("/app2/pbar_post/get_my_join_post_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取Postbar首页我创建过的帖子列表接口，无筛选条件
     *
     * @param start
     * @param limit
     * @param postUI
     */
    public void getCreatedPostList(int start, int limit, PostUI<PostBarListBeanWrapper<CreatedPostInfo>> postUI) {
        Map<String, Object> map = createMap(true, start, limit);
        OkHttpManager.doGet("/app2/pbar_post/get_my_create_post_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取帖子的评论列表
     *
     * @param postId     帖子ID
     * @param start      评论列表起始位置
     * @param isDesc     是否由新到旧，否的情况下由旧到新
     * @param onlyPostHost 是否仅仅帖主，0为否，1为仅仅帖主
     * @param postUI     回调
     */
    public void getPostComments(int postId, int start, boolean isDesc, boolean onlyPostHost, final PostUI<PostCommentListInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("postId", postId);
        map.put("start", start);
        // The page size is fixed at 20, so the next page's start is the previous start plus 20,
        // for example 0, 20, 40.
        map.put("limit", 20);
        // The booleans go out as integers. For example, isDesc true and onlyPostHost false send
        // isDesc 1 and onlyPostHost 0.
        map.put("isDesc", isDesc ? 1 : 0);
        map.put("onlyPostHost", onlyPostHost ?1:0);
        setNeedLogin(map);
        OkHttpManager.doGet("/app2/pbar_post_comment/get_post_comment_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 新增POSTBAR
     *
     * @param pbarCategoryId   分类ID
     * @param name             Postbar的名称
     * @param cover            封面
     * @param introduction     描述
     * @param postUI
     */
    public void addPostbar(int pbarCategoryId, String name, String cover, String introduction, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("name", name);
        map.put("introduction", introduction);
        map.put("pbarCategoryId", pbarCategoryId);
        map.put("cover", cover);
        // Creating a bar sends four fields; editPostbar sends the same four plus the bar's id.
        OkHttpManager.doPost("/app2/pbar_discussion_group/create_discussion_group", map, new PostUIDecorator(postUI));
    }

    /**
     * 编辑POSTBAR
     *
     * @param discussionGroupId Postbar的ID
     * @param pbarCategoryId    分类ID
     * @param name              Postbar的名称
     * @param cover             封面
     * @param introduction      描述
     * @param postUI
     */
    public void editPostbar(int discussionGroupId, int pbarCategoryId, String name, String cover, String introduction, PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", discussionGroupId);
        map.put("name", name);
        map.put("introduction", introduction);
        map.put("pbarCategoryId", pbarCategoryId);
        map.put("cover", cover);
        // The only difference from addPostbar is the added discussionGroupId and the edit
        // endpoint.
        OkHttpManager.doPost("/app2/pbar_discussion_group/edit_discussion_group", map, new PostUIDecorator(postUI));
    }

    /**
     * 发送帖子评论
     *
     * @param postId in 当前帖子ID
     * @param content 评论内容
     * @param postUI out 回调
     */
    public void sendPostComment(int postId, String content, final PostUI<PostDetailCommentResultInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("postId", postId);
        map.put("content", content);
        // This method goes through CommonDataManager rather than OkHttpManager and does not call
        // setNeedLogin. The map holds only postId and content.
        CommonDataManager.doPost("/app2/pbar_post_comment/send_comment", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 回复帖子评论
     *
     * @param commentId in 评论ID
     * @param replyUid in 回复对象的uid
     * @param content in 评论内容
     * @param postUI out 回调
     */
    public void sendPostCommentReply(int commentId, int replyUid, String content, final PostUI<PostDetailCommentResultInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        // replyUid is left out of the map when it is zero or negative.
        if(replyUid > 0) {
            map.put("replyUid", replyUid);
        }
        map.put("content", content);
        // Shares the send_comment endpoint with sendPostComment. This request carries commentId
        // and no postId.
        CommonDataManager.doPost("/app2/pbar_post_comment/send_comment", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 删除评论
     * @param commentId in 评论ID
     * @param postUI
     */
    public void deleteComment(int commentId, final PostUI<String> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        // Only commentId is put in the map; no credentials are added here.
        CommonDataManager.doPost("/app2/pbar_post_comment/delete_comment", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取评论详情
     *
     * @param commentId 评论ID
     * @param start 分页
     * @param postUI 回调
     */
    public void getCommentDetail(int commentId, int start, final PostUI<PostCommentDetailInfo> postUI) {
        Map<String, Object> map = new HashMap<>();
        map.put("commentId", commentId);
        map.put("start", start);
        // The limit is fixed at 20, as in getPostComments. setNeedLogin then adds credentials only
        // for a logged-in user.
        map.put("limit", 20);
        setNeedLogin(map);
        CommonDataManager.doGet("/app2/pbar_post_comment/get_comment_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     *   修改PostbarCover
     * @param postbarId
     * @param cpover
     * @param postUI
     */
    public void modifyPostbarCover(int postbarId, String cpover, final PostUI<String> postUI){
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", postbarId);
        // The cover argument, named cpover, is sent under the key cover together with the bar id.
        map.put("cover", cpover);
        OkHttpManager.doPost("app2/pbar_discussion_group/edit_discussion_group_cover", map, new PostUIDecorator(postUI));
    }

    /**
     * 帖子管理列表
     * @param belongBarId
     * @param start
     * @param limit
     * @param postUI
     */
    public void getPostManagerList(int belongBarId, int start, int limit, PostUI<PostBarListBeanWrapper<PostManagerListInfo>> postUI) {
        // Same paging map as getPostbarMember, scoped to one bar by discussionGroupId.
        Map<String, Object> map = createMap(true, start, limit);
        map.put("discussionGroupId", belongBarId);
        OkHttpManager.doGet("/app2/pbar_post/get_post_manage_list", map, new PostUIDecorator<>(postUI));
    }

    /**
     * 获取帖子的异常信息
     * @param postId 帖子ID
     * @param postUI 回调
     */
    public void lockPost(int postId, final PostUI<postBean> postUI){
    // This overload of lockPost takes no reason. It does a GET to the error-info endpoint, and
    // Java picks it over the three-argument lockPost by argument count.
    Map<String, Object> map = new HashMap<>();
    setNeedLogin(map);
    map.put("postId", postId);
    OkHttpManager.doGet("/app2/pbar_post/get_post_error_info", map, new PostUIDecorator<>(postUI));
}

    /**
     * 获取Postbar被隐藏的说明
     * @param postBarId
     * @param postUI
     */
    public void lockPostpar(int postBarId, final PostUI<PostBarBean> postUI){
        Map<String, Object> map = new HashMap<>();
        setNeedLogin(map);
        map.put("discussionGroupId", postBarId);
        // Sends the bar id with credentials as a POST; the explanation arrives as a PostBarBean.
        OkHttpManager.doPost("/app2/pbar_discussion_group/hide_desc", map, new PostUIDecorator(postUI));

    }
}
