package com.melreto.social.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Waiting dialog with a spinner that the back key can close; a tap outside does not close it.
 */
public class CancelableWaitingDialog extends Dialog {

    public CancelableWaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
