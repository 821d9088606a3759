/*
 * Posts system notifications for incoming chat messages on top of EaseNotifier, using its
 * inherited fields appContext, msgs, notificationInfoProvider, fromUsers, notificationNum and
 * notificationManager directly. onNewMsg runs the inherited handling and then refreshes the unread
 * count. sendNotification builds the ticker, title, text and tap intent from the message's
 * extension fields, skips battle messages and any chat type other than single chat, and posts one
 * notification per sender id. Tap intents open a single or group chat screen carrying an
 * EaseChatInfo.
 */
package com.melreto.social.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.easemob.easeui.model.EaseNotifier;
import com.melreto.social.easemob.easeui.utils.EaseCommonUtils;
import com.melreto.social.easemob.easeui.utils.EaseSmileUtils;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.service.FloatViewService;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EasyUtils;

public class MelreToNotifier extends EaseNotifier {
    /**
     * Factory that runs init with the application context right after construction.
     */
    public static MelreToNotifier create(){
        MelreToNotifier melreToNotifier = new MelreToNotifier();
        melreToNotifier.init(BaseApplication.m_appContext);
        return melreToNotifier;
    }

    @Override
    public synchronized void onNewMsg(EMMessage message) {
        super.onNewMsg(message);
        EasemobHelper.getInstance().notifyUnRead();
    }

