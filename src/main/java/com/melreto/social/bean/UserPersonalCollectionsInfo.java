/*
 * Groups a user's three collections (media, posts and tickets), each as a CustomGroup, together
 * with the user id they belong to. The outer class carries no table annotation, while the nested
 * CollectPostInfo and TicketInfo are ORMLite tables with their own userId column. The emptiness
 * checks treat a null group the same as one whose isEmpty returns true. isEmpty reports true only
 * when all three checks do.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

public class UserPersonalCollectionsInfo implements AutoType {
    private CustomGroup<UserPeronalProductionInfo.MediaInfoBean> media;
    private CustomGroup<CollectPostInfo> pbar;
    private CustomGroup<TicketInfo> perform;
    private String userId;

    public CustomGroup<UserPeronalProductionInfo.MediaInfoBean> getMedia() {
        return media;
    }

    public void setMedia(CustomGroup<UserPeronalProductionInfo.MediaInfoBean> media) {
        this.media = media;
    }

    public CustomGroup<CollectPostInfo> getPbar() {
        return pbar;
    }

    public void setPbar(CustomGroup<CollectPostInfo> pbar) {
        this.pbar = pbar;
    }

    public CustomGroup<TicketInfo> getPerform() {
        return perform;
    }

    public void setPerform(CustomGroup<TicketInfo> perform) {
        this.perform = perform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True when none of the three collections holds anything.
     */
    public boolean isEmpty() {
        // Evaluates products, then tickets, then posts, and stops at the first non-empty one. For
        // example, if media holds one item, it returns false without calling the other two checks.
        return isProductsEmpty() && isTicketsEmpty() && isPbarEmpty();
    }

    public boolean isPbarEmpty() {
        // The null test comes first, so a missing group never leads to a call on null.
        return pbar == null || pbar.isEmpty();
    }

    public boolean isProductsEmpty() {
        return media == null || media.isEmpty();
    }

    public boolean isTicketsEmpty() {
        return perform == null || perform.isEmpty();
    }

    /**
     * A collected post row, where only isFav and userId can change after loading.
     */
    @DatabaseTable(tableName = "CollectPostInfo")
    public static class CollectPostInfo extends BaseModel implements AutoType {
        @DatabaseField
        private int id;
        @DatabaseField
        private String name;
        @DatabaseField
        private boolean isFav;
        /**
         * Has a setter but no getter, so from here the value is only written into its column.
         */
        @DatabaseField
        private String userId;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isIsFav() {
            return isFav;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * A collected ticket row. dropsceneTime and startTime are longs kept as given, with no unit
     * conversion in this class.
     */
    @DatabaseTable(tableName = "TicketInfo")
    public static class TicketInfo extends BaseModel implements AutoType {
        @DatabaseField
        private String city;
        @DatabaseField
        private String coverPicture;
        @DatabaseField
        private long dropsceneTime;
        @DatabaseField
        private int id;
        /**
         * The price is text, not a number, so parse it before comparing or summing.
         */
        @DatabaseField
        private String lowerPrice;
        @DatabaseField
        private String name;
        @DatabaseField
        private String place;
        @DatabaseField
        private long startTime;
        /**
         * The only field besides userId that can change after loading.
         */
        @DatabaseField
        private boolean isFav;
        @DatabaseField
        private String userId;

        public String getCity() {
            return city;
        }

        public String getCoverPicture() {
            return coverPicture;
        }

        public long getDropsceneTime() {
            return dropsceneTime;
        }

        public int getId() {
            return id;
        }

        public String getLowerPrice() {
            return lowerPrice;
        }

        public String getName() {
            return name;
        }

        public String getPlace() {
            return place;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isIsFav() {
            return isFav;
        }

        public void setIsFav(boolean isFav) {
            this.isFav = isFav;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
