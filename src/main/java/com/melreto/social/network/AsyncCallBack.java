/*
 * Base response handler for every JSON request sent through ConnectUtil. A waiting dialog is shown
 * in onStart and dismissed in onFinish, and HTTP failures go to ErrorCallBack. A successful body
 * is routed by its "ret" field: 0 is dispatched by returnType to one of three hooks, and 1000
 * means the login expired, which brings up a dialog whose confirm clears the session and opens
 * login. Any other value calls resultErrorCallBack and then ErrorCallBack.processExc. Subclasses
 * override only the empty hooks they need.
 */
package com.melreto.social.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.network.parser.JsonArrayParser;
import com.melreto.social.network.parser.JsonObjectParser;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.xgpush.receiver.NotificationService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.android.tpush.XGPushManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncCallBack<T extends AutoType> extends JsonHttpResponseHandler {

    private String TAG = AsyncCallBack.class.getSimpleName();

    /**
     * A new dialog is created for each request in onStart and dismissed in onFinish.
     */
    private WaitingDialog loading = null;

    /**
     * Only compared with "no_loading"; a subclass can override getLoadingMsg to return that value
     * and suppress the dialog, while the default empty text shows it.
     */
    private String loadingMsg = "";

    /**
     * Selects the success path in resultExecute: 1, 2 or 3. Any other value means a ret of 0
     * triggers no hook.
     */
    private int returnType;
    private Class<T> clazz;
    private Context context;

    public AsyncCallBack(Context context, int returnType, Class<T> clazz) {
        this.context = context;
        this.returnType = returnType;
        this.clazz = clazz;
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoadingProgressDialog();
    }

    public String getLoadingMsg() {
        return loadingMsg;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        ErrorCallBack.processError(context, statusCode, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // A failure with no JSON body is passed on as an empty string.
        ErrorCallBack.processError(context, statusCode, errorResponse == null ? "" : errorResponse.toString());
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        super.onSuccess(statusCode, headers, responseString);
        // A plain-text body is parsed into JSON first; text that is not JSON is only printed, and
        // no hook runs.
        resultExecute(responseString);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        resultExecute(response);
        DebugTool.error(TAG, response.toString(), null);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dismissProgressDialog();
    }

    /**
     * Empty or null text is skipped without any callback.
     */
    private void resultExecute(String resultText) {
        if (!BasicTool.isEmpty(resultText)) {
            try {
                resultExecute(new JSONObject(resultText));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // returnType: 3 返回data对象，1 解析为列表，2 解析为单个对象
    private void resultExecute(final JSONObject retObj) {

        if (retObj != null) {
            try {
                // A body without "ret" throws here and is caught below, so no hook runs.
                if (retObj.getInt("ret") == 0) {
                    // 解析为 retObj.getJSONObject("data")
                    if (returnType == 3) {
                        if (retObj.has("data")) {
                            resultCallBack(retObj.getJSONObject("data"));
                        } else {
                            // The hook receives null when "data" is absent, so resultCallBack
                            // overrides must allow a null argument.
                            resultCallBack(null);
                        }

                        // 解析为列表
                    } else if (returnType == 1) {
                        TaskResult<CustomGroup<T>> taskResult = new TaskResult<CustomGroup<T>>();
                        // The parser gets the whole response, not just "data", and fills ret and
                        // msg into taskResult itself.
                        parseList(clazz, retObj.toString(), taskResult);
                    } else if (returnType == 2) {
                        TaskResult<T> taskResult = new TaskResult<T>();
                        parseObject(clazz, retObj.toString(), taskResult);
                    }

                    // token 超时
                } else if (retObj.getInt("ret") == 1000) {
                    // Code 1000 means the token has expired; nothing is cleared until the user
                    // confirms the dialog.
                    CommonSureDialog.show(context, context.getString(R.string.login_info_out_of_time), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // 注销信鸽
                            XGPushManager.unregisterPush(context);

                            // 清空数据库用户信息
                            BaseMainApp.getInstance().isLogin = false;
                            BaseMainApp.getInstance().uid = "";
                            BaseMainApp.getInstance().token = "";
                            // The saved login preferences and stored UserInfo rows are wiped so
                            // that no old session survives into the login screen.
                            SharedPreferences sp = context.getSharedPreferences("userSp", Context.MODE_PRIVATE);
                            sp.edit().clear().commit();
                            PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");

                            NotificationService.getInstance(context)
                                    .deleteAll();
                            // 注册信鸽
                            XGPushManager.registerPush(context);
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                } else {
                    // The subclass hook runs before the shared message handling for the same code.
                    resultErrorCallBack(retObj.getInt("ret"));
                    ErrorCallBack.processExc(retObj.getInt("ret"), retObj.getString("msg"), context);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseList(Class<T> clazz, String jsonText, TaskResult<CustomGroup<T>> taskResult) throws Exception {

        JsonObjectParser<T> subParser = new JsonObjectParser<T>(clazz);
        JsonArrayParser arrParser = new JsonArrayParser(subParser);
        arrParser.parseJson(taskResult, jsonText);

        int ret = taskResult.getRet();

        if (ret == 0) {
            resultListCallBack(taskResult);
        } else {
            // Unlike parseObject, a non-zero code found while parsing a list reaches only the
            // shared handling, not resultErrorCallBack.
            ErrorCallBack.processExc(ret, taskResult.getMsg(), context);
        }
    }

    private void parseObject(Class<T> clazz, String jsonText, TaskResult<T> taskResult) throws Exception {
        new JsonObjectParser<T>(clazz).parseJson(taskResult, jsonText);

        int ret = taskResult.getRet();

        if (ret == 0) {
            resultObjectCallBack(taskResult);
        } else {
            ErrorCallBack.processExc(ret, taskResult.getMsg(), context);
            resultErrorCallBack(ret);
        }
    }

    /**
     * Empty defaults; each subclass overrides the hook that matches its returnType.
     */
    protected void resultCallBack(JSONObject jsObj) {
    }

    protected void resultErrorCallBack(int ret) {
    }

    protected void resultObjectCallBack(TaskResult<T> taskResult) {
    }

    protected void resultListCallBack(TaskResult<CustomGroup<T>> taskResult) {
    }

    private void showLoadingProgressDialog() {
        showProgressDialog(getLoadingMsg());
    }

    private void showProgressDialog(String message) {
        if (!message.equals("no_loading")) {
            loading = new WaitingDialog(context, R.style.loadingDialogTheme);
            loading.show();
        }
    }

    private void dismissProgressDialog() {
        // The context must be an Activity for this cast to work; the dialog is left alone once the
        // activity is finishing.
        if ((loading != null) && loading.isShowing() && !((Activity) context).isFinishing()) {
            loading.dismiss();
        }
    }
}
