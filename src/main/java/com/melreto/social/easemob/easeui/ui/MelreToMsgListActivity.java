package com.melreto.social.easemob.easeui.ui;

import com.melreto.social.main.user.UserConversationActivity;

/**
 * The chat conversation list opened by a tap on the floating chat bubble: the conversations
 * screen of the user centre.
 */
public class MelreToMsgListActivity extends UserConversationActivity {
}
