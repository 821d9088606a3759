/*
 * Each boxed number comes back from its getter as an int, with null read as 0. Each setter takes
 * an int, so once set, a field is never null again. Strings are returned as held and may be null.
 * obtainAuthen turns the status code into resource text through the application context. setAuth
 * stores its int as text in auth.
 */
package com.melreto.social.bean;

import android.content.Context;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.melreto.social.R;
import com.melreto.social.databases.BaseModel;
import com.melreto.social.utils.AppUtil;
import java.util.List;

/**
 * The logged-in user: the profile that app2/user/info returns, with the uid and token of the
 * session. One row of the UserInfo table holds it between starts. Numbers stay null until set, so
 * a profile edit built on a new UserInfo sends only the field it sets.
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo extends BaseModel implements AutoType {
    /**
     * Kept as text. setAuth writes it from an int and getAuth returns it raw, so it is null until
     * loaded or set.
     */
    @DatabaseField
    private String auth;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String birth;
    @DatabaseField
    private String city;
    /**
     * Numbers are boxed Integers, so an unset value can stay null both in the row and in a partly
     * filled object.
     */
    @DatabaseField
    private Integer decade;
    @DatabaseField
    private Integer gender;
    @DatabaseField
    private Integer gold;
    @DatabaseField
    private String head;
    @DatabaseField
    private Integer id;
    @DatabaseField
    private Integer identification;
    @DatabaseField
    private Integer level;
    @DatabaseField
    private Integer masterLevel;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String name;
    /**
     * nick and nickname are distinct columns, and neither setter touches the other.
     */
    @DatabaseField
    private String nick;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private Integer payPassword;
    /**
     * sex and gender are separate columns with separate getters and setters, so setting one leaves
     * the other unchanged.
     */
    @DatabaseField
    private Integer sex;
    @DatabaseField
    private String signature;
    @DatabaseField
    private Integer starLevel;
    @DatabaseField
    private Integer status;
    // Not stored: the tags come with each profile load.
    private List<String> tags;
    @DatabaseField
    private String token;
    @DatabaseField
    private String uid;
    @DatabaseField
    private Integer vipId;
    @DatabaseField
    private String vipName;
    @DatabaseField
    private String areaCode;
    @DatabaseField
    private Integer wallet;

    public String getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Null reads as 0, so a caller cannot tell an unset decade from a stored 0. The same holds for
     * every int getter below.
     */
    public int getDecade() {
        return decade == null ? 0 : decade;
    }

    /**
     * Boxes the int, so after this call the field is no longer null and counts as set.
     */
    public void setDecade(int decade) {
        this.decade = decade;
    }

    public int getGender() {
        return gender == null ? 0 : gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGold() {
        return gold == null ? 0 : gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * No setter exists for id in this class, so a fresh object reads 0 here.
     */
    public int getId() {
        return id == null ? 0 : id;
    }

    public int getIdentification() {
        return identification == null ? 0 : identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public int getLevel() {
        return level == null ? 0 : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMasterLevel() {
        return masterLevel == null ? 0 : masterLevel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPayPassword() {
        return payPassword == null ? 0 : payPassword;
    }

    public void setPayPassword(int payPassword) {
        this.payPassword = payPassword;
    }

    public int getSex() {
        return sex == null ? 0 : sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStarLevel() {
        return starLevel == null ? 0 : starLevel;
    }

    /**
     * obtainAuthen switches on this value, so a null status takes the 0 path.
     */
    public int getStatus() {
        return status == null ? 0 : status;
    }

    /**
     * Returns the held list itself, which may be null.
     */
    public List<String> getTags() {
        return tags;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getVipId() {
        return vipId == null ? 0 : vipId;
    }

    public String getVipName() {
        return vipName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setWallet(int wallet) {
        this.wallet = wallet;
    }

    /**
     * The real-name verification state as shown in the profile: not yet submitted, under review,
     * passed or refused.
     */
    public String obtainAuthen() {
        // Resource lookups need a Context, and the application one is used because this object has
        // none of its own.
        Context context = AppUtil.getApplicationContext();
        // Worked case: a null status gives getStatus() 0, which matches no case, so the upload
        // prompt is returned. A status of 2 gives real_name_has.
        switch (getStatus()) {
            case 1:
                return context.getString(R.string.real_name_verify_tip);
            case 2:
                return context.getString(R.string.real_name_has);
            case 3:
                return context.getString(R.string.real_name_veryfy_not);
            // Covers 0 and any code outside 1 to 3, such as 4 or -1.
            default:
                return context.getString(R.string.upload_attestation);
        }
    }

    /**
     * The verification mark is kept as the text the server sends ("1" once verified).
     */
    public void setAuth(int auth) {
        // String.valueOf never yields null, so after this call auth is non-null. An input of 0 is
        // stored as "0".
        this.auth = String.valueOf(auth);
    }
}
