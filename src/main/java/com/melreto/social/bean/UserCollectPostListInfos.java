/*
 * Wraps a list of collected posts. getList returns that list itself, or null.
 */
package com.melreto.social.bean;

import java.util.List;

public class UserCollectPostListInfos implements AutoType {
    private List<UserCollectPostListInfo> list;

    public List<UserCollectPostListInfo> getList() {
        return list;
    }
}
