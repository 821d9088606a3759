/*
 * Every callback override here only calls through to ResultCallBack, so errors, results and
 * failures behave exactly as in the superclass. The one change is getLoadingMsg, which returns the
 * fixed string no_loading in place of the superclass's loading message.
 */
package com.melreto.social.main.lbs.httptask;

import android.content.Context;

import com.melreto.social.bean.AutoType;
import com.melreto.social.network.ResultCallBack;

import org.json.JSONObject;

public class PostLocationTask extends ResultCallBack<AutoType> {

    private static final String TAG = PostLocationTask.class.getSimpleName();

    public PostLocationTask(Context context, int _taskId, Class<AutoType> dataBeanType) {
        super(context, _taskId, dataBeanType);
    }

    @Override
    protected void resultErrorCallBack(int errorCode) {
        super.resultErrorCallBack(errorCode);
    }

    @Override
    protected void resultCallBack(JSONObject data) {
        super.resultCallBack(data);
    }

    @Override
    protected void onfail() {
        super.onfail();
    }

    @Override
    public String getLoadingMsg() {
        return "no_loading";
    }

}
