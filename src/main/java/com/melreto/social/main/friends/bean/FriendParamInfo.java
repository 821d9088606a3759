/*
 * Request parameters for the friend and circle endpoints. The class pairs an endpoint path, kept
 * in the BaseParam url, with the user or circle ids that the request needs. The constants are
 * relative server paths. build picks one of them, and the fluent setters then fill in ids, so a
 * whole request can be built in one chain.
 */
package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.BaseParam;

public class FriendParamInfo extends BaseParam {

    /**
     * 主页数据
     */
    public static final String RELATIONS = "/app2/friend/get_Init_friend_and_coterie";

    /**
     * 添加屏蔽人员
     */
    public static final String ADD_INGNORE = "/app2/friend/add_my_ignore";

    /**
     * 解除屏蔽人员
     */
    public static final String REMOVE_INGNORE = "/app2/friend/remove_my_ignore";

    /**
     * 好友免打扰
     */
    public static final String ADD_ANNOY = "/app2/friend/add_friend_message_no_annoy";

    /**
     * 取消好友免打扰
     */
    public static final String REMOVE_ANNOY = "/app2/friend/remove_friend_message_no_annoy";

    /**
     * 群聊免打扰
     */
    public static final String ADD_GROUP_ANNOY = "/app2/coterie/coterie_message_set_no_annoy";

    /**
     * 取消群聊免打扰
     */
    public static final String REMOVE_GROUP_ANNOY = "/app2/coterie/coterie_message_set_normal";

    /**
     * 进入圈子聊天返回信息
     */
    public static final String ENTER_CIRCLE_MSG = "/app2/coterie/into_coterie_get_info";

    /**
     * Id of the user to block or unblock; the fluent userId method writes this field.
     */
    private String ignoreUid;

    private String friendUid;

    private String coterieId;

    public String getCoterieId()

    {
        return coterieId;
    }

    public void setCoterieId(String coterieId)
    {
        this.coterieId = coterieId;
    }

    public String getFriendUid()

    {
        return friendUid;
    }

    public void setFriendUid(String friendUid)
    {
        this.friendUid = friendUid;
    }

    public String getIgnoreUid()
    {
        return ignoreUid;
    }

    public void setIgnoreUid(String ignoreUid)
    {
        this.ignoreUid = ignoreUid;
    }

    /**
     * Entry point of the chain. For example, build(ADD_INGNORE).userId("42") yields a parameter
     * whose url is the ADD_INGNORE path and whose ignoreUid is "42".
     */
    public static FriendParamInfo build(String url)
    {
        FriendParamInfo param = new FriendParamInfo();
        param.setUrl(url);
        return param;
    }

    /**
     * Despite its name, this stores the value as ignoreUid, not in any separate user id field.
     */
    public FriendParamInfo userId(String userId)
    {
        this.setIgnoreUid(userId);
        return this;
    }

    /**
     * Each fluent method returns this, so calls can be chained in any order after build.
     */
    public FriendParamInfo friendUid(String friendUid)
    {
        this.setFriendUid(friendUid);
        return this;
    }

    public FriendParamInfo coterieId(String coterieId)
    {
        this.setCoterieId(coterieId);
        return this;
    }

}
