/*
 * Marks a section of an image page with one of three int types (title, images, comment header);
 * createModel returns a model carrying the given type.
 */
package com.melreto.social.main.images.beans;

import com.melreto.social.bean.AutoType;

public class ImageSectionModel implements AutoType {
    public static final int IMAGE_TITLE = 0;//标题
    public static final int IMAGES_TYPE = 1;//图片类型
    public static final int IMAGE_COMMENTS_TYPE = 2;//图片评论头

    private int sectionType;

    public int getSectionType() {
        return sectionType;
    }

    public void setSectionType(int sectionType) {
        this.sectionType = sectionType;
    }

    /**
     * The type is not checked against the three constants, so any int is stored exactly as passed.
     */
    public static ImageSectionModel createModel(int type){
        ImageSectionModel model = new ImageSectionModel();
        model.setSectionType(type);//设置类型
        return model;
    }
}
