/*
 * Maps a user's profile summary to the UserPersonalBasicInfo table through ORMLite, with every
 * annotated field as a column. All numbers and flags are primitives, so an absent value reads as 0
 * or false rather than null, unlike UserInfo's boxed fields. Only mediaNums and the two follow
 * flags can be changed after loading.
 */
package com.melreto.social.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.databases.BaseModel;

@DatabaseTable(tableName = "UserPersonalBasicInfo")
public class UserPersonalBasicInfo extends BaseModel implements AutoType {
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String coterId;
    /**
     * fansNum and fansNums are two separate columns, and nothing here keeps them equal.
     */
    @DatabaseField
    private int fansNum;
    @DatabaseField
    private int fansNums;
    @DatabaseField
    private int favNums;
    @DatabaseField
    private int followNum;
    /**
     * followNumNew is kept apart from followNum, and neither is derived from the other.
     */
    @DatabaseField
    private int followNumNew;
    @DatabaseField
    private int gender;
    // The user the row describes; cached rows are looked up by it (column user_id).
    @DatabaseField(columnName = "user_id")
    private String id;
    @DatabaseField
    private int integral;
    @DatabaseField
    private int level;
    @DatabaseField
    private int masterLevel;
    @DatabaseField
    private int mediaNums;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private String signature;
    @DatabaseField
    private int starLevel;
    @DatabaseField
    private int vip;
    /**
     * Two follow flags live side by side. updateFollow writes followNew and setIsFollow writes
     * isFollow, and neither touches the other. A follow change made through one method is
     * therefore not seen by the other flag's getter.
     */
    @DatabaseField
    private boolean followNew;
    @DatabaseField
    private boolean isFollow;
    @DatabaseField
    private boolean isFriend;

    public String getAvatar() {
        return avatar;
    }

    public String getCoterId() {
        return coterId;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFansNums() {
        return fansNums;
    }

    public int getFavNums() {
        return favNums;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowNumNew() {
        return followNumNew;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public int getIntegral() {
        return integral;
    }

    public int getLevel() {
        return level;
    }

    public int getMasterLevel() {
        return masterLevel;
    }

    public int getMediaNums() {
        return mediaNums;
    }

    public void setMediaNums(int mediaNums) {
        this.mediaNums = mediaNums;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public int getVip() {
        return vip;
    }

    public boolean isFollowNew() {
        return followNew;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    /**
     * Sets followNew only. For example, after updateFollow(true), a row loaded with isFollow false
     * still reads false from isIsFollow.
     */
    public void updateFollow(boolean follow) {
        this.followNew = follow;
    }
}
