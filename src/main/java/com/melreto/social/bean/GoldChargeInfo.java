/*
 * Pairs an int gold amount with an int money amount; only money can be changed.
 */
package com.melreto.social.bean;

public class GoldChargeInfo implements AutoType {
    private int gold;
    private int money;

    public int getGold() {
        return gold;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
