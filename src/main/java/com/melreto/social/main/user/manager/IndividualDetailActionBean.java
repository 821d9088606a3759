/*
 * Action set for a detail page, with typeId 1 and reportTypeId 2. In main state it offers only
 * allOperations[7], which doAction treats as delete; otherwise it offers only allOperations[6],
 * the report action.
 */
package com.melreto.social.main.user.manager;

public class IndividualDetailActionBean extends PersonalActionBean {

    public IndividualDetailActionBean( boolean isMainState) {
        super(isMainState);
        this.typeId = 1;
        this.reportTypeId = 2;
    }

    @Override
    public String[] obtainActions() {
        if (isMainState) {
            actions.add(allOperations[7]);
        } else {
            actions.add(allOperations[6]);
        }
        return transform();
    }

    public static IndividualDetailActionBean build(boolean isMainState) {
        return new IndividualDetailActionBean(isMainState);
    }

}
