/*
 * Fetches the complete area-code list on a worker thread for the search screen and returns it to
 * the view held by BasePresenter through a Handler. A what 1 message carries the list to
 * onGetAreaCodeSuccess. Any exception from AreaCodeUtils.getAllAreaCodes becomes what 2 and
 * onGetAreaCodefailed, and the exception itself is dropped.
 */
package com.melreto.social.main.login.presenter;

import android.os.Handler;
import android.os.Message;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.AreaCodeBean;
import com.melreto.social.main.login.view.ISearchCodeView;
import com.melreto.social.utils.AreaCodeUtils;

import java.util.List;

/**
 * 搜索国家代码的presenter
 */
public class SearchCodePersenter extends BasePresenter<ISearchCodeView> {

    private Handler handler = new Handler() {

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
     * No filtering happens here: each call loads the whole list on a new thread, and the callback
     * runs on the thread whose Looper the handler bound to at construction.
     */
    public void getAreaCodeList() {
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
