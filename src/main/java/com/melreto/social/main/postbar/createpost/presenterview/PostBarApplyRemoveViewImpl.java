/*
 * Callbacks through which a view receives the success or failure message of a submission.
 */
package com.melreto.social.main.postbar.createpost.presenterview;

import com.melreto.social.base.ex.IBaseDataView;

public interface PostBarApplyRemoveViewImpl extends IBaseDataView{
 public void submitSuccess(String msg);
    public void submitFailed(String msg);

}
