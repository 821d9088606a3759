package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * A location message: its address, in the view tv_location of the row layout.
 */
public abstract class EaseChatRowLocation extends EaseChatRow {

    protected TextView locationView;

    public EaseChatRowLocation(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onFindViewById() {
        locationView = (TextView) findViewById(R.id.tv_location);
    }

    @Override
    protected void onSetUpView() {
        if (locationView != null) {
            locationView.setText(((EMLocationMessageBody) message.getBody()).getAddress());
        }
    }

    /**
     * The app has no map screen, so the address is all a location shows.
     */
    @Override
    protected void onBubbleClick() {
    }
}
