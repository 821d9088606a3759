/*
 * Builds and shows a bottom sheet of options in code. The three show overloads differ only in
 * whether they pass a title or a cancel callback, and each of them funnels into create. create
 * fills the layout's item container with one text row per option, wires each row and the cancel
 * row to the dialog, and pins the window to the bottom at full width.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * A list of options sliding up from the bottom, with an optional title above them and a cancel
 * row below. Picking an option closes the dialog and passes the option's index to the
 * OnItemSelectedListener; the option at selectedIndex (-1 for none) is highlighted. Cancel, back
 * and a touch outside close it and run the OnCancelListener.
 */
public class CommonSelectDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public static Dialog show(Context context, int selectedIndex, OnItemSelectedListener listener, String... items) {
        return create(context, selectedIndex, null, listener, null, items);
    }

    public static Dialog show(Context context, int selectedIndex, String title, OnItemSelectedListener listener, String... items) {
        return create(context, selectedIndex, title, listener, null, items);
    }

    public static Dialog show(Context context, int selectedIndex, OnItemSelectedListener listener,
                              OnCancelListener cancelListener, String... items) {
        return create(context, selectedIndex, null, listener, cancelListener, items);
    }

    private static Dialog create(Context context, int selectedIndex, String title, final OnItemSelectedListener listener,
                                 final OnCancelListener cancelListener, String[] items) {
        // When the activity is already finishing, nothing is shown and null is returned, so
        // callers must check the result before using it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_bond);
        dialog.setContentView(R.layout.layout_common_select_dialog);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_title);
        // With a null or empty title, the title view keeps whatever visibility the layout gives
        // it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        LinearLayout itemsLayout = (LinearLayout) dialog.findViewById(R.id.dialog_items);
        int rowHeight = DensityUtils.dp2px(context, 50);
        // The divider gets at least one pixel, so half a dp can never give it zero height.
        int lineHeight = Math.max(1, DensityUtils.dp2px(context, 0.5f));
        for (int i = 0; items != null && i < items.length; i++) {
            // Dividers go only between rows: three options give three rows and two lines.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xffdddddd);
                itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
            }
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            // A selectedIndex of -1, or one beyond the list, highlights no row.
            item.setTextColor(i == selectedIndex ? AppUtil.getColor(R.color.theme_pink) : 0xff333333);
            item.setText(items[i]);
            // A final copy of i is needed because the click listener cannot capture the changing
            // loop variable.
            final int index = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss is used rather than cancel, so picking an option never runs the
                    // OnCancelListener.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }

        TextView tvCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel is used rather than dismiss, so this row runs the same OnCancelListener
                // as back and a touch outside.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        if (window != null) {
            // Bottom gravity and full width make the sheet span the bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.Animation);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        dialog.show();
        return dialog;
    }
}
