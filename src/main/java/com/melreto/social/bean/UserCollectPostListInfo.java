/*
 * One collected post with its id, name, content and a collect flag.
 */
package com.melreto.social.bean;

public class UserCollectPostListInfo implements AutoType {
    private String content;
    private int id;
    private String name;
    private boolean collect;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * The only mutator: it sets the collect flag in place, and the other fields stay as loaded.
     */
    public void updateCollect(boolean collect) {
        this.collect = collect;
    }
}
