/*
 * Action menu for a personal-show item. The owner in main state gets delete, pin or unpin, and
 * entries 6 and 7; other viewers get entry 6 only. The inherited isTop flag, set through the
 * chainable top method, decides between pin and unpin.
 */
package com.melreto.social.main.user.manager;

/**
 * usage
 * 个人主页个人秀事件处理
 */

public class PersonalShowActionBean extends PersonalActionBean {

    public PersonalShowActionBean(boolean isMainState) {
        super(isMainState);
        typeId = 1;
        reportTypeId = 2;
    }

    @Override
    public String[] obtainActions() {
        /**
         * 本人主态
         *   删除
         *   置顶/取消置顶
         *   分享
         *   举报
         * 其他用户主态
         *   分享
         */
        if(isMainState){
            // Entries are added in this order, so the menu lists index 0 first, then the pin
            // toggle, then 6 and 7.
            actions.add(allOperations[0]);
            actions.add(isTop?allOperations[3]:allOperations[2]);
            actions.add(allOperations[6]);
            actions.add(allOperations[7]);
        }else{
           // A visitor sees a single entry, index 6.
           actions.add(allOperations[6]);
        }
        return transform();
    }

    public static PersonalShowActionBean build(boolean isMainState){
        return  new PersonalShowActionBean(isMainState);
    }

    public PersonalShowActionBean top(boolean isTop){
        this.isTop = isTop;
        return this;
    }
}
