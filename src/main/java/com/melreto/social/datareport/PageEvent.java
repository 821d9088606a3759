/*
 * Plain data holder for one page event. It carries the same device, user, network, location,
 * phone, channel, platform and version fields as MediaEvent, and adds screen resolution, page load
 * time, open or close type, remaining time and page path. Each field has a setter and getter with
 * no validation. PageEventReport.reportEvent accepts any BaseEvent, stamps its event id and queues
 * it, so a filled PageEvent travels the same batch upload path.
 */
package com.melreto.social.datareport;

public class PageEvent extends BaseEvent {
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
     * 分辨率 $resolution
     */
    private String resolution;
    /**
     * 加载页面时间距离启动时间时间戳单位毫秒 (page事件的cast_time) $load_time
     */
    private long loadTime;   //毫秒
    /**
     * 事件触发时间 $trigger_time
     */
    private int triggerTime;
    /**
     * 类型 $type
     */
    private int type;   //1:打开，2：关闭，
    /**
     * 剩余时间 $remain_time
     */
    private int remainTime;
    /**
     * 页面路径 $page_path
     */
    private String pagePath;

    /**
     * This is the only long field, so a millisecond count too large for an int still fits; the
     * other time fields are int.
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stored as given; no format is parsed or checked.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }


    public long getLoadTime() {
        return loadTime;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getNetwork() {
        return network;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Stored as int, so a seconds count fits but a System.currentTimeMillis() value would
     * overflow; the click and media events store currentTimeMillis()/1000.
     */
    public void setTriggerTime(int triggerTime) {
        this.triggerTime = triggerTime;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    /**
     * Any int is accepted: only 1 and 2 are described, and nothing here rejects other values.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    /**
     * Stored as given; null is not rejected.
     */
    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPagePath() {
        return pagePath;
    }
}
