/*
 * Turns image URLs into list items: build wraps one URL in an ImageContentInfo, and getContentList
 * wraps each URL of a list, duplicates included, and adds it to a CustomGroup.
 */
package com.melreto.social.main.images.beans;

import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;

import java.util.List;

public class ImageContentInfo implements AutoType{
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static ImageContentInfo build(String url){
        ImageContentInfo info = new ImageContentInfo();
        info.setUrl(url);
        return info;
    }

    public static CustomGroup<ImageContentInfo> getContentList(List<String> urls){//转化为按内容展示的图片信息
       CustomGroup<ImageContentInfo> customGroup = new CustomGroup<>();
        // A null or empty list returns an empty group rather than null, so callers can iterate the
        // result without a check.
        if(urls == null || urls.size() <= 0) return customGroup;
        for(String url : urls){
            customGroup.add(build(url));
        }
        return customGroup;
    }
}
