/*
 * Action menu for following a user: it offers one of two allOperations entries, depending on
 * whether the user is already followed.
 */
package com.melreto.social.main.user.manager;

/**
 * usage
 * 个人中心或其他用户主页的关注或取消
 */

public class PersonalFollowActionBean extends PersonalActionBean {
    private boolean isFollow;//是否已关注
    public PersonalFollowActionBean(boolean isMainState) {
        super(isMainState);
    }
    @Override
    public String[] obtainActions() {
        // Index 9 is used when isFollow is true and index 8 otherwise; the menu holds only this
        // one entry.
        actions.add(isFollow?allOperations[9]:allOperations[8]);
        return transform();
    }

    public static PersonalFollowActionBean build(boolean isFollow,boolean isMainState){
        PersonalFollowActionBean personalFollowActionBean = new PersonalFollowActionBean(isMainState);
        personalFollowActionBean.isFollow = isFollow;
        return personalFollowActionBean;
    }

}
