package com.melreto.social.base;

/**
 * Base of the plain screens that set their own content view; the title bar, permission and
 * protocol helpers come from BaseAppCompatActivity.
 */
public class BaseActivity extends BaseAppCompatActivity {
}