    /**
     * Any exception thrown while building or posting is caught below and only printed, so that
     * message gets no notification. This includes a NumberFormatException from a non-numeric
     * sender id.
     */
    @Override
    protected void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {

        String fromId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_ID, message);
        String fromNick = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, message);

        try {
            // The ticker is the sender's nickname plus the inherited msgs entry for the message
            // type, at indexes 0 to 5 for text through file; other types keep just the nickname
            // and a space.
            String ticker = fromNick + " ";
            switch (message.getType()) {
                case TXT:
                    ticker += msgs[0];
                    break;
                case IMAGE:
                    ticker += msgs[1];
                    break;
                case VOICE:
                    ticker += msgs[2];
                    break;
                case LOCATION:
                    ticker += msgs[3];
                    break;
                case VIDEO:
                    ticker += msgs[4];
                    break;
                case FILE:
                    ticker += msgs[5];
                    break;
                default:
                    break;
            }


            String appName= (String) appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo());

            if(notificationInfoProvider != null) {
                String contentTitle = notificationInfoProvider.getDisplayedText(message);
                String contentText = notificationInfoProvider.getTitle(message);
                // A non-null display text from the provider replaces the whole ticker.
                if(contentTitle != null){
                    ticker = contentTitle;
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(R.mipmap.logo_app)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if(notificationInfoProvider != null) {
                launchIntent = notificationInfoProvider.getLaunchIntent(message);
            }

            // Battle messages return here, before the counters change or anything is posted.
            if (handleBattle(message)) {
                return;
            }
            PendingIntent pendingIntent = null;
            // Friend-request pushes leave pendingIntent null, so their notification opens nothing
            // when tapped.
            if(!message.getBooleanAttribute(EasemobHelper.EXTEND.PUSH_ADD_FRIEND.getName(),false)) {
                pendingIntent = chat(message);
            }

            // Counters grow only for background messages that ask for it; the number of senders is
            // then handed to the provider as its notify id argument.
            if(numIncrease && !isForeground) {
                notificationNum++;
                fromUsers.add(message.getFrom());
            }
            int messageNotifyID = fromUsers.size();

            String latestContent = EaseCommonUtils.getMessageDigest(message, appContext);
            CharSequence text = EaseSmileUtils.getSmiledText(appContext, latestContent);

            if(notificationInfoProvider != null) {
                String latestText = notificationInfoProvider.getLatestText(message, messageNotifyID, notificationNum);
                text = latestText != null ? latestText : text;
                int smallIcon = notificationInfoProvider.getSmallIcon(message);
                if(smallIcon != 0){
                    mBuilder.setSmallIcon(smallIcon);
                }
            }


            // The title is the sender nickname from the message extension, read again rather than
            // reusing fromNick.
            mBuilder.setContentTitle(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK, message));
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(text);
            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            // The notification is built for every chat type, but only single-chat messages go on
            // to be posted.
            if(!EMMessage.ChatType.Chat.equals(message.getChatType())) {
                return;
            }
            if(isForeground){
                DebugTool.info("TopActivity:" + EasyUtils.getTopActivityName(appContext));
                // The sender id is the notification id, so a newer message from the same sender
                // replaces the earlier one.
                notificationManager.notify(Integer.parseInt(fromId), notification);
            }else {
                // In the background, a toast also tells the user when app notifications are turned
                // off; the notify call is made either way.
                if (!NotificationsUtils.isNotificationEnabled(BaseApplication.m_appContext)) {
                    ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.notification_auth_tip));
                }
                notificationManager.notify(Integer.parseInt(fromId), notification);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private boolean handleBattle(EMMessage message) {
        return EasemobHelper.getInstance().isBattle(message);
    }

    /**
     * 显示悬浮窗
     */
    public void showSuspenWindow() {
        Intent intent = new Intent(BaseApplication.m_appContext, FloatViewService.class);
        BaseApplication.m_appContext.startService(intent);
    }

    /**
     * Single chat and any unlisted chat type go to singleChat; only GroupChat goes to groupChat.
     */
    private PendingIntent chat(EMMessage message) {
        if (EMMessage.ChatType.Chat.equals(message.getChatType())) {
            return singleChat(message);
        } else if (EMMessage.ChatType.GroupChat.equals(message.getChatType())) {
            return groupChat(message);
        }
        return singleChat(message);
    }

    /**
     * 群聊
     * @param message
     * @return
     */
    private PendingIntent groupChat(EMMessage message) {
        EaseChatInfo chatInfo = new EaseChatInfo();
        chatInfo.setGroupId(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_ID, message));
        chatInfo.setGroupCover(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.CHAT_GROUP_COVER, message));
        Intent intent = EasemobHelper.getInstance().buildGroupChat();
        intent.putExtra("chatInfo",chatInfo);
        // The request code comes from parseInt on the sender id, so a non-numeric sender throws
        // here and is caught by sendNotification. FLAG_UPDATE_CURRENT replaces the extras of an
        // earlier pending intent with the same code.
        return PendingIntent.getActivity(appContext, Integer.parseInt(message.getFrom()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 单聊
     * @param message
     * @return
     */
    private PendingIntent singleChat(EMMessage message) {
        EaseChatInfo chatInfo = new EaseChatInfo();
        String chatToId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_ID, message);
        String fromId = EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_ID, message);
        // When this user is the recipient, the other party is the sender, so the chat opens with
        // the sender's id, avatar and nickname; otherwise it opens with the recipient's.
        if (chatToId.equals(BaseMainApp.getInstance().uid)) {
            chatInfo.setToUid(fromId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC,message));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_NICK,message));
        }else {
            chatInfo.setToUid(chatToId);
            chatInfo.setToAva(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_PIC,message));
            chatInfo.setToNick(EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.TO_USER_NICK,message));
        }
        //单聊
        Intent intent = EasemobHelper.getInstance().buildSingleChat();
        intent.putExtra("chatInfo",chatInfo);
        return PendingIntent.getActivity(appContext, requestCodeFor(message.getFrom()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Numeric ids are used as they are and others fall back to hashCode, so any sender id yields a
     * code. For example, "1024" gives 1024 and "admin" gives that string's hash.
     */
    private int requestCodeFor(String from) {
        try {
            return Integer.parseInt(from);
        } catch (NumberFormatException e) {
            return from.hashCode();
        }
    }

    private boolean isAdmin(EMMessage message) {
        // True only when the sender id is exactly "admin".
        if (message.getFrom().equals("admin")) {
            return true;
        }
        return false;
    }

    /**
     * Builds a single-chat pending intent for a system sender, using the sender id as both uid and
     * nickname, with an empty avatar.
     */
    private PendingIntent handleAdmin(EMMessage message) {
        EaseChatInfo chatInfo = new EaseChatInfo();
        Intent intent = EasemobHelper.getInstance().buildSingleChat();
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, Integer.parseInt(message.getFrom()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        //告诉客户端是系统消息
        chatInfo.setToUid(message.getFrom());
        chatInfo.setToNick(message.getFrom());
        chatInfo.setToAva("");
        intent.putExtra("chatInfo",chatInfo);
        return pendingIntent;
    }
}
