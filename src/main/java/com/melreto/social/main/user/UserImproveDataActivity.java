package com.melreto.social.main.user;

/**
 * Completing one's profile right after registering: the profile editing screen under this name.
 */
public class UserImproveDataActivity extends EditUserInfoActivity {
}
