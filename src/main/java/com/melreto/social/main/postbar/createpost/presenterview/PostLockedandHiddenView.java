/*
 * Callbacks driven by PostLockeAndHiddenPresenter. The first pair reports the result of locking a
 * post; the second pair reports the result of locking a post bar.
 */
package com.melreto.social.main.postbar.createpost.presenterview;

import com.melreto.social.base.ex.IBaseDataView;
import com.melreto.social.main.postbar.bean.PostBarBean;
import com.melreto.social.main.postbar.bean.postBean;

public interface PostLockedandHiddenView extends IBaseDataView {

      void  getSuccessMessage(postBean data);
      void   getFailedMessage(int errorStatus, String errorMsg);

      void   getPostBarMessageSuccess(PostBarBean data);
      void getPostBarMessageFailed(int erroeCode,String erroeMesage);


}
