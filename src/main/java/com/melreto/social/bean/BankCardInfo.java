/*
 * A bank card entry whose id, number and type have getters only, so they stay as filled.
 */
package com.melreto.social.bean;

public class BankCardInfo implements AutoType {
    private String bankId;
    private String bankNumber;
    private int bankType;

    public String getBankId() {
        return bankId;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public int getBankType() {
        return bankType;
    }
}
