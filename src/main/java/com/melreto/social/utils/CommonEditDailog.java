package com.melreto.social.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * A dialog with one input field. Sure passes the entered text (never empty) to the
 * SureClickListener and closes the dialog; with nothing entered sure does nothing.
 */
public class CommonEditDailog {

    /** The field takes digits only. */
    public static final int TYPE_NUMBER = 1;

    public interface SureClickListener {
        void onSureClick(String content);
    }

    /**
     * type TYPE_NUMBER asks for a whole number; any other type for plain text.
     */
    public static Dialog show(Context context, int type, final SureClickListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_bond);
        dialog.setContentView(R.layout.layout_common_edit_dialog);

        final EditText etContent = (EditText) dialog.findViewById(R.id.dialog_edit);
        etContent.setInputType(type == TYPE_NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView tvSure = (TextView) dialog.findViewById(R.id.dialog_sure);
        tvCancel.setText(R.string.cancel);
        tvSure.setText(R.string.sure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onSureClick(content);
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
