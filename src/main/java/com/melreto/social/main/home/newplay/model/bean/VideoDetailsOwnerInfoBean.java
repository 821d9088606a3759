/*
 * Holds the owner record attached to a media item: id, avatar and nickname strings, two follow
 * flags, media and fan counters, gender and three level values. Every member is a plain getter or
 * setter with no checks, so an unset int reads 0, a boolean false and a string null.
 */
package com.melreto.social.main.home.newplay.model.bean;

import java.io.Serializable;

public class VideoDetailsOwnerInfoBean implements Serializable{
    private int ownerId;
    private String avatar;
    private String nickname;
    private boolean isFollow;
    private int mediaNums;
    private int fanNums;
    private int level;

    private int masterLevel;
    private int starLevel;

	private int gender;
	/**
	 * fanNumsNew is kept apart from fanNums and nothing here copies one into the other, so callers
	 * must choose which count they show or update.
	 */
	private int fanNumsNew;

	public int getFanNumsNew() {
		return fanNumsNew;
	}

	public void setFanNumsNew(int fanNumsNew) {
		this.fanNumsNew = fanNumsNew;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * Declared after the methods above but still an instance field; it is separate from isFollow,
	 * and setFollowNew never touches isFollow.
	 */
	private boolean isFollowNew;

	public boolean isFollowNew() {
		return isFollowNew;
	}

	public void setFollowNew(boolean followNew) {
		isFollowNew = followNew;
	}

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isIsFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    public int getMediaNums() {
        return mediaNums;
    }

    public void setMediaNums(int mediaNums) {
        this.mediaNums = mediaNums;
    }

    public int getFanNums() {
        return fanNums;
    }

    public void setFanNums(int fanNums) {
        this.fanNums = fanNums;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMasterLevel(int masterLevel) {
        this.masterLevel = masterLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getLevel() {
        return level;
    }

    public int getMasterLevel() {
        return masterLevel;
    }

    public int getStarLevel() {
        return starLevel;
    }
}
