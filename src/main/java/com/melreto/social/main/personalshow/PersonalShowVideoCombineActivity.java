/*
 * Activity that runs only the base onCreate, with no layout or state of its own.
 */
package com.melreto.social.main.personalshow;

import android.os.Bundle;

import com.melreto.social.base.BaseActivity;

public class PersonalShowVideoCombineActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}
