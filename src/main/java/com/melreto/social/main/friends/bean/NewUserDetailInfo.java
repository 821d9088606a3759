package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of a user seen from the current user: profile, relation, circle membership and shows.
 */
public class NewUserDetailInfo implements AutoType {
    private PersonalInfo info;
    private List<PersonalShow> show;

    public PersonalInfo getInfo() {
        return info;
    }

    public List<PersonalShow> getShow() {
        return show;
    }

    /**
     * The user's profile and relation to me; circle fields are set when asked within a circle.
     */
    public static class PersonalInfo implements Serializable {
        private String nickname;
        private String avatar;
        private String gender;
        private int level;
        private int starLevel;
        private int masterLevel;
        private int vip;
        // name card set by me for a friend
        private String card;
        // remark I gave this user
        private String note;
        private boolean isFriend;
        // 1 when the user's messages do not disturb me
        private int isIgnore;
        // name shown in the circle
        private String showCard;
        // in the circle: 1 member, 2 manager, 3 owner
        private int identity;
        // my own identity in the circle
        private int identityToMe;
        // seconds
        private long intoCoterieTime;
        // seconds left of a ban in the circle
        private int expire;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGender() {
            return gender;
        }

        public int getLevel() {
            return level;
        }

        public int getStarLevel() {
            return starLevel;
        }

        public int getMasterLevel() {
            return masterLevel;
        }

        public int getVip() {
            return vip;
        }

        public String getCard() {
            return card;
        }

        public String getNote() {
            return note;
        }

        public boolean isFriend() {
            return isFriend;
        }

        public void setIsFriend(boolean isFriend) {
            this.isFriend = isFriend;
        }

        public int getIsIgnore() {
            return isIgnore;
        }

        public String getShowCard() {
            return showCard;
        }

        public int getIdentity() {
            return identity;
        }

        public int getIdentityToMe() {
            return identityToMe;
        }

        public long getIntoCoterieTime() {
            return intoCoterieTime;
        }

        public int getExpire() {
            return expire;
        }

        public void setExpire(int expire) {
            this.expire = expire;
        }
    }

    /**
     * A show (work) of the user.
     */
    public static class PersonalShow implements AutoType {
        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
