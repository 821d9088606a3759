/*
 * Lets the user pick a date and a time for an upcoming live show and uploads it as a prediction.
 * The header's right button opens a confirmation dialog. Confirming sends the picked moment as
 * Unix seconds. On success a LiveTimeEvent carries a readable label to subscribers and the screen
 * closes; on failure it stays open with a toast.
 */
package com.melreto.social.main.user;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.UserToLiveParam;
import com.melreto.social.customview.NumberPickerHm;
import com.melreto.social.customview.NumberPickerYtd;
import com.melreto.social.main.user.event.LiveTimeEvent;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 预告直播页
 */
public class UserNextLiveActivity extends BaseTempleteActivity {

    private NumberPickerYtd numberPickerYtd;
    private NumberPickerHm numberPickerHm;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_next_live;
    }

    @Override
    public void initViews() {

        numberPickerYtd = getViewById(R.id.num_ytd);
        numberPickerHm = getViewById(R.id.num_hm);

        setBack();
        setHeadTitle(R.string.to_live_advance_title);
        setRightText(R.string.to_live_format_confirm);

    }

    @Override
    protected void onHeadRightClick() {

        CommonSureDialog.show(UserNextLiveActivity.this, getString(R.string.to_live_upload_advance_tip), new CommonSureDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                setLiveTime();
            }
        });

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

    private void setLiveTime() {

        // The predicted time is sent as a string of epoch seconds, built by getSelectedDate.
        UserToLiveParam param = UserToLiveParam.create("/app2/live/live_predict");
        param.setPredictTime(getSelectedDate());

        CommonDataManager.postAsync(new NetCallBack<Result<String>>(this) {
            @Override
            public void onSuccess(Result<String> nextLiveBeanResult) {
                Log.i("live", "新增预告成功...");
                postTime();
            }

            @Override
            public void onFail(int failCode, String failMsg) {
                ToastTool.showShort(mContext, failMsg);
                Log.i("live", "新增预告失败... code:" + failCode + " ,msg:" + failMsg);
            }
        }, param);

    }

    private void postTime() {
        // The label uses the picker strings as they are, with no parsing, so leading zeros such as
        // "03" stay in it.
        String nextLiveTime = String.format(getString(R.string.to_live_next_live_time_format), numberPickerYtd.getMonth(), numberPickerYtd.getDay(), numberPickerHm.getDate());
        Log.i("live", "nextLive.date: " + nextLiveTime);
        EventBus.getDefault().post(new LiveTimeEvent(nextLiveTime));
        // The screen closes only after the event is posted, so subscribers get the label while
        // this activity is still alive.
        finish();
    }


    private String getSelectedDate() {

        //预发布直播时间
        GregorianCalendar calendar = new GregorianCalendar(Integer.parseInt(numberPickerYtd.getYear()), getRealValue(numberPickerYtd.getMonth()) - 1, getRealValue(numberPickerYtd.getDay()), getRealValue(numberPickerHm.getHour()), getRealValue(numberPickerHm.getMin()));
        Log.i("live", "calendar:" + calendar.toString());

        // Milliseconds are divided by 1000 with truncation to give whole epoch seconds.
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    /**
     * Turns picker text into an int. Empty text gives 0, "07" gives 7 and "12" gives 12;
     * non-numeric text throws NumberFormatException.
     */
    private int getRealValue(String src) {

        int value = 0;

        if (TextUtils.isEmpty(src)) {
            value = 0;
        } else if (src.length() == 2 && src.startsWith("0")) {
            value = Integer.parseInt(src.substring(1));
        } else {
            value = Integer.parseInt(src);
        }


        return value;
    }
}
