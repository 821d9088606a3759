/*
 * One address entry for the parsers and adapters (an AutoType) that is also Serializable, so a
 * whole entry can be written with Java serialization. Most fields have getters only; address, city
 * and isDefault can also be set, which lets code change those three on an entry it already holds.
 */
package com.melreto.social.bean;

import java.io.Serializable;

public class AddressInfo implements AutoType, Serializable {
    private String address;
    private String addressId;
    private String area;
    private String city;
    private String country;
    private String id;
    private int isDefault;
    private String mobile;
    private String province;
    private String receiver;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressId() {
        return addressId;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getId() {
        return id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Stored as given; no range is checked here.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProvince() {
        return province;
    }

    public String getReceiver() {
        return receiver;
    }
}
