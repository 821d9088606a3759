package com.melreto.social.easemob.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.EaseChatMessageList;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.Date;

/**
 * One message of the chat list. Subclasses inflate the layout of their kind of message into this
 * row; the row shows the time (when it differs enough from the previous message), the sender's
 * avatar and the bubble, and forwards taps to the list's listener.
 * <p>
 * The common views are looked up by id in the row layout: timestamp, iv_userhead, bubble.
 */
public abstract class EaseChatRow extends LinearLayout {

    // Messages closer than this to the previous one show no time of their own
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected LayoutInflater inflater;
    protected Context context;
    protected Activity activity;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;

    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = (Activity) context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        onInflateView();
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
        bubbleLayout = findViewById(R.id.bubble);
        onFindViewById();
    }

    /**
     * Shows a message in this row, which the list reuses for messages of the same kind.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
            if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP) {
                timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                timeStampView.setVisibility(View.VISIBLE);
            } else {
                timeStampView.setVisibility(View.GONE);
            }
        }
        if (userAvatarView != null) {
            GlideImgManager.loadImage(context, EasemobHelper.getInstance().getExtend(EasemobHelper.EXTEND.FROM_USER_PIC, message),
                    userAvatarView, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.getFrom());
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(message.getFrom());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Inflates the layout of this kind of message into the row.
     */
    protected abstract void onInflateView();

    /**
     * Looks up the views of this kind of message.
     */
    protected abstract void onFindViewById();

    /**
     * Shows the message in the views of this kind.
     */
    protected abstract void onSetUpView();

    /**
     * The bubble was tapped and the list's listener did not handle it.
     */
    protected abstract void onBubbleClick();
}
