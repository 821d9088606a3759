/*
 * Publishes a sound track in two steps. First it uploads the cover bitmap through
 * UserUploadManager and parses the image URL out of the upload result. Then it posts that URL, the
 * track's metadata, and the app's uid and token to /app/rap/add_rap_pc. When both steps succeed
 * the view in mDataView gets onUploadFinish. If either step fails, or the upload result has no
 * usable URL, the view gets onUploadError. The metadata post starts only inside the upload's
 * finish callback, so it never runs after an image upload error.
 */
package com.melreto.social.main.user.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.main.user.views.IUserUploadMusicView;
import com.melreto.social.network.OkHttpManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.network.ex.PostUIDecorator;
import com.melreto.social.upload.UploadCallBack;
import com.melreto.social.upload.UserUploadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadMusicPresenter extends BasePresenter<IUserUploadMusicView> {

    /**
     * 上传声音接口
     * @param url
     * @param bitmap
     * @param name
     * @param author
     * @param rapLrc
     * @param duratin
     * @param copyright
     * @param actName
     */
    public void upload(final String url,Bitmap bitmap,final String name,final String author,final String rapLrc,final int duratin,final int copyright,final String actName){

        UserUploadManager.getInstance().uploadOnlyImageToQNService(bitmap, new UploadCallBack() {
            @Override
            public void progress(int index, double percent) {

            }

            @Override
            public void finish(int index, Object returnValues) {

                // If the result is not valid JSON or has no "url" key, the exception is swallowed
                // and coverUrl stays null. The check below then reports "data error!" instead of
                // posting metadata without a cover.
                String coverUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(returnValues.toString());
                    coverUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(TextUtils.isEmpty(coverUrl)){
                    mDataView.onUploadError("data error!");
                    return;
                }

                uploadData(url,coverUrl,name,author,rapLrc,duratin,copyright,actName,new PostUI<String>() {

                    @Override
                    public void onSucceed(HttpResponseData<String> responseData) {

                        mDataView.onUploadFinish();
                    }

                    @Override
                    public void onFailed(int code, String error) {
                        mDataView.onUploadError(error);
                    }
                });
            }

            @Override
            public void error(int index, Object obj) {
                // The upload's error object is shown to the view through its toString text.
                mDataView.onUploadError(obj.toString());

            }

            @Override
            public boolean stopTask(int index) {
                return false;
            }
        });

    }



    /**
     * Builds the form parameters for the metadata post. url is the track address supplied by the
     * caller, while cover is the image URL from the first step. The callback is wrapped in
     * PostUIDecorator before OkHttpManager.doPost sends the request.
     */
    public void uploadData(String url,String cover,String name,String author,String rapLrc,int duratin,int copyright,String actName,PostUI<String> postUI){
        Map<String, Object> params = new HashMap<>();

        params.put("uid", BaseMainApp.getInstance().uid);

        params.put("token",BaseMainApp.getInstance().token);

        params.put("url",url);

        params.put("cover", cover);//上传成功后云空间返回的图片地址

        params.put("name", name);//歌曲名称

        params.put("author",author);//作者

        params.put("rapLrc",rapLrc);//歌词

        // The duration goes out under the key formatDuration as the int passed in, with no
        // formatting applied here.
        params.put("formatDuration",duratin);//时长

        params.put("copyright", copyright);

        params.put("actName", actName);

        OkHttpManager.doPost("/app/rap/add_rap_pc", params, new PostUIDecorator(postUI));
    }
}
