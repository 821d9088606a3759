/*
 * Builds and runs the share/action sheet for one BattleMusicInfo. The constructor calls init,
 * which joins parallel arrays of action ids, drawables and labels into actionInfoList and drops
 * entries by login state and ownership. shareMusic then builds a TidalPatActionDialog over that
 * list and routes each click by its id to copying a link, favoriting, reporting, deleting or
 * sharing to a SHARE_PLATFORM. The list is built once, so its favorite icon shows the state at
 * construction. Each shareMusic call builds a new dialog and replaces mSharedialog.
 */
package com.melreto.social.main.battle.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.main.battle.beans.BattleMusicInfo;
import com.melreto.social.main.battle.net.BattleNetManager;
import com.melreto.social.main.tidalpat.bean.TidalPatActionInfo;
import com.melreto.social.main.tidalpat.view.TidalPatActionDialog;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.umengsdk.UMengShareListener;
import com.melreto.social.umengsdk.UMengUtils;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class MusicShareUtils {
    private  ShareMusicListener shareMusicListener;
    /**
     * A path and query prefix. copyLink and sharePlat put Constant.BASE_H5_HOST in front of it and
     * append the media id.
     */
    public static final String SHARE_URL = "battle-music.html?id=";
    /**
     * These ids share one id space with SHARE_PLATFORM ordinals in the dialog. Enum ordinals count
     * up from 0, so starting at 10001 keeps the two apart, and the default case in shareMusic
     * relies on that split.
     */
    public static final int ACTION_COPY = 10001;
    public static final int ACION_DOWNLOAD = 10002;
    public static final int ACTION_COLLECT = 10003;
    public static final int ACTION_REPORT = 10004;
    public static final int ACTION_DELETE = 10005;
    Activity mContext;
    TidalPatActionDialog mSharedialog;
    List<TidalPatActionInfo> actionInfoList;
    /**
     * Read again on every click, so the favorite and delete requests use the media id and favorite
     * flag as they are at that moment.
     */
    BattleMusicInfo mCurrentSongInfo;

    /**
     * Called only when a favorite or delete request succeeds. Report results and all failures
     * produce no callback.
     */
    public  interface ShareMusicListener{
        void deleteSuccess();
        void collectSuccess(boolean isCollect);
    }


    /**
     * init runs right away, so the Activity must be able to load resources and currentSongInfo
     * must not be null.
     */
    public MusicShareUtils(Activity context, BattleMusicInfo currentSongInfo,ShareMusicListener listener){
        this.mContext=context;
        this.mCurrentSongInfo=currentSongInfo;
        this.shareMusicListener=listener;
        init();
    }

    private void init() {
        // iconIds, drawableIds and the labels are parallel, so index i in each describes the same
        // action. The first two arrays hold 10 entries each.
        int[] iconIds = {UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE.ordinal(),
                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA.ordinal(),
                ACTION_COPY,ACION_DOWNLOAD,ACTION_COLLECT,ACTION_REPORT,ACTION_DELETE

        };
        int[] drawableIds = {R.drawable.bg_share_weixin, R.drawable.bg_share_pengyouquan,
                R.drawable.bg_share_qq, R.drawable.bg_share_qq_kongjian,
                R.drawable.bg_share_weibo, R.drawable.bg_share_lianjie, R.drawable.bg_share_xiazai, R.drawable.bg_share_collect,R.drawable.bg_share_jubao,R.drawable.bg_share_shanchu};

        // The resource array must have at least 10 labels in the same order, because it is indexed
        // by the same position.
        String[] strings = mContext.getResources().getStringArray(R.array.tidal_pat_actions_ex);

        actionInfoList = new ArrayList<>();
        for (int position = 0; position < drawableIds.length; position++) {
            int resId = drawableIds[position];

            // Download is skipped unconditionally, so it never appears in the sheet.
            if (iconIds[position]==ACION_DOWNLOAD){  //下载
                continue;
            }
            if (iconIds[position]==ACTION_DELETE){  //删除
                // Delete is kept only for a logged-in owner. Because || short-circuits, the uid
                // string is parsed with Integer.valueOf only when isLogin is true.
                if (!BaseMainApp.getInstance().isLogin||(mCurrentSongInfo.getUid()!=Integer.valueOf(BaseMainApp.getInstance().uid))){
                    continue;
                }
            }else if (iconIds[position]==ACTION_REPORT){//举报
                // This is the opposite of the delete rule. A logged-out user sees report but not
                // delete, while the owner sees delete but not report.
                if (BaseMainApp.getInstance().isLogin&&(mCurrentSongInfo.getUid()==Integer.valueOf(BaseMainApp.getInstance().uid))){
                    continue;
                }
            }else if (iconIds[position]==ACTION_COLLECT){//收藏
                // The collect entry always stays in the sheet. Only its icon changes when the song
                // is already a favorite, and its label stays the same.
                if (mCurrentSongInfo.isFav()){
                    resId =R.drawable.bg_share_already_collected;
                }
            }

            // resId differs from drawableIds[position] only for an already-favorited collect
            // entry.
            actionInfoList.add(new TidalPatActionInfo(iconIds[position], strings[position], resId));
        }

    }

    /**
     * 分享
     *
     */
    public void shareMusic() {
        mSharedialog = TidalPatActionDialog.build(mContext, actionInfoList, new TidalPatActionDialog.OnActionClickListener() {
            @Override
            public void doAction(TidalPatActionInfo actionInfo) {
                int actionId=actionInfo.getActionId();
                switch (actionId) {
                    case ACTION_COPY:
                        copyLink();
                        break;
                    case ACTION_COLLECT:    //收藏
                        // Goes on only when ActivityUtils.checkLoginActivity returns true. The
                        // report and delete cases are gated the same way.
                        if(ActivityUtils.checkLoginActivity(mContext)){
                            // The new state is the opposite of isFav at click time. For example,
                            // isFav true sends cancel_favorite and reports false. mCurrentSongInfo
                            // itself is not updated here.
                            final boolean iscollect=!mCurrentSongInfo.isFav();
                            BattleNetManager.getInstance().collect(mCurrentSongInfo.getMediaId(), iscollect, new PostUI<String>() {

                                @Override
                                public void onSucceed(HttpResponseData<String> data) {
                                    shareMusicListener.collectSuccess(iscollect);
                                }

                                @Override
                                public void onFailed(int errorCode, String msg) {

                                }
                            });
                        }
                        break;

                    case ACTION_REPORT:  //投诉
                        if(ActivityUtils.checkLoginActivity(mContext)){
                            // Uses the same fixed reason code 2 as the presenter. Both success and
                            // failure are ignored.
                            BattleNetManager.getInstance().doComplain(mCurrentSongInfo.getMediaId(), 2, new PostUI<String>() {
                                @Override
                                public void onSucceed(HttpResponseData<String> data) {

                                }

                                @Override
                                public void onFailed(int errorCode, String msg) {

                                }
                            });
                        }
                        break;

                    case ACTION_DELETE: //删除
                        if (ActivityUtils.checkLoginActivity(mContext)) {


                            // The delete request is sent only from onSureClick, after the user
                            // confirms.
                            CommonSureDialog.show(mContext, mContext.getString(R.string.battle_music_is_delete), new CommonSureDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    BattleNetManager.getInstance().deleteVideo(mCurrentSongInfo.getMediaId(), new PostUI<String>(mContext,"") {
                                        @Override
                                        public void onSucceed(HttpResponseData<String> data) {
                                            shareMusicListener.deleteSuccess();
                                        }

                                        @Override
                                        public void onFailed(int errorCode, String msg) {

                                        }
                                    });
                                }
                            });

                        }
                        break;
                    default:
                        // Maps the clicked id back to a platform by ordinal, using the same five
                        // constants listed in init.
                        UMengUtils.SHARE_PLATFORM[] platformEntries = {UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_WECHAT_CIRCLE,
                                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QQ, UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_QZONE,
                                UMengUtils.SHARE_PLATFORM.SHARE_PLATFORM_SINA};
                        for (int position = 0; position < platformEntries.length; position++) {
                            if (actionId == platformEntries[position].ordinal()) {
                                sharePlat(platformEntries[position]);
                                // Closes the dialog and returns here, so the dismiss at the end is
                                // not called a second time.
                                mSharedialog.dismiss();
                                return;
                            }
                        }
                        // 未匹配到的分享平台不关闭弹窗
                        if (actionId < ACTION_COPY) {
                            return;
                        }
                }
                // Reached after the copy, collect, report and delete cases. The sheet closes right
                // away, even while a request or the delete confirmation is still open.
                mSharedialog.dismiss();
            }
        });
    }

    private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // For example, media id 42 gives BASE_H5_HOST followed by battle-music.html?id=42.
        String shareUrl = Constant.BASE_H5_HOST + SHARE_URL + mCurrentSongInfo.getMediaId();
        // The clipboard receives the text getShareTitle builds from the nickname and the URL, not
        // the bare URL.
        cmb.setText(getShareTitle(mContext, mCurrentSongInfo.getNickname(), shareUrl));
        ToastTool.showShort(mContext, mContext.getString(R.string.copy_succeed));
    }
    /**
     * 分享到指定平台
     */
    public void sharePlat(UMengUtils.SHARE_PLATFORM platform) {
        String shareUrl = Constant.BASE_H5_HOST + SHARE_URL + mCurrentSongInfo.getMediaId();
        String shareTitle = getShareTitle(mContext, mCurrentSongInfo.getNickname(), shareUrl);
        String shareContent = mContext.getString(R.string.tidal_video_share_content);
        // Only cancel and success show a toast. onError and onStart do nothing.
        UMengUtils.share(mContext, platform, shareTitle
                , shareContent, shareUrl, mCurrentSongInfo.getCover(), true, new UMengShareListener() {

                    @Override
                    public void onError(UMengUtils.SHARE_PLATFORM platform, Throwable throwable) {


                    }

                    @Override
                    public void onCancel(UMengUtils.SHARE_PLATFORM platform) {
                        ToastTool.showShort(mContext, R.string.share_cancel_tip);

                    }

                    @Override
                    public void onResult(UMengUtils.SHARE_PLATFORM platform) {
                        ToastTool.showShort(mContext, R.string.share_success_tip);
                    }

                    @Override
                    public void onStart(UMengUtils.SHARE_PLATFORM platform) {

                    }

                });
    }

    /**
     * Fills the battle_music_share_title format with the nickname first and the URL second, so the
     * format string must take its arguments in that order.
     */
    public static String getShareTitle(Context context,String nickName,String shareUrl){
        String formatStr=context.getString(R.string.battle_music_share_title);
       return String.format(formatStr,nickName,shareUrl);
    }
}
