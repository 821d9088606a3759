/*
 * Lets the user pick a date, hour and minute, then hands the choice back over the EventBus and
 * closes. Tapping the header's right text posts a BusinessTimeEvent that carries the chosen moment
 * in epoch seconds and a formatted display string.
 */
package com.melreto.social.main.user;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.customview.NumberPickerHm;
import com.melreto.social.customview.NumberPickerYtd;
import com.melreto.social.main.user.event.BusinessTimeEvent;

import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;

public class BusinessActionTimeActivity extends BaseTempleteActivity {

    private NumberPickerYtd numberPickerYtd;
    private NumberPickerHm numberPickerHm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_next_live;
    }

    @Override
    public void initViews() {
        numberPickerYtd = (NumberPickerYtd) getViewById(R.id.num_ytd);
        numberPickerHm = (NumberPickerHm) getViewById(R.id.num_hm);
        setBack();
        setHeadTitle(R.string.to_live_advance_title);
        setRightText(R.string.to_live_format_confirm);
    }

    @Override
    protected void onHeadRightClick() {
        postTime();
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void processClick(View v) {

    }

    private void postTime() {
        // The display text uses the pickers' raw month and day strings and
        // NumberPickerHm.getDate(), while the event's numeric time comes from getSelectedDate();
        // finish() runs only after the post.
        String date=String.format(getString(R.string.busyness_access_time_format),numberPickerYtd.getMonth(),numberPickerYtd.getDay(),numberPickerHm.getDate());
        EventBus.getDefault().post(new BusinessTimeEvent(getSelectedDate(),date));
        finish();
    }

    /**
     * GregorianCalendar counts months from zero, hence the minus one; dividing getTimeInMillis()
     * by 1000 gives whole seconds, read in the device's default time zone.
     */
    private long getSelectedDate() {
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(numberPickerYtd.getYear()),
                getRealValue(numberPickerYtd.getMonth()) - 1, getRealValue(numberPickerYtd
                .getDay()), getRealValue(numberPickerHm.getHour()),
                getRealValue(numberPickerHm.getMin()));
        Log.i("live", "calendar:" + calendar.toString());
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * Turns a picker string into an int: empty gives 0, a two-character value with a leading zero
     * drops it ("08" gives 8), and anything else goes to Integer.parseInt, which throws on
     * non-digits.
     */
    private int getRealValue(String value) {
        if (TextUtils.isEmpty(value))
            return 0;
        else {
            if (value.length() == 2 && value.startsWith("0")) {
                return Integer.parseInt(value.substring(1));
            } else
                return Integer.parseInt(value);
        }
    }
}
