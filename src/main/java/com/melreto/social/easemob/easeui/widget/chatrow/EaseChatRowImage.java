package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.utils.ActivityUtils;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/**
 * An image message, shown in the view image of the row layout; a tap shows it full screen.
 */
public abstract class EaseChatRowImage extends EaseChatRow {

    protected ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        if (imageView != null) {
            GlideImgManager.loadImage(context, getImageUrl(), imageView);
        }
    }

    /**
     * The local file while it is there (a sent image), else the downloaded one.
     */
    private String getImageUrl() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String localUrl = body.getLocalUrl();
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {
            return localUrl;
        }
        return body.getRemoteUrl();
    }

    @Override
    protected void onBubbleClick() {
        ActivityUtils.startBigHead(context, getImageUrl());
    }
}
