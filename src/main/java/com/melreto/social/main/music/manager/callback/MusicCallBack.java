/*
 * Callback contract in which finish hands back a result object and error hands back a result code
 * with a message.
 */
package com.melreto.social.main.music.manager.callback;

public interface MusicCallBack {

    void finish(Object object);

    void error(int resultCode, String message);
}
