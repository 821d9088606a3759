package com.melreto.social.network;

import com.melreto.social.bean.AutoType;

/**
 * A whole response as NetCallBack parses it with Gson: {"ret", "msg", "data", "end"}.
 */
public class Result<T> implements AutoType {

    private int ret;
    private String msg;
    private T data;
    private int end;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * 1 when this is the last page of a list.
     */
    public int getEnd() {
        return end;
    }
}
