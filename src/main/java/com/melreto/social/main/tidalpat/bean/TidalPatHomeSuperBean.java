package com.melreto.social.main.tidalpat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A challenge (topic) module of the tidal pat home with its first videos.
 */
public class TidalPatHomeSuperBean implements Serializable {

    private int id;
    private String name;
    private int showNum;
    private List<TidalPatHomeBean> showList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getShowNum() {
        return showNum;
    }

    public List<TidalPatHomeBean> getShowList() {
        return showList;
    }
}
