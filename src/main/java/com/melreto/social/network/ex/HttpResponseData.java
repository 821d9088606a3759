package com.melreto.social.network.ex;

/**
 * A successful response of OkHttpManager.doGet/doPost: the envelope's ret, msg, end and count, and
 * data parsed into the type of the PostUI.
 */
public class HttpResponseData<T> {

    private int ret;
    private String msg;
    private T data;
    private int end;
    private int count;

    public HttpResponseData(int ret, String msg, T data, int end, int count) {
        this.ret = ret;
        this.msg = msg;
        this.data = data;
        this.end = end;
        this.count = count;
    }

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

    /**
     * Total number of items of a list, when the server sends it.
     */
    public int getCount() {
        return count;
    }
}
