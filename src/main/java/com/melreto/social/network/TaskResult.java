package com.melreto.social.network;

/**
 * A parsed response: the envelope's ret, msg and end, and data parsed by the parsers into T.
 */
public class TaskResult<T> {

    private int ret;
    private String msg;
    private T data;
    private int end;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 1 when this is the last page of a list.
     */
    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
