/*
 * Holds one click report as plain data. Each private field has a matching getter and setter, and
 * no value is checked or converted. Fields stay at zero or null until they are set. The event id
 * inherited from BaseEvent is set separately through setEventId.
 */
package com.melreto.social.datareport;

/**
 * A tap on something of the app (objectId tells what), with the device, user, network and
 * location fields every event carries.
 */
public class ClickEvent extends BaseEvent {

    private String deviceID;
    private String uid;
    private String token;
    /** 1 on Wi-Fi, 0 on mobile data. */
    private int network;
    /**
     * Without a location both coordinates stay 0.0, which reads the same as a real position at 0,
     * 0.
     */
    private double longitude;
    private double latitude;
    private String phoneType;
    private String channelId;
    /** 1 android, 0 iOS. */
    private int system;
    private String version;
    private int objectId;
    /** When it happened, in seconds. */
    private int triggerTime;

    public String getDeviceID() {
        return deviceID;
    }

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
     * Only 1 and 0 carry a meaning; any other value is stored as given.
     */
    public void setNetwork(int network) {
        this.network = network;
    }

    public double getLongitude() {
        return longitude;
    }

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
     * As with network, values other than 1 and 0 are kept unchanged.
     */
    public void setSystem(int system) {
        this.system = system;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getTriggerTime() {
        return triggerTime;
    }

    public void setTriggerTime(int triggerTime) {
        // Takes seconds in an int, so a System.currentTimeMillis() value must be divided by 1000
        // and cast; milliseconds would overflow the int.
        this.triggerTime = triggerTime;
    }
}
