/*
 * Bundles one AskTicketInfo and one AskOfferInfo as a single serializable model with plain
 * accessors. Both references start null, and Java serialization of it needs both nested types to
 * be serializable too.
 */
package com.melreto.social.bean;

import com.melreto.social.databases.BaseModel;

import java.io.Serializable;

/**
 * @ClassName: MyResponseInfo
 * @Description: 回复我的
 */
public class MyResponseInfo extends BaseModel implements AutoType, Serializable {

    private AskTicketInfo request; //提问
    private AskOfferInfo response; //回复

    public AskTicketInfo getRequest() {
        return request;
    }

    public void setRequest(AskTicketInfo request) {
        this.request = request;
    }

    public AskOfferInfo getResponse() {
        return response;
    }

    public void setResponse(AskOfferInfo response) {
        this.response = response;
    }
}
