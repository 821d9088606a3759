/*
 * Groups what a user follows, other users and themes, each as a CustomGroup, together with that
 * user's id. The outer class is not a table, but ThemeBean and UsersBean are, each in its own
 * ORMLite table. isEmpty is true only when both groups are null or report empty.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

public class UserPersonalFollowsInfo implements AutoType {
    private CustomGroup<ThemeBean> theme;
    private String userId;
    private CustomGroup<UsersBean> users;

    public CustomGroup<ThemeBean> getTheme() {
        return theme;
    }

    public void setTheme(CustomGroup<ThemeBean> theme) {
        this.theme = theme;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public CustomGroup<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(CustomGroup<UsersBean> users) {
        this.users = users;
    }

    /**
     * True when neither followed users nor followed themes are present.
     */
    public boolean isEmpty() {
        // Users are checked first, so a non-empty users group returns false without checking
        // themes.
        return isUsersEmty() && isThemeEmpty();
    }

    public boolean isThemeEmpty() {
        // A null group counts as empty, and the null test guards the isEmpty call.
        return theme == null || theme.isEmpty();
    }

    public boolean isUsersEmty() {
        return users == null || users.isEmpty();
    }

    /**
     * A followed theme row, where only isFollow and userId can change after loading.
     */
    @DatabaseTable(tableName = "ThemeBean")
    public static class ThemeBean extends BaseModel implements AutoType {
        @DatabaseField
        private String cover;
        /**
         * The follower count is text here, so any arithmetic must parse it.
         */
        @DatabaseField
        private String followNums;
        @DatabaseField
        private String name;
        @DatabaseField
        private int themeId;
        /**
         * A long kept as given, with no unit applied in this class.
         */
        @DatabaseField
        private long updateTime;
        @DatabaseField
        private boolean isFollow;
        @DatabaseField
        private String userId;

        public String getCover() {
            return cover;
        }

        public String getFollowNums() {
            return followNums;
        }

        public String getName() {
            return name;
        }

        public int getThemeId() {
            return themeId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * A followed user: the fields of a circle member, kept in its own table.
     */
    @DatabaseTable(tableName = "UsersBean")
    public static class UsersBean extends UserPersonalCirclesInfo {
    }
}
