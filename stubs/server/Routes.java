/*
 * Part of the stand-in for the app's own backend server, which can't be had: the one routing
 * table. Each row maps a family of the app's relative URLs to one of a few operations on one
 * collection of the in-memory store. The first row that matches wins; a URL no row matches is
 * unknown (ret 4000).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

class Routes {

    enum Operation {
        /** Phone + password: a new token, returned with the user. */
        LOGIN,
        /** A new user from phone, password and a checked SMS code; logged in at once. */
        REGISTER,
        /** Sends (prints) an SMS code to the phone. */
        SEND_CODE,
        /** Checks the SMS code of the phone. */
        CHECK_CODE,
        /** Sets the password of the phone's (code checked) or the requesting user. */
        PASSWORD,
        /** Drops the token. */
        LOGOUT,
        /** Sets the requester's mobile number (and password, when sent) after checking its SMS code. */
        MOBILE,
        /**
         * A new record from the request's parameters, with a new id and the requesting uid (an order of
         * something priced: its sum).
         */
        ADD,
        /** Merges the request's parameters into the record they name (else the requester's). */
        UPDATE,
        /** Removes the records the request names. */
        DELETE,
        /** Follow / like / favorite: flips the requester's relation and the target's count. */
        TOGGLE,
        /** The records matching the request's ids and filters, paged. */
        LIST,
        /** The requester's own records, paged. */
        MINE,
        /** Records the owner follows / likes / collects (or, for fans, users following the owner). */
        RELATED,
        /** One record by the request's ids (else the requester's own, else the first). */
        DETAIL,
        /** Whether a matching record exists: data true or false. */
        EXISTS,
        /** A new unpaid order of the requester for the tickets the request lists. */
        ORDER,
        /** A picture the requester uploads: kept, answered with its address. */
        UPLOAD,
        /** Taken and logged only (statistics, settings nothing reads back): no data. */
        ACCEPT,
        /** A file posted to the upload host (Qiniu's cloud, answering with the app server's callback). */
        FILE,
        /**
         * The records the requester has joined (the forums it is a "group_members" record of, unless
         * the row names other member records), paged.
         */
        JOINED,
        /** A forum's page of posts (a wrapped LIST) with its member count and the requester's role in it. */
        FORUM,
        /** The requester's own record (else the row's code). */
        OWN,
        /** Takes an amount from the requester's balance, or refuses with the row's code. */
        SPEND,
        /** The user a scanned QR code names. */
        SCANNED,
        /** A new payment through WeChat or Alipay, answered with what the payer's SDK takes. */
        PAYMENT,
        /**
         * Comments as the message box lists them: the requester's own (sent), or (received) others' on the
         * requester's works or posts or answering the requester; paged.
         */
        MESSAGES,
        /** Others' works naming the requester ("@nickname"), paged. */
        MENTIONS,
        /** Others' likes of the requester's works: who liked which work, paged. */
        LIKES,
        /** The tags to choose from (groups, constellations) with the requester's chosen ones. */
        TAGS,
        /** Whether the requester follows anyone: isOk 1 or 0. */
        FOLLOWING,
        /** A page of other rows' lists: per "field:path:limit" of the row's parts, that list's first records. */
        SUMMARY,
        /** Per "field:path" of the row's parts, how many records of that message list the requester has not listed. */
        UNREAD,
        /** The concern page: whom the requester follows, and by day the works of the users followed. */
        CONCERN,
        /** The task centre as the requester has it (tasks, days signed in); signing in, taking tasks, rewards. */
        TASKS
    }

    /** Collection named by the URL's module (the segment before the last), see MODULES. */
    static final String MODULE = "$module";
    /** Collection named by the URL without its "appN/" prefix: a page object seeded as such. */
    static final String PAGE = "$page";

    private static final String USERS = Store.USERS;
    static final String MEDIA = "media";
    private static final String COMMENTS = "comments";
    private static final String POSTS = "posts";
    private static final String SONGS = "songs";
    private static final String THEMES = "themes";
    private static final String ACTIVITIES = "activities";
    static final String PERFORMS = "performs";

    private static final Route[] TABLE = {
            // Accounts: users with phone and password, SMS codes, a token per login.
            new Route("app3/login/login", Operation.LOGIN, USERS),
            new Route("*/register", Operation.REGISTER, USERS),
            new Route("*/get_verify_code|*/getVerifyCode", Operation.SEND_CODE, USERS),
            new Route("*/check_verify_code", Operation.CHECK_CODE, USERS),
            new Route("*/validate_mobile", Operation.CHECK_CODE, USERS).fails(1003, 0),
            new Route("*user/reset_password|*user/modify_password", Operation.PASSWORD, USERS),
            new Route("*/logout", Operation.LOGOUT, USERS),
            new Route("*/bind_mobile", Operation.MOBILE, USERS).fails(2001, 2003),
            new Route("*/update_mobile", Operation.MOBILE, USERS).fails(1007, 1006),
            new Route("*/modify_info|*/modify_user_home_page_cover", Operation.UPDATE, USERS),
            // The requester's chosen tags (sent as JSON text) and identity papers, kept beside the
            // user's record, whose mobile is the login; the tags chosen are also the user's "tags",
            // the list of names the pages read.
            new Route("*/save_user_tags", Operation.UPDATE, "user_tags"),
            new Route("*/user_tags_list", Operation.TAGS, "user_tags"),
            // The age choices of the profile: "ages" records (tagId, name).
            new Route("*/get_age_config", Operation.LIST, "ages"),
            // The Me tab's counters, and a user's page's (targetId), are counted from the store.
            new Route("*/my_page|*/home_page_user_info", Operation.DETAIL, USERS).counts(),
            // The owner of the work (mediaId) the request names.
            new Route("*/media_owner_info", Operation.DETAIL, USERS).via(MEDIA, "mediaId"),
            // A user's page: the user (userId), its follow flag a number and its counters counted, with
            // the user's works.
            new Route("*/user_home_page", Operation.LIST, MEDIA).in("video", null).under("info", USERS, "userId")
                    .numericFlags().counts(),
            // A musician's page (also as the rankings open it): the musician (targetId) with the musician's raps.
            new Route("*/raper_detail|*/raper_rank_detail", Operation.LIST, MEDIA).in("rapList", null)
                    .under("userInfo", USERS, "targetId"),
            new Route("*home/check_follow", Operation.FOLLOWING, USERS),
            // The works of the users the requester follows.
            new Route("*home/yes_follow", Operation.LIST, MEDIA).followed(),
            // Other people to discover or follow: never the requester.
            new Route("*/get_hot_musicer|*/follow_suggest|*/no_follow|*/get_follow_user", Operation.LIST, USERS)
                    .others(),
            // The brands of a region, category and style (regionId, categoryId, styleId; 0 or none: of every one).
            new Route("*/filter_info", Operation.LIST, USERS).others().strict("regionId|categoryId|styleId"),
            // The people around the position sent (lat, lon) with a stored one, nearest first.
            new Route("*/get_nearby_shower", Operation.LIST, USERS).others().near(),
            // The phone's position (latitude, longitude), stored as the requester's.
            new Route("*/add_gps_info", Operation.UPDATE, USERS).near(),
            // A merchant's partners: "business_partners" records (trueName, position, tel, email, headPhoto).
            new Route("*/list_business_users", Operation.LIST, "business_partners"),
            new Route("*/add_identification_info", Operation.UPDATE, "identifications"),
            new Route("*user/info|*user/info_other|user/home|*/home_page/home_page"
                    + "|*/get_uid_by_nickname", Operation.DETAIL, USERS),
            new Route("*/search_all_user", Operation.LIST, USERS).in("vague", null),
            // The hot DJ ranking lists tracks.
            new Route("*/get_dj_rank", Operation.LIST, MEDIA),
            // Users found by their id, nickname or mobile number (type 1, 2, 3).
            new Route("*/search_user", Operation.LIST, USERS).searchIn("type", "1:uid|2:nickname|3:mobile"),
            new Route("*/raper_list|*/star_search|*/get_view_friend", Operation.LIST, USERS),
            // The one user whose id or mobile number is the keyword, under "user" (none: no data).
            new Route("*/mobile_or_hey_hou_search_user", Operation.DETAIL, USERS).in("user", null).keyIn("id|mobile"),

            // Qiniu's cloud, which can't be had: uploads go to the stand-in's root, as to an upload host.
            new Route("", Operation.FILE, "files"),

            // Statistics, reports and settings that nothing reads back.
            new Route("*statistic/*|*/report_data|*/add_phone_log|tools/device"
                    + "|*/add_user_social_action|*/rap_play|*_message_no_annoy|*/coterie_message_set_*|*_my_ignore",
                    Operation.ACCEPT, null),

            // Lists through relations: follows, fans, favorites / collections.
            // A user's follows and collections in one page: a list per collection.
            new Route("*/home_page_follow_new", Operation.RELATED, USERS).parts("users:users|theme:themes"),
            new Route("*/home_page_favourite", Operation.RELATED, MEDIA).parts("media:media|pbar:posts|perform:performs"),
            new Route("*/my_follow_user|*/home_page_follow*|*/fans_members|*/home_page_fans", Operation.RELATED, USERS),
            new Route("*/my_follow_theme|*user/follow_theme", Operation.RELATED, THEMES),
            new Route("*/my_follow_activity", Operation.RELATED, ACTIVITIES),
            new Route("*/my_circle", Operation.RELATED, "circles"),
            new Route("*/get_collect_post_list", Operation.RELATED, POSTS).in("list", null),
            new Route("*/get_collection_list", Operation.RELATED, SONGS),
            new Route("favorite/get_my_favorite|*user/fav_perform", Operation.RELATED, PERFORMS),
            // The Me tab's collections by type: 1 videos, 2 the other works (videos, pictures, news), 3 music.
            new Route("*/home_page_favorite", Operation.RELATED, MEDIA).types("type", "type", "1:1|2:1,3,4|3:2"),
            new Route("*user/fav_working", Operation.RELATED, MEDIA).in("mediaInfo", "mediaNums"),
            // The old collections' type 3 are performances (collected with typeId 3, or on the show's page).
            new Route("*/get_user_favorite|*/get_my_fav|share/get_my_favorites", Operation.RELATED, MEDIA)
                    .of("type", "3", PERFORMS),

            // Follow / like / favorite.
            new Route("*/add_follow|*/cancel_follow|*/follow_user*|*/unfollow_user*", Operation.TOGGLE, USERS),
            new Route("*/follow_theme|*/unfollow_theme", Operation.TOGGLE, THEMES),
            new Route("*/follow_activity|*/unfollow_activity", Operation.TOGGLE, ACTIVITIES),
            // Joining a nearby circle (eid) is the user's relation to it, listed by my_circle.
            new Route("*/attend_circle", Operation.TOGGLE, "circles"),
            new Route("*like_comment", Operation.TOGGLE, COMMENTS),
            new Route("*/collect_post|*/cancel_collect_post", Operation.TOGGLE, POSTS),
            new Route("*_song_like|*_song_favour", Operation.TOGGLE, SONGS),
            new Route("favorite/save|favorite/remove|*/add_want_see", Operation.TOGGLE, PERFORMS),
            new Route("*/add_like|*/add_favorite|*/cancel_favorite|*/cancle_favorite|share/add_good",
                    Operation.TOGGLE, MEDIA).of("typeId", "3", PERFORMS),

            // Forums: a forum's posts under the forum, the forums joined (a member is a "group_members"
            // record: discussionGroupId, uid, isManager 1 for an admin), applications to unlock a post
            // (not posts), a post's comments with their total, a comment's replies under the comment.
            new Route("*/get_post_list", Operation.FORUM, POSTS).in("list", "postCount")
                    .under("discussionGroup", "groups", "discussionGroupId"),
            new Route("*/pbar_discussion_group/join", Operation.JOINED, "groups"),
            // The posts joined: those the requester commented on.
            new Route("*/get_my_join_post_list", Operation.JOINED, POSTS).in("list", null).members(COMMENTS, "postId"),
            // Activities joined: an "activity_members" record (activityId, uid) per member; quitting drops it.
            new Route("*/my_activity", Operation.JOINED, ACTIVITIES).in("list", "total")
                    .members("activity_members", "activityId"),
            new Route("*/quit_activity", Operation.DELETE, "activity_members"),
            new Route("*/add_post_apply", Operation.ADD, "post_applies"),
            new Route("*/get_post_comment_list", Operation.LIST, COMMENTS).in("list", "totalComment").postHost()
                    .ordered("isDesc"),
            new Route("*/pbar_post_comment/get_comment_list", Operation.LIST, COMMENTS).in("list", null)
                    .under("commentInfo", COMMENTS, "commentId"),

            // Comments (of media, posts, songs), barrages, questions on performances.
            new Route("*/comment_social|*/reply_comment|*/send_comment|*/add_song_comment", Operation.ADD, COMMENTS),
            new Route("*/delete_comment", Operation.DELETE, COMMENTS),
            // The message box: comments (on works: objectId; on posts: postId) sent and received, mentions, likes.
            new Route("*/comment_send", Operation.MESSAGES, COMMENTS).about(MEDIA, "objectId"),
            new Route("*/comment_receive", Operation.MESSAGES, COMMENTS).about(MEDIA, "objectId").received(),
            new Route("*/get_pbar_send_comment", Operation.MESSAGES, COMMENTS).about(POSTS, "postId"),
            new Route("*/get_pbar_receive_comment", Operation.MESSAGES, COMMENTS).about(POSTS, "postId").received(),
            new Route("*/inform_receive", Operation.MENTIONS, MEDIA),
            new Route("*message_box/get_like", Operation.LIKES, MEDIA),
            // Hot comments: the liked ones, most liked first.
            new Route("app3/comment/get_hot_comment", Operation.LIST, COMMENTS).in("list", "commentNum,num").hot(),
            new Route("app3/comment/get_normal_comment", Operation.LIST, COMMENTS).in("list", "commentNum,num"),
            new Route("app2/comment/get_hot_comment", Operation.LIST, COMMENTS).in("commentList", "hotCommentNums").hot()
                    .total("commentNums"),
            new Route("app2/comment/get_normal_comment", Operation.LIST, COMMENTS).in("commentList", "commentNums"),
            // The comment panel's (rap and clip players') hot and all comments: none is an empty list.
            new Route("*/get_hot_comment_show", Operation.LIST, COMMENTS).hot().listsNone(),
            new Route("*/get_normal_comment_show", Operation.LIST, COMMENTS).listsNone(),
            // A song's or sheet's (id: its songId) most liked comments.
            new Route("*/get_*_wonderful_comment", Operation.LIST, COMMENTS).hot().param("id", "songId"),
            // A song's or sheet's latest comments come with their total.
            new Route("*/get_*_lately_comment", Operation.LIST, COMMENTS).in("songComment", "total").param("id", "songId"),
            new Route("*/get_*comment*", Operation.LIST, COMMENTS),
            new Route("*/add_barrage", Operation.ADD, "barrages"),
            new Route("*/get_barrage_list*", Operation.LIST, "barrages"),
            // A question (id: the performance) is kept under its performId.
            new Route("*/add_perform_question", Operation.ADD, "questions").param("id", "performId"),
            new Route("*/get_my_perform_questions", Operation.MINE, "questions"),
            new Route("*/get_perform_questions", Operation.LIST, "questions"),
            new Route("*/get_hot_search", Operation.LIST, "hot_searches").values("keyword"),

            // Ticket orders: bookings and sold-out registrations, orders, their tickets' QR codes.
            new Route("*/ticket_reservation_registration|*/ticket_stockout_register", Operation.ADD, "registrations"),
            new Route("*/submit_perform_order", Operation.ORDER, "orders"),
            new Route("*/free_order_pay", Operation.UPDATE, "orders"),
            new Route("*/get_ticket_order_postage", Operation.DETAIL, PAGE).values("postage"),
            new Route("*/get_qR_code_ticket", Operation.LIST, "ticket_codes"),
            new Route("*/query_express", Operation.LIST, "express_traces"),
            new Route("*/upload_img", Operation.UPLOAD, "uploads"),

            // Categories, tags, banners, rank titles, lyrics, beats shared by the screens; my addresses.
            new Route("*/get_music_by_category", Operation.LIST, MEDIA), // a category's songs, not categories
            // Music styles, live rooms' and forums' categories are lists of their own: the street's and
            // the works' categories (categoryId, categoryName, child) are "categories".
            new Route("*/get_rap_music_category", Operation.LIST, "music_categories"),
            new Route("*/live_category", Operation.LIST, "live_categories"),
            new Route("*/get_pbar_category", Operation.LIST, "pbar_categories"),
            new Route("*category|*/get_category_list|*/get_video_cate", Operation.LIST, "categories"),
            new Route("*/get_tags_list|*/get_tags_wall", Operation.LIST, "tags"),
            new Route("*/get_activity_banner", Operation.DETAIL, "banners"),
            new Route("*banner*", Operation.LIST, "banners"),
            new Route("*/get_rank_title", Operation.LIST, "rank_titles"),
            new Route("*/lrc_list", Operation.LIST, "lyrics"),
            new Route("*/add_custom_bgm", Operation.ADD, "bgm"),
            new Route("*/delete_bgm", Operation.DELETE, "bgm"),
            new Route("*/my_bgm", Operation.MINE, "bgm"),
            new Route("*address/list", Operation.MINE, "addresses"),

            // Money. The gold account is the user's "gold"; the virtual mall's tools ("mytools", type 1 an
            // expression, 2 a VIP) are bought and renewed with it as the user's tools; a withdrawal takes
            // its gold; a gift or reward takes the gold it names, a paid video its cost once (it is then the
            // user's). Refused with the code each screen reads for too little gold.
            new Route("*/user_account", Operation.DETAIL, USERS),
            new Route("*/get_vip_list", Operation.LIST, "mytools").with("{\"type\":2}"),
            new Route("*/get_expression", Operation.LIST, "mytools").with("{\"type\":1}"),
            new Route("*/get_my_tools", Operation.MINE, "user_tools"),
            // The VIP the user uses (vid: its tool), as the mall's list reads it back.
            new Route("*/change_use_vip", Operation.UPDATE, USERS).param("vid", "useVip"),
            new Route("*/purchase_tool|*/renew", Operation.SPEND, "user_tools").price("mytools", "tid", "price")
                    .fails(1004, 0),
            // A withdrawal waits in review (status 1).
            new Route("*/add_withdraw", Operation.SPEND, "withdraws").amount("money").with("{\"status\":1}")
                    .fails(2004, 0),
            new Route("*/give_media_gift|*/media_reward", Operation.SPEND, "gifts").amount("price").fails(1003, 0),
            new Route("*/set_song_reward", Operation.SPEND, "gifts").amount("gold").values("gold").fails(1003, 0),
            // The bank card the gold is withdrawn to, bound and unbound with the SMS code.
            new Route("*/get_bank_card", Operation.OWN, "bank_cards").fails(2003, 0),
            new Route("*/bind_bank_card", Operation.ADD, "bank_cards").fails(2001, 0),
            new Route("*/un_bind_bank_card", Operation.DELETE, "bank_cards").fails(2001, 0),
            new Route("*/pay_video", Operation.SPEND, "video_payments").price(MEDIA, "mediaId", "costNum").fails(1003, 0),
            // The old wallet pays an order (its sum) or a deposit from its usable balance; the order is then
            // paid (1).
            new Route("pay/pay_by_wallet", Operation.SPEND, "wallet_payments").price("orders", "oid", "sum")
                    .balance("wallet/info", "enable").with("{\"status\":1}").fails(2102, 0),
            new Route("*/gurantee", Operation.SPEND, "deposits").amount("amount").balance("wallet/info", "enable")
                    .fails(2102, 0),
            // Payments through WeChat or Alipay: a new unpaid "payments" record, answered with the order the
            // payer's SDK takes (payInfo); the SDK stand-ins answer unpaid.
            new Route("*/is_enable_pay", Operation.DETAIL, PAGE),
            new Route("*/*pay_*|*/pay_*", Operation.PAYMENT, "payments"),
            // The old wallet: opened by the user as its "wallet/info" (whole, enable and disable
            // balances), cashed out from its usable balance; its pay password is the user's, its bank
            // cards the "wallet" records; its flows (and the gold account's) and cash-outs are lists of the
            // user's own.
            new Route("wallet/info", Operation.OWN, "wallet/info").fails(2100, 0),
            new Route("wallet/open", Operation.UPDATE, "wallet/info"),
            // A cash-out waits in review (status 1).
            new Route("wallet/cash", Operation.SPEND, "cashes").amount("amount").balance("wallet/info", "enable")
                    .with("{\"status\":1}").fails(2004, 0),
            new Route("wallet/reset_password", Operation.UPDATE, USERS),
            new Route("wallet/user_flows|*/get_user_flows", Operation.MINE, "flows"),
            new Route("wallet/cash_list", Operation.MINE, "cashes"),

            // Friends: a request (friendId: the user asked) is listed to that user and accepted (the two are
            // then friends, listed each to the other) or denied there; a scanned QR code names a user.
            new Route("*/get_friend_list", Operation.RELATED, USERS),
            new Route("*/request_friend", Operation.ADD, "friend_requests"),
            new Route("*/get_request_list", Operation.MINE, "friend_requests").ownerField("friendId"),
            new Route("*/accept_friend", Operation.UPDATE, "friend_requests").with("{\"status\":1}"),
            new Route("*/deny_friend|*/delete_request", Operation.DELETE, "friend_requests"),
            new Route("*/check_qrcode", Operation.SCANNED, USERS),

            // Old tickets: tickets of one type (0 platform, 2 auction); answers to ticket
            // requests ("request", rid: the request answered), each listed mine with its request.
            new Route("ticket/tickets", Operation.LIST, "tickets").strict("type"),
            // Bids (tid: the auction ticket) are listed by their ticket; my auctions are the tickets I bid on.
            new Route("ticket/auction", Operation.ADD, "bids"),
            new Route("ticket/auction_info", Operation.LIST, "bids").ownedBy("id").ownerField("tid"),
            new Route("ticket/my_auction", Operation.JOINED, "tickets").members("bids", "tid"),
            new Route("request/response", Operation.ADD, "responses"),
            // An ask (rid) cancelled is closed (5), an answer (rid) cancelled 2.
            new Route("request/req_cancel", Operation.UPDATE, "request").param("rid", "id").with("{\"status\":5}"),
            new Route("request/resp_cancel", Operation.UPDATE, "responses").param("rid", "id").with("{\"status\":2}"),
            new Route("request/my_response", Operation.MINE, "responses"),
            new Route("request/response_info", Operation.LIST, "responses"),
            // Orders: goods orders by their next step (10 pay, 20 ship, 30 receive, 210 comment); a
            // received goods order waits for its comment; a received old order is done (4), a cancelled
            // one closed (5). Old orders (to pay: 0) of a ticket (tid: its price, or its fixed price
            // bought outright at auction, times num, with its delivery fee), a resold ticket (tid) or an
            // answer to an ask (rid) cost its price. Old orders are listed by tab (status: 0 all, 1 to
            // pay, 2 paid, 3 cancelled), ticket orders by theirs (orderNode: 0 all, 1 to pay (nowStatus
            // 10), 2 to receive (30), 3 done (200), 4 cancelled (0)).
            new Route("order/create", Operation.ADD, "orders").price("tickets", "tid", "price"),
            new Route("order/tcreate", Operation.ADD, "orders").price("transfer", "tid", "price"),
            new Route("order/rcreate", Operation.ADD, "orders").price("responses", "rid", "price"),
            new Route("order/infos", Operation.MINE, "orders").types("status", "status", "1:0|2:1,2,3,4|3:5,6,7,8"),
            new Route("order/cancel", Operation.UPDATE, "orders").with("{\"status\":5}"),
            new Route("app/order/get_order_list", Operation.MINE, "orders").types("orderNode", "nowStatus",
                    "1:10|2:30|3:200|4:0"),
            new Route("app/order/cancel", Operation.UPDATE, "orders").with("{\"nowStatus\":0}"),
            // A cancelled goods order is closed (orderStatus 1), with no next step (not "to pay").
            new Route("app2/order/cancel", Operation.UPDATE, "orders").with("{\"orderStatus\":1,\"nextAct\":0}"),
            new Route("*/all_order_list", Operation.MINE, "orders"),
            new Route("*/unpayed", Operation.MINE, "orders").with("{\"nextAct\":10}"),
            new Route("*/unshipped", Operation.MINE, "orders").with("{\"nextAct\":20}"),
            new Route("*/shipped", Operation.MINE, "orders").with("{\"nextAct\":30}"),
            new Route("*/commentOnce", Operation.MINE, "orders").with("{\"nextAct\":210}"),
            new Route("app2/order/confirm", Operation.UPDATE, "orders").with("{\"nextAct\":210,\"orderStatus\":3}"),
            new Route("order/confirm", Operation.UPDATE, "orders").with("{\"status\":4}"),

            // Works (videos, raps, shows, pictures, music): the media collection.
            // Raps and music added are type 2, videos and personal shows type 1, pictures type 3 (the works
            // screen's tabs, the music search, the upload manager's rows).
            new Route("*/add_rap|*/add_rap_pc|*/add_audio|*/add_music", Operation.ADD, MEDIA).with("{\"type\":2}"),
            new Route("*/add_video|*/add_upload_video|*/add_personal_show", Operation.ADD, MEDIA).with("{\"type\":1}"),
            new Route("*/add_pics", Operation.ADD, MEDIA).with("{\"type\":3}"),
            new Route("*/update_top_status|*/set_top_show", Operation.UPDATE, MEDIA),
            // A work added to the home board (set_to_home) is listed there: homeStatus 2, as the works list reads it.
            new Route("*/set_to_home", Operation.UPDATE, MEDIA).with("{\"homeStatus\":2}"),
            // A user's (targetId) works, with the time they were added as text, as the upload manager shows it.
            new Route("*/get_user_video", Operation.LIST, MEDIA).timeAsText("addTime"),
            // A user's (targetId) personal shows, grouped by the day they were added.
            new Route("*/get_all_personal_show", Operation.LIST, MEDIA).byDay("time", "data"),
            // A user's (targetId) circle on the old user page.
            new Route("*user/home_page_coterie", Operation.DETAIL, "coterie"),
            // A user's (targetId) works of a type (mediaType) on the old user page.
            new Route("*user/home_page_media", Operation.LIST, MEDIA).in("mediaInfo", "mediaNums"),
            // A user's (targetId) raps (type 2) and videos (type 1) on the works screen.
            new Route("*/home_page_rap_list", Operation.LIST, MEDIA).with("{\"type\":2}"),
            new Route("*/home_page_video_list", Operation.LIST, MEDIA).with("{\"type\":1}"),
            new Route("*/show_home*|*/get_close_*info|*/home_page_*media*|*/home_page_*_list"
                    + "|*/get_category_detail", Operation.LIST, MEDIA),
            new Route("*/check_is_sensitive", Operation.EXISTS, "sensitive_words"),

            // Other collections whose URLs sit in a module of another collection.
            new Route("*/battle_home|*/battle_search", Operation.LIST, "battles"),
            new Route("*/battle_detail", Operation.DETAIL, "battles"),
            new Route("*/theme_search|*/topic_search|*/square_info", Operation.LIST, THEMES),
            // The search's music tab lists music (type 2), its video tab the works of the kind asked for.
            new Route("*/rap_music_search", Operation.LIST, MEDIA).with("{\"type\":2}"),
            new Route("*/media_search", Operation.LIST, MEDIA).param("mediaType", "type"),
            // The old social pages list a user's shares by the user's "uid", with no login.
            new Route("share/get_user_share_list", Operation.LIST, MEDIA).ownedBy("uid"),
            // The old home pages: their modules, news, category rankings; their video lists are media.
            new Route("*home/module_list*", Operation.LIST, "modules"),
            new Route("*home/news_list", Operation.LIST, "news"),
            new Route("*home/top_ranking", Operation.LIST, "rankings"),
            // A category's ranking (filterType 0 of all time, 1 of the week, 2 of the month: the works added
            // then, most played first) and its videos in the order asked for (filterType 1 newest first, 2-7
            // most played, liked, collected, rewarded, downloaded, shared first).
            new Route("*home/top_ranking_detail", Operation.LIST, MEDIA).sorted("filterType",
                    "0:playNum|1:playNum:7|2:playNum:30"),
            new Route("*home/filter_video|*home/classify_video", Operation.LIST, MEDIA).sorted("filterType",
                    "1:addTime|2:playNum|3:likeNum|4:collectNum|5:awardNum|6:downloadNum|7:shareNum"),
            new Route("*home/video_new", Operation.LIST, MEDIA),
            // The rankings (and the rap tab's board, of raps only): a board of the works added in the period its
            // key names (2025-10, 2025-W45, 2025-10-05; none: this month) and the hot list of all time, most
            // played first, each work with its rank and its plays as its point.
            new Route("app/rap/get_rank", Operation.LIST, MEDIA).in("mediaInfo", null).ranked("key", "type")
                    .with("{\"type\":2}"),
            new Route("*/get_rank", Operation.LIST, MEDIA).in("mediaInfo", null).ranked("key", "type"),
            new Route("app/rank/hot_rap_list", Operation.LIST, MEDIA).ranked(null, null),
            // A theme's page: its works by day ("theme_days": themeId, date, mediaList) under the theme.
            new Route("*/theme_info", Operation.LIST, "theme_days").in("dailyMediaList", null)
                    .under("themeInfo", THEMES, "themeId"),
            new Route("*/get_topic_info", Operation.DETAIL, THEMES),
            new Route("*/activity_search", Operation.LIST, ACTIVITIES),
            new Route("*/perform_search", Operation.LIST, PERFORMS),
            new Route("*/pbar_discussion_group_search", Operation.LIST, "groups"),
            new Route("*/pbar_post_search", Operation.LIST, POSTS),
            new Route("*/get_nearby_exercise", Operation.LIST, "circles"),
            new Route("*/set_user_lbs_setting", Operation.UPDATE, "lbs_settings"),
            new Route("*/get_user_lbs_setting", Operation.DETAIL, "lbs_settings"),
            // A streamer's next live, shown on its list of lives (targetId: the streamer).
            new Route("*/live_predict", Operation.ADD, "live_predicts"),
            new Route("*/get_nearby_live", Operation.DETAIL, "live_predicts"),
            // A streamer's materials: sounds uploaded for the live room.
            new Route("*/add_material", Operation.ADD, "materials"),
            new Route("*/del_material", Operation.DELETE, "materials"),
            new Route("*/get_material", Operation.MINE, "materials"),
            new Route("*/set_live", Operation.UPDATE, "live_settings"),
            new Route("*/get_live_set", Operation.DETAIL, "live_settings"),

            // Merchant tools: the red packets a merchant sends (found by shaking in its activity, taken
            // by their id), a prize draw (up to num of the seeded "winners"), the permissions page.
            new Route("*/set_business_red", Operation.ADD, "red_boxes"),
            new Route("*/list_red_box|*/get_red_box_judge", Operation.LIST, "red_boxes"),
            new Route("*/set_receive_red_box", Operation.UPDATE, "red_boxes"),
            new Route("*/set_business_draw|*/list_business_winning", Operation.LIST, "winners"),
            new Route("*/list_permissions_user", Operation.DETAIL, PAGE),

            // Pages worked out from the records they sum up: the rap home (the heads of the original raps,
            // the hot musicians and the new raps), the rankings tab (the heads of this month's board and
            // of the hot list), the discover page's head (the heads of the masters and
            // works to follow), the message box's points (what the user has not listed yet), the concern
            // page, the task centre ("tasks": taskDescId (id), group, title, comment, taskImg, reward,
            // requireTimes, the daily sign-in marked "sign"; the user's "user_tasks": taskDescId, status
            // 1 taken, 2 done, 3 rewarded, accumulateTimes; the user's "signs": day).
            new Route("app/rap/rap_home", Operation.SUMMARY, null).parts("rank:app/rank/origin_recommend:3"
                    + "|musicer:app/rap/get_hot_musicer:3|new_rap:app/rap/get_new_rap:6"),
            new Route("app/rank/rank_home", Operation.SUMMARY, null).parts("goodRap:app/rank/get_rank:3"
                    + "|hotRap:app/rank/hot_rap_list:3"),
            new Route("app3/home/get_follow_title", Operation.SUMMARY, null).parts("user:app3/home/get_follow_user:4"
                    + "|media:app3/home/get_follow_media:4"),
            new Route("app/message_box/get_hot_point", Operation.UNREAD, null).parts(
                    "commentNum:app/message_box/comment_receive|informNum:app3/message_box/inform_receive"
                    + "|likeNum:app/message_box/get_like|pbarNum:app3/message_box/get_pbar_receive_comment"),
            new Route("app2/home/follow_info", Operation.CONCERN, MEDIA).byDay("date", "mediaList"),
            new Route("app2/task/info|app2/task/sign|app2/task/get|app2/task/reward", Operation.TASKS, "user_tasks"),

            // Page objects (home pages, settings, counters): one record per page, seeded under the
            // URL without its appN/ prefix, e.g. "tools/is_enable_pay".
            new Route("*_home|*/get_module_info"
                    + "|*/get_perform_ticket_info|*/check_*|*/get_point|*/is_*|*/get_alert|*/get_start_guaid"
                    + "|*/get_configure|*/get_show_start_page|*/get_*config|*/get_filter_list|*/get_*_permissions"
                    + "|*/get_token|*/get_perform_orders_info|config/get"
                    + "|perform/index|*/classify|*/get_business_*|*/get_red_*"
                    + "|*/get_group_is_manager|*/get_user_is_collect_post|*/get_default|*/hide_desc"
                    + "|*/get_user_level_live_time|*star/info|*/category_info", Operation.DETAIL, PAGE),

            // Lists the beans take wrapped in an object.
            new Route("*/get_my_create_post_list", Operation.MINE, MODULE).in("list", null),
            new Route("*/get_group_list|*/get_my_*_post_list|*/get_post_manage_list", Operation.LIST, MODULE)
                    .in("list", null),

            // Every other URL by its verb, on its module's collection.
            new Route("*/my_*|*/get_my_*|*_of_myself|*_by_uid", Operation.MINE, MODULE),
            new Route("*/delete*|*/del|*/cancel|*/cancel_group", Operation.DELETE, MODULE),
            new Route("*/add|*/add_*|*/create*|*/request*|*/transfer|*/feedback|*/complain|*/black_*"
                    + "|*/coupons_code_binding", Operation.ADD, MODULE),
            new Route("*/set_*|*/edit_*|*/update|*/update_*|*/modify_*|*/change_*|*/hide_*|*/lock_*|*/cancel_*"
                    + "|*/confirm|*/apply_hide_revoke", Operation.UPDATE, MODULE),
            new Route("*detail*|*/coterie_members|*/get_consult|*/get_image|*/get_post|*/get_*_info|*/*_info|*/info"
                    + "|*/get_song_menuInfo|*/get_friend", Operation.DETAIL, MODULE),
            new Route("*/get*|*list*|*search*|*recommend|*/daily_hot|*_coupons|*_catelog", Operation.LIST, MODULE),
    };

    /**
     * Modules whose records are one collection; any other module is a collection of its own name.
     */
    private static final Map<String, String> MODULES = new HashMap<>();

    static {
        for (String module : new String[] {"user", "login", "home_page"}) {
            MODULES.put(module, USERS);
        }
        for (String module : new String[] {"video", "media", "share", "home", "rap", "rank", "battle", "search"}) {
            MODULES.put(module, MEDIA);
        }
        for (String module : new String[] {"comment", "pbar_post_comment"}) {
            MODULES.put(module, COMMENTS);
        }
        MODULES.put("pbar_post", POSTS);
        MODULES.put("pbar_discussion_group", "groups");
        MODULES.put("pbar_member", "group_members");
        MODULES.put("perform", PERFORMS);
        MODULES.put("buy_ticket", PERFORMS);
        MODULES.put("ticket", "tickets");
        MODULES.put("song", SONGS);
        MODULES.put("order", "orders");
        MODULES.put("address", "addresses");
        MODULES.put("friend", "friends");
        MODULES.put("message_box", "messages");
        MODULES.put("activity", ACTIVITIES);
        // a star's (brand's) members: startId the star, starMemberId
        MODULES.put("star", "star_members");
    }

    /**
     * The row for the relative path (no leading "/", no query), or null when none matches.
     */
    static Route find(String path) {
        for (Route route : TABLE) {
            if (route.mPattern.matcher(path).matches()) {
                return route;
            }
        }
        return null;
    }

    /**
     * The collection the row works on for this path.
     */
    static String collectionOf(Route route, String path) {
        String[] segments = path.split("/");
        if (MODULE.equals(route.mCollection)) {
            String module = segments.length > 1 ? segments[segments.length - 2] : segments[0];
            return MODULES.containsKey(module) ? MODULES.get(module) : module;
        }
        if (PAGE.equals(route.mCollection)) {
            return path.replaceFirst("^app\\d*/", "");
        }
        return route.mCollection;
    }

    static class Route {
        final Pattern mPattern;
        final Operation mOperation;
        final String mCollection;
        /**
         * For a list: the field of the object the page goes into (null: the page is the data); for a detail, the
         * field the record goes into.
         */
        String mListField;
        /** For a wrapped list: the fields (","-separated) of the object that get the number of all matches. */
        String mCountField;
        /** For plain values (a list of words, a sum): the field of each record that is answered. */
        String mValueField;
        /**
         * The codes the row's screens read for a wrong SMS code (or a refused payment, or no record of the
         * requester's own) and a number another user has (0: none).
         */
        int mWrongCode;
        int mTakenCode;
        /** For a wrapped list: the field that gets the record of mParentCollection the mParentKey parameter names. */
        String mParentField;
        String mParentCollection;
        String mParentKey;
        /** For a list: the parameter naming the user whose records are listed (null: anyone's). */
        String mOwnerKey;
        /** For the records joined: the member records and their field naming the record joined. */
        String mMemberCollection = "group_members";
        String mMemberKey = "discussionGroupId";
        /** For a list by day: the field of each day's group naming the day, and the field of its records. */
        String mDayField;
        String mDayListField;
        /** For a list: the field of its records, a time (ms), that its screens show as it comes: answered as text. */
        String mTimeTextField;
        /** Fields a listed record must have as given (an update sets them). */
        JsonObject mWith = new JsonObject();
        /**
         * For a list: the parameters ("|"-separated) a listed record must have as fields of the same value
         * (null: none; an id of 0, or none sent: any).
         */
        String mStrictKey;
        /** The field of a record naming the user it belongs to. */
        String mOwnerField = "uid";
        /** For a spending: the parameter of the amount, and the balance (the requester's record and its field). */
        String mAmountKey;
        String mBalanceCollection = USERS;
        String mBalanceField = "gold";
        /** For a spending priced by a record: its collection, the parameter naming it and its price field. */
        String mPriceCollection;
        String mPriceKey;
        String mPriceField;
        /** For a list of people: never the requester. */
        boolean mOthers;
        /** For comments: only the liked ones, most liked first. */
        boolean mHot;
        /** For a list: no records answer an empty list (ret 0), not no data. */
        boolean mListsNone;
        /**
         * For a ranking (most played first, each record with its rank): the parameter naming the period
         * the records were added in (null: all time), and the one naming the period's kind.
         */
        boolean mRanked;
        String mPeriodKey;
        String mPeriodKindKey;
        /** For a list in a field: the field that also counts all the records, before the hot filter. */
        String mTotalField;
        boolean mNear;
        /**
         * For a list by kind: the parameter naming the kind asked for, the record field holding each
         * record's, and the record kinds each kind asked for lists ("1:1|2:1,3,4"; a kind not named: all).
         */
        String mTypeKey;
        String mTypeField;
        String mTypes;
        /**
         * For a page of lists: "field:collection|..." (the route's relation kind in each collection), or
         * the other rows' lists it sums up ("field:path[:limit]|...").
         */
        String mParts;
        /** For a user: the requester's follow flags as 1 / 0. */
        boolean mNumericFlags;
        /** For a user's page (the user, or a list's parent user): its counters (works, collections, fans, follows). */
        boolean mCounts;
        /** For a detail: the collection of the record the parameter names, whose owner is answered. */
        String mViaCollection;
        String mViaKey;
        /** For message-box comments: the collection of the works they are on, and the field naming the work. */
        String mAboutCollection;
        String mAboutKey;
        /** For message-box comments: the ones others sent to the requester (else the requester's own). */
        boolean mReceived;
        /** For works: only those of the users the requester follows. */
        boolean mFollowed;
        /** For a post's comments: onlyPostHost 1 lists its author's only. */
        boolean mPostHost;
        /**
         * For a list in an order asked for: the parameter, and per its value the field the records are
         * sorted by, greatest first, and the days back they were added in, if only those ("1:playNum:7|...").
         */
        String mSortKey;
        String mSorts;
        /** For a search: the parameter naming, per its value, the field the keyword is looked for in ("1:uid|..."). */
        String mSearchKey;
        String mSearchIn;
        /** For a detail: the fields ("|"-separated) one of which must be the keyword itself. */
        String mKeyFields;
        /** For a list newest first: the parameter asking for it (0: oldest first). */
        String mDescKey;
        /** A parameter the request names a record field by otherwise: its name, and the field's. */
        String mParamName;
        String mParamField;
        /** A parameter's value naming another collection the row works on: the parameter, its value, the collection. */
        String mOfKey;
        String mOfValue;
        String mOfCollection;

        /**
         * The pattern is a set of "|"-separated alternatives in which "*" stands for any text.
         */
        Route(String pattern, Operation operation, String collection) {
            StringBuilder regex = new StringBuilder();
            for (String alternative : pattern.split("\\|")) {
                regex.append(regex.length() == 0 ? "" : "|")
                        .append(Pattern.quote(alternative).replace("*", "\\E.*\\Q"));
            }
            mPattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
            mOperation = operation;
            mCollection = collection;
        }

        Route in(String listField, String countField) {
            mListField = listField;
            mCountField = countField;
            return this;
        }

        Route under(String parentField, String parentCollection, String parentKey) {
            mParentField = parentField;
            mParentCollection = parentCollection;
            mParentKey = parentKey;
            return this;
        }

        Route byDay(String dayField, String dayListField) {
            mDayField = dayField;
            mDayListField = dayListField;
            return this;
        }

        Route timeAsText(String field) {
            mTimeTextField = field;
            return this;
        }

        Route ownedBy(String ownerKey) {
            mOwnerKey = ownerKey;
            return this;
        }

        Route members(String memberCollection, String memberKey) {
            mMemberCollection = memberCollection;
            mMemberKey = memberKey;
            return this;
        }

        Route values(String valueField) {
            mValueField = valueField;
            return this;
        }

        Route with(String fields) {
            mWith = new JsonParser().parse(fields).getAsJsonObject();
            return this;
        }

        Route strict(String key) {
            mStrictKey = key;
            return this;
        }

        Route ownerField(String field) {
            mOwnerField = field;
            return this;
        }

        Route amount(String key) {
            mAmountKey = key;
            return this;
        }

        Route price(String collection, String key, String field) {
            mPriceCollection = collection;
            mPriceKey = key;
            mPriceField = field;
            return this;
        }

        Route balance(String collection, String field) {
            mBalanceCollection = collection;
            mBalanceField = field;
            return this;
        }

        Route others() {
            mOthers = true;
            return this;
        }

        Route near() {
            mNear = true;
            return this;
        }

        Route hot() {
            mHot = true;
            return this;
        }

        Route listsNone() {
            mListsNone = true;
            return this;
        }

        Route ranked(String periodKey, String periodKindKey) {
            mRanked = true;
            mPeriodKey = periodKey;
            mPeriodKindKey = periodKindKey;
            return this;
        }

        Route total(String totalField) {
            mTotalField = totalField;
            return this;
        }

        Route types(String key, String field, String types) {
            mTypeKey = key;
            mTypeField = field;
            mTypes = types;
            return this;
        }

        Route parts(String parts) {
            mParts = parts;
            return this;
        }

        Route numericFlags() {
            mNumericFlags = true;
            return this;
        }

        Route counts() {
            mCounts = true;
            return this;
        }

        Route via(String collection, String key) {
            mViaCollection = collection;
            mViaKey = key;
            return this;
        }

        Route about(String collection, String key) {
            mAboutCollection = collection;
            mAboutKey = key;
            return this;
        }

        Route received() {
            mReceived = true;
            return this;
        }

        Route followed() {
            mFollowed = true;
            return this;
        }

        Route postHost() {
            mPostHost = true;
            return this;
        }

        Route sorted(String key, String sorts) {
            mSortKey = key;
            mSorts = sorts;
            return this;
        }

        Route searchIn(String key, String fields) {
            mSearchKey = key;
            mSearchIn = fields;
            return this;
        }

        Route keyIn(String keyFields) {
            mKeyFields = keyFields;
            return this;
        }

        Route ordered(String descKey) {
            mDescKey = descKey;
            return this;
        }

        Route param(String name, String field) {
            mParamName = name;
            mParamField = field;
            return this;
        }

        Route of(String key, String value, String collection) {
            mOfKey = key;
            mOfValue = value;
            mOfCollection = collection;
            return this;
        }

        Route fails(int wrongCode, int takenCode) {
            mWrongCode = wrongCode;
            mTakenCode = takenCode;
            return this;
        }
    }
}
