package com.melreto.social.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public class GsonUtil {

    private static final Gson sGson = new Gson();

    public static Gson get() {
        return sGson;
    }
}
