/*
 * Tags a section of the post detail list with its type, 0 for the post's basic info or 1 for the
 * comment list; createModel does not check the given type against these constants.
 */
package com.melreto.social.main.postbar.postDetail.beans;

import com.melreto.social.bean.AutoType;

/**
 * @Description PostDetailSectionModel
 */
public class PostDetailSectionModel implements AutoType {

    public static final int POST_DETAIL_BASIC_TYPE = 0; //帖子基本信息
    public static final int POST_DETAIL_COMMENTS_TYPE = 1;//评论列表

    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    public static PostDetailSectionModel createModel(int type){
        PostDetailSectionModel postDetailSectionModel = new PostDetailSectionModel();
        postDetailSectionModel.setSectionType(type);
        return postDetailSectionModel;
    }

}
