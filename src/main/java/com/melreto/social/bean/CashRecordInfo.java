/*
 * Read-only record of one cash entry, with amount, balance, id, cash time, modify time and remark
 * kept as strings and status as an int. Being Serializable, a whole record can travel wherever
 * Java serialization is used.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class CashRecordInfo implements AutoType, Serializable {
    private String amount;
    private String balance;
    private String cashId;
    private String cashTime;
    private String mtime;
    private String remark;
    /**
     * A primitive, so it reads 0 when never assigned; no constants in this class give its values a
     * meaning.
     */
    private int status;

    public String getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCashId() {
        return cashId;
    }

    public String getCashTime() {
        return cashTime;
    }

    public String getMtime() {
        return mtime;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }
}
