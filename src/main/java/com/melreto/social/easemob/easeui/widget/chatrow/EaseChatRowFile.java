/*
 * Shows a normal file message in a chat row and opens the file on a tap. onSetUpView fills the
 * name and size views that onFindViewById looked up in ease_row_file, so it needs that lookup
 * first; a bubble tap sends the body's local path to openLocalFile, which EaseChatRowVideo reuses.
 */
package com.melreto.social.easemob.easeui.widget.chatrow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;

import java.io.File;
import java.util.Locale;

/**
 * A file message: its name and size; a tap opens the file when it is on the phone.
 */
public class EaseChatRowFile extends EaseChatRow {

    protected TextView fileNameView;
    protected TextView fileSizeView;

    public EaseChatRowFile(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
    }

    @Override
    protected void onSetUpView() {
        // Holds only for a message whose body is an EMNormalFileMessageBody; any other body throws
        // ClassCastException.
        EMNormalFileMessageBody body = (EMNormalFileMessageBody) message.getBody();
        fileNameView.setText(body.getFileName());
        fileSizeView.setText(Formatter.formatFileSize(context, body.getFileSize()));
    }

    @Override
    protected void onBubbleClick() {
        openLocalFile(((EMNormalFileMessageBody) message.getBody()).getLocalUrl());
    }

    /**
     * Opens a file of the phone in an app that shows it.
     */
    protected void openLocalFile(String localUrl) {
        if (TextUtils.isEmpty(localUrl) || !new File(localUrl).exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String name = new File(localUrl).getName();
        // Text after the last dot, lower-cased with Locale.US so the phone's language cannot
        // change it: "Notes.PDF" gives "pdf"; a name with no dot gives the whole name, as
        // lastIndexOf returns -1.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        intent.setDataAndType(Uri.fromFile(new File(localUrl)), type != null ? type : "*/*");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
