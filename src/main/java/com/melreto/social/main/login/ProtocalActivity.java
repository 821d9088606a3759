package com.melreto.social.main.login;

import android.os.Bundle;

import com.melreto.social.base.BaseH5Activity;

/**
 * The user protocol, shown in the app's web page as H5 page 17.
 */
public class ProtocalActivity extends BaseH5Activity {

    private static final int PROTOCOL_PAGE_ID = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra(URL_KEY)) {
            getIntent().putExtra(URL_KEY, PROTOCOL_PAGE_ID);
        }
        super.onCreate(savedInstanceState);
    }
}
