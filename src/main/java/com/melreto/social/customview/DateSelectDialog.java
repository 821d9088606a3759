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
 * Dialog with a year/month/day picker (starting at today) and a confirm button that hands the
 * chosen date to the DateSelect listener and closes the dialog.
 */
public class DateSelectDialog extends Dialog {

    private final NumberPickerYtd mPicker;
    private DateSelect mDateSelect;

    private DateSelectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // The attribute-set constructor is the one that builds the three wheels.
        mPicker = new NumberPickerYtd(context, null);
        root.addView(mPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        TextView sure = new TextView(context);
        sure.setText(android.R.string.ok);
        sure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sure.setTextColor(0xffff4081);
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(0, padding, 0, padding);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDateSelect != null) {
                    mDateSelect.select(mPicker.getDate(), mPicker.getYear(), mPicker.getMonth(), mPicker.getDay());
                }
            }
        });
        root.addView(sure, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Creates the dialog and shows it.
     */
    public static DateSelectDialog build(Context context) {
        DateSelectDialog dialog = new DateSelectDialog(context);
        dialog.show();
        return dialog;
    }

    public DateSelectDialog setOnSureListener(DateSelect dateSelect) {
        mDateSelect = dateSelect;
        return this;
    }

    public interface DateSelect {
        /**
         * @param date  "yyyy-MM-dd"
         * @param year  four digits
         * @param month two digits, 01-12
         * @param day   two digits, 01-31
         */
        void select(String date, String year, String month, String day);
    }
}
