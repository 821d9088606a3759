// Stand-in for PLDroidPlayer (Qiniu Pili player), which no registry serves: the options of a
// player; of these the stand-in honours "start-on-prepared" (start playing once prepared, 1 by
// default), the rest are taken as given.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> mIntegers = new HashMap<String, Integer>();

    public void setInteger(String name, int value) {
        mIntegers.put(name, value);
    }

    int getInteger(String name, int defaultValue) {
        Integer value = mIntegers.get(name);
        return value == null ? defaultValue : value;
    }
}
