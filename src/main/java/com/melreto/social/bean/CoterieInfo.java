/*
 * Read-only view of one circle: ids, names, two covers, a group id, an owner block and a member
 * list. The follow state is the only value that can be changed, and it is stored as an int but
 * read as a boolean. The nested Owner holds the owner's card text and numeric gender, level,
 * master level, star level and vip values, all read-only.
 */
package com.melreto.social.bean;

import java.util.List;

public class CoterieInfo implements AutoType {
    private String coteId;
    private int coteType;
    private String coterieCover;
    private int coterieId;
    private String coterieName;
    private String cover;
    private String groupId;
    private Owner owner;
    private int type;
    private List<MyFan> userList;
    /**
     * isFollow() is true only for exactly 1; the default 0, or any other value such as 2, reads as
     * not followed.
     */
    private int isFollow;

    public String getCoteId() {
        return coteId;
    }

    public int getCoteType() {
        return coteType;
    }

    public String getCoterieCover() {
        return coterieCover;
    }

    public int getCoterieId() {
        return coterieId;
    }

    public String getCoterieName() {
        return coterieName;
    }

    public String getCover() {
        return cover;
    }

    public String getGroupId() {
        return groupId;
    }

    public Owner getOwner() {
        return owner;
    }

    public int getType() {
        return type;
    }

    public List<MyFan> getUserList() {
        return userList;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    /**
     * Read-only like its outer class, with no setters, so the owner's values stay as stored.
     */
    public static class Owner implements AutoType {
        private String coterieCard;
        private int gender;
        private int level;
        private int masterLevel;
        private int starLevel;
        private int vip;

        public String getCoterieCard() {
            return coterieCard;
        }

        public int getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public int getMasterLevel() {
            return masterLevel;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public int getVip() {
            return vip;
        }
    }
}
