/*
 * Generic request callback that shows a waiting dialog between onStart and onComplete and
 * dispatches each reply by its ret field and by returnType. A reply without ret goes to
 * resultThirdCallBack. A ret of 0 is unpacked as a data object, a parsed list, a parsed object or
 * a data array. 4000, 1000 and any other code go to the error hooks. Every hook here has an empty
 * body, so a subclass overrides the ones that match its returnType.
 */
package com.melreto.social.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.network.parser.JsonArrayParser;
import com.melreto.social.network.parser.JsonObjectParser;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.BasicTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结果回调类
 * 
 * 
 * @param <T>
 */
public class ResultCallBack<T extends AutoType> {
	private String TAG = ResultCallBack.class.getSimpleName();
	/**
	 * Element class for the parsers used by return types 1 and 2; types 3 and 4 never read it, so
	 * it can be null there.
	 */
	private Class<T> clazz;
	/**
	 * 返回类型：1 列表，2 对象，3 JSONObject，4 JSONArray
	 */
	private int returnType;
	/**
	 * 等待框 当前这个实例
	 */
	private WaitingDialog loading = null;
	/**
	 * 等待框提示语
	 */
	private String loadingMsg = "";
	/**
	 * Used for resource strings and toasts, and to decide whether a dialog can be shown, since
	 * only an Activity gets one.
	 */
	private Context context;

	public ResultCallBack(Context context, int returnType, Class<T> clazz) {
		this.context = context;
		this.returnType = returnType;
		this.clazz = clazz;
	}

	public void onStart() {
		showLoadingProgressDialog();
	}

	public void onComplete() {
		dismissProgressDialog();
	}

	public void onError(int errorCode, String errorMsg) {
		// Subclasses see this order: onfail, then the toast, then both error hooks with -100 and a
		// no-network text.
		Log.e(TAG, errorMsg + "");
		onfail();
		ErrorCallBack.processError(context, errorCode, errorMsg);
		// 返回错误码， -100为网络错误
		resultErrorCallBack(-100);
		resultErrorCallBack(-100, BaseApplication
				.m_appContext.getString(R.string.home_refresh_not_net));

	}

	public void onResponse(String responseString) {
		Log.e(TAG, responseString);
		resultExecute(responseString);
	}

