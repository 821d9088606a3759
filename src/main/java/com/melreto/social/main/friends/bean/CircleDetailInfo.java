package com.melreto.social.main.friends.bean;

import com.melreto.social.bean.AutoType;

import java.util.List;

/**
 * Detail of a circle: the circle itself, my membership, and some of its members.
 */
public class CircleDetailInfo implements AutoType {
    private NeedCoterieInfo needCoterieInfo;
    private NeedCoterieInfoForMe needCoterieInfoForMe;
    private List<CoterieSomeUser> coterieSomeUser;

    public NeedCoterieInfo getNeedCoterieInfo() {
        return needCoterieInfo;
    }

    public NeedCoterieInfoForMe getNeedCoterieInfoForMe() {
        return needCoterieInfoForMe;
    }

    public List<CoterieSomeUser> getCoterieSomeUser() {
        return coterieSomeUser;
    }

    /**
     * The circle. type: 1 plain, 2 activity, 3 theme, 4 sport, 5 show.
     */
    public static class NeedCoterieInfo implements AutoType {
        private int createUid;
        private String coterieName;
        private int totalMember;
        // the circle's chat group id
        private String groupId;
        private int type;

        public int getCreateUid() {
            return createUid;
        }

        public String getCoterieName() {
            return coterieName;
        }

        public int getTotalMember() {
            return totalMember;
        }

        public String getGroupId() {
            return groupId;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * My membership of the circle.
     */
    public static class NeedCoterieInfoForMe implements AutoType {
        // my name card in the circle
        private String card;
        // 0 when the circle's messages do not disturb me
        private int messageSet;

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public int getMessageSet() {
            return messageSet;
        }
    }

    /**
     * A member shown on the detail page.
     */
    public static class CoterieSomeUser implements AutoType {
        private int uid;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
