/*
 * Loads the full area-code list off the main thread and reports it to the view held by
 * BasePresenter. getAreaCodeList starts a worker thread that calls AreaCodeUtils.getAllAreaCodes
 * and posts the outcome to the Handler. The Handler calls back the view on the thread that created
 * the presenter: what 1 carries the list, and what 2 signals that an exception was thrown.
 */
package com.melreto.social.main.login.presenter;

import android.os.Handler;
import android.os.Message;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.AreaCodeBean;
import com.melreto.social.main.login.view.IAreaCodeView;
import com.melreto.social.utils.AreaCodeUtils;

import java.util.List;

/**
 * 获取国家列表的presenter
 */
public class AreaCodepresenter extends BasePresenter<IAreaCodeView>{


    /**
     * Built without a Looper argument, so it binds to the creating thread's Looper; the presenter
     * must be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {

                List<AreaCodeBean> areaCodeBeans = (List<AreaCodeBean>) msg.obj;
                mDataView.onGetAreaCodeSuccess(areaCodeBeans);

            } else if (msg.what == 2) {

                mDataView.onGetAreaCodefailed();

            }
        }
    };

    /**
     * 在子线程中获取国家列表
     */
    public void getAreaCodeList() {
        // Each call starts its own thread, so repeated calls each deliver a separate result.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AreaCodeBean> areaCodeBeans = AreaCodeUtils.getAllAreaCodes();

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = areaCodeBeans;

                    handler.sendMessage(msg);
                } catch (Exception e) {

                    Message msg = new Message();
                    msg.what = 2;

                    handler.sendMessage(msg);
                }
            }
        });

        thread.start();

    }
}
