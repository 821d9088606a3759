/*
 * Builds the request parameters for business permission, ticket and setting calls. One of the path
 * constants is passed to create or to the url constructor, which store it through BaseParam's
 * setUrl. Chained calls then fill the fields, and each returns this. TelJson is a small nested
 * holder for name and phone pairs, built the same way.
 */
package com.melreto.social.bean;

public class BusinessPermissionParam extends BaseParam  {

    /**
     * Request paths to pass to create; each one selects the endpoint this parameter object is sent
     * to.
     */
    public static final String CHECK_TICKET = "/app2/business/get_check_ticket";

    public static final String PERMISSION_LIST = "/app2/business/list_permissions_user";

    public static final String PERMISSION_SET = "/app2/business/set_distribution";

    public static final String PERMISSION_DELETE = "/app2/business/delete_permissions";

    public static final String CHANGE_TICKET_STATUS = "/app2/business/set_change_ticket";

    public static final String SET_INSTRUCT = "/app2/business/set_instruct";

    public static final String SET_RED_BOX = "/app2/business/set_red_box";

    /**
     * perid is the only int field; every other value is kept as a String.
     */
    private int perid;

    private String tel;
    private String psi;
    private String panent;
    private String telJson;
    private String gold;
    /**
     * Stored as a String even though the chained status(int) takes an int.
     */
    private String status;

    private String password;
    private String sign;
    private String cipher;

    /**
     * Leaves the url unset; create or the url constructor is needed to choose an endpoint.
     */
    public BusinessPermissionParam() {
    }

    public BusinessPermissionParam (String url) {
        setUrl(url);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getPanent() {
        return panent;
    }

    public void setPanent(String panent) {
        this.panent = panent;
    }

    public String getTelJson() {
        return telJson;
    }

    public void setTelJson(String telJson) {
        this.telJson = telJson;
    }

    public String getPsi() {
        return psi;
    }

    public void setPsi(String psi) {
        this.psi = psi;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getPerid() {
        return perid;
    }

    public void setPerid(int perid) {
        this.perid = perid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }


    /**
     * Entry point for chaining, for example create(PERMISSION_SET).perid(3).tel(t).
     */
    public static BusinessPermissionParam create(String url){
        return new BusinessPermissionParam(url);
    }

    public BusinessPermissionParam perid(int perid) {
        setPerid(perid);
        return this;
    }

    /**
     * Chained form of setPassword, under the name pasword.
     */
    public BusinessPermissionParam pasword(String password) {
        setPassword(password);
        return this;
    }

    public BusinessPermissionParam sign(String sign) {
        setSign(sign);
        return this;
    }

    public BusinessPermissionParam tel(String tel) {
        setTel(tel);
        return this;
    }

    public BusinessPermissionParam psi(String psi) {
        setPsi(psi);
        return this;
    }

    public BusinessPermissionParam panent(String panent) {
        setPanent(panent);
        return this;
    }

    public BusinessPermissionParam telJson(String json) {
        setTelJson(json);
        return this;
    }

    public BusinessPermissionParam gold(String gold) {
        setGold(gold);
        return this;
    }

    public BusinessPermissionParam cipher(String cipher) {
        setCipher(cipher);
        return this;
    }

    /**
     * Turns the int into text before storing it, so status(1) stores "1".
     */
    public BusinessPermissionParam status(int status) {
        setStatus(String.valueOf(status));
        return this;
    }

    /**
     * Name and phone pair with its own chained setters; build returns a fresh, empty instance.
     */
    public static class TelJson {

        private String name;
        private String tel;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public static TelJson build() {
            return new TelJson();
        }

        public TelJson name(String name) {
            this.setName(name);
            return this;
        }

        public TelJson tel(String tel) {
            this.setTel(tel);
            return this;
        }

    }


}
