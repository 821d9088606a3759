/*
 * Holds one bank card as four strings with getters only. It is Serializable, so it can be passed
 * whole in serialized form.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class UserBankCardBean implements AutoType, Serializable {
    private String bankId;
    private String bankName;
    private String bankNumber;
    private String name;

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getName() {
        return name;
    }
}
