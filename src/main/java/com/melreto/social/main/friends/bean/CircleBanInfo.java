/*
 * Holds a circle ban record: a summary of the circle, the banned member's settings within it, and
 * a ban time. Two static nested classes carry the circle and member parts, and the outer class
 * links them to the time. The class only stores values and has no logic beyond its accessors.
 */
package com.melreto.social.main.friends.bean;

public class CircleBanInfo {

    private CoterieInfo coterieInfo;

    private MemberInfo memberInfo;

    /**
     * Stored as a long, while setBanTime takes an int that is widened on assignment.
     */
    private long banTime;

    public CoterieInfo getCoterieInfo()
    {
        return coterieInfo;
    }

    public void setCoterieInfo(CoterieInfo coterieInfo)
    {
        this.coterieInfo = coterieInfo;
    }

    public MemberInfo getMemberInfo()
    {
        return memberInfo;
    }

    public void setMemberInfo(MemberInfo memberInfo)
    {
        this.memberInfo = memberInfo;
    }

    public long getBanTime()
    {
        return banTime;
    }

    public void setBanTime(int banTime)
    {
        this.banTime = banTime;
    }

    /**
     * Circle part of a ban record: the circle's name and the createMemberSum count.
     */
    public static class CoterieInfo
    {

        private int createMemberSum;

        private String coterieName;

        public int getCreateMemberSum()
        {
            return createMemberSum;
        }

        public void setCreateMemberSum(int createMemberSum)
        {
            this.createMemberSum = createMemberSum;
        }

        public String getCoterieName()
        {
            return coterieName;
        }

        public void setCoterieName(String coterieName)
        {
            this.coterieName = coterieName;
        }

    }

    /**
     * The member's settings in the circle: the integers identity and messageSet, and the name
     * card.
     */
    public static class MemberInfo

    {

        private int identity;

        /**
         * 群名片
         */
        private String card;

        private int messageSet;

        public String getCard()
        {
            return card;
        }

        public void setCard(String card)
        {
            this.card = card;
        }

        public int getMessageSet()
        {
            return messageSet;
        }

        public void setMessageSet(int messageSet)
        {
            this.messageSet = messageSet;
        }

        public int getIdentity()
        {
            return identity;
        }

        public void setIdentity(int identity)
        {
            this.identity = identity;
        }

    }


}
