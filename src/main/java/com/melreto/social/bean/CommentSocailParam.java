/*
 * Holds the parameters for posting a comment: the text, plus the id and type of the object being
 * commented on. It is built by chaining from create with the comment path, and verify checks it
 * before sending.
 */
package com.melreto.social.bean;

import android.text.TextUtils;

public class CommentSocailParam extends BaseParam {

    // 评论
    public static final String COMMENT_SOCAIL = "/app2/tools/comment_social";

    private String content;
    private String objectId;
    private String objectType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public CommentSocailParam() {
    }

    /**
     * Stores the request path through BaseParam's setUrl.
     */
    public CommentSocailParam(String url) {
        setUrl(url);
    }

    public static CommentSocailParam create(String url) {
        return new CommentSocailParam(url);
    }

    /**
     * The chained setters assign fields directly and return this, with the same effect as the
     * plain setters.
     */
    public CommentSocailParam content(String content) {
        this.content = content;
        return this;
    }

    public CommentSocailParam objectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public CommentSocailParam objectType(String objectType) {
        this.objectType = objectType;
        return this;
    }

    /**
     * 是否校验成功
     * @return
     */
    public boolean verify() {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        return true;
    }

}
