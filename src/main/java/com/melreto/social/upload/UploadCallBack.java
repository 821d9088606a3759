package com.melreto.social.upload;

/**
 * The course of an upload (UserUploadManager, UploadService): the int names the task (its
 * position in a batch, or the server model id); finish carries the result (e.g. the Qiniu key or
 * the server's answer), error the cause (a status code or message).
 */
public interface UploadCallBack {

    void finish(int id, Object result);

    void error(int id, Object error);

    /**
     * percent goes from 0 to 1.
     */
    void progress(int id, double percent);

    /**
     * Asked while the task runs: true cancels it.
     */
    boolean stopTask(int id);
}
