/*
 * Shows a video message through the ease_row_video layout: the thumbnail from the body's local
 * thumb path and the length as minutes and seconds; a tap hands the video's local path to the
 * inherited openLocalFile. All four hooks of EaseChatRowFile are overridden, so its name and size
 * views stay unset here.
 */
package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.glidetolls.GlideImgManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

/**
 * A video message: its thumbnail and length; a tap plays it when it is on the phone.
 */
public class EaseChatRowVideo extends EaseChatRowFile {

    private ImageView thumbnailView;
    private TextView lengthView;

    public EaseChatRowVideo(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_video, this);
    }

    @Override
    protected void onFindViewById() {
        thumbnailView = (ImageView) findViewById(R.id.iv_video_thumbnail);
        lengthView = (TextView) findViewById(R.id.tv_video_length);
    }

    @Override
    protected void onSetUpView() {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        GlideImgManager.loadImage(context, body.getLocalThumb(), thumbnailView);
        int seconds = body.getDuration();
        // Duration is in whole seconds: 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as "2:05".
        lengthView.setText(String.format("%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onBubbleClick() {
        openLocalFile(((EMVideoMessageBody) message.getBody()).getLocalUrl());
    }
}
