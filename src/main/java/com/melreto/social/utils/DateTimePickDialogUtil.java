/*
 * Keeps the starting time in mCalendar, set once in the constructor, and builds new pickers on
 * each dateTimePicKDialog call, seeding them from mCalendar. Every picker change calls
 * updateTitle, which reformats the pickers' current values through getDateTime, and the sure
 * button writes that same text into the target view. mDatePicker, mTimePicker and mDialog stay
 * null until the dialog has been built, so getDatePicker returns null before then.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.melreto.social.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog picking a date and a time, written to a TextView as yyyy-MM-dd HH:mm. It starts at the
 * given time (the current time for an empty or unreadable one); the dialog title follows the
 * choice. The DatePicker can be limited after the dialog is shown (getDatePicker).
 */
public class DateTimePickDialogUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity mActivity;

    /**
     * Nothing writes to it after the constructor, so reopening the dialog starts from the initial
     * time again, not from the last choice.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    private DatePicker mDatePicker;

    private TimePicker mTimePicker;

    private AlertDialog mDialog;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.mActivity = activity;
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                // The same pattern and default locale are used here and in getDateTime, so a text
                // this class wrote parses back to the same minute.
                mCalendar.setTime(new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(initDateTime));
            } catch (ParseException e) {
                // keep the current time
            }
        }
    }

    /**
     * Shows the dialog; sure writes the chosen date and time into inputView.
     */
    public AlertDialog dateTimePicKDialog(final TextView inputView) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(mActivity);
        mDatePicker.setCalendarViewShown(false);
        mTimePicker = new TimePicker(mActivity);
        mTimePicker.setIs24HourView(true);
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);

        mDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        updateTitle();
                    }
                });
        // TimePicker.setHour and setMinute require API level 23 or higher.
        mTimePicker.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setMinute(mCalendar.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                updateTitle();
            }
        });

        // Until this assignment mDialog is null, which is why updateTitle checks it before
        // retitling; the first title comes from setTitle here.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle(getDateTime())
                .setView(layout)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        inputView.setText(getDateTime());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return mDialog;
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    private void updateTitle() {
        if (mDialog != null) {
            mDialog.setTitle(getDateTime());
        }
    }

    private String getDateTime() {
        Calendar calendar = Calendar.getInstance();
        // The picker month is 0-based, as Calendar expects, and seconds are set to 0: month index
        // 5, day 1, hour 20, minute 30 formats as yyyy-06-01 20:30 for the chosen year.
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getHour(), mTimePicker.getMinute(), 0);
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(calendar.getTime());
    }
}
