package com.melreto.social.bean;

/**
 * One row of the area-code picker: a country/region with its dialling code, or (title true) the
 * header of a first-letter group.
 */
public class AreaCodeBean implements AutoType {
    private String areaName;
    private String code;
    private String firstLetter;
    private String pingyin;
    private boolean title;

    public AreaCodeBean(String firstLetter, String pingyin, String code, String areaName) {
        this.firstLetter = firstLetter;
        this.pingyin = pingyin;
        this.code = code;
        this.areaName = areaName;
    }

    /**
     * A group header for the given first letter.
     */
    public AreaCodeBean(boolean title, String firstLetter) {
        this.title = title;
        this.firstLetter = firstLetter;
    }

    /**
     * An entry pinned above the sorted list; it has no pinyin or first letter.
     */
    public AreaCodeBean(String code, String areaName) {
        this.code = code;
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCode() {
        return code;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getPingyin() {
        return pingyin;
    }

    public boolean isTitle() {
        return title;
    }
}
