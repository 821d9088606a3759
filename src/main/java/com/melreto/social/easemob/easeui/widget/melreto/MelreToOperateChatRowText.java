/*
 * Chat row that shows one line of text describing a circle operation. The message carries an int
 * type attribute and a JSON msg attribute, which Gson parses into a CircleOperateInfo. The type
 * picks a format string that is filled with the nickname. For types 225 and 224, when the uid in
 * the payload is the current user's and this row's message is the latest in its conversation, the
 * row also posts a kicked or exit EaseCircleEvent on EventBus.
 */
package com.melreto.social.easemob.easeui.widget.melreto;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.easemob.easeui.event.EaseCircleEvent;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowText;
import com.melreto.social.main.friends.bean.CircleOperateInfo;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.GsonUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 操作记录文本
 */
public class MelreToOperateChatRowText extends EaseChatRowText {
    /**
     * Bound in onFindViewById and written only by onSetUpView.
     */
    private TextView tvOperateTip;
    public MelreToOperateChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // One layout serves both directions, unlike the other rows, which switch layouts on
        // direction.
        inflater.inflate(R.layout.hey_hou_row_circle_message,
                this);
    }

    @Override
    protected void onFindViewById() {
        super.onFindViewById();
        // The base lookups run first, then the tip view is found in the circle layout.
        tvOperateTip = (TextView) findViewById(R.id.tv_operate_tip);
    }

    @Override
    public void onSetUpView() {
        try {
            // A missing type attribute gives 0, which no case matches, so the tip text is not set.
            int type = message.getIntAttribute("type", 0);
            // The one-argument getter has no default and can throw; that checked exception is the
            // reason the body is wrapped in a try.
            String json = message.getStringAttribute("msg");

            DebugTool.info("gag--->>>type:" + type);
            // A null or unparseable json makes parsing fail, or leaves circleGag null. Either way
            // the catch ends the method before the tip is set.
            CircleOperateInfo circleGag = GsonUtil.get().fromJson(json, CircleOperateInfo.class);

            switch (type) {
                //禁言与解禁
                case 223:
                    // The format gets one argument, the nickname.
                    tvOperateTip.setText(String.format(context.getString(R.string.circle_cancel_gag_format), circleGag.getNickname()));
                    break;
                case 222:
                    // Time is treated as seconds. It is divided by 3600 for hours or by 60 for
                    // minutes.
                    long minTime = circleGag.getTime();
                    // Integer division truncates. For example, 7200 gives 2 hours, 5400 gives 1
                    // hour, 3599 gives 59 minutes, 90 gives 1 minute and anything under 60 gives 0
                    // minutes.
                    if (minTime >= 3600) {
                        tvOperateTip.setText(String.format(context.getString(R.string.circle_gag_hour_format), circleGag.getNickname(), String.valueOf(minTime/3600)));
                    } else {
                        tvOperateTip.setText(String.format(context.getString(R.string.circle_gag_min_format), circleGag.getNickname(), String.valueOf((minTime/60))));
                    }
                    break;
                //加入,剔除,退出
                case 324:
                    // The 324 case only sets the text; it posts no event.
                    tvOperateTip.setText(String.format(context.getString(R.string.circle_enter_group_format), circleGag.getNickname()));
                    break;
                case 225:
                    // The nickname fills the format before the kicked check below runs.
                    tvOperateTip.setText(String.format(context.getString(R.string.circle_kick_out_format), circleGag.getNickname()));
                    // The kicked event is posted only when the affected uid, turned into a string,
                    // equals the current user's uid and this is the conversation's latest message.
                    if(BaseMainApp.getInstance().uid.equals(String.valueOf(circleGag.getUid())) && isLatestMessage()) {
                        EventBus.getDefault().post(EaseCircleEvent.buildKicked());
                    }
                    break;
                case 224:
                    // The nickname fills the format before the exit check below runs.
                    tvOperateTip.setText(String.format(context.getString(R.string.circle_exit_group_format), circleGag.getNickname()));
                    // The exit event is posted only when the user leaving is the current user and
                    // this is the conversation's latest message.
                    if(BaseMainApp.getInstance().uid.equals(String.valueOf(circleGag.getUid())) && isLatestMessage()) {
                        EventBus.getDefault().post(EaseCircleEvent.buildExit());
                    }
                    break;
                // Unknown types leave the tip text as it was.
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when this row's message has the same id as the last message of its conversation. A
     * message that is not the latest therefore posts no event when its row is bound again.
     */
    private boolean isLatestMessage() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
        // If the client has no conversation for this id, the answer is false, so no event is
        // posted.
        if (conversation == null) {
            return false;
        }
        EMMessage last = conversation.getLastMessage();
        // A null last message also gives false. Ids are compared with equals, not by object
        // identity.
        return last != null && message.getMsgId().equals(last.getMsgId());
    }
}
