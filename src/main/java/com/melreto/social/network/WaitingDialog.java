package com.melreto.social.network;

import android.content.Context;

/**
 * The waiting dialog shown while a request runs; the Loading dialog with its default text.
 */
public class WaitingDialog extends Loading {

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
