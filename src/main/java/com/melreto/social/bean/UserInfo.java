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
 * session. One row of the UserInfo table holds it between starts.
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo extends BaseModel implements AutoType {
    @DatabaseField
    private String auth;
    @DatabaseField
    private String avatar;
    @DatabaseField
    private String birth;
    @DatabaseField
    private String city;
    @DatabaseField
    private int decade;
    @DatabaseField
    private int gender;
    @DatabaseField
    private int gold;
    @DatabaseField
    private String head;
    @DatabaseField
    private int id;
    @DatabaseField
    private int identification;
    @DatabaseField
    private int level;
    @DatabaseField
    private int masterLevel;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String name;
    @DatabaseField
    private String nick;
    @DatabaseField
    private String nickname;
    @DatabaseField
    private int payPassword;
    @DatabaseField
    private int sex;
    @DatabaseField
    private String signature;
    @DatabaseField
    private int starLevel;
    @DatabaseField
    private int status;
    // Not stored: the tags come with each profile load.
    private List<String> tags;
    @DatabaseField
    private String token;
    @DatabaseField
    private String uid;
    @DatabaseField
    private int vipId;
    @DatabaseField
    private String vipName;
    @DatabaseField
    private String areaCode;
    @DatabaseField
    private int wallet;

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

    public int getDecade() {
        return decade;
    }

    public void setDecade(int decade) {
        this.decade = decade;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGold() {
        return gold;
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

    public int getId() {
        return id;
    }

    public int getIdentification() {
        return identification;
    }

    public void setIdentification(int identification) {
        this.identification = identification;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMasterLevel() {
        return masterLevel;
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
        return payPassword;
    }

    public void setPayPassword(int payPassword) {
        this.payPassword = payPassword;
    }

    public int getSex() {
        return sex;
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
        return starLevel;
    }

    public int getStatus() {
        return status;
    }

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
        return vipId;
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
        Context context = AppUtil.getApplicationContext();
        switch (status) {
            case 1:
                return context.getString(R.string.real_name_verify_tip);
            case 2:
                return context.getString(R.string.real_name_has);
            case 3:
                return context.getString(R.string.real_name_veryfy_not);
            default:
                return context.getString(R.string.upload_attestation);
        }
    }

    /**
     * The verification mark is kept as the text the server sends ("1" once verified).
     */
    public void setAuth(int auth) {
        this.auth = String.valueOf(auth);
    }
}
