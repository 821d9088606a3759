/*
 * Builds request parameters for brand and star endpoints, with one path constant for each call. A
 * BrandParam is created for one of these paths, then filled through chainable setters before being
 * handed on as a BaseParam. Region, category, style and paging fields start with defaults, so only
 * the values that differ need to be set.
 */
package com.melreto.social.bean;

public class BrandParam extends BaseParam {

    /**
     * "0" is the default for region, category and style, so a new BrandParam carries a value for
     * each of them without any setter being called.
     */
    private String regionId = "0";
    private String categoryId = "0";
    private String styleId = "0";
    private String userId;
    private String starId;
    /**
     * Paging starts at offset "0" with a page size of "20"; both are kept as strings, like the
     * other fields.
     */
    private String begin = "0";
    private String limit = "20";


    /**
     * Relative paths for the brand calls; any of them can be passed to create or to the url
     * constructor.
     */
    public static final String BRAND_DETAIL_INFO = "/app2/star/info";
    public static final String BRAND_BANNER_INFO = "/app2/star/banner";
    public static final String BRAND_FILTER_INFO = "/app2/star/filter_info";
    public static final String BRAND_CATEGORY_INFO = "/app2/star/category_info";
    public static final String BRAND_FOLLOW_USER = "/app2/follow/follow_user_new";
    public static final String BRAND_UNFOLLOW_USER = "/app2/follow/unfollow_user_new";

    public BrandParam() {
        super();
    }


    /**
     * Stores the path in the url field inherited from BaseParam.
     */
    public BrandParam(String url){
        super();
        this.url = url;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBegin() {
        return begin;
    }

    /**
     * Returns this object typed as BaseParam, so a chain that starts with setBegin or setLimit
     * loses the BrandParam-only setters unless it is cast back.
     */
    public BaseParam setBegin(String begin) {
        this.begin = begin;
        return this;
    }

    public String getLimit() {
        return limit;
    }

    public BaseParam setLimit(String limit) {
        this.limit = limit;
        return this;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getStyleId() {
        return styleId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    /**
     * Equivalent to the url constructor; create(BRAND_DETAIL_INFO).starId("7") yields a BrandParam
     * for that path with starId "7".
     */
    public static BrandParam create(String url){
        return new BrandParam(url);
    }

    /**
     * Each of these chainable setters delegates to the plain setter and returns this, so calls can
     * be joined in any order.
     */
    public BrandParam starId(String starId){
        setStarId(starId);
        return this;
    }

    public BrandParam regionId(String regionId){
        setRegionId(regionId);
        return this;
    }

    public BrandParam categoryId(String categoryId){
        setCategoryId(categoryId);
        return this;
    }

    public BrandParam styleId(String styleId){
        setStyleId(styleId);
        return this;
    }

    public BrandParam userId(String userId){
        setUserId(userId);
        return this;
    }
}
