/*
 * One friend as held in a list: ids, contact details, nickname, note, signature, tags, a friend
 * flag and two lists of posts. It sorts by nickname and always reports type 0. buildSearch turns
 * it into a SearchUserBasicInfo by parsing the string id as an int and copying the nickname and
 * avatar. The nested LastRelease holds a post's time, cover and media id, and ReleaseRecord holds
 * a cover.
 */
package com.melreto.social.bean;

import android.text.TextUtils;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import java.io.Serializable;
import java.util.List;

public class Friend implements AutoType, Sortable, Serializable {
    private String avatar;
    private String easemobId;
    private String friendId;
    private String id;
    private List<LastRelease> last;
    private String mobile;
    private String nickname;
    private String note;
    private List<ReleaseRecord> record;
    private String signature;
    private List<String> tags;
    private boolean friend;

    public String getAvatar() {
        return avatar;
    }

    public String getEasemobId() {
        return easemobId;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getId() {
        return id;
    }

    /**
     * id is the only field with a setter, and its value feeds the integer parse in buildSearch.
     */
    public void setId(String id) {
        this.id = id;
    }

    public List<LastRelease> getLast() {
        return last;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }

    public List<ReleaseRecord> getRecord() {
        return record;
    }

    public String getSignature() {
        return signature;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isFriend() {
        return friend;
    }

    /**
     * Friends are listed by nickname.
     */
    @Override
    public String getSortLetter() {
        return nickname;
    }

    /**
     * Every entry of a friend list is a person.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * The friend as a row of the contact search result.
     */
    public SearchUserBasicInfo buildSearch() {
        SearchUserBasicInfo info = new SearchUserBasicInfo();
        // A null or empty id becomes 0; any other value goes to Integer.parseInt, so "42" gives
        // 42, while a non-numeric id such as "a1" throws NumberFormatException.
        info.setId(TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id));
        info.setNickname(nickname);
        info.setAvatar(avatar);
        return info;
    }

    /**
     * Implements Serializable so that serializing a Friend does not fail on its last entries;
     * unlike ReleaseRecord, it is not an AutoType.
     */
    public static class LastRelease implements Serializable {
        private String addTime;
        private String cover;
        private String mediaId;

        public String getAddTime() {
            return addTime;
        }

        public String getCover() {
            return cover;
        }

        public String getMediaId() {
            return mediaId;
        }
    }

    public static class ReleaseRecord implements AutoType, Serializable {
        private String cover;

        public String getCover() {
            return cover;
        }
    }
}
