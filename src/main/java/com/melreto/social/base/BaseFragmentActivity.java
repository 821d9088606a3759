package com.melreto.social.base;

/**
 * Base of the screens that host fragments (the main screens); the title bar, permission and
 * protocol helpers come from BaseAppCompatActivity.
 */
public class BaseFragmentActivity extends BaseAppCompatActivity {
}
