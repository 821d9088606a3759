package com.melreto.social.bean;

/**
 * Request parameters of one call. Subclasses declare a field per request key (BeanToMap turns the
 * fields into the request map); url is the relative path the request goes to and is dropped from
 * the map before sending.
 */
public class BaseParam {

    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
