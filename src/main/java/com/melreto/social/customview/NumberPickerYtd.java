/*
 * Shows three wheels for year, month and day, and starts them on today's date. init() inflates the
 * layout, finds the pickers and fills them through initData(). It then ties the day wheel to the
 * year and month wheels with one listener, so the day list always matches the chosen month. The
 * get methods read each wheel's selected text, and getDate() joins the three into one string.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melreto.social.R;
import com.melreto.social.customview.WheelViews.OnWheelChangedListener;
import com.melreto.social.customview.WheelViews.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * fuction：显示年月日附件
 */

public class NumberPickerYtd extends FrameLayout{
    /**
     * The three pickers are looked up by id in init() and stay null if init() never runs. Every
     * constructor calls it.
     */
    private MscrollerNumberPicker numYear, numMonth, numDay;
    private View view;
    /**
     * Backing lists for the three wheels. init fills them with zero-padded digit strings, and the
     * day wheel later shows only a leading part of days.
     */
    private List<String> years = new ArrayList<>(0);
    private List<String> months = new ArrayList<>(0);
    private List<String> days = new ArrayList<>(0);

    private Context mContext;

    public NumberPickerYtd(Context context) {
        this(context, null);
    }

    public NumberPickerYtd(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public NumberPickerYtd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void init(){
        // Inflating with this as root attaches the layout's children to this frame, so the pickers
        // can then be found by id under it.
        view = LayoutInflater.from(mContext).inflate(R.layout.number_picker_ytd,this);
        numYear = getView(view,R.id.mnp_year);
        numMonth = getView(view,R.id.mnp_month);
        numDay = getView(view,R.id.mnp_day);
        // Runs after the three lookups because it calls setData on each picker.
        initData();
        // The day picker lists only the days of the chosen month, e.g. 01 to 28 for February 2025;
        // a day past them becomes the month's last.
        OnWheelChangedListener monthDays = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // GregorianCalendar months are zero-based, hence getMonth() minus one. parseInt
                // works because the year and month items are plain digit strings such as "2024"
                // and "02".
                int count = new GregorianCalendar(Integer.parseInt(getYear()), Integer.parseInt(getMonth()) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                int day = Math.min(numDay.getCurrentItem(), count - 1);
                numDay.setData(days.subList(0, count));
                numDay.setDefault(day);
            }
        };
        // Listening on the year as well keeps February right across leap years: going from 2024 to
        // 2025 with February chosen cuts the list from 29 days to 28.
        numYear.addChangingListener(monthDays);
        numMonth.addChangingListener(monthDays);
        // Called once by hand so the day wheel fits the current month before any wheel moves; the
        // listener does not read the arguments.
        monthDays.onChanged(numMonth, 0, 0);
    }


    public void initData(){
        Calendar calendar = Calendar.getInstance();
        int _year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is passed on as 3.
        int _month = calendar.get(Calendar.MONTH);
        int _day = calendar.get(Calendar.DATE);
        initYear(_year);
        initMonth(_month+1);
        initDay(_day);
    }

    private void initYear(int _year){
        // Lists fifty years, from forty before the current year to nine after it. For 2025 that is
        // 1985 to 2034, and the default index is 40.
        int count = _year+10;
        for (int i = count-50; i < count; i++) {
            years.add(String.valueOf(i));
        }
        numYear.setData(years);
        numYear.setDefault(years.indexOf(String.valueOf(_year)));
    }

    private void initMonth(int _month){
        for (int i = 1; i <=12 ; i++) {
            if(i <10){
                months.add("0"+String.valueOf(i));
            }else{
                months.add(String.valueOf(i));
            }
        }

        numMonth.setData(months);
        // The month is padded the same way as the items so indexOf can find it: 3 becomes "03",
        // which is index 2.
        numMonth.setDefault(months.indexOf(_month<10?"0"+_month:String.valueOf(_month)));
    }

    /**
     * Lists 01 through 31; init() then shows only the days of the chosen month.
     */
    private void initDay(int _day){
        for (int i = 1; i <=31 ; i++) {
            if(i<10){
                days.add("0"+String.valueOf(i));
            }else{
                days.add(String.valueOf(i));
            }

        }
        numDay.setData(days);
        numDay.setDefault(days.indexOf(_day<10?"0"+_day:String.valueOf(_day)));
    }


    public <T> T getView(View parent, int id) {
        // Unchecked cast to whatever type the caller assigns. A wrong target type fails with
        // ClassCastException at the assignment.
        return (T) parent.findViewById(id);
    }

    /**
     * Appends to the list that init already filled and returns this for chaining; it does not call
     * setData on the picker.
     */
    public NumberPickerYtd setYearItems(List<String> items){
        this.years.addAll(items);
        return NumberPickerYtd.this;
    }

    public NumberPickerYtd setMonthItems(List<String> items){
        this.months.addAll(items);
        return NumberPickerYtd.this;
    }

    public NumberPickerYtd setDayItems(List<String> items){
        this.days.addAll(items);
        return NumberPickerYtd.this;
    }

    public MscrollerNumberPicker getNumYear() {
        return numYear;
    }

    public MscrollerNumberPicker getNumMonth() {
        return numMonth;
    }

    public MscrollerNumberPicker getNumDay() {
        return numDay;
    }

    public void show(){
        initNums();
    }

    private void initNums(){
    }

    public String getYear() {
        // Returns the wheel's selected string, which is one of the digit strings added above.
        return numYear.getSelectedText();
    }

    public String getMonth() {
        return numMonth.getSelectedText();
    }

    public String getDay() {

        return numDay.getSelectedText();
    }

    public String getDate(){
        // Joins the three zero-padded parts with hyphens, e.g. 2025-03-07.
        return getYear()+"-"+getMonth()+"-"+getDay();
    }

    /**
     * Gives subclasses an empty selecting(), so they override only the callbacks they need.
     */
    abstract class AbstractLister implements MscrollerNumberPicker.OnSelectListener{
        @Override
        public void selecting(int id, String text) {
        }
    }

}
