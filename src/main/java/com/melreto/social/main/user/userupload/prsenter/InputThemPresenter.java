/*
 * Sends the entered text to the server's sensitivity check and passes the result, a boolean or a
 * failure code with its message, back to the attached view.
 */
package com.melreto.social.main.user.userupload.prsenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.userupload.ivew.IInputThemView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.HashMap;
import java.util.Map;

public class InputThemPresenter extends BasePresenter<IInputThemView> {
	public void submit(String them) {

    }
	public void checkKeyword(String them) {
		// 检测字符串是否违规
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The raw input becomes the keyword query parameter of a GET request, with no trimming or
		// empty check first.
		paramsMap.put("keyword", them);
		OkHttpManager.doGet("/app2/tools/check_is_sensitive", paramsMap, new PostUI<Boolean>() {
			@Override
			public void onFailed(int action, String message) {
				mDataView.onCheckKeywordFail(action, message);
			}

			@Override
			public void onSucceed(HttpResponseData<Boolean> response) {
                Boolean isSensitive = response.getData();
				mDataView.onCheckKeywordSuccess(isSensitive);
			}
		});
	}
}
