/*
 * Fetches the server's preset tag list with a parameterless GET and forwards either the tag group
 * or the failure code and message to the attached tag-editing view.
 */
package com.melreto.social.main.user.userupload.prsenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.user.userupload.bean.TagInfo;
import com.melreto.social.main.user.userupload.ivew.ITagEditView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;

import java.util.HashMap;
import java.util.Map;

public class TagEditPresenter extends BasePresenter<ITagEditView> {
	
	public void getPreinstallTags(){
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		OkHttpManager.doGet("/app/media/get_tags_list", paramsMap, new PostUI<CustomGroup<TagInfo>>() {
			@Override
			public void onFailed(int action, String message) {
				mDataView.onGetTagsFail(action,message);
			}

			@Override
			public void onSucceed(HttpResponseData<CustomGroup<TagInfo>> response) {
				// The group is forwarded without the null or empty check that PicturePresenter
				// applies to categories, so the view gets whatever the response holds.
				mDataView.onGetTagsSuccess(response.getData());
			}
		});
	}

}
