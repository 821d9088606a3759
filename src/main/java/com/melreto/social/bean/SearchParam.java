package com.melreto.social.bean;

/**
 * Parameters of the user search by mobile number or id.
 */
public class SearchParam extends BaseParam {
    private String keyWords;

    public static SearchParam create(String url) {
        SearchParam param = new SearchParam();
        param.setUrl(url);
        return param;
    }

    public SearchParam keyWords(String keyWords) {
        this.keyWords = keyWords;
        return this;
    }
}
