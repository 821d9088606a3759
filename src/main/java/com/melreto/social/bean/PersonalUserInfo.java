/*
 * Holds the user's own profile: area code, mobile, name, nickname, signature, avatar, gender,
 * decade, level, tags and a real-name state (auth). Only the nickname and signature can be set.
 * obtainAuthen turns auth into display text from the app's string resources.
 */
package com.melreto.social.bean;

import android.content.Context;
import com.melreto.social.R;
import com.melreto.social.utils.AppUtil;
import java.util.List;

public class PersonalUserInfo implements AutoType {
    private String areaCode;
    private int auth;
    private String avatar;
    /**
     * decade is an int and is 0 until filled.
     */
    private int decade;
    private int gender;
    private int level;
    private String mobile;
    private String name;
    private String nickname;
    private String signature;
    /**
     * The tags are null when absent and may be empty.
     */
    private List<String> tags;

    public String getAreaCode() {
        return areaCode;
    }

    public int getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDecade() {
        return decade;
    }

    public int getGender() {
        return gender;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * The real-name verification state as shown in the profile: not yet submitted, under review,
     * passed or refused.
     */
    public String obtainAuthen() {
        // The strings come from the application context, so this works without an Activity.
        Context context = AppUtil.getApplicationContext();
        // Values 1, 2 and 3 each map to their own resource string. Anything else maps to
        // upload_attestation, including the default 0 and an unknown 4.
        switch (auth) {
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
}
