/*
 * Plain data holder for one media event: device and user identity, network, location, phone,
 * channel, platform and app version, plus the played object, its media and operation types, play
 * times, previous page and comment text. Every field has a getter and setter with no checks or
 * logic. PageEventReport.reportMediaEvent fills all of them except the previous page and queues
 * the object in PageEventQueuen for the periodic upload.
 */
package com.melreto.social.datareport;

public class MediaEvent extends BaseEvent {
    /**
     * 设备id，如果是第三方平台跳转的app $device字段
     */
    private String deviceID;
    /**
     * 用户id $uid
     */
    private String uid;
    /**
     * 用户操作的token $token
     */
    private String token;
    /**
     * //网络 $network 0(数据流量 4G 3G 2G), 1(wifi网络)
     */
    private int network;
    /**
     * 经度 $longitude
     */
    private double longitude;
    /**
     * 纬度 $latitude
     */
    private double latitude;
    /**
     * 手机类型 $phone_type
     */
    private String phoneType;
    /**
     * 渠道id $channel_id
     */
    private String channelId;
    /**
     * 对应属性 $system 1: android 0: ios
     */
    private int system;
    /**
     * 版本号 $version
     */
    private String version;
    /**
     * 操作时间 $trigger_time
     */
    private int triggerTime;
    /**
     * 视频id $object_id
     */
    private int objectId;
    /**
     * 视频时长 $media_time
     */
    private int mediaTime;
    /**
     * 播放时长 $play_time
     */
    private int playTime;
    /**
     * 媒体类型$media_type 1视频 2音频
     */
    private int mediaType;
    /**
     * 操作类型$op_type 1评论 2点赞 3分享 4收藏
     */
    private int opType;
    /**
     * 上个页面 $previous
     */
    private String previous;
    /**
     * 评论内容 $comment
     */
    private String comment;


    public String getDeviceID() {
        return deviceID;
    }

    /**
     * reportMediaEvent fills this from DeviceTool.getImei.
     */
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNetwork() {
        return network;
    }

    /**
     * reportMediaEvent passes 1 when NetUtil reports Wi-Fi open and 0 otherwise.
     */
    public void setNetwork(int network) {
        this.network = network;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Left at the default 0.0, as latitude is, when reportMediaEvent gets no location.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getSystem() {
        return system;
    }

    /**
     * reportMediaEvent always sets 1 here.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    /**
     * Holds whole seconds: reportMediaEvent divides System.currentTimeMillis() by 1000 and casts
     * to int, so 12,999 ms becomes 12.
     */
    public void setTriggerTime(int triggerTime) {
        this.triggerTime = triggerTime;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(int mediaTime) {
        this.mediaTime = mediaTime;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * MediaEventID.MEDIA_TYPE_VIDEO and MEDIA_TYPE_AUDIO use the same 1 and 2 as this field's
     * documented values, and any other int is stored as is.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getOpType() {
        return opType;
    }

    /**
     * MediaEventID.COMMENT through COLLECT share the 1 to 4 numbering of this field, while STOP is
     * 0, which the field's own list does not name.
     */
    public void setOpType(int opType) {
        this.opType = opType;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public String getComment() {
        return comment;
    }

    /**
     * No null or length check is made, and reportMediaEvent passes its comment argument straight
     * through.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
