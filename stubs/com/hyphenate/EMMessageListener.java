// Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: registered through
// EMClient.getInstance().chatManager().addMessageListener; gets the messages a test delivers with
// EMClient.deliverIncomingMessage.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
