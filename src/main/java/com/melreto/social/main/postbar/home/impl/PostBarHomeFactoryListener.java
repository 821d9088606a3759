package com.melreto.social.main.postbar.home.impl;

/**
 * Signals that each pageable item view is built; the view itself is not passed back.
 */
public interface PostBarHomeFactoryListener {

    /**
     * 每个需要上下翻页的Item View创建完毕调用
     *  这里为了防止使用的地方过多复杂，没有回传这个Item View 对象
     */
    void viewCreateFinish();
}
