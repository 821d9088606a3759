/*
 * Request parameters for the user home page calls. The URL given to create or the one-argument
 * constructor picks the endpoint, such as PERSONA_HOME_PAGE_URL to load a page or
 * USER_HOME_PAGE_COVER to change its cover. userId and cover are filled through chained methods
 * that return the same instance.
 */
package com.melreto.social.bean;

public class PersonalHomePageParam extends BaseParam {
    public static final String PERSONA_HOME_PAGE_URL = "/app2/user/user_home_page";//个人中心url
    public static final String USER_HOME_PAGE_COVER = "/app2/user/modify_user_home_page_cover";//个人中心更换封面url

    private String userId;
    private String cover;

    /**
     * Sets no URL itself; only the one-argument constructor and create call setUrl.
     */
    public PersonalHomePageParam() {
    }

    public PersonalHomePageParam(String url) {
        setUrl(url);
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static PersonalHomePageParam create(String url) {
        return new PersonalHomePageParam(url);
    }

    /**
     * 设置用户Id
     */
    public PersonalHomePageParam userId(String userId) {
        setUserId(userId);

        return this;
    }


    public PersonalHomePageParam cover(String image) {
        setCover(image);

        return this;
    }



}
