/*
 * Gathers the user's permission lists under three keys, check, lucky and shake, together with a
 * gold count. The entries of each list share the fields of PermissionBean. The three entry classes
 * add nothing to PermissionBean, so they differ only in their Java type, which keeps each list
 * typed apart.
 */
package com.melreto.social.bean;

import java.util.List;

public class PermissionInfo implements AutoType {
    private List<CheckBean> check;
    private int gold;
    private List<LuckyBean> lucky;
    private List<ShakeBean> shake;

    public List<CheckBean> getCheck() {
        return check;
    }

    public int getGold() {
        return gold;
    }

    public List<LuckyBean> getLucky() {
        return lucky;
    }

    public List<ShakeBean> getShake() {
        return shake;
    }

    /**
     * Adds no member, so a CheckBean holds exactly the PermissionBean fields.
     */
    public static class CheckBean extends PermissionBean {

    }

    public static class LuckyBean extends PermissionBean {

    }

    /**
     * Holds one permission entry: count, id, name, tel, type and a shouldOrder flag.
     */
    public static class PermissionBean implements AutoType {
        private int count;
        private int id;
        private String name;
        private String tel;
        private int type;
        private boolean shouldOrder;

        public int getCount() {
            return count;
        }

        /**
         * count and shouldOrder are the only settable fields, so a caller can change them on this
         * object. count starts at 0 and shouldOrder at false.
         */
        public void setCount(int count) {
            this.count = count;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public int getType() {
            return type;
        }

        public boolean isShouldOrder() {
            return shouldOrder;
        }

        public void setShouldOrder(boolean shouldOrder) {
            this.shouldOrder = shouldOrder;
        }
    }

    public static class ShakeBean extends PermissionBean {

    }
}
