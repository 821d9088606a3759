/*
 * Builds the share and action sheet for a TidalPatHomeBean through ShareBuilder and returns the
 * TidalPatActionDialog it creates. The sheet holds the share targets with a title, content, cover
 * image and page link, a copy-link action, a download action and a collect toggle. It also holds
 * either a report or a delete action, depending on who owns the item. Results of the network
 * actions go back to the caller through TidalShareActionCallback; collect and delete check the
 * login state first and report onNoLogin instead of calling the server.
 */
package com.melreto.social.main.tidalpat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.manager.callback.HomeCallBack;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.net.TidalPatNetManager;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.DownloadFileUtils;
import com.melreto.social.utils.H5Util;
import com.melreto.social.utils.ToastTool;

import java.io.File;

public class TidalShareHelper {

    /**
     * Appended, together with the page link, only to the content used for action id 4.
     */
    public final static String DOWNLOAD_URL = "http://t.cn/RcbTTj7";

    /**
     * Receives the outcomes of the collect, report and delete requests started from the sheet,
     * plus onNoLogin when an action needs a logged-in user. Every call is skipped when the
     * callback is null.
     */
    public interface TidalShareActionCallback {
        void onReportSucceed();

        void onReportFailed();

        void onCollectSucceed(TidalPatHomeBean bean);

        void onCollectFailed(String msg);

        void onDeleteSucceed(TidalPatHomeBean bean);

        void onDeleteFailed();

        void onNoLogin();
    }

    public static TidalPatActionDialog share(final Activity context,
                                             final TidalPatHomeBean bean,
                                             final TidalShareActionCallback callback) {

        // The copied text is the formatted share title followed directly by the same page link
        // that is used as shareUrl.
        final String copyContent = String.format(context.getString(R.string.tidal_video_share_title), bean.getNickname())
                + H5Util.getInstance().getUrl(36, String.valueOf(bean.getMediaId()));
        // The collect icon shows the item's current favourite state at the moment the sheet is
        // built.
        int collectIcon = bean.isFav() ? R.drawable.bg_share_already_collected : R.drawable.bg_share_collect;
        String shareTitle = String.format(context.getString(R.string.tidal_video_share_title), bean.getNickname());
        String shareContent = context.getString(R.string.tidal_video_share_content);
        final String shareUrl = H5Util.getInstance().getUrl(36, String.valueOf(bean.getMediaId()));
        final String imgUrl = bean.getCover();

        final ShareBuilder builder = new ShareBuilder(context);

        builder.withDefaultShareAction()
                .withShareParameter(shareTitle, shareContent, imgUrl, shareUrl)
                .withCopyLinkAction(copyContent)
                .withAction(6, new TidalPatActionDialog.OnActionClickListener() {
                    @Override
                    public void doAction(TidalPatActionInfo actionInfo) {
                        startDownload(context,bean);
                    }
                })
                .withAction(7, collectIcon, new TidalPatActionDialog.OnActionClickListener() {
                    @Override
                    public void doAction(TidalPatActionInfo actionInfo) {
                        collect(bean, callback);
                    }
                })
                .withExtraShareAction(new TidalPatActionDialog.OnActionClickListener() {
                    @Override
                    public void doAction(TidalPatActionInfo actionInfo) {
                        String title;
                        String content;
                        // Replaces the builder's share parameters according to the clicked action.
                        // Action id 4 gets the share content as its title and a formatted text
                        // with the nickname, page link and DOWNLOAD_URL; every other action gets
                        // the default title and content set above.
                        if(actionInfo.getActionId() == 4){
                            title = context.getString(R.string.tidal_video_share_content);
                            content = String.format(context.getString(R.string.tidal_video_weibo_share_title),bean.getNickname(),shareUrl,DOWNLOAD_URL);
                        }else {
                            title = String.format(context.getString(R.string.tidal_video_share_title), bean.getNickname());
                            content = context.getString(R.string.tidal_video_share_content);
                        }
                        builder.withShareParameter(title, content, imgUrl, shareUrl);
                    }
                })
                .withReportAfterShareSucceed(HomeAPIManager.ActionType.SHARE, bean.getMediaId(), 1);
        // Report is offered unless the logged-in user owns the item. Delete, below, is offered
        // only to the owner and only when the item is not on the home page, so an owner on the
        // home page gets neither action.
        if(!(BaseMainApp.getInstance().isLogin && bean.getUid() == Integer.valueOf(BaseMainApp.getInstance().uid))){
            builder.withAction(8, new TidalPatActionDialog.OnActionClickListener() {
                @Override
                public void doAction(TidalPatActionInfo actionInfo) {
                    report(bean, callback);
                }
            });
        }
        if(BaseMainApp.getInstance().isLogin && bean.getUid() == Integer.valueOf(BaseMainApp.getInstance().uid) && !bean.isHomePage()){
            builder.withAction(9, new TidalPatActionDialog.OnActionClickListener() {
                @Override
                public void doAction(TidalPatActionInfo actionInfo) {
                    showDeleteDialog(context, bean, callback);
                }
            });
        }

        return builder.create();
    }

