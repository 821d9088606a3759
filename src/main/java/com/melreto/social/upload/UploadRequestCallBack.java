package com.melreto.social.upload;

/**
 * The answer to one request made for an upload, e.g. the Qiniu upload token from
 * UserUploadManager.refreshQNToken.
 */
public interface UploadRequestCallBack {

    void finish(Object response);

    void error(Object error);
}
