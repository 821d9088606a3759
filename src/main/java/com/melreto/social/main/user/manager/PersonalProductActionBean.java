/*
 * Long-press action menu for items in the works area. The owner in main state gets a list-status
 * action (only while off the list), pin or unpin, and entry 7. Other viewers get entry 6 only.
 * Flags are set through chained builder calls before obtainActions is called.
 */
package com.melreto.social.main.user.manager;

/**
 * usage
 * 用户中心的作品区域和关注区域的长按响应
 */

public class PersonalProductActionBean extends PersonalActionBean {
    protected boolean isOnList;//是否上下架
    protected boolean isFav;//是否收藏
    public PersonalProductActionBean(boolean isMainState){
        super(isMainState);
        // Fixed type ids, the same values PersonalShowActionBean sets.
        typeId = 1;
        reportTypeId = 2;
    }

    @Override
    public String[] obtainActions() {
        /**
         * 本人主态
         *   上下架
         *   置顶/取消置顶
         *   举报
         * 其他用户主态
         *   分享
         */
        if(isMainState){
           // Entry 1 is added only when isOnList is false, so an item already on the list shows no
           // list action.
           if(!isOnList)actions.add(allOperations[1]);
            // isTop is an inherited field; it picks index 3 when pinned and index 2 otherwise.
            actions.add(isTop?allOperations[3]:allOperations[2]);
            actions.add(allOperations[7]);
        }else{
            actions.add(allOperations[6]);
        }
        return transform();
    }
    public static PersonalProductActionBean build(boolean isMainState){
        return new PersonalProductActionBean(isMainState);
    }

    /**
     * Each setter returns this, so a call chain such as build(true).top(false).onList(true) can
     * configure the bean before obtainActions.
     */
    public PersonalProductActionBean top(boolean isTop){
        this.isTop = isTop;
        return this;
    }

    public PersonalProductActionBean fav(boolean isFav){
        this.isFav = isFav;
        return this;
    }

    public PersonalProductActionBean onList(boolean isOnList){
        this.isOnList = isOnList;
        return this;
    }

}
