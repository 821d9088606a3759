/*
 * Builds the action menu for a collection item: the favourite state picks whether the collect or
 * the uncollect entry is added, items whose type is 1 also get the report entry, and the inherited
 * transform produces the result.
 */
package com.melreto.social.main.user.manager;

public class PersonalCollectionActionBean extends PersonalActionBean {

    private boolean isFav;

    public PersonalCollectionActionBean(boolean isOwner, int productType) {
        super(isOwner);
        typeId = productType;
        reportTypeId = 2;
    }

    public static PersonalCollectionActionBean build(int productType, boolean isOwner) {
        return new PersonalCollectionActionBean(isOwner, productType);
    }

    public PersonalCollectionActionBean fav(boolean isFav) {
        this.isFav = isFav;
        return this;
    }

    @Override
    public String[] obtainActions() {
        actions.add(isFav ? allOperations[5] : allOperations[4]);       // 收藏或者取消收藏

        if (typeId == 1) {
            actions.add(allOperations[6]);  // 举报
        }

        return transform();
    }
}
