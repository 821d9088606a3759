/*
 * Builds the list of action labels for a personal video work. Entries are picked from
 * allOperations by main or other state and by the top, on-list and barrage flags, which the
 * chained setters set before obtainActions is called.
 */
package com.melreto.social.main.user.manager;

/**作品视频的动作bean
 */
public class PersonalVideoProductActionBean extends PersonalProductActionBean{
    /**
     * Starts true, so the barrage entry at index 10 is chosen until showBarrage(false) switches it
     * to index 11.
     */
    private boolean showBarrage = true;
    public PersonalVideoProductActionBean(boolean isMainState) {
        super(isMainState);
    }


    @Override
    public String[] obtainActions() {
        // Main state adds up to four entries, with index 1 only when the work is not on the list;
        // any other state adds two.
        if (isMainState) {
            if (!isOnList) actions.add(allOperations[1]);
            actions.add(isTop?allOperations[3]:allOperations[2]);
            actions.add(allOperations[7]);
            //根据弹幕状态显示不同的文案
            actions.add(showBarrage?allOperations[10]:allOperations[11]);
        } else {
            actions.add(allOperations[6]);
            //根据弹幕状态显示不同的文案
            actions.add(showBarrage?allOperations[10]:allOperations[11]);
        }
        return transform();
    }

    public static PersonalVideoProductActionBean build(boolean isMainState) {
        return new PersonalVideoProductActionBean(isMainState);
    }

    @Override
    public PersonalVideoProductActionBean top(boolean isTop) {
        this.isTop = isTop;
        return this;
    }

    @Override
    public PersonalVideoProductActionBean fav(boolean isFav) {
        this.isFav = isFav;
        return this;
    }

    @Override
    public PersonalVideoProductActionBean onList(boolean onList) {
        isOnList = onList;
        return this;
    }

    /**
     * 设置作品的弹幕显示状态
     *
     * @param showBarrage 是否显示弹幕
     */
    public PersonalVideoProductActionBean showBarrage(boolean showBarrage) {
        this.showBarrage = showBarrage;
        return this;
    }
}
