/*
 * Only forwards onCreate to its base class and adds no layout, views or data of its own.
 */
package com.melreto.social.main.music;

import android.os.Bundle;

import com.melreto.social.base.BaseActivity;

public class MusicArtistListActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
