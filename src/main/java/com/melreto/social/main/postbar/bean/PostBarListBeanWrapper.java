package com.melreto.social.main.postbar.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a forum list as the server wraps it: the rows under "list".
 */
public class PostBarListBeanWrapper<T> implements Serializable {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
