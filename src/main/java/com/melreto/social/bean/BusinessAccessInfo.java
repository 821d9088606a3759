/*
 * A business account's access data, Serializable so the whole object, its nested Psi included, can
 * be written by Java serialization. Password and sign can be replaced; id, level, activity and psi
 * stay as filled.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class BusinessAccessInfo implements AutoType, Serializable {
    private String activity;
    private int id;
    private int level;
    private String password;
    private Psi psi;
    private String sign;

    public String getActivity() {
        return activity;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Psi getPsi() {
        return psi;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Which business tools the account may use.
     */
    public static class Psi implements Serializable {
        /**
         * Psi is Serializable because the outer class is: writing a BusinessAccessInfo with a
         * non-null psi would otherwise fail with NotSerializableException. Both flags are false
         * when not filled.
         */
        private boolean lucky;
        private boolean shake;

        public boolean isLucky() {
            return lucky;
        }

        public boolean isShake() {
            return shake;
        }
    }
}
