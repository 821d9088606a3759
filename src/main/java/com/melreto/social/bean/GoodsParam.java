/*
 * Holds the parameters for fetching a seller's goods page by page. It is built by chaining from
 * create with the request path.
 */
package com.melreto.social.bean;

/**
 * Project : melreto
 * Class   : GoodsParam
 * 商品列表
 */
public class GoodsParam extends BaseParam {

    public static final String GOODS_SELLER_INFO = "app2/goods/get_seller_goods";

    /**
     * Defaults to "1", so a request made without calling page asks for the first page.
     */
    private String page = "1";
    private String sellerId;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public GoodsParam() {
    }

    public GoodsParam(String url) {
        setUrl(url);
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }


    public static GoodsParam create(String url){
        return new GoodsParam(url);
    }

    /**
     * Stores the page number as text, so page(2) stores "2".
     */
    public GoodsParam page(int page) {
        this.setPage(String.valueOf(page));
        return this;
    }

    public GoodsParam sellerId(String sellerId) {
        this.setSellerId(sellerId);
        return this;
    }
}
