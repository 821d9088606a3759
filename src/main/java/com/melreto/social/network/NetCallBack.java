/*
 * Base for request callbacks that parse a JSON reply with Gson into the Result subclass named as T
 * and route it by its ret code. The constructor reads T from the subclass's generic superclass, so
 * each subclass must give T as a concrete type. onResponse replaces the parent's JSON handling,
 * while onStart and onComplete still drive the parent's waiting dialog. ret 0 goes to onSuccess,
 * ret 1000 opens a dialog that logs the user out, any other ret goes to onFail, and transport
 * errors reach onFail with -100.
 */
package com.melreto.social.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserInfo;
import com.melreto.social.databases.PersistentUtils;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.xgpush.receiver.NotificationService;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络回调结果类
 * 
 * 
 * @param <T>
 */
public abstract class NetCallBack<T extends Result> extends ResultCallBack<T>
{
	private Context mContext;
	private ResultCallBack<T> mDevily;
	private Type mType;
	private Gson gson;

	public NetCallBack(Context context)
	{
		// 3: 以 JSONObject 形式返回
		super(context, 3, null);
		this.mContext = context;
		// This has to run in the constructor: getClass() gives the runtime subclass, so for new
		// NetCallBack<Foo>(ctx){...} the type is Foo.
		this.mType = getSuperclassTypeParameter(getClass());
		this.gson = new Gson();
	}

	@Override
	public void onResponse(String responseString)
	{
		Log.e("NetCallBack", "responseString: " + responseString);
		try
		{
			// Any exception from parsing or from onSuccess and onFail is caught below and only
			// logged, and no callback reports it.
			T result = (T) this.gson.fromJson(responseString, mType);
			devilyResult(result);
		}
		catch (Exception e)
		{
			DebugTool.error(e.getMessage(), e);
		}
	}

	@Override
	public void onError(int errorCode, String errorMsg)
	{
		// The parent call shows the toast and fires its own error hooks, then onFail gets the
		// fixed code -100 with the original message.
		super.onError(errorCode, errorMsg);
		onFail(-100, errorMsg);
	}

	/**
	 * 获取父类泛型参数类型
	 * 
	 * @param subclass
	 * @return
	 */
	public Type getSuperclassTypeParameter(Class<?> subclass)
	{
		Type superclass = subclass.getGenericSuperclass();
		// A plain Class superclass means the subclass gave no type argument, so T cannot be
		// recovered.
		if (superclass instanceof Class)
		{
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	/**
	 * 处理结果返回code
	 * 
	 * @param result
	 */
	private void devilyResult(T result)
	{
		int code = result.getRet();
		if (code == 0)
		{
			// 成功
			onSuccess(result);
		}
		else if (code == 1000)
		{
			// 登录信息过期
			CommonSureDialog.show(mContext, mContext.getString(R.string.login_info_out_of_time), new CommonSureDialog.OnSureClickListener()
			{
				@Override
				public void onSureClick()
				{
					
					// Clears the push registration, the in-memory login fields, the saved
					// preferences, the stored user rows and the notifications, then registers push
					// again and opens the login screen.
					XGPushManager.unregisterPush(AppUtil.getApplicationContext());
					BaseMainApp.getInstance().isLogin = false;
					BaseMainApp.getInstance().uid = "";
					BaseMainApp.getInstance().token = "";
					mContext.getSharedPreferences("userSp", Context.MODE_PRIVATE).edit().clear().commit();
					// 删除数据库用户信息
					PersistentUtils.execDeleteData(UserInfo.class, "where modelId>0");
					// 清空推送数据
					NotificationService.getInstance(mContext).deleteAll();
					XGPushManager.registerPush(mContext);
					
					// 跳转到登录页
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			});
		}
		else
		{

			// 失败
			onFail(result.getRet(), result.getMsg());
		}
	}

	public Type getType()
	{
		return mType;
	}

	public abstract void onSuccess(T result);

	public abstract void onFail(int errorCode, String errorMessage);

}
