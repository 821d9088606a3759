/*
 * Lets the user build a recurring live-broadcast schedule: a mode (daily, weekly or monthly)
 * picked in a dialog, for weekly or monthly a day picked in a seven-column grid, and a time from
 * NumberPickerHm. The fragment is registered on EventBus from onCreate to onDestroy. When a
 * DateEvent arrives whose isNexLive is false, showTime formats a description, posts it as a
 * LiveTimeEvent and finishes the activity. selectMode and selectedPos are shared by the dialog
 * handler, the grid adapter and showTime.
 */
package com.melreto.social.main.user.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LiveDay;
import com.melreto.social.customview.NumberPickerHm;
import com.melreto.social.main.user.event.DateEvent;
import com.melreto.social.main.user.event.LiveTimeEvent;
import com.melreto.social.utils.CommonSelectDialog;
import com.melreto.social.utils.ToastTool;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCycleLiveFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlSelect;
    private TextView     tvSelect;
    private RecyclerView rvDays;
    /**
     * Grid position of the chosen day; -1 means none is chosen. It is reset whenever the mode
     * changes.
     */
    private int    selectedPos     = -1;
    /**
     * Index into live_selections. select and showTime treat 0 as daily, 1 as weekly and any other
     * value as monthly.
     */
    private int    selectMode      = 0;
    private DayAdapter          mDayAdapter;
    /**
     * Backing list shared with mDayAdapter; refreshDays replaces its contents in place.
     */
    private CustomGroup<LiveDay> days = new CustomGroup<>();
    private NumberPickerHm numberPickerHm;

    /**
     * The argument is ignored; every call returns a fresh fragment.
     */
    public static UserCycleLiveFragment newInstance(Object taticInfo) {
        return new UserCycleLiveFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("live", "cycle.onCreateView...");
        View view = inflater.inflate(R.layout.fragment_user_cycle_live, container, false);
        numberPickerHm = (NumberPickerHm) view.findViewById(R.id.num_hm);
        rvDays = (RecyclerView) view.findViewById(R.id.rv_days);
        rlSelect = (RelativeLayout) view.findViewById(R.id.rl_select);
        tvSelect = (TextView) view.findViewById(R.id.tv_select);
        init();
        return view;
    }

    private void init() {
        rlSelect.setOnClickListener(this);
        numberPickerHm.show();
        mDayAdapter = new DayAdapter(BaseApplication.m_appContext, days, R.layout.item_live_day);
        // Seven columns put the weekday labels on one row and lay out month days as a calendar;
        // for example, 31 days fill 4 full rows plus 3 cells.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7);
        layoutManager.setAutoMeasureEnabled(true);
        rvDays.setLayoutManager(layoutManager);
        rvDays.setAdapter(mDayAdapter);
    }

    private void refreshDays(CustomGroup<LiveDay> items) {
        // The contents are copied in, not the reference swapped, because mDayAdapter holds this
        // exact days instance.
        days.clear();
        days.addAll(items);
        mDayAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateEvent(DateEvent event) {
        // Only events whose isNexLive is false lead to showTime.
        if (!event.isNexLive()) {
            String timeStr = numberPickerHm.getDate();
            showTime();
        }
    }

    private void showTime() {
        String[] sl = getResources().getStringArray(R.array.live_selections);
        String selection = sl[selectMode];
        String dateTime = numberPickerHm.getDate();
        String selectedTime = "";
        // Daily mode needs no day, only the selection label and the time.
        if (selectMode == 0) {
            //每天
            selectedTime = String.format(getString(R.string.to_live_cycle_every_time_format), selection, dateTime);
        } else {
            // Weekly and monthly modes need a day; without one, a toast is shown and nothing is
            // posted or finished.
            if (selectedPos == -1) {
                //未选择任何日期
                ToastTool.showShort(BaseApplication.m_appContext, "请选择日期");
                return;
            }
            // selectedPos is a grid layout position, and it indexes days because the adapter shows
            // days in list order.
            LiveDay currentDay = days.get(selectedPos);
            String day = currentDay.getDay();
            if (selectMode == 1) {
                //每周
                selectedTime = String.format(getString(R.string.to_live_cycle_week_time_format), selection, day, dateTime);
            } else {
                //每月
                selectedTime = String.format(getString(R.string.to_live_cycle_month_time_format), selection, day, dateTime);
            }
        }
        Log.i("live", "time: " + selectedTime);
        EventBus.getDefault().post(new LiveTimeEvent(selectedTime));
        // The activity is finished right after posting, so the schedule choice ends here.
        getActivity().finish();
    }

    /**
     * show the live cycle selection dialog
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_select) {
            int defaultSelection = -1;
            CommonSelectDialog.show(getActivity(), defaultSelection, new CommonSelectDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    select(position);
                }
            }, getResources().getStringArray(R.array.live_selections));
        }
    }

    /**
     * Changing mode resets selectedPos, because an old position would point into a different list.
     * For example, weekday 5 would otherwise become day "6" of a month.
     */
    private void select(int position) {
        selectMode = position;
        selectedPos = -1;
        String[] ss = getResources().getStringArray(R.array.live_selections);
        String selection = ss[position];
        tvSelect.setText(selection);
        switch (selectMode) {
            // createDays(0) returns an empty list, so daily mode clears the grid.
            case 0:
                //每天
                refreshDays(createDays(0));
                break;
            case 1:
                //每周
                refreshDays(createDays(7));
                break;
            case 2:
                //每月
                refreshDays(createDays(31));
                break;
            default:
                break;

        }
    }

    /**
     * With 7, the labels come from the weekdays array; any other max gives labels "1" to max, and
     * 0 gives an empty list. For example, 31 gives "1" through "31".
     */
    private CustomGroup createDays(int max) {
        CustomGroup<LiveDay> customGroup = new CustomGroup<>();
        if (max == 7) {
            String[] ss = getResources().getStringArray(R.array.weekdays);
            List<String> items = Arrays.asList(ss);
            for (String s : items)
                customGroup.add(new LiveDay(s));
        } else {
            int day = 0;
            while (day < max) {
                // The counter is incremented before use, so labels start at 1, not 0.
                day++;
                LiveDay liveDay;
                liveDay = new LiveDay(String.valueOf(day));
                customGroup.add(liveDay);
            }
        }
        return customGroup;
    }

    class DayAdapter extends CommRecyclerViewAdapter<LiveDay> {

        public DayAdapter(Context context, CustomGroup<LiveDay> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final CommRecyclerViewHolder holder, LiveDay data) {
            TextView tvDay = (TextView) holder.getView(R.id.tv_day);
            // The cell at selectedPos is painted blue and every other cell uses theme_dark_white,
            // so recycled views never keep a stale highlight.
            if (holder.getLayoutPosition() == selectedPos) {
                int selectColor = Color.BLUE;
                tvDay.setTextColor(selectColor);
            } else {
                int normalColor = getResources().getColor(R.color.theme_dark_white);
                tvDay.setTextColor(normalColor);
            }
            tvDay.setText(data.getDay());
            holder.setOnClickListener(R.id.tv_day, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //toggle the selected day
                    int pos = holder.getLayoutPosition();
                    // Tapping the selected day clears the selection, and tapping another day moves
                    // it there. The full refresh repaints both the old and the new cell; for
                    // example, with day 2 selected, tapping 4 sets selectedPos to 4 and both cells
                    // are redrawn.
                    if (pos == selectedPos) {
                        selectedPos = -1;
                    } else {
                        selectedPos = pos;
                    }
                    DayAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

}