	/**
	 * 执行结果
	 * 
	 * @param jsonStr
	 */
	private void resultExecute(String jsonStr) {
		if (BasicTool.isEmpty(jsonStr))
			return;
		JSONObject jsonObject = null;
		try {
			// A body that is not a JSON object leaves jsonObject null, and the next overload then
			// returns without calling any hook.
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultExecute(jsonObject);
	}

	/**
	 * 执行结果
	 * 
	 * @param jsonObject
	 */
	private void resultExecute(JSONObject jsonObject) {
		if (jsonObject == null)
			return;
		// A reply without ret skips all code handling and goes to resultThirdCallBack unchanged.
		if (!jsonObject.has("ret")) {
			resultThirdCallBack(jsonObject);
			return;
		}
		try {
			// When ret is 0, a returnType outside 1 to 4 calls no hook.
			if (jsonObject.getInt("ret") == 0) {
				if (returnType == 3) {
					if (jsonObject.has("data")) {
						JSONObject json = jsonObject.getJSONObject("data");
						// Copies the top-level msg into data so a type-3 handler can see it;
						// {ret:0,msg:"ok",data:{id:5}} arrives as {id:5,msg:"ok"}.
						json.put("msg", jsonObject.getString("msg"));
						resultCallBack(json);
					} else {
						resultCallBack(new JSONObject());
					}

				} else if (returnType == 1) {
					TaskResult<CustomGroup<T>> taskResultData = new TaskResult<CustomGroup<T>>();
					// The parser gets the whole reply text, and parseList then checks the ret
					// stored in taskResultData.
					parseList(clazz, jsonObject.toString(), taskResultData);
				} else if (returnType == 2) {
					TaskResult<T> taskResultData = new TaskResult<T>();
					parseObject(clazz, jsonObject.toString(), taskResultData);
				} else if (returnType == 4) {
					if (jsonObject.has("data")) {
						resultCallBack(jsonObject.getJSONArray("data"));
					} else {
						resultCallBack(new JSONArray());
					}
				}
			} else if (jsonObject.getInt("ret") == 4000) {
				// For 4000 the hook gets a fixed local string instead of the server msg.
				resultErrorCallBack(jsonObject.getInt("ret"), context
						.getString(R.string.net_null_msg));
			} else if (jsonObject.getInt("ret") == 1000) {
				// 登录信息过期
				try {
					// The error hooks below run only if sending the broadcast throws; otherwise
					// the broadcast alone handles 1000.
					AppUtil.getApplicationContext().sendBroadcast(new Intent("com.melreto.social.ACTION_LOGIN_INFO_OUT_OF_DATE"));
				} catch (Exception ex) {
					resultErrorCallBack(jsonObject.getInt("ret"));
					resultErrorCallBack(jsonObject.getInt("ret"), context.getString(R.string.login_info_out_of_time));
				}
			} else {
				resultErrorCallBack(jsonObject.getInt("ret"));
				resultErrorCallBack(jsonObject.getInt("ret"),
						jsonObject.getString("msg"));
				ErrorCallBack.processExc(jsonObject.getInt("ret"),
						jsonObject.getString("msg"), context);
			}
		} catch (Exception e) {
			// Any JSON access error, such as a missing msg or data of the wrong kind, is only
			// printed, and no hook fires.
			e.printStackTrace();
		}
	}

	/**
	 * 执行返回群组
	 * 
	 * @param clazz
	 * @param json
	 * @throws Exception
	 */
	private void parseList(Class<T> clazz, String json,
			TaskResult<CustomGroup<T>> taskResultData) throws Exception {
		JsonObjectParser<T> jsonObjParser = new JsonObjectParser<T>(clazz);
		// The array parser hands each element to the object parser built for clazz.
		JsonArrayParser jsonArrParser = new JsonArrayParser(jsonObjParser);
		jsonArrParser.parseJson(taskResultData, json);
		int ret = taskResultData.getRet();
		if (ret == 0) {
			resultListCallBack(taskResultData);
		} else {
			// When the parser stores a non-zero ret, both error hooks get it together with the
			// parsed msg.
			ErrorCallBack.processExc(ret, taskResultData.getMsg(), context);
			resultErrorCallBack(ret);
			resultErrorCallBack(ret, taskResultData.getMsg());
		}
	}

	/**
	 * 执行返回对象
	 * 
	 * @param clazz
	 * @param json
	 * @throws Exception
	 */
	private void parseObject(Class<T> clazz, String json,
			TaskResult<T> taskResultData) throws Exception {
		new JsonObjectParser<T>(clazz).parseJson(taskResultData, json);

		int ret = taskResultData.getRet();
		if (ret == 0) {
			resultObjectCallBack(taskResultData);
		} else {
			ErrorCallBack.processExc(ret, taskResultData.getMsg(), context);
			resultErrorCallBack(ret);
			resultErrorCallBack(ret, taskResultData.getMsg());
		}
	}

	/***
	 * 返回错误码
	 * 
	 * @param errorCode
	 */
	protected void resultErrorCallBack(int errorCode) {

	}

	/***
	 * 返回错误码及错误信息
	 * 
	 * @param errorCode
	 * @param errorMessage
	 */
	protected void resultErrorCallBack(int errorCode, String errorMessage) {

	}

	/***
	 * 网络请求出错
	 */
	protected void onfail() {

	}

	/**
	 * 返回jsonObject
	 * 
	 * @param jsonObject
	 */
	protected void resultCallBack(JSONObject jsonObject) {

	}

	/**
	 * 返回jsonArray
	 * 
	 * @param jsonArray
	 */
	protected void resultCallBack(JSONArray jsonArray) {

	}

	/**
	 * 返回对象
	 * 
	 * @param tResult
	 */
	protected void resultObjectCallBack(TaskResult<T> tResult) {

	}

	/**
	 * 返回list
	 * 
	 * @param grResult
	 */
	protected void resultListCallBack(TaskResult<CustomGroup<T>> grResult) {

	}

	protected void resultThirdCallBack(JSONObject jsonObject) {

	}

	/**
	 * 显示加载进度
	 */
	private void showLoadingProgressDialog() {
		showProgressDialog(getLoadingMsg());
	}

	/**
	 * @param process
	 */
	private void showProgressDialog(String process) {
		// Only the exact value no_loading turns the dialog off; the default empty string still
		// shows it, and a subclass picks its value by overriding getLoadingMsg.
		if (process.equals("no_loading")) {
			return;
		}
		// A context that is not an Activity, or an Activity that is finishing, runs with no
		// dialog.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
			// Each onStart creates a new WaitingDialog, and the field then points to it instead of
			// any earlier one.
			loading = new WaitingDialog(context, R.style.dialog_bond_back_no_dim);
			loading.show();
		}
	}

	/**
	 * 返回取消进度显示
	 */
	private void dismissProgressDialog() {
		if (null != loading && loading.isShowing()) {
			// This Activity cast holds because loading is only assigned when context is an
			// Activity.
			if (!((Activity) context).isFinishing()) {
				loading.dismiss();
			}
		}
	}

	public String getLoadingMsg() {
		return loadingMsg;
	}

}
