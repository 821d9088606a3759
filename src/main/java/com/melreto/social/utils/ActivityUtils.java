/*
 * Collects static launchers that open the app's screens. Each one builds an Intent for one
 * Activity class, puts its arguments in as named extras and calls Context.startActivity, or hands
 * off to a static start method on the target screen. A few launchers pass data through shared
 * objects from getInstance() (TidalPatRecordManager, PostCreateManager, HomeAPIManager) instead of
 * the Intent, and set that value before the screen starts. The extra keys are plain strings the
 * target screens read back, so a key changed here must change in its reader too. No launch flags
 * are added, so the Context is expected to be an Activity; Android requires FLAG_ACTIVITY_NEW_TASK
 * to start from any other Context.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.friends.MyNameCardActivity;
import com.melreto.social.main.home.homenew.activity.ClassifyListActivity;
import com.melreto.social.main.home.manager.HomeAPIManager;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.home.play.HomeAudioPlayActivity;
import com.melreto.social.main.postbar.createpost.activity.CreatePostBarActivity;
import com.melreto.social.main.postbar.createpost.activity.CreateQualificationActivity;
import com.melreto.social.main.postbar.createpost.activity.LockedActivity;
import com.melreto.social.main.postbar.createpost.activity.PostBarDetailActivity;
import com.melreto.social.main.postbar.postDetail.views.PostCommentDetailActivity;
import com.melreto.social.main.postbar.postDetail.views.PostDetailActivity;
import com.melreto.social.main.postbar.postcreate.PostBarPostCreateActivity;
import com.melreto.social.main.postbar.postcreate.PostCreateManager;
import com.melreto.social.main.postbar.postlist.activity.PostManagerListActivity;
import com.melreto.social.main.postbar.postlist.activity.PostMemberListActivity;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.battle.activity.BattleDetailActivity;
import com.melreto.social.main.battle.activity.BattleMusicPlayActivity;
import com.melreto.social.main.battle.beans.BattleListInfo;
import com.melreto.social.main.contact.LocalContactsActivity;
import com.melreto.social.main.friends.CircleMemberDetailActivity;
import com.melreto.social.main.home.concern.HomeImagePreviewActivity;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.images.ImageDetailActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rankings.activity.RankingsMusicActivity;
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rapspecialist.RapSpecialistMusicianHomeActivity;
import com.melreto.social.main.rapspecialist.bean.MusicPlayBean;
import com.melreto.social.main.rapspecialist.manager.MusicPlayManager;
import com.melreto.social.main.recordingstudio.RecordingStudioActivity;
import com.melreto.social.main.recordingstudio.RecordingStudioUploadActivity;
import com.melreto.social.main.recordingstudio.demostudio.RecordingDemoStudioActivity;
import com.melreto.social.main.recordingstudio.model.bean.RecordingStudioInformationBean;
import com.melreto.social.main.street.activity.InformationDetailActivity;
import com.melreto.social.main.street.activity.MediaCommentDetailActivity;
import com.melreto.social.main.street.activity.StreetCategoryVideoListActivity;
import com.melreto.social.main.ticket.activity.NewOrderDetailActivity;
import com.melreto.social.main.ticket.activity.OrderToPayActivity;
import com.melreto.social.main.ticket.activity.PerformDetailActivity;
import com.melreto.social.main.ticket.activity.PerformanceSearchActivity;
import com.melreto.social.main.ticket.activity.TicketQuestionsActivity;
import com.melreto.social.main.tidalpat.activity.PopularityMusicActivity;
import com.melreto.social.main.tidalpat.activity.PublishTidalSuccessResultActivity;
import com.melreto.social.main.tidalpat.activity.TidalClassifyDetailActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatDraftListNewActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatMusicPlayActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatMusicPolymerize;
import com.melreto.social.main.tidalpat.activity.TidalPatPlayDetailActivity;
import com.melreto.social.main.tidalpat.activity.TidalPatTopicActivity;
import com.melreto.social.main.tidalpat.activity.TidalSearchAccompanimentActivty;
import com.melreto.social.main.tidalpat.activity.TidalSearchMusicActivity;
import com.melreto.social.main.tidalpat.bean.SearchMusicResultBean;
import com.melreto.social.main.tidalpat.bean.TidalPatHomeBean;
import com.melreto.social.main.tidalpat.record.TidalPatRecordUploadActivity;
import com.melreto.social.main.tidalpat.record.TidalPatRecordVideoActivity;
import com.melreto.social.main.tidalpat.record.bean.TidalPatRecordDraftBean;
import com.melreto.social.main.tidalpat.record.manager.TidalPatRecordManager;
import com.melreto.social.main.user.PerformanceActivity;
import com.melreto.social.main.user.UserBigHeadActivity;
import com.melreto.social.main.user.UserFriendDetailActivity;
import com.melreto.social.main.user.UserIndividualSheetActivity;
import com.melreto.social.main.user.UserPersonalMainActivity;
import com.melreto.social.main.user.UserRealNameAuthenActivity;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.main.user.messagebox.MessageBoxNewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * Page types for which enterTidalPlayDetailActivity turns loadMoreEnable on; any pageType
     * other than these six, such as 5, gets false.
     */
    public static final int PAGE_TYPE_TIDAL_HOMEPAGE = 2;
    public static final int PAGE_TYPE_TOPIC_COMPOSE = 3;
    public static final int PAGE_TYPE_MUSIC_COMPOSE = 4;
    public static final int PAGE_TYPE_TIDAL_LATEST = 6;
    public static final int PAGE_TYPE_TIDAL_NEW_HOME = 7;
    public static final int PAGE_TYPE_TIDAL_BATTLE = 8;


    public static final int MODULE_ID_TIDAL_HOMEPAGE = 1;
    public static final int MODULE_ID_TIDAL_PERSON_COMPOSE = 2;
    public static final int MODULE_ID_TIDAL_NEW_PERSONAL = 3;



    /**
     * Sent as both listType and subType, so the detail screen knows whether its list holds media
     * ids (1, from startTidalpatDetailActivityWithIds) or TidalPatHomeBean objects (2, from the
     * startTidalpatDetailActivity overloads).
     */
    public static final int LIST_DATA_TYPE_IDS = 1;
    public static final int LIST_DATA_TYPE_OBJECTS = 2;

    /**
     * 视频详情
     */
    public static void startVideoDetailsActivity(Context context, int mediaId) {
        // The screen reads the id under mMediaId; startHomeAudioPlayActivity uses the same key for
        // its own screen.
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra("mMediaId", mediaId);
        context.startActivity(intent);
    }

    public static void startPerformanceActivity(Context context) {
        context.startActivity(new Intent(context, PerformanceActivity.class));
    }

    public static void startMsgBox(Context context){
        context.startActivity(new Intent(context,MessageBoxNewActivity.class));
    }

    public static void startImageBrowse(Context context, int  mediaId){
        // ImageDetailActivity builds its own Intent, so the extra keys live in that class.
        ImageDetailActivity.startActivity(context,mediaId);
    }

    public static void startImageBrowseNew(Context context, int  mediaId,String url){
        ImageDetailActivity.startActivity(context,mediaId);
    }
   @Deprecated
    public static void startPersonalHomePage(Context context,String uuid){
        // Forwards to startPersonalSheet, so both names open UserIndividualSheetActivity with the
        // same uuid.
        ActivityUtils.startPersonalSheet(context,uuid);
    }

    public static void startPersonalSheet(Context context,String uuid){
        UserIndividualSheetActivity.startActivity(context,uuid);
    }

    public static void startAtPersonalSheet(Context context,String uuid){
        PersonalSheetHelper.newInstance().startAtPersonalSheet(context,uuid);
    }

    public static void startTicketDetail(Context context, int id){
        // The int id is turned into text for the web screen, e.g. 42 becomes "42", and passed with
        // the fixed argument 5.
        BaseH5Activity.startWeb(context, 5,String.valueOf(id));
    }

    public static void startPersonalMain(Context context,String uuid){
        UserPersonalMainActivity.startActivity(context,uuid);
    }

    public static void startBigHead(Context context,String imgUrl){
        UserBigHeadActivity.startActivity(context,imgUrl);
    }

    public static void startTidalpatDetailActivity(Context context,int pageType,int moduleId,int position,List<? extends TidalPatHomeBean> list,int mediaId,String keyword){
        // Marks the list as LIST_DATA_TYPE_OBJECTS; the list must be Serializable, as an ArrayList
        // is, or the cast in enterTidalPlayDetailActivity throws ClassCastException.
        enterTidalPlayDetailActivity(context,LIST_DATA_TYPE_OBJECTS, pageType,moduleId,position,list, mediaId,keyword);
    }

    public static void startTidalpatDetailActivity(Context context,int pageType,int moduleId,List<TidalPatHomeBean> list,int mediaId,String keyword){
        // Same as the overload above, with -1 passed as the position.
        enterTidalPlayDetailActivity(context,LIST_DATA_TYPE_OBJECTS,pageType,moduleId,-1,list,mediaId,keyword);
    }

    /**
     * Shared builder for the tidal detail screen. The keys do not follow the parameter names:
     * mediaId goes out as position, keyword as from, and listDataType twice, as listType and
     * subType.
     */
    private static void enterTidalPlayDetailActivity(Context context, int listDataType,int pageType,int moduleId, int argument, List list, int mediaId, String keyword) {
        Intent intent = new Intent(context,TidalPatPlayDetailActivity.class);
        intent.putExtra("position",mediaId);
        intent.putExtra("from",keyword);
        intent.putExtra("pageType",pageType);
        intent.putExtra("moduleId",moduleId);
        intent.putExtra("listType",listDataType);
        intent.putExtra("subType",listDataType);

        // loadMoreEnable is first written as false and overwritten with true only when pageType
        // equals one of the six constants; e.g. pageType 6 gives true and 5 gives false. The
        // constants are distinct, so at most one entry matches.
        int[] listLoadPageType = new int[]{PAGE_TYPE_TIDAL_HOMEPAGE,PAGE_TYPE_TOPIC_COMPOSE,PAGE_TYPE_MUSIC_COMPOSE,PAGE_TYPE_TIDAL_LATEST,PAGE_TYPE_TIDAL_NEW_HOME,PAGE_TYPE_TIDAL_BATTLE};
        intent.putExtra("loadMoreEnable",false);
        for (int i=0;i<listLoadPageType.length;i++){
            if (listLoadPageType[i]==pageType){
                intent.putExtra("loadMoreEnable",true);
            }
        }
        // The list travels in a Bundle as a Serializable; a null list passes the cast and arrives
        // as a null extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) list);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startTidalpatDetailActivity(Context context,int mediaId){
        // Opens by a single id with no list attached: the id goes under mediaId rather than
        // position, and retrieveMediaInfo is sent as true.
        Intent intent = new Intent(context,TidalPatPlayDetailActivity.class);
        intent.putExtra("mediaId",mediaId);
        intent.putExtra("retrieveMediaInfo",true);
        context.startActivity(intent);
    }

    public static void startTidalPatRecordActivity(Context context, SearchMusicResultBean bean) {
        // The search result goes under mSearchMusicResultBean, the same key the recording-studio
        // launchers use; putExtra accepts it only because the bean type is Serializable or
        // Parcelable.
        Intent intent = new Intent(context, TidalPatRecordVideoActivity.class);
        intent.putExtra("mSearchMusicResultBean", bean);
        context.startActivity(intent);
    }

    public static void startTidalPatRecordActivity(Context context, BattleListInfo battleListInfo, SearchMusicResultBean bean) {
        // Same as above, plus the battle this recording belongs to under mBattleListInfo.
        Intent intent = new Intent(context, TidalPatRecordVideoActivity.class);
        intent.putExtra("mSearchMusicResultBean", bean);
        intent.putExtra("mBattleListInfo", battleListInfo);
        context.startActivity(intent);
    }

    public static void startTidalPatRecordDraftActivity(Context context, TidalPatRecordDraftBean bean) {
        // Sends a saved draft to the upload screen; startTidalPatRecordEditActivity sends the same
        // key to the recording screen instead.
        Intent intent = new Intent(context, TidalPatRecordUploadActivity.class);
        intent.putExtra("mTidalPatRecordDraftBean", bean);
        context.startActivity(intent);
    }

    public static void startTidalPatSearchMusicActivity(Context context,boolean isDraft, int topicId,String topicName) {
        // The three overloads send different sets of keys (isDraft, topicId, topicName, actName);
        // a key an overload leaves out is absent, so the screen falls back to its own default when
        // reading it.
        Intent intent = new Intent(context, TidalSearchMusicActivity.class);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("topicId", topicId);
        intent.putExtra("topicName", topicName);
        context.startActivity(intent);
    }

    public static void startTidalPatSearchMusicActivity(Context context,boolean isDraft) {
        Intent intent = new Intent(context, TidalSearchMusicActivity.class);
        intent.putExtra("isDraft", isDraft);
        context.startActivity(intent);
    }

    public static void startTidalPatSearchMusicActivity(Context context,String actName) {
        Intent intent = new Intent(context, TidalSearchMusicActivity.class);
        intent.putExtra("actName", actName);
        context.startActivity(intent);
    }

    public static void startMusicClassifyAcivity(Context context, int classifyId, String classifyName) {
        TidalClassifyDetailActivity.startClassifyDetail(context, classifyId, classifyName);
    }

    public static void startSearchAccompainmentActivity(Context context, boolean fromDraft) {
        // The key is isDraft, although the parameter is named fromDraft.
        Intent intent = new Intent(context, TidalSearchAccompanimentActivty.class);
        intent.putExtra("isDraft", fromDraft);
        context.startActivity(intent);

    }

    public static void startTidalPatRecordDraftActivity(Context context, SearchMusicResultBean bean) {
        // Unlike the draft overload above, this one sends a search result under
        // mSearchMusicResultBean to the same upload screen.
        Intent intent = new Intent(context, TidalPatRecordUploadActivity.class);
        intent.putExtra("mSearchMusicResultBean", bean);
        context.startActivity(intent);
    }

    public static void startTidalPatRecordEditActivity(Context context, TidalPatRecordDraftBean draftBean) {
        Intent intent = new Intent(context, TidalPatRecordVideoActivity.class);
        intent.putExtra("mTidalPatRecordDraftBean",draftBean);
        context.startActivity(intent);
    }


    public static void startTidalPatPopMusic(Context context){
        context.startActivity(new Intent(context, PopularityMusicActivity.class));
    }

    public static void startTidalShareActivity(Context context,int id,String imgUrl,int point){
        // In landscape the method returns without starting anything, and the caller gets no sign
        // that the result screen was skipped.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return;
        }
        Intent intent = new Intent(context, PublishTidalSuccessResultActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("point",point);
        intent.putExtra("imgUrl",imgUrl);
        context.startActivity(intent);
    }

    public static void startTidalShareActivity(Context context,int shareType,int id,String title,String imgUrl, int point, String msg) {
        // Same landscape guard as the shorter overload; this form also sends type, name and msg.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            return;
        }
        Intent intent = new Intent(context, PublishTidalSuccessResultActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("point",point);
        intent.putExtra("imgUrl",imgUrl);
        intent.putExtra("type",shareType);
        intent.putExtra("name",title);
        intent.putExtra("msg",msg);
        context.startActivity(intent);
    }

    public static void startDraftList(Context context) {
        context.startActivity(new Intent(context, TidalPatDraftListNewActivity.class));
    }

    public static void startTidalPatMusic(Context context, int heyPointId) {
        // startTidalPatMusic and startRapSpecialistMusic open the same screen with the same id.
        TidalPatMusicPolymerize.startActivity(context,heyPointId);
    }

    public static void startRapSpecialistMusic(Context context,int heyPointId) {
        TidalPatMusicPolymerize.startActivity(context,heyPointId);
    }

    public static void startRapMusicPlay(Context context, int id, String name, String nickName, String cover) {
        // Wraps one track in a one-element list and starts playback at index 0, which is that
        // track.
        ArrayList<MusicPlayBean> valueList = new ArrayList<>();
        MusicPlayBean musicPlayBean = new MusicPlayBean();
        musicPlayBean.setMediaId(id);
        musicPlayBean.setName(name);
        musicPlayBean.setNickname(nickName);
        musicPlayBean.setCover(cover);
        valueList.add(musicPlayBean);
        MusicPlayManager.getInstance().startMusicPlayActivity(context, valueList, 0);
    }

    public static void startRapMusicPlay(Context context) {
        // Passes a null list with index 0, leaving the choice of what to play to MusicPlayManager.
        MusicPlayManager.getInstance().startMusicPlayActivity(context, null, 0);
    }

    public static void startTidalPatTopic(Context context, int topicId) {
        TidalPatTopicActivity.startTopicDetail(context, topicId);
    }

    public static void startContactsActivty(Context context) {
        context.startActivity(new Intent(context, LocalContactsActivity.class));
    }

    public static void startStreetCategoryListActivity(Context context,int pId,int cId){
        // pId goes out as categoryId and cId as childId.
        Intent intent = new Intent(context, StreetCategoryVideoListActivity.class);
        intent.putExtra("categoryId",pId);
        intent.putExtra("childId",cId);
        context.startActivity(intent);
    }

    public static void startWholeMusicPlay(Context context, int albumId) {
        TidalPatMusicPlayActivity.startActivity(context, albumId);
    }

    public static void startInformationDetail(Context context, int type){
        InformationDetailActivity.startActivity(context,type);
    }

    public static void startCommentDetailNew(Context context,int videoId, int commentId, String commentPopularity){
        MediaCommentDetailActivity.startCommentDetail(context,videoId, commentId, commentPopularity);
    }

    public static void startBattleDetail(Context context,int battleId){
        BattleDetailActivity.startBattleDetail(context, battleId);
    }

    public static void startBattleMusicPlay(Context context,int battleId){
        BattleMusicPlayActivity.startActivity(context,battleId);
    }

    public static void startBattleMusicPlay(Context context, List<Integer> battleIds, int battleId, int pageNum, int subType, int moduleId){
        // Forwards the id list, the current battleId and the paging values unchanged.
        BattleMusicPlayActivity.startActivity(context, battleIds,battleId,pageNum,subType,moduleId);
    }

    public static void startRecordingStudioActivity(Context context, SearchMusicResultBean bean) {
        Intent intent = new Intent(context, RecordingStudioActivity.class);
        intent.putExtra("mSearchMusicResultBean",bean);
        context.startActivity(intent);
    }

    public static void startRecordingStudioTestActivity(Context context, SearchMusicResultBean bean) {
        // Test variant: the same key sent to the demo studio screen, as
        // startRecordingDemoStudioActivity also does.
        Intent intent = new Intent(context, RecordingDemoStudioActivity.class);
        intent.putExtra("mSearchMusicResultBean", bean);
        context.startActivity(intent);
    }


    public static void startRecordingStudioActivity(Context context,RecordingStudioInformationBean recordingStudioInformationBean){
        Intent intent = new Intent(context, RecordingStudioActivity.class);
        // The bean is not put in the Intent. It is stored in the shared TidalPatRecordManager
        // before startActivity, so it is already there when the screen starts; isDraft is sent as
        // true.
        TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(recordingStudioInformationBean);
        intent.putExtra("isDraft",true);
        context.startActivity(intent);
    }
    public static void startRecordingStudioActivityFormMain(Context context,RecordingStudioInformationBean recordingStudioInformationBean){
        Intent intent = new Intent(context, RecordingStudioActivity.class);
        // Same hand-off through the manager, but isDraft is not sent, so the screen sees that
        // extra as absent.
        TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(recordingStudioInformationBean);
        context.startActivity(intent);
    }

    public static void startRecordingStudioActivity(Context context, BattleListInfo battleListInfo, SearchMusicResultBean bean) {
        Intent intent = new Intent(context, RecordingStudioActivity.class);
        intent.putExtra("mSearchMusicResultBean", bean);
        intent.putExtra("mBattleListInfo", battleListInfo);
        context.startActivity(intent);
    }

    public static void startRecordingStudioUploadActivity(Context context, RecordingStudioInformationBean recordingStudioInformationBean) {
        Intent intent = new Intent(context, RecordingStudioUploadActivity.class);
        // Same manager hand-off, aimed at the upload screen, with isDraft true.
        TidalPatRecordManager.getInstance().setRecordingStudioInformationBean(recordingStudioInformationBean);
        intent.putExtra("isDraft", true);
        context.startActivity(intent);
    }

    public static void startRecordingDemoStudioActivity(Context context, SearchMusicResultBean mSearchMusicResultBean) {
        Intent intent = new Intent(context, RecordingDemoStudioActivity.class);
        intent.putExtra("mSearchMusicResultBean",mSearchMusicResultBean);
        context.startActivity(intent);
    }

    public static void startRapSpecialistMusicianActivity(Context context, int heyPointId) {
        // startMusicianHomeActivity opens this same screen with the same mTargetId key and adds
        // isRanking.
        Intent intent = new Intent(context, RapSpecialistMusicianHomeActivity.class);
        intent.putExtra("mTargetId", heyPointId);
        context.startActivity(intent);
    }

    //检测是否已经登录

    public static boolean checkLoginActivity(Context context) {
        // Reads the login flag from BaseMainApp. When it is false, the login screen is started and
        // false is returned, so callers such as startTicketQuestion go on only when the result is
        // true.
        boolean isLogin = BaseMainApp.getInstance().isLogin;
        if (isLogin) return true;
        else {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }

    }

    //进入演出详情
    public static void startPerformDetail(Context context, int showId) {
        Intent intent = new Intent(context, PerformDetailActivity.class);
        // The show id goes under id; startTicketQuestion uses the same key for its screen.
        intent.putExtra("id",showId);
        context.startActivity(intent);
    }

    public static void startTicketQuestion(Context context,int showId) {
        // When the user is not logged in, only the login screen opens and the questions screen is
        // not started.
        if (checkLoginActivity(context)) {
            Intent intent = new Intent(context, TicketQuestionsActivity.class);
            intent.putExtra("id",showId);
            context.startActivity(intent);
        }
    }
    //支付订单(去购票)
    public static void startOrderToPay(Context context,int showId ) {
        OrderToPayActivity.startOrderToPay(context,showId);
    }
    //订单详情
    public static void startOrDerDetail(Context context, int orderId, boolean withList) {
        // withList is sent under the key returnToList.
        Intent intent = new Intent(context, NewOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("returnToList", withList);
        context.startActivity(intent);
    }
    //全部演出搜索
    public static void startPerformanceSearch(Context context, String searchStr) {
            Intent intent = new Intent(context, PerformanceSearchActivity.class);
            // searchStr goes under searchKeywords; a null string is accepted by putExtra and
            // arrives as a null extra.
            intent.putExtra("searchKeywords", searchStr);
            context.startActivity(intent);
    }

    //排行榜
    public static void startRankingsActivity(Context context, RankingsType type) {
        // RankingsType goes in as an extra, so the preset launchers below differ from this one
        // only in the value they fix.
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", type);
        context.startActivity(intent);
    }

    public static void startNewRankingsActivity(Context context) {
        // Each preset from here on fixes one RankingsType and opens the same
        // RankingsMusicActivity.
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.NEW_MUSIC);
        context.startActivity(intent);
    }

    public static void startHotRankingsActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.HOT_MUSIC);
        context.startActivity(intent);
    }

    public static void startOriginalActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.ORIGINAL);
        context.startActivity(intent);
    }

    public static void startHighQualityProductionActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.HIGH_QUALITY_PRODUCTION);
        context.startActivity(intent);
    }

    public static void startMusicianActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.MUSICIAN);
        context.startActivity(intent);
    }

    public static void startBeatActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.BEAT);
        context.startActivity(intent);
    }
    public static void startHotDJActivity(Context context) {
        Intent intent = new Intent(context, RankingsMusicActivity.class);
        intent.putExtra("RankingsType", RankingsType.HOT_DJ);
        context.startActivity(intent);
    }

    public static void startMusicianHomeActivity(Context context, int heyPointId, boolean isRanking) {
        // isRanking is sent next to mTargetId; startRapSpecialistMusicianActivity leaves it out.
        Intent intent = new Intent(context, RapSpecialistMusicianHomeActivity.class);
        intent.putExtra("mTargetId", heyPointId);
        intent.putExtra("isRanking", isRanking);
        context.startActivity(intent);
    }

    /**
     * Real-name authentication.
     */
    public static void startRealName(Context context) {
        context.startActivity(new Intent(context, UserRealNameAuthenActivity.class));
    }

    /**
     * Full-screen preview of the pictures at imageUrls; isCanSave offers saving them.
     */
    public static void startImagePreviewActivity(Context context, ArrayList<String> imageUrls, boolean isCanSave) {
        Intent intent = new Intent(context, HomeImagePreviewActivity.class);
        intent.putStringArrayListExtra("ImageUrls", imageUrls);
        intent.putExtra("isCanSave", isCanSave);
        context.startActivity(intent);
    }

    /**
     * A member's detail within a circle.
     */
    public static void startCircleMemberDetail(Context context, int userId, int circleId) {
        CircleMemberDetailActivity.startActivity(context, userId, circleId);
    }

    /**
     * A user's friend detail; the id goes as the text "friendId".
     */
    public static void startFriendDetiail(Context context, int friendId) {
        Intent intent = new Intent(context, UserFriendDetailActivity.class);
        intent.putExtra("friendId", String.valueOf(friendId));
        context.startActivity(intent);
    }

    /**
     * The tidal detail screen over a list of media ids (LIST_DATA_TYPE_IDS), opened at the id at
     * position.
     */
    public static void startTidalpatDetailActivityWithIds(Context context, int pageType, int moduleId, List<Integer> ids, int position, String keyword) {
        // ids is copied into a new ArrayList, so the Serializable cast downstream holds for any
        // List type; a null list stays null. position fills both the start argument and the
        // mediaId slot, so the screen gets it under the key position, e.g. position 3 arrives as
        // position=3.
        enterTidalPlayDetailActivity(context, LIST_DATA_TYPE_IDS, pageType, moduleId, position,
                ids == null ? null : new ArrayList<Integer>(ids), position, keyword);
    }

    /**
     * A video category with its sub-category childId selected.
     */
    public static void startClassifyDetail(Context context, VideoCate videoCate, int childId) {
        // childId goes out as mCurrentCateId; putExtra accepts videoCate only because its type is
        // Serializable or Parcelable.
        Intent intent = new Intent(context, ClassifyListActivity.class);
        intent.putExtra("videoCate", videoCate);
        intent.putExtra("mCurrentCateId", childId);
        context.startActivity(intent);
    }

    /**
     * A topic's page by its id (any topic cached by the home list is dropped first, so the id is
     * used).
     */
    public static void startThemeDetailsActivity(Context context, int themeId) {
        HomeAPIManager.getInstance().setHomePlazaIndexBean(null);
        Intent intent = new Intent(context, HomePlazaDetailsActivity.class);
        intent.putExtra("mThemeId", themeId);
        context.startActivity(intent);
    }

    public static void startHomeAudioPlayActivity(Context context, int mediaId) {
        Intent intent = new Intent(context, HomeAudioPlayActivity.class);
        intent.putExtra("mMediaId", mediaId);
        context.startActivity(intent);
    }

    /**
     * A user's name card (QR code).
     */
    public static void startMyNameCard(Context context, int targetId) {
        Intent intent = new Intent(context, MyNameCardActivity.class);
        // The key is the screen's own constant MyNameCardActivity.TargetID, so it stays in step
        // with the reader.
        intent.putExtra(MyNameCardActivity.TargetID, targetId);
        context.startActivity(intent);
    }

    public static void startPostBarDetail(Context context, int postBarId) {
        Intent intent = new Intent(context, PostBarDetailActivity.class);
        intent.putExtra("postBarId", postBarId);
        context.startActivity(intent);
    }

    public static void startPostDetail(Context context, int postId) {
        PostDetailActivity.startActivity(context, postId);
    }

    public static void startPostCommentDetail(Context context, int commentId, int postStatus) {
        PostCommentDetailActivity.startActivity(context, commentId, postStatus);
    }

    /**
     * Writes a new post in the forum postBarId.
     */
    public static void startPostCreate(Context context, int postBarId) {
        // The forum id reaches the screen through PostCreateManager, not the Intent, and it is set
        // before the screen starts.
        PostCreateManager.getInstance().setDiscussionGroupId(postBarId);
        context.startActivity(new Intent(context, PostBarPostCreateActivity.class));
    }

    /**
     * Creates a forum, or edits the one not yet approved (its id, name, cover, description and
     * category).
     */
    public static void startCreatePostBar(Context context, int postBarId, String name, String cover, String description, int typeId) {
        Intent intent = new Intent(context, CreatePostBarActivity.class);
        intent.putExtra("postBarId", postBarId);
        intent.putExtra("name", name);
        intent.putExtra("cover", cover);
        intent.putExtra("description", description);
        intent.putExtra("typeId", typeId);
        context.startActivity(intent);
    }

    /**
     * The qualification step of creating a forum: text explains the state, code is the state.
     */
    public static void startCreateQualification(Context context, String text, int code) {
        Intent intent = new Intent(context, CreateQualificationActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    /**
     * The locked or hidden forum discussionGroupId, with text explaining why.
     */
    public static void startLocked(Context context, String text, int discussionGroupId) {
        // The two startLocked overloads send separate sets of keys to LockedActivity: this one
        // sends text and discussionGroupId, the other sends postId, type and islocked.
        Intent intent = new Intent(context, LockedActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("discussionGroupId", discussionGroupId);
        context.startActivity(intent);
    }

    /**
     * A locked (isLocked) or hidden post; type 1 is a post.
     */
    public static void startLocked(Context context, int postId, int type, boolean isLocked) {
        // The key is islocked, all lower case, unlike the parameter isLocked.
        Intent intent = new Intent(context, LockedActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("type", type);
        intent.putExtra("islocked", isLocked);
        context.startActivity(intent);
    }

    public static void startPostManager(Context context, int postBarId) {
        Intent intent = new Intent(context, PostManagerListActivity.class);
        // The key is postbarId with a lower-case b, not postBarId as in startPostBarDetail; extra
        // keys are case-sensitive.
        intent.putExtra("postbarId", postBarId);
        context.startActivity(intent);
    }

    public static void startPostMemberList(Context context, int postBarId) {
        Intent intent = new Intent(context, PostMemberListActivity.class);
        // The key is discussionGroupid with a lower-case final id, unlike the discussionGroupId
        // used by startLocked.
        intent.putExtra("discussionGroupid", postBarId);
        context.startActivity(intent);
    }

}
