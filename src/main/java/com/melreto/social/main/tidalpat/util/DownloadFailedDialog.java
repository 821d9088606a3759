package com.melreto.social.main.tidalpat.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melreto.social.R;

/**
 * Tells that a music could not be downloaded; closed by its button or a tap outside.
 */
public class DownloadFailedDialog extends Dialog {

    public DownloadFailedDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_failed);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_download_failed_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
