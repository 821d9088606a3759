package com.melreto.social.main.postbar.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A forum with a page of its posts (app2/pbar_post/get_post_list): the forum (discussionGroup),
 * its member and post counts, the viewer's role (isManager 0 member, 1 manager, 2 owner) and the
 * posts.
 */
public class PostBarDetailInfo implements AutoType, Serializable {

    private PostBarInfo discussionGroup;
    private int discussionGroupMemberCount;
    private int postCount;
    private int isManager;
    private List<PostInfo> list;

    public PostBarInfo getDiscussionGroup() {
        return discussionGroup;
    }

    public int getDiscussionGroupMemberCount() {
        return discussionGroupMemberCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getIsManager() {
        return isManager;
    }

    /**
     * The page's posts; empty when there are none.
     */
    public List<PostInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public static class PostBarInfo implements Serializable {
        private String name;
        private String cover;
        private String introduction;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}
