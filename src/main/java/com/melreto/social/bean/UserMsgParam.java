/*
 * Request parameters for looking up user information by id. create(url) stores the path through
 * BaseParam, and ids(...) sets the id string and returns this for chaining.
 */
package com.melreto.social.bean;

/***
 * 根据用户id 获取用户对应信息
 */

public class UserMsgParam extends BaseParam {
    public  static final  String USER_INFOS = "/app2/user/get_user_infos";

    private String ids;

    public UserMsgParam() {
    }

    public UserMsgParam(String url){
        super();
        setUrl(url);
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public static UserMsgParam create(String url){
        return new UserMsgParam(url);
    }

    public UserMsgParam ids(String ids){
        this.ids = ids;
        return this;
    }
}
