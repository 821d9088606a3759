/*
 * Presenter bound to an IUploadLinkView; submmit has an empty body, so calling it does nothing.
 */
package com.melreto.social.main.user.userupload.prsenter;

import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.userupload.ivew.IUploadLinkView;

import java.util.HashMap;

public class VideoLinkPresenter extends BasePresenter<IUploadLinkView>{

	public void submmit(int flag,HashMap<String,String> map){
	}
	
}
