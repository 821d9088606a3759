/*
 * Turns a banner or push target string into navigation. Absolute http or https links open in the
 * in-app web page. Any other string is parsed by BasicTool.protocolStrToMap and matched by
 * substring against a chain of route keys. Each matching branch either launches a screen directly
 * through ActivityUtils or fills an Intent that is started at the end, and several branches send
 * logged-out users to LoginActivity instead.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.main.home.newplay.VideoDetailsActivity;
import com.melreto.social.main.home.plaza.HomePlazaDetailsActivity;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.rankings.manager.RankingsType;
import com.melreto.social.main.rapspecialist.RapSpecialistMyBGMActivity;
import com.melreto.social.main.rapspecialist.RapSpecialistRankingActivity;
import com.melreto.social.main.rapspecialist.RapSpecialistUploadMusicActivity;
import com.melreto.social.main.ticket.activity.CouponsListActivity;
import com.melreto.social.main.ticket.activity.NewOrderActivity;
import com.melreto.social.main.user.UserUploadMusicActivity;
import com.melreto.social.main.user.messagebox.LikeMessageListActivity;
import com.melreto.social.main.user.userupload.view.VideoAudioUploadActivity;

import java.util.Map;

public class BannerJumpManager {

    /**
     * 跳转
     *
     * @param context
     * @param json
     */
    public static void bannerJump(Context context, String json) {
        // Any exception thrown while routing is printed and dropped, so a bad target leaves the
        // user where they are instead of crashing. Examples are a NumberFormatException from an
        // empty id or a ClassCastException from the Activity cast.
        try {
            jump(context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * jump
     *
     * @param context
     * @param json
     */
    private static void jump(Context context, String json) {
        // id stays empty unless the string contains "id=", and routes that parse an empty id
        // throw. mIntent collects an Intent from branches that do not start their screen
        // themselves.
        Intent mIntent = null;
        String id = "";
        Map<String, String> map = BasicTool.protocolStrToMap(json);
        if (json.contains("id=")) {
            id = String.valueOf(map.get("id"));
        }

        if (json.startsWith("http://") || json.startsWith("https://")) {
            BaseH5Activity.startWeb(context, json);
            return;
        }

        // This check stands apart from the else-if chain, so a media detail target still runs
        // through the chain. For a target with id 12, the Intent gets mMediaId 12, no chain key
        // matches, and the Intent is started at the end.
        if (json.contains("media/detail")) {

            mIntent = new Intent(context, VideoDetailsActivity.class);
            mIntent.putExtra("mMediaId", Integer.valueOf(id));
        }
        // The chain is first match by substring, so a new key that contains, or is contained in,
        // an existing key must sit where its own branch is reached first.
        if (json.contains("photo/detail")) {
            ActivityUtils.startImageBrowse(context,Integer.valueOf(id));
        } else if (json.contains("star/detail")) {

        } else if (json.contains("home_page/detail")) {
            ActivityUtils.startPersonalSheet(context, id);
        }
        else if (json.contains("pay/home") || json.contains("exercise") || json.contains("activity/detail")) {
        } else if (json.contains("theme/detail")) {
            mIntent = new Intent(context, HomePlazaDetailsActivity.class);
            mIntent.putExtra("mThemeId", Integer.parseInt(id));
        } else if (json.contains("message/detail")) {

            ActivityUtils.startInformationDetail(context, Integer.valueOf(id));
        } else if (json.contains("music/play")) {
            ActivityUtils.startRapMusicPlay(context, Integer.parseInt(id), "", "", "");
        } else if (json.contains("post/detail") || json.contains("postbar/detail")) {

        } else if (json.contains("tidal_pat_info/detail")) {
            ActivityUtils.startTidalpatDetailActivity(context, Integer.parseInt(id));
        } else if (json.contains("hot_music/list")) {
            ActivityUtils.startTidalPatPopMusic(context);
        } else if (json.contains("pick_music/main")) {
            // With no actName the search screen opens in its boolean form with false, otherwise
            // actName is passed on. Either way it opens only when checkLoginActivity returns true.
            String actName = map.get("actName");
            if (ActivityUtils.checkLoginActivity(context)) {
                if (TextUtils.isEmpty(actName)) {
                    ActivityUtils.startTidalPatSearchMusicActivity(context, false);
                } else {
                    ActivityUtils.startTidalPatSearchMusicActivity(context, actName);
                }
            }

        } else if (json.contains("category_music/detail")) {
            // Logged-out users go to LoginActivity and the route ends. Logged-in users get the
            // classify screen only if the target carries a name.
            if (!BaseMainApp.getInstance().isLogin) {
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
                return;
            }
            String name =  map.get("name");
            if (null!=name){
                ActivityUtils.startMusicClassifyAcivity(context,Integer.parseInt(id),name);
            }
        } else if (json.contains("show_topic/list")) {
            ActivityUtils.startTidalPatTopic(context, Integer.parseInt(id));
        } else if (json.contains("show_topic_muisc/list")) {
            ActivityUtils.startTidalPatMusic(context, Integer.parseInt(id));
        } else if (json.contains("message_box_like/list")){
            // The like list opens only when the target's id equals the current user's uid.
            if (null!=id){
                if (BaseMainApp.getInstance().uid.equals(id)){
                    mIntent = new Intent(context, LikeMessageListActivity.class);
                }
            }
        } else if (json.contains("rap/detail")){
            if (null!=id){
                ActivityUtils.startRapMusicPlay(context,Integer.parseInt(id),"","","");
            }
        } else if (json.contains("battle/detail")){
            ActivityUtils.startBattleDetail(context,Integer.parseInt(id));
        } else if (json.contains("music_enter_room/detail")){
            // This route casts the context to Activity, so any other context throws and the jump
            // is dropped.
            ActivityUtils.startRapMusicPlay((Activity) context, Integer.parseInt(id),"","","");
        } else if (json.contains("ticket/ticketdetail")){
            ActivityUtils.startPerformDetail(context,Integer.parseInt(id));
        } else if (json.contains("ticket/search")){
            Object keyword = map.get("keyword");
            if (null!=keyword){
                ActivityUtils.startPerformanceSearch(context,String.valueOf(keyword));
            }
        } else if (json.contains("ticket/order_list")){
            mIntent = new Intent(context, NewOrderActivity.class);
        } else if (json.contains("rapper_module/myBeat")){
            if (!BaseMainApp.getInstance().isLogin) {
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
                return;
            }
            mIntent = new Intent(context, RapSpecialistMyBGMActivity.class);
        } else if (json.contains("rapper_module/ranklist")){
            mIntent = new Intent(context, RapSpecialistRankingActivity.class);
        } else if (json.contains("rapper_module/uploadbeat")){
            if (!BaseMainApp.getInstance().isLogin) {
                Intent intent = new Intent(context,LoginActivity.class);
                context.startActivity(intent);
                return;
            }
            String actName= map.get("actName");
            mIntent = new Intent(context, RapSpecialistUploadMusicActivity.class);
            mIntent.putExtra("actName", actName);

        } else if (json.contains("upload/mv")) {
            String actName = map.get("actName");
            if (ActivityUtils.checkLoginActivity(context)){
                mIntent = new Intent(context, VideoAudioUploadActivity.class);
                mIntent.putExtra("editType", 101);
                mIntent.putExtra("from", "home");
                mIntent.putExtra("actName", actName);
            }
        } else if (json.contains("upload/production")) {
            String actName = map.get("actName");
            if (ActivityUtils.checkLoginActivity(context)){
                mIntent = new Intent(context, UserUploadMusicActivity.class);
                mIntent.putExtra("actName", actName);
            }
        }else {
            // These routes are reached only when no key above matched.
            if (json.contains("/rapper_module/detail")){
                ActivityUtils.startRapSpecialistMusic(context,Integer.parseInt(id));
                return;
            }else if (json.contains("/rank/list")){
                // A missing or non-numeric type throws from Integer.valueOf, and a type of 0 opens
                // nothing. Otherwise RankingsType values are scanned for a matching getValue: the
                // first match opens the rankings screen, and no match opens nothing.
                String typeObj = map.get("type");
                int type=Integer.valueOf(typeObj);
                if (type!=0){
                    RankingsType[] rankingsTypes = RankingsType.values();
                    for (RankingsType rankingsType : rankingsTypes) {
                        if (type==rankingsType.getValue()){
                            ActivityUtils.startRankingsActivity(context, rankingsType);
                            return;
                        }
                    }
                }
            }else if (json.contains("/ticket/coupon")){
                CouponsListActivity.startCouponsListActivity(context);
            }
        }

        // Any Intent set earlier is started here, including the media detail one set before the
        // chain.
        if (null != mIntent) {

            context.startActivity(mIntent);
        }
    }
}
