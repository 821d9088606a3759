/*
 * Builds a title-less dialog in code: a white column with a message above a full-width confirm
 * button. build() creates and shows the dialog at once, so setContentText and setOnSureListener
 * are chained onto a dialog that is already visible. The text setter updates the live view. A tap
 * on confirm dismisses the dialog first and then calls the listener, if one is set.
 */
package com.melreto.social.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog shown when the account was signed in elsewhere: a message and one confirm button.
 * It cannot be dismissed otherwise; the confirm button closes it and calls the OnSureListener.
 */
public class DialogUserConflict extends Dialog {

    /**
     * This view is created in the constructor, so setContentText works at any time after build.
     */
    private final TextView mContentView;
    private OnSureListener mOnSureListener;

    private DialogUserConflict(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom padding is half of the others because the button adds its own vertical
        // padding.
        root.setPadding(padding, padding, padding, padding / 2);

        mContentView = new TextView(context);
        mContentView.setTextColor(Color.DKGRAY);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(mContentView);

        TextView sure = new TextView(context);
        sure.setText(android.R.string.ok);
        sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sure.setTextColor(0xffff4081);
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(0, padding / 2, 0, padding / 2);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes before the listener, so whatever the listener opens is not
                // stacked under this dialog.
                dismiss();
                if (mOnSureListener != null) {
                    mOnSureListener.onSure();
                }
            }
        });
        root.addView(sure, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // When not cancelable, neither the back key nor a touch outside closes the dialog, so the
        // button is the only way out.
        setCancelable(false);
    }

    private static int dp(Context context, float dp) {
        // Converts dp to whole pixels. For example, 20 dp at density 2 is 40 px, and any fraction
        // is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Creates the dialog and shows it.
     */
    public static DialogUserConflict build(Context context) {
        DialogUserConflict dialog = new DialogUserConflict(context);
        dialog.show();
        return dialog;
    }

    public DialogUserConflict setContentText(String text) {
        mContentView.setText(text);
        return this;
    }

    public DialogUserConflict setOnSureListener(OnSureListener listener) {
        mOnSureListener = listener;
        return this;
    }

    public interface OnSureListener {
        void onSure();
    }
}
