/*
 * Converts followed-user records and user search results into one common user model, giving both
 * sources the same shape. Each single converter copies id, avatar, nickname, signature and the
 * auth flag field by field into a new instance. Each list converter maps its input in order
 * through the matching single converter.
 */
package com.melreto.social.main.tidalpat.bean;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.UserPersonalFollowsInfo;
import com.melreto.social.main.home.search.model.SearchUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:    TidalPatCallFriendsInfo
 * Description:  潮拍呼叫好友 model
 */
public class TidalPatCallFriendsInfo implements AutoType {


    /** 头像 */
    private String avatar;
    /** 用户昵称 */
    private String nickName;
    /** 签名  */
    private String signature;
    /** userID */
    private int userId;
    /** 是否认证 */
    private boolean auth;


    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * A null follow throws NullPointerException; fields are copied as returned, so a null avatar,
     * nickname or signature stays null.
     */
    public static TidalPatCallFriendsInfo createFromFollow(UserPersonalFollowsInfo.UsersBean follow){
        TidalPatCallFriendsInfo user = new TidalPatCallFriendsInfo();
        user.setUserId(follow.getId());
        user.setAvatar(follow.getAvatar());
        user.setNickName(follow.getNickname());
        user.setSignature(follow.getSignature());
        user.setAuth(follow.isAuth());
        return user;
    }

    /**
     * Null or empty input yields a new empty list, never null; a null element still throws inside
     * createFromFollow.
     */
    public static List<TidalPatCallFriendsInfo> createFromFollows(List<UserPersonalFollowsInfo.UsersBean> follows){
        List<TidalPatCallFriendsInfo> result = new ArrayList<>();
        if(follows != null && follows.size() > 0){
            for (UserPersonalFollowsInfo.UsersBean bean : follows) {
                result.add(createFromFollow(bean));
            }
        }
        return result;
    }

    /**
     * Same field copy as createFromFollow, taken from the SearchUserBean getters.
     */
    public static TidalPatCallFriendsInfo createFromSearch(SearchUserBean search){
        TidalPatCallFriendsInfo user = new TidalPatCallFriendsInfo();
        user.setUserId(search.getId());
        user.setAvatar(search.getAvatar());
        user.setNickName(search.getNickname());
        user.setSignature(search.getSignature());
        user.setAuth(search.isAuth());
        return user;
    }

    /**
     * Same null and empty handling as createFromFollows; output order matches input order.
     */
    public static List<TidalPatCallFriendsInfo> createFromSearchs(List<SearchUserBean> searchs){
        List<TidalPatCallFriendsInfo> result = new ArrayList<>();
        if(searchs != null && searchs.size() > 0){
            for (SearchUserBean bean : searchs) {
                result.add(createFromSearch(bean));
            }
        }
        return result;
    }

}