    private static void startDownload(final Context context, TidalPatHomeBean bean){
        // Saves to DOWNLOAD_PATH/<current millis>_<name>.mp4. The timestamp prefix means repeated
        // downloads of one item get distinct names, for example 123_clip.mp4 and then
        // 456_clip.mp4.
        final String savePath = Constant.DOWNLOAD_PATH + File.separator + System.currentTimeMillis() + "_" + bean.getName() + ".mp4";
        DownloadFileUtils.downloadMusic(context, bean.getRemoteUrl(), savePath, "正在下载", new DownloadFileUtils.OnDownMusicListener() {
            @Override
            public void onDownSuccess() {
                ToastTool.showShort(context,String.format(context.getString(R.string.download_succeed),savePath));
            }

            @Override
            public void onFileExists() {

            }

            @Override
            public void onDownFailed() {
                ToastTool.showShort(context, R.string.download_failed);
            }
        });
    }

    private static void collect(final TidalPatHomeBean bean, final TidalShareActionCallback callback) {
        if(!BaseMainApp.getInstance().isLogin){
            if(null != callback){
                callback.onNoLogin();
            }
            return;
        }
        // Sends the opposite of the current favourite state, so the same action either adds or
        // removes the favourite. The bean is not updated here; it is passed to onCollectSucceed
        // for the caller to update.
        HomeAPIManager.getInstance().commitCollect(!bean.isFav(), bean.getMediaId(), new HomeCallBack() {
            @Override
            public void finish(Object data) {
                if (null != callback) {
                    callback.onCollectSucceed(bean);
                }
            }

            @Override
            public void error(String msg) {
                if (null != callback) {
                    // The bean's state still reflects the value before the request, so a failed
                    // removal picks the cancel-failed message and a failed add picks the
                    // collect-failed message.
                    int id = bean.isFav() ? R.string.home_play_collect_cancel_fail : R.string.home_play_collect_fail;
                    callback.onCollectFailed(AppUtil.getApplicationContext().getString(id));
                }
            }
        });
    }

    private static void report(final TidalPatHomeBean bean, final TidalShareActionCallback callback) {
        // Files a complaint with type 1 for the item's media id. Unlike collect and delete, it
        // does not check the login state first.
        HomeAPIManager.getInstance().doComplain(bean.getMediaId(), 1, new HomeCallBack() {
            @Override
            public void finish(Object data) {
                if (null != callback) {
                    callback.onReportSucceed();
                }
            }

            @Override
            public void error(String msg) {
                if (null != callback) {
                    callback.onReportFailed();
                }
            }
        });
    }

    private static void showDeleteDialog(final Activity context, final TidalPatHomeBean bean, final TidalShareActionCallback callback) {
        if(!BaseMainApp.getInstance().isLogin){
            if(null != callback){
                callback.onNoLogin();
            }
            return;
        }
        // The dialog cannot be closed by touching outside it, but the back key still closes it.
        final AlertDialog dialog = new AlertDialog.Builder(context,R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        View view = View.inflate(context,R.layout.confirm_to_delete_tidal_video,null);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs asynchronously. The dialog closes at once, and the result
                // reaches the caller later through onDeleteSucceed or onDeleteFailed.
                delete(bean,callback);
                dialog.dismiss();
            }
        });

        // The content view is set only after show(), because AlertDialog installs its own layout
        // when it is first created and would otherwise replace this confirmation view.
        dialog.setContentView(view);
    }

    private static void delete(final TidalPatHomeBean homeBean,final TidalShareActionCallback callback) {
        // The login state is checked again, since it may have changed while the confirmation
        // dialog was open.
        if(!BaseMainApp.getInstance().isLogin){
            if(null != callback){
                callback.onNoLogin();
            }
            return;
        }
        TidalPatNetManager.getInstance().deleteVideo(homeBean.getMediaId(), new PostUI<String>() {
            @Override
            public void onSucceed(HttpResponseData<String> shareHttpResponseData) {
                if(null != callback){
                    callback.onDeleteSucceed(homeBean);
                }
            }

            @Override
            public void onFailed(int code,String msg) {
                if(null != callback){
                    callback.onDeleteFailed();
                }
            }
        });
    }

}
