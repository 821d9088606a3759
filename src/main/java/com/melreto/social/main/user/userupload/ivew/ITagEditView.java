package com.melreto.social.main.user.userupload.ivew;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.user.userupload.bean.TagInfo;

import java.util.List;

/**
 * Tag editing: the preset tags loaded from the server.
 */
public interface ITagEditView extends IBaseDataView {

    void onGetTagsSuccess(List<TagInfo> preinstallTags);

    void onGetTagsFail(int errorCode, String errorMsg);
}
