/*
 * Downloads a searched track to the same mp3 location that MusicDownloadTask uses. Once the file
 * is on disk, it opens the recording screen, or the draft recording screen when isDraft is true.
 * An existing file and a finished download lead to the same screen, which gets a copy of the
 * result whose url is the local path. A failed download only shows a toast.
 */
package com.melreto.social.main.tidalpat.util;

import android.content.Context;
import android.os.Environment;

import com.melreto.social.R;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.DownloadFileUtils;
import com.melreto.social.utils.ToastTool;

public class TidalMusicDownloadUtil {

    public static void downloadMusic(final boolean isDraft, final Context context, final SearchMusicResultBean searchMusicResultBean){
        // The path is built before the call so the callbacks can pass it on; a name such as "a/b"
        // becomes "a_b.mp3".
        final String path=Environment.getExternalStorageDirectory() + "/melreto/tidalmusic/" + toFileName(searchMusicResultBean.getName()) + ".mp3";
        DownloadFileUtils.downloadMusic(context, searchMusicResultBean.getUrl(), path, "", new DownloadFileUtils.OnDownMusicListener() {
            // A file downloaded earlier counts as ready, so the screen opens without fetching
            // again.
            @Override
            public void onFileExists() {
                if (isDraft){
                    ActivityUtils.startTidalPatRecordDraftActivity(context,toLocalPath(searchMusicResultBean, path));
                }else {
                    ActivityUtils.startTidalPatRecordActivity(context,toLocalPath(searchMusicResultBean, path));
                }


            }

            @Override
            public void onDownSuccess() {
                if (isDraft){
                    ActivityUtils.startTidalPatRecordDraftActivity(context,toLocalPath(searchMusicResultBean, path));
                }else {
                    ActivityUtils.startTidalPatRecordActivity(context,toLocalPath(searchMusicResultBean, path));
                }

            }

            @Override
            public void onDownFailed() {
                ToastTool.showShort(context, R.string.down_failed);
            }
        });
    }

    /**
     * Same mapping as in MusicDownloadTask; both must stay equal, or the two classes would look
     * for different files.
     */
    private static String toFileName(String name) {
        if (name == null) return null;
        return name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 通过下载路径修改url，保存下载的路径
     */
    private static SearchMusicResultBean toLocalPath(SearchMusicResultBean bean,String localPath ){
        // Fields not copied here stay at their defaults in the new bean, and the caller's bean is
        // left unchanged.
        SearchMusicResultBean searchMusicResultBean=new SearchMusicResultBean();
        searchMusicResultBean.setMusicId(bean.getMusicId());
        searchMusicResultBean.setName(bean.getName());
        searchMusicResultBean.setCover(bean.getCover());
        searchMusicResultBean.setAuthor(bean.getAuthor());
        searchMusicResultBean.setUrl(localPath);

        searchMusicResultBean.setUseTimesVirtual(bean.getUseTimesVirtual());
        searchMusicResultBean.setFormatDuration(bean.getFormatDuration());

        return searchMusicResultBean;
    }
}
