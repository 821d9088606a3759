/*
 * Lets a MediaInfoBean stand in for an IndividualMediaInfo: the media id, cover and like count are
 * passed straight through from the wrapped bean.
 */
package com.melreto.social.bean;

public class IndividualMediaInfoAdapter extends IndividualMediaInfo {

    private UserPeronalProductionInfo.MediaInfoBean target;

    public IndividualMediaInfoAdapter(UserPeronalProductionInfo.MediaInfoBean target) {
        this.target = target;
    }

    @Override
    public int getMediaId(){
       return target.getMediaId();
    }

    @Override
    public String getCover(){
        return target.getCover();
    }

    @Override
    public int getLikeNum(){
        return target.getLikeNum();
    }


    /**
     * Always 0, whatever the wrapped bean holds.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * isDraft and getVideoLocalUrl add access to bean data that the parent type does not declare
     * here.
     */
    public boolean isDraft(){
        return target.isDraft();
    }

    public String getVideoLocalUrl(){
        return target.getVideoLocalUrl();
    }
}
