package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

import java.util.List;

/**
 * Relations of the current user as the server keeps them: friends, friends that do not disturb, and
 * shielded strangers (user ids).
 */
public class FriendAndCoteRelations implements AutoType {
    private List<String> friendList;
    private List<String> annoyFriendList;
    private List<String> annoyStrangerList;

    public List<String> getFriendList() {
        return friendList;
    }

    public List<String> getAnnoyFriendList() {
        return annoyFriendList;
    }

    public List<String> getAnnoyStrangerList() {
        return annoyStrangerList;
    }
}
