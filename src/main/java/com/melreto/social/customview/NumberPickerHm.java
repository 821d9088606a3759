package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Hour and minute picker whose default selection is the current time.
 */
public class NumberPickerHm extends FrameLayout {

    private Context mContext;
    private List<String> hours = new ArrayList<>(0);
    private List<String> minutes = new ArrayList<>(0);
    private MscrollerNumberPicker numHour;
    private MscrollerNumberPicker numMin;
    private String strHour, strMin;
    private View view;


    public NumberPickerHm(Context context) {
        super(context);
    }

    public NumberPickerHm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public NumberPickerHm(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        // The layout is inflated into this view, so the returned view is this frame itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.number_picker_hm, this);
        numHour = getView(view, R.id.mnp_hour);
        numMin = getView(view, R.id.mnp_min);

        initData();
    }

    private void initData() {
        // 默认选中当前时间
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        initHour(hour);
        initMin(min);
    }

    private void initHour(int hour) {
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                // Zero-padding gives "00" to "23", so every entry has two digits.
                hours.add("0" + i);
            } else {
                hours.add(String.valueOf(i));
            }
        }

        numHour.setData(hours);
        // The default is padded the same way so that indexOf finds it. For example, hour 7 becomes
        // "07" at index 7.
        numHour.setDefault(hours.indexOf(hour < 10 ? "0" + hour : String.valueOf(hour)));
    }

    private void initMin(int min) {
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add(String.valueOf(i));
            }
        }


        numMin.setData(minutes);
        // Same padding as the hours. For example, minute 5 becomes "05" at index 5.
        numMin.setDefault(minutes.indexOf(min < 10 ? "0" + min : String.valueOf(min)));
    }

    /**
     * The cast is unchecked. The caller's target type must match the view's real class, or a
     * ClassCastException is thrown at the assignment.
     */
    public <T> T getView(View v, int id) {
        return (T) v.findViewById(id);
    }

    abstract class AbstractLister implements MscrollerNumberPicker.OnSelectListener {
        @Override
        public void selecting(int id, String text) {
        }
    }

    public NumberPickerHm setHourItems(List<String> hours) {
        // This appends after the 24 generated entries rather than replacing them.
        this.hours.addAll(hours);
        return this;
    }

    public NumberPickerHm setMinItems(List<String> minutes) {
        // This appends after the 60 generated entries rather than replacing them.
        this.minutes.addAll(minutes);
        return this;
    }

    public void show() {
        initNums();
    }

    private void initNums() {
    }

    public String getHour() {
        return numHour.getSelectedText();
    }

    public String getMin() {
        return (numMin.getSelectedText());
    }

    /**
     * The result joins the selected texts. For example, "09" and "05" give "09:05".
     */
    public String getDate() {
        StringBuilder sb = new StringBuilder();

        sb.append(getHour())
                .append(":").append(getMin());

        return sb.toString();
    }

}
