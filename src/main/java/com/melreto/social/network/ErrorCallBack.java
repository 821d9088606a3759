/*
 * Shows a short toast for a failed request, choosing the message by its numeric code alone; any
 * code not matched below gets a generic network-error text.
 */
package com.melreto.social.network;

import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.utils.ToastTool;

/**
 * 网络请求成功，但是数据获取错误，错误处理类
 */
public class ErrorCallBack
{
	/**
	 * 处理相关错误
	 * 
	 * @param ret
	 * @param msg
	 * @param context
	 */
	public static void processExc(int ret, String msg, Context context)
	{
	}

	/**
	 * 处理网络相关错误
	 * 
	 * @param context
	 * @param ret
	 * @param msg
	 */
	public static void processError( Context context, int ret, String msg)
	{
		// Without a context no string can be resolved and no toast shown, so a null context makes
		// the call do nothing.
		if (null==context)
		{
			return; 
		}
		// ResultCallBack.onError passes its error code straight in here, so code 0 shows the same
		// no-network text as the timeouts below.
		if (ret == 0)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_no_network));
		}
		else if (ret == 400)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_param_error));
		}
		else if (ret == 403)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_no_permission));
		}
		else if (ret == 404)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_no_param));
		}
		else if (ret == 408 || ret ==504)
		{
			// 408 and 504 are the HTTP timeout codes, so they share the no-network text with code
			// 0.
			ToastTool.showShort(context, context.getString(R.string.error_call_back_no_network));
		}
		else if (ret == 500)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_server_error));
		}
		else if (ret == 10000)
		{
			// 10000 and 10001 are app codes above the HTTP range, mapped to the user_info_outtime
			// and no_permission strings.
			ToastTool.showShort(context, context.getString(R.string.error_call_back_user_info_outtime));
		}
		else if (ret == 10001)
		{
			ToastTool.showShort(context, context.getString(R.string.error_call_back_no_permission));
		}
		else
		{
			// Any other code, for example 401 or 502, falls through to net_error.
			ToastTool.showShort(context, context.getString(R.string.error_call_back_net_error));
		}
	}

}
