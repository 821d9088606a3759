package com.melreto.social.main.friends.event;

import com.melreto.social.bean.Friend;

import java.util.List;

/**
 * Asks for the friend search dialog over the given friends.
 */
public class FriendMailSearchEvent {

    private List<Friend> mData;

    public static FriendMailSearchEvent build() {
        return new FriendMailSearchEvent();
    }

    public FriendMailSearchEvent datas(List<Friend> data) {
        mData = data;
        return this;
    }

    public List<Friend> getData() {
        return mData;
    }
}
