package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.UserToLiveParam;
import com.melreto.social.customview.NumberPickerHm;
import com.melreto.social.customview.NumberPickerYtd;
import com.melreto.social.main.user.event.DateEvent;
import com.melreto.social.main.user.event.LiveTimeEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.GregorianCalendar;

/**
 * The next-live tab of the live settings: a date and time. When the settings are confirmed on
 * this tab, the time is sent as the predicted live time; on success it is posted as display text
 * and the settings close.
 */
public class UserNextLiveFragment extends BaseFragment {

    private NumberPickerYtd numberPickerYtd;
    private NumberPickerHm numberPickerHm;

    public static UserNextLiveFragment newInstance(Object taticInfo) {
        return new UserNextLiveFragment();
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
        View view = inflater.inflate(R.layout.fragment_user_next_live, container, false);
        numberPickerYtd = (NumberPickerYtd) view.findViewById(R.id.num_ytd);
        numberPickerHm = (NumberPickerHm) view.findViewById(R.id.num_hm);
        return view;
    }

    /**
     * Only confirmations made on the next-live tab are handled here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDateEvent(DateEvent event) {
        if (event.isNexLive()) {
            setLiveTime();
        }
    }

    private void setLiveTime() {
        UserToLiveParam param = UserToLiveParam.create("/app2/live/live_predict");
        param.setPredictTime(getSelectedDate());
        CommonDataManager.postAsync(new NetCallBack<Result<String>>(getActivity()) {
            @Override
            public void onSuccess(Result<String> result) {
                String nextLiveTime = String.format(getString(R.string.to_live_next_live_time_format),
                        numberPickerYtd.getMonth(), numberPickerYtd.getDay(), numberPickerHm.getDate());
                EventBus.getDefault().post(new LiveTimeEvent(nextLiveTime));
                getActivity().finish();
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                ToastTool.showShort(getActivity(), failMsg);
            }
        }, param);
    }

    /**
     * The picked time in epoch seconds, in the device's time zone.
     */
    private String getSelectedDate() {
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(numberPickerYtd.getYear()),
                getRealValue(numberPickerYtd.getMonth()) - 1, getRealValue(numberPickerYtd.getDay()),
                getRealValue(numberPickerHm.getHour()), getRealValue(numberPickerHm.getMin()));
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    /**
     * Picker text as a number: "" gives 0, "07" gives 7.
     */
    private int getRealValue(String src) {
        return TextUtils.isEmpty(src) ? 0 : Integer.parseInt(src);
    }
}
