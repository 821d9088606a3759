/*
 * Part of the stand-in for the app's own backend server, which can't be had: the few operations
 * of the routing table, done on the in-memory store, each answered in the app's envelope
 * {"ret": 0, "msg": "", "data": ..., "end": 0|1}. ret 1000 = login expired (a wrong token, or no
 * login where the operation needs one), 4000 = no data (unknown URL, empty list, no such record);
 * the account screens' own codes are named below.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Operations {

    static final int OK = 0;
    static final int LOGIN_EXPIRED = 1000;
    static final int NO_DATA = 4000;
    private static final String COMMENTS = "comments";
    private static final String POSTS = "posts";
    private static final String FORUMS = "groups";
    private static final String MEMBERS = "group_members";
    private static final String RESPONSES = "responses";
    // Codes the account screens (login, register, find password) tell apart.
    private static final int MOBILE_NOT_REGISTERED = 2001;
    private static final int WRONG_PASSWORD_OR_CODE = 1003;
    private static final int NO_MOBILE = 1002;
    private static final int MOBILE_TAKEN = 1005;
    private static final int CODE_MOBILE_TAKEN = 2999;
    private static final int CODE_MOBILE_NOT_REGISTERED = 2998;
    private static final int CODE_NOT_SENT = 4002;
    private static final int WRONG_CODE = 2001;
    private static final int RESET_WRONG_CODE = 2004;
    private static final int RESET_NO_USER = 2101;
    private static final int WRONG_OLD_PASSWORD = 2102;
    /** Signed in today already (the task centre). */
    private static final int SIGNED_TODAY = 2001;
    /** A bid at or below its ticket's current price (ticket/auction). */
    private static final int BID_TOO_LOW = 2122;
    /** A video free or paid already (pay_video). */
    private static final int NO_NEED_TO_BUY = 3001;
    /** SMS code types (get_verify_code) for a number that must not be registered yet. */
    private static final Set<String> NEW_MOBILE_TYPES = new HashSet<>(Arrays.asList("register", "bindMobileNew",
            "updateMobile"));

    /** Parameters that say who asks, how to page or where the phone is: never record fields (but an added num). */
    private static final Set<String> CONTROL_KEYS = new HashSet<>(Arrays.asList("uid", "token", "sign", "ts",
            "version", "mn", "imei", "start", "begin", "limit", "page", "pageSize", "size", "num", "longitude",
            "latitude", "network", "keyword", "keyWords", "keyWord", "lastMediaId"));
    /** Credentials: checked, never stored as record fields. */
    private static final Set<String> SECRET_KEYS = new HashSet<>(Arrays.asList("password", "pwd", "opwd",
            "rePassword", "code"));
    /** Parameters naming the user a page or list belongs to; records keep their owner in "uid". */
    private static final List<String> OWNER_KEYS = Arrays.asList("targetId", "targetUid", "userId", "collectUid",
            "otherUid");
    /** The parameter naming the target of a follow / like / favorite, in order of preference. */
    private static final List<String> TARGET_KEYS = Arrays.asList("objectId", "mediaId", "commentId", "postId",
            "themeId", "songId", "performId", "activityId", "targetId", "userId", "id", "pid", "sid", "eid");
    /** Collections a user follows, and the names the beans read that by (besides the numeric isFocus). */
    private static final Set<String> FOLLOWED = new HashSet<>(Arrays.asList(Store.USERS, "themes", "activities"));
    private static final String[] FOLLOW_FLAGS = {"isFollow", "follow", "followNew", "isFollowNew"};
    /** Relation kind -> the target's flag field and count field, as the beans name them. */
    private static final Map<String, String[]> KINDS = new HashMap<>();

    static {
        KINDS.put("follow", new String[] {"isFollow", "fansNum"});
        KINDS.put("like", new String[] {"isLike", "likeNum"});
        KINDS.put("favorite", new String[] {"isFav", "collectNum"});
    }

    private final Store mStore;
    /** The stand-in's own address, for the URLs of uploaded files. */
    String mBaseUrl = "";
    /** Mobile numbers whose SMS code was checked (a later register sends no code). */
    private final Set<String> mVerifiedMobiles = new HashSet<>();

    Operations(Store store) {
        mStore = store;
    }

    /**
     * The envelope answering the request to the relative path with the parameters.
     */
    JsonObject answer(String path, Map<String, String> params) {
        synchronized (mStore) {
            Routes.Route route = Routes.find(path);
            if (route == null) {
                return envelope(NO_DATA, "unknown URL " + path, null, 1);
            }
            if (route.mOperation == Routes.Operation.FILE) {
                // Its "token" is the upload token, not a login
                return file(params);
            }
            String requester = null;
            String token = params.get("token");
            if (!isEmpty(token)) {
                requester = mStore.uidOfToken(token);
                String uid = params.get("uid");
                if (requester == null || (!isEmpty(uid) && !uid.equals(requester))) {
                    return envelope(LOGIN_EXPIRED, "login expired", null, 1);
                }
            }
            String collection = route.mOfKey != null && route.mOfValue.equals(params.get(route.mOfKey))
                    ? route.mOfCollection : Routes.collectionOf(route, path);
            if (route.mParamName != null && params.containsKey(route.mParamName)) {
                params = new LinkedHashMap<>(params);
                params.put(route.mParamField, params.remove(route.mParamName));
            }
            switch (route.mOperation) {
                case LOGIN:
                    return login(params);
                case REGISTER:
                    return register(params);
                case SEND_CODE:
                    return sendCode(params);
                case CHECK_CODE:
                    return checkCode(route, params, requester);
                case PASSWORD:
                    return password(params, requester);
                case LOGOUT:
                    mStore.dropToken(token);
                    return ok(new JsonObject());
                case ACCEPT:
                    // no data: the callers parse it as a String, an object or not at all
                    return envelope(OK, "", null, 1);
                case DETAIL:
                    JsonObject detail = route.mViaCollection != null ? owner(route, params, requester)
                            : route.mKeyFields != null ? keyed(route, collection, params, requester)
                            : detail(collection, params, requester);
                    if (route.mCounts && detail.has("data")) {
                        counts(detail.getAsJsonObject("data"));
                    }
                    if (!detail.has("data") && route.mWrongCode != 0) {
                        return envelope(route.mWrongCode, "refused", null, 1);
                    }
                    if (route.mListField != null) {
                        // the record under the row's field; none: no data at all
                        JsonObject wrapped = new JsonObject();
                        wrapped.add(route.mListField, detail.get("data"));
                        return detail.has("data") ? ok(wrapped) : envelope(OK, "", null, 1);
                    }
                    return route.mValueField == null || !detail.has("data") ? detail
                            : ok(detail.getAsJsonObject("data").get(route.mValueField));
                case LIST:
                    List<JsonObject> listed = filter(route, collection, params,
                            route.mOwnerKey == null ? null : params.get(route.mOwnerKey));
                    JsonObject answer = page(route, collection, select(route, listed, params, requester), params, requester);
                    if (route.mTotalField != null && answer.get("data") instanceof JsonObject) {
                        answer.getAsJsonObject("data").addProperty(route.mTotalField, listed.size());
                    }
                    return oldApiEmpty(path, answer);
                case FORUM:
                    return forum(page(route, collection, filter(route, collection, params, null), params, requester),
                            params.get(route.mParentKey), requester);
                case EXISTS:
                    return exists(collection, params);
                case SCANNED:
                    return scanned(params);
                case FOLLOWING:
                    JsonObject following = new JsonObject();
                    following.addProperty("isOk", followed(requester).isEmpty() ? 0 : 1);
                    return ok(following);
                case SUMMARY:
                    return summary(route, params);
                default:
                    break;
            }
            // The rest needs a login; a list through relations may name its owner instead.
            if (requester == null && !(route.mOperation == Routes.Operation.RELATED && ownerOf(params) != null)) {
                return envelope(LOGIN_EXPIRED, "please log in", null, 1);
            }
            // An add or removal the row guards with an SMS code needs the code sent to the requester.
            if ((route.mOperation == Routes.Operation.ADD || route.mOperation == Routes.Operation.DELETE)
                    && route.mWrongCode != 0) {
                JsonObject checked = checkCode(route, params, requester);
                if (checked.get("ret").getAsInt() != OK) {
                    return checked;
                }
            }
            switch (route.mOperation) {
                case MINE:
                    return oldApiEmpty(path, page(route, collection, select(route, filter(route, collection, params,
                            requester), params, requester), params, requester));
                case JOINED:
                    return oldApiEmpty(path, page(route, collection, joined(route, collection, requester), params,
                            requester));
                case RELATED:
                    if (route.mParts != null) {
                        return parts(route, path, params, requester);
                    }
                    return oldApiEmpty(path, page(route, collection, select(route, related(path, collection, params,
                            requester), params, requester), params, requester));
                case MESSAGES:
                case MENTIONS:
                case LIKES:
                    List<JsonObject> messages = messageList(route, collection, requester);
                    // what the requester has seen of the list (the message box's points)
                    seen(path, requester).addProperty("count", messages.size());
                    return page(route, collection, messages, params, requester);
                case UNREAD:
                    JsonObject unread = new JsonObject();
                    for (String part : route.mParts.split("\\|")) {
                        String[] fieldAndPath = part.split(":");
                        Routes.Route list = Routes.find(fieldAndPath[1]);
                        unread.addProperty(fieldAndPath[0], messageList(list, Routes.collectionOf(list, fieldAndPath[1]),
                                requester).size() - Store.longOf(seen(fieldAndPath[1], requester).get("count")));
                    }
                    return ok(unread);
                case CONCERN:
                    return concern(route, path, params, requester);
                case TASKS:
                    return tasks(path, collection, params, requester);
                case TAGS:
                    return tags(collection, requester);

                case ADD:
                    return add(route, collection, params, requester);
                case UPDATE:
                    return update(route, collection, params, requester);
                case DELETE:
                    return delete(collection, params, requester);
                case ORDER:
                    return order(collection, params, requester);
                case UPLOAD:
                    return upload(collection, params, requester);
                case MOBILE:
                    return mobile(route, params, requester);
                case OWN:
                    JsonObject own = own(collection, requester);
                    return own == null ? envelope(route.mWrongCode, "none of yours", null, 1) : ok(view(collection, own,
                            requester));
                case SPEND:
                    return spend(path, route, collection, params, requester);
                case PAYMENT:
                    return payment(path, collection, params, requester);
                default:
                    return toggle(path, collection, params, requester);
            }
        }
    }

    private JsonObject login(Map<String, String> params) {
        JsonObject user = mStore.userByMobile(params.get("mobile"));
        if (user == null) {
            return envelope(MOBILE_NOT_REGISTERED, "this mobile number is not registered", null, 1);
        }
        if (!passwordMatches(user, first(params, "password", "pwd"))) {
            return envelope(WRONG_PASSWORD_OR_CODE, "wrong password", null, 1);
        }
        return ok(session(user));
    }

    private JsonObject register(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile)) {
            return envelope(NO_MOBILE, "no mobile number", null, 1);
        }
        String code = params.get("code");
        if (code != null ? !code.equals(mStore.codeFor(mobile)) : !mVerifiedMobiles.contains(mobile)) {
            return envelope(WRONG_PASSWORD_OR_CODE, "wrong verification code", null, 1);
        }
        if (mStore.userByMobile(mobile) != null) {
            return envelope(MOBILE_TAKEN, "this mobile number is already registered", null, 1);
        }
        JsonObject user = fieldsOf(params, false);
        user.addProperty("password", first(params, "password", "pwd"));
        return ok(session(mStore.add(Store.USERS, user)));
    }

    private JsonObject sendCode(Map<String, String> params) {
        String mobile = params.get("mobile");
        if (isEmpty(mobile)) {
            return envelope(CODE_NOT_SENT, "no mobile number", null, 1);
        }
        if (NEW_MOBILE_TYPES.contains(params.get("type")) && mStore.userByMobile(mobile) != null) {
            return envelope(CODE_MOBILE_TAKEN, "this mobile number is already registered", null, 1);
        }
        if ("resetPwd".equals(params.get("type")) && mStore.userByMobile(mobile) == null) {
            return envelope(CODE_MOBILE_NOT_REGISTERED, "this mobile number is not registered", null, 1);
        }
        // the old wallet screens fill in the code the answer carries
        JsonObject data = new JsonObject();
        data.addProperty("code", mStore.newCode(mobile));
        return ok(data);
    }

    /**
     * The code sent to the mobile number, else to the requester's own.
     */
    private JsonObject checkCode(Routes.Route route, Map<String, String> params, String requester) {
        JsonObject user = requester == null ? null : mStore.findById(Store.USERS, requester);
        String mobile = !isEmpty(params.get("mobile")) || user == null ? params.get("mobile")
                : Store.stringOf(user.get("mobile"));
        String code = params.get("code");
        if (isEmpty(mobile) || code == null || !code.equals(mStore.codeFor(mobile))) {
            return envelope(route.mWrongCode != 0 ? route.mWrongCode : WRONG_CODE, "wrong verification code", null, 1);
        }
        mVerifiedMobiles.add(mobile);
        return ok(new JsonObject());
    }

    /**
     * A forgotten password (mobile + code) or a changed one (login + old password "opwd").
     */
    private JsonObject password(Map<String, String> params, String requester) {
        String mobile = params.get("mobile");
        JsonObject user = !isEmpty(mobile) ? mStore.userByMobile(mobile)
                : requester != null ? mStore.findById(Store.USERS, requester) : null;
        if (user == null) {
            return isEmpty(mobile) ? envelope(LOGIN_EXPIRED, "please log in", null, 1)
                    : envelope(RESET_NO_USER, "this mobile number is not registered", null, 1);
        }
        String code = params.get("code");
        if (code != null && !code.equals(mStore.codeFor(mobile))) {
            return envelope(RESET_WRONG_CODE, "wrong verification code", null, 1);
        }
        if (params.containsKey("opwd") && !passwordMatches(user, params.get("opwd"))) {
            return envelope(WRONG_OLD_PASSWORD, "wrong password", null, 1);
        }
        user.addProperty("password", first(params, "pwd", "password"));
        return ok(new JsonObject());
    }

    /**
     * Binds the mobile number (with its SMS code) to the requester, unless another user has it.
     */
    private JsonObject mobile(Routes.Route route, Map<String, String> params, String requester) {
        String mobile = params.get("mobile");
        String code = params.get("code");
        if (isEmpty(mobile) || code == null || !code.equals(mStore.codeFor(mobile))) {
            return envelope(route.mWrongCode, "wrong verification code", null, 1);
        }
        JsonObject owner = mStore.userByMobile(mobile);
        if (owner != null && !requester.equals(Store.stringOf(owner.get("uid")))) {
            return envelope(route.mTakenCode, "this mobile number is already bound", null, 1);
        }
        JsonObject user = mStore.findById(Store.USERS, requester);
        user.addProperty("mobile", mobile);
        for (String key : new String[] {"areaCode", "password"}) {
            if (!isEmpty(params.get(key))) {
                user.addProperty(key, params.get(key));
            }
        }
        return ok(view(Store.USERS, user, requester));
    }

    /** The requester's own record of the collection, or null. */
    private JsonObject own(String collection, String requester) {
        return own(collection, requester, null, null);
    }

    /** The requester's own record of the collection whose field (unless null) is the value, or null. */
    private JsonObject own(String collection, String requester, String field, String value) {
        for (JsonObject record : mStore.records(collection)) {
            if (requester.equals(Store.stringOf(record.get("uid")))
                    && (field == null || Store.stringOf(record.get(field)).equals(value))) {
                return record;
            }
        }
        return null;
    }

    /** The work's cost (costType 1 gold, 2 points; costNum) as its mediaInfo, else the work, holds it. */
    private static JsonObject costOf(JsonObject work) {
        JsonElement info = work.get("mediaInfo");
        return info != null && info.isJsonObject() ? info.getAsJsonObject() : work;
    }

    /** Whether the work is free or the requester has paid for it (a "video_payments" record of it). */
    private boolean paid(JsonObject work, String requester) {
        String type = Store.stringOf(costOf(work).get("costType"));
        boolean paid = !"1".equals(type) && !"2".equals(type);
        for (JsonObject payment : mStore.records("video_payments")) {
            String id = Store.stringOf(payment.get("mediaId"));
            paid |= Store.stringOf(payment.get("uid")).equals(requester)
                    && (id.equals(Store.stringOf(work.get("id"))) || id.equals(Store.stringOf(work.get("mediaId"))));
        }
        return paid;
    }

    /**
     * Takes an amount from the requester's balance (the row's: its own record's field), refused
     * with the row's code when the balance holds less: the amount parameter, for a withdrawal
     * (add_withdraw: money) in gold at the withdraw settings' rate (poundage + ratio gold a
     * yuan); else the price of the record the row's price parameter names, which then gets the
     * row's fixed fields. A tool of the virtual mall bought (tid) or renewed (pid: the requester's
     * tool) is then the requester's for 30 days more. A video (pay_video) costs its costNum in gold,
     * or in points (costType 2), once: one free or paid already answers 3001. What is taken is kept as
     * a record of the row's collection (a tool bought again is the one renewed), with its time and,
     * when nothing is priced, the row's fixed fields (a withdrawal in review).
     */
    private JsonObject spend(String path, Routes.Route route, String collection, Map<String, String> params,
            String requester) {
        JsonObject balance = Store.USERS.equals(route.mBalanceCollection)
                ? mStore.findById(Store.USERS, requester) : own(route.mBalanceCollection, requester);
        JsonObject record = fieldsOf(params, false);
        long amount = intOf(params.get(route.mAmountKey), 0);
        if (path.endsWith("/add_withdraw")) {
            List<JsonObject> settings = mStore.records("withdraw/get_withdraw_config");
            amount *= settings.isEmpty() ? 1
                    : Store.longOf(settings.get(0).get("poundage")) + Store.longOf(settings.get(0).get("ratio"));
        }
        JsonObject priced = null;
        boolean tool = "user_tools".equals(collection);
        if (tool) {
            // a tool bought again is renewed
            JsonObject owned = path.endsWith("/renew") ? own(collection, requester, "id", params.get("pid"))
                    : own(collection, requester, "tid", params.get("tid"));
            if (path.endsWith("/renew") && owned == null) {
                return envelope(1002, "no such tool of yours", null, 1);
            }
            record = owned != null ? owned : record;
        }
        boolean video = path.endsWith("/pay_video");
        if (route.mPriceCollection != null) {
            priced = named(route.mPriceCollection, route.mPriceKey,
                    tool ? Store.stringOf(record.get("tid")) : params.get(route.mPriceKey));
            if (priced == null) {
                return envelope(NO_DATA, "nothing to pay for", null, 1);
            }
            if (video && paid(priced, requester)) {
                // the screen reads the code from the message
                return envelope(NO_NEED_TO_BUY, String.valueOf(NO_NEED_TO_BUY), null, 1);
            }
            JsonElement price = (video ? costOf(priced) : priced).get(route.mPriceField);
            amount = Store.longOf(price);
            record.add(route.mPriceField, price);
        }
        // a reward of points (type 2) and a video sold for points (costType 2) take the user's points
        String field = (path.endsWith("/media_reward") && "2".equals(params.get("type")))
                || (video && "2".equals(Store.stringOf(costOf(priced).get("costType")))) ? "integral" : route.mBalanceField;
        if (balance == null || Store.longOf(balance.get(field)) < amount) {
            return envelope(route.mWrongCode, "too little to pay " + amount, null, 1);
        }
        balance.addProperty(field, Store.longOf(balance.get(field)) - amount);
        if (balance.has("whole")) {
            // the old wallet's total goes down with its usable balance
            balance.addProperty("whole", Store.longOf(balance.get("whole")) - amount);
        }
        for (Map.Entry<String, JsonElement> fixed : route.mWith.entrySet()) {
            (priced != null ? priced : record).add(fixed.getKey(), fixed.getValue());
        }
        if (!record.has("id")) {
            record.addProperty("uid", requester);
            record.addProperty("amount", amount);
            record.addProperty("addTime", System.currentTimeMillis());
            // the cash-out records read the time as text
            record.addProperty("cashTime", minute(System.currentTimeMillis()));
            mStore.add(collection, record);
        }
        if (path.endsWith("/add_withdraw")) {
            // the gold account's records list the withdrawal (info, time) with its amount
            JsonObject flow = new JsonObject();
            flow.addProperty("uid", requester);
            flow.addProperty("info", "Withdrawal of " + params.get("money") + ": " + amount + " gold");
            flow.add("time", record.get("cashTime"));
            flow.addProperty("amount", amount);
            mStore.add("flows", flow);
        }
        if (tool) {
            // the requester's tool, renewed by its pid
            record.add("name", priced.get("name"));
            long end = Math.max(System.currentTimeMillis(), Store.longOf(record.get("endMillis"))) + 30L * 24 * 3600 * 1000;
            record.addProperty("endMillis", end);
            record.addProperty("endTime", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(end)));
            record.add("pid", record.get("id"));
        }
        if (video) {
            // the video player reads the gold left
            record.add("gold", balance.get("gold"));
        }
        if (!path.matches("app\\d*/.*")) {
            // the old API's payers take no data (they would make an AutoType of it)
            return envelope(OK, "", null, 1);
        }
        return ok(route.mValueField != null ? record.get(route.mValueField) : view(collection, record, requester));
    }

    /**
     * A new unpaid payment of the requester (its parameters) through WeChat (a "wechat" URL, or type
     * 0) or Alipay, answered with what the payer's SDK takes as payInfo: WeChat's pay request as JSON
     * text, Alipay's order text.
     */
    private JsonObject payment(String path, String collection, Map<String, String> params, String requester) {
        JsonObject record = fieldsOf(params, false);
        record.addProperty("uid", requester);
        mStore.add(collection, record);
        String id = Store.stringOf(record.get("id"));
        if (path.contains("wechat") || "0".equals(params.get("type"))) {
            JsonObject request = new JsonObject();
            request.addProperty("appid", "stand-in");
            request.addProperty("partnerid", "stand-in");
            request.addProperty("prepayid", id);
            request.addProperty("noncestr", id);
            request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            request.addProperty("package", "Sign=WXPay");
            request.addProperty("sign", md5(id));
            record.addProperty("payInfo", request.toString());
        } else {
            record.addProperty("payInfo", "out_trade_no=" + id + "&total_fee=" + first(params, "money", "amount"));
        }
        return ok(view(collection, record, requester));
    }

    /**
     * The user a scanned QR code names: its text is the user's QR code address (...userId=N, as
     * the name cards show it) or the user's id; answered as {uid}.
     */
    private JsonObject scanned(Map<String, String> params) {
        Matcher userId = Pattern.compile("[?&]userId=([^&]+)").matcher(String.valueOf(params.get("qrcode")));
        JsonObject user = mStore.findById(Store.USERS, userId.find() ? userId.group(1) : params.get("qrcode"));
        if (user == null) {
            return envelope(NO_DATA, "no such user", null, 1);
        }
        JsonObject data = new JsonObject();
        data.add("uid", Store.numberOrText(Store.stringOf(user.get("uid"))));
        return ok(data);
    }

    /**
     * The record answering the parameters best; with none (or, outside users, none answering and
     * no id asked for) the requester's own record, else the first.
     */
    private JsonObject detail(String collection, Map<String, String> params, String requester) {
        JsonObject fields = fieldsOf(params, true);
        boolean users = Store.USERS.equals(collection);
        if (fields.size() == 0 && users && requester == null) {
            return envelope(LOGIN_EXPIRED, "please log in", null, 1);
        }
        JsonObject found = null;
        int best = 0;
        for (JsonObject record : mStore.records(collection)) {
            int score = score(record, fields);
            if (score > best) {
                best = score;
                found = record;
            }
        }
        // an id of 0 names no record (none chosen)
        boolean named = false;
        for (Map.Entry<String, JsonElement> id : idsOf(params).entrySet()) {
            named |= !"0".equals(Store.stringOf(id.getValue()));
        }
        if (found == null && (fields.size() == 0 || (!users && !named))) {
            List<JsonObject> records = mStore.records(collection);
            for (JsonObject record : records) {
                if (requester != null && requester.equals(Store.stringOf(record.get("uid")))) {
                    found = record;
                    break;
                }
            }
            if (found == null && !records.isEmpty() && !users) {
                found = records.get(0);
            }
        }
        return found == null ? envelope(NO_DATA, "no data", null, 1) : ok(view(collection, found, requester));
    }

    /**
     * The record one of whose fields the row names (e.g. "id|mobile") is the keyword.
     */
    private JsonObject keyed(Routes.Route route, String collection, Map<String, String> params, String requester) {
        String keyword = first(params, "keyword", "keyWords", "keyWord");
        for (JsonObject record : mStore.records(collection)) {
            for (String field : route.mKeyFields.split("\\|")) {
                if (keyword != null && keyword.equals(Store.stringOf(record.get(field)))) {
                    return ok(view(collection, record, requester));
                }
            }
        }
        return envelope(NO_DATA, "no data", null, 1);
    }

    /**
     * The posted file (its name and size) as a record of the collection of files; answers
     * {"fileInfo": {"id", "name", "url", "key", media facts}}, as the app server's upload callback
     * does.
     */
    private JsonObject file(Map<String, String> params) {
        JsonObject file = new JsonObject();
        file.addProperty("name", String.valueOf(params.get("file")));
        mStore.add("files", file);
        file.addProperty("url", mBaseUrl + "files/" + Store.stringOf(file.get("id")));
        file.addProperty("key", Store.stringOf(file.get("id")));
        // The callback's media facts: the file's size (the bytes received); the others, which the
        // stand-in does not probe, 0
        file.addProperty("fsize", intOf(params.get("fileSize"), 0));
        for (String fact : new String[] {"formatDuration", "audioDuration", "videoWidth", "videoHeight"}) {
            file.addProperty(fact, 0);
        }
        JsonObject data = new JsonObject();
        data.add("fileInfo", file.deepCopy());
        return ok(data);
    }

    private JsonObject exists(String collection, Map<String, String> params) {
        String text = String.valueOf(params.get("keyword")).toLowerCase(Locale.ROOT);
        boolean found = false;
        for (JsonObject record : mStore.records(collection)) {
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
                found |= !"id".equals(field.getKey()) && !value.isEmpty() && text.contains(value.toLowerCase(Locale.ROOT));
            }
        }
        return envelope(OK, "", new JsonPrimitive(found), 1);
    }

    private JsonObject add(Routes.Route route, String collection, Map<String, String> params, String requester) {
        JsonObject record = fieldsOf(params, false);
        if (!isEmpty(params.get("num"))) {
            // what is added keeps its number (num pages only lists)
            record.addProperty("num", params.get("num"));
        }
        if (route.mPriceCollection != null) {
            // An old order (to pay: status 0) sums the price of what it buys (a ticket bought outright at
            // auction: its fixed price) times its number, with the delivery fee
            JsonObject priced = named(route.mPriceCollection, route.mPriceKey, params.get(route.mPriceKey));
            if (priced == null) {
                return envelope(NO_DATA, "nothing to buy", null, 1);
            }
            String priceField = "2".equals(Store.stringOf(priced.get("type"))) && priced.has("fixedPrice") ? "fixedPrice"
                    : route.mPriceField;
            long sum = Store.longOf(priced.get(priceField)) * Math.max(1, intOf(params.get("num"), 1))
                    + Store.longOf(priced.get("deliverFee"));
            record.addProperty("sum", String.valueOf(sum));
            record.addProperty("status", 0);
        }
        JsonObject parent = COMMENTS.equals(collection) ? mStore.findById(collection, params.get("commentId")) : null;
        if (parent != null) {
            // A reply (commentId: the comment it answers) is kept under its thread's first
            // comment as parentId, naming the author it answers.
            record.remove("commentId");
            record.add("parentId", parent.has("parentId") ? parent.get("parentId") : parent.get("id"));
            record.add("toUserId", parent.get("userId"));
            record.add("toNickname", parent.get("nickname"));
        }
        record.addProperty("uid", requester);
        if (!record.has("userId")) {
            record.addProperty("userId", requester);
        }
        record.addProperty("addTime", System.currentTimeMillis());
        for (Map.Entry<String, JsonElement> fixed : route.mWith.entrySet()) {
            // what the row adds is of its kind (a rap, a video) unless the app names one
            if (!record.has(fixed.getKey())) {
                record.add(fixed.getKey(), fixed.getValue());
            }
        }
        if (POSTS.equals(collection)) {
            // A new forum post is a normal one (status 1), its author as the post screens read it
            record.addProperty("status", 1);
            record.addProperty("createUid", requester);
        }
        if ("red_boxes".equals(collection)) {
            // A red packet is listed with the time it was sent.
            record.addProperty("startTime", minute(System.currentTimeMillis()));
        }
        if ("questions".equals(collection)) {
            // A question is listed by its text as "question".
            record.add("question", record.get("content"));
        }
        if ("transfer".equals(collection) && record.has("imgUrl")) {
            // A resold ticket's pictures come as "a|b" and are listed as an array.
            JsonArray pictures = new JsonArray();
            for (String picture : Store.stringOf(record.get("imgUrl")).split("\\|")) {
                pictures.add(picture);
            }
            record.add("imgUrl", pictures);
        }
        if (Routes.MEDIA.equals(collection) && "3".equals(Store.stringOf(record.get("type")))) {
            // A picture work's pictures come as one JSON array ("url") and its text as "description",
            // and are listed as remoteUrl and describe.
            record.add("remoteUrl", new JsonParser().parse(Store.stringOf(record.get("url"))));
            record.add("describe", record.get("description"));
        }
        if (Routes.MEDIA.equals(collection) && record.has("name") && !record.has("videoName")) {
            // A show, a rap or a pat's video comes with its title as "name"; the lists read it as videoName.
            record.add("videoName", record.get("name"));
        }
        JsonObject ticket = "bids".equals(collection) ? mStore.findById("tickets", params.get("tid")) : null;
        if (ticket != null) {
            // A bid (an auto bid: the current price plus its step, up to its highest) above its ticket's
            // current price has its time and its bidder's name (nick), and raises that price; the ticket counts
            // its bidders and shows its last bid's time
            long current = Store.longOf(ticket.get("curPrice"));
            long price = record.has("price") ? Store.longOf(record.get("price"))
                    : Math.min(current + Store.longOf(record.get("step")), Store.longOf(record.get("hiPrice")));
            if (price <= current) {
                return envelope(BID_TOO_LOW, "the offer must be above the current price", null, 1);
            }
            record.addProperty("price", price);
            record.addProperty("btime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            JsonObject bidder = mStore.findById(Store.USERS, requester);
            record.add("nick", bidder == null ? null : bidder.get("nickname"));
            ticket.addProperty("curPrice", price);
            ticket.add("btime", record.get("btime"));
            Set<String> bidders = new HashSet<>(Collections.singleton(requester));
            for (JsonObject bid : mStore.records(collection)) {
                if (Store.stringOf(bid.get("tid")).equals(params.get("tid"))) {
                    bidders.add(Store.stringOf(bid.get("uid")));
                }
            }
            ticket.addProperty("bidNum", bidders.size());
        }
        // Records carry their author (uid / userId, flat name and avatar, and "userInfo"), as the
        // beans show it beside each item.
        JsonObject user = mStore.findById(Store.USERS, requester);
        if (user != null) {
            JsonObject author = new JsonObject();
            for (String key : new String[] {"id", "uid", "nickname", "avatar"}) {
                if (user.has(key)) {
                    author.add(key, user.get(key));
                }
            }
            for (String key : new String[] {"nickname", "avatar"}) {
                if (!record.has(key) && author.has(key)) {
                    record.add(key, author.get(key));
                }
            }
            if (!record.has("userInfo")) {
                record.add("userInfo", author);
            }
        }
        if (COMMENTS.equals(collection)) {
            // The old players' comment lists read the text and time (seconds) under "commentInfo"
            JsonObject info = new JsonObject();
            info.add("content", record.get("content"));
            info.addProperty("commentTime", System.currentTimeMillis() / 1000);
            record.add("commentInfo", info);
            JsonObject first = parent == null ? record
                    : mStore.findById(collection, Store.stringOf(record.get("parentId")));
            if (first != null && first.has("postId")) {
                // A forum post's comments and their replies are shown with their time as it comes: as text
                record.addProperty("addTime", minute(System.currentTimeMillis()));
            }
            if (parent == null && record.has("postId")) {
                // A comment on a forum post takes the floor (number) after the post's highest floor or its count
                // of comments, whichever is more
                long floor = 0;
                long count = 0;
                for (JsonObject comment : mStore.records(collection)) {
                    if (Store.stringOf(record.get("postId")).equals(Store.stringOf(comment.get("postId")))) {
                        floor = Math.max(floor, Store.longOf(comment.get("number")));
                        count++;
                    }
                }
                record.addProperty("number", Math.max(floor, count) + 1);
            }
        }
        JsonObject added = view(collection, mStore.add(collection, record), requester);
        if (Routes.MEDIA.equals(collection)) {
            // The publish screens read the points the new work earned and (the studio's) its share link
            added.addProperty("integral", 0);
            added.addProperty("message", mBaseUrl + "media/" + Store.stringOf(added.get("id")));
            // The work screens name a work by its mediaId.
            record.add("mediaId", record.get("id"));
        }
        if ("orders".equals(collection)) {
            // The order screens go on with the new order's id.
            added.add("orderId", added.get("id"));
        }
        if ("bank_cards".equals(collection)) {
            // The account screens read a bound card by its bankId and bankNumber.
            record.add("bankId", record.get("id"));
            record.add("bankNumber", record.get("cardNo"));
            added = view(collection, record, requester);
        }
        if ("addresses".equals(collection)) {
            // The address screens name an address by its addressId.
            record.add("addressId", record.get("id"));
            added.add("addressId", record.get("id"));
        }
        if (COMMENTS.equals(collection)) {
            // As the comment result beans read it: the new id and the id of the comment answered.
            added.add("commentId", added.get("id"));
            added.add("parentCommentId", parent == null ? null : parent.get("id"));
        }
        return ok(added);
    }

    /**
     * The record the id parameters name, else the requester's own one (made when missing). An accepted
     * friend request makes its two users friends ("friend" relations); the tags saved are the user's.
     */
    private JsonObject update(Routes.Route route, String collection, Map<String, String> params, String requester) {
        JsonObject ids = idsOf(params);
        JsonObject target = null;
        int best = 0;
        for (JsonObject record : mStore.records(collection)) {
            int score = ids.size() > 0 ? score(record, ids)
                    : requester.equals(Store.stringOf(record.get("uid"))) ? 1 : 0;
            if (score > best) {
                best = score;
                target = record;
            }
        }
        if (target == null && ids.size() > 0) {
            return envelope(NO_DATA, "no data", null, 1);
        }
        if (target == null) {
            target = new JsonObject();
            target.addProperty("uid", requester);
            mStore.add(collection, target);
        }
        for (Map.Entry<String, JsonElement> field : fieldsOf(params, false).entrySet()) {
            target.add(field.getKey(), field.getValue());
        }
        for (Map.Entry<String, JsonElement> field : route.mWith.entrySet()) {
            target.add(field.getKey(), field.getValue());
        }
        for (String key : route.mNear ? new String[] {"latitude", "longitude"} : new String[0]) {
            target.addProperty(key, params.get(key));
        }
        if ("friend_requests".equals(collection)) {
            // an accepted request makes its two users friends of each other
            String asking = Store.stringOf(target.get("uid"));
            String asked = Store.stringOf(target.get("friendId"));
            if (relation(asking, "friend", Store.USERS, asked) == null) {
                relate(asking, "friend", Store.USERS, asked);
                relate(asked, "friend", Store.USERS, asking);
            }
        }
        if ("user_tags".equals(collection)) {
            // the tags chosen are the user's "tags" as the pages read them: the names of the tags (tagId),
            // of the constellation (key) and the custom one
            Set<String> chosen = new HashSet<>();
            for (JsonElement tagId : new JsonParser().parse(Store.stringOf(target.get("tags"))).getAsJsonArray()) {
                chosen.add(Store.stringOf(tagId));
            }
            JsonArray names = new JsonArray();
            for (JsonObject group : mStore.records("tag_groups")) {
                for (JsonElement tag : group.getAsJsonArray("tags")) {
                    if (chosen.contains(Store.stringOf(tag.getAsJsonObject().get("tagId")))) {
                        names.add(tag.getAsJsonObject().get("name"));
                    }
                }
            }
            for (JsonObject constellation : mStore.records("constellations")) {
                if (Store.stringOf(constellation.get("key")).equals(Store.stringOf(target.get("constellation")))) {
                    names.add(constellation.get("value"));
                }
            }
            if (target.has("custom")) {
                names.add(target.get("custom"));
            }
            mStore.findById(Store.USERS, requester).add("tags", names);
        }
        return ok(view(collection, target, requester));
    }

    /**
     * Removes the records the id parameters name that are the requester's or nobody's.
     */
    private JsonObject delete(String collection, Map<String, String> params, String requester) {
        JsonObject ids = idsOf(params);
        Iterator<JsonObject> records = mStore.records(collection).iterator();
        while (records.hasNext() && ids.size() > 0) {
            JsonObject record = records.next();
            String owner = Store.stringOf(record.get("uid"));
            if (score(record, ids) > 0 && (owner.isEmpty() || owner.equals(requester))) {
                records.remove();
            }
        }
        return ok(new JsonObject());
    }

    /**
     * A new unpaid order (nowStatus 10) of the requester for the tickets listed in orderTicketsJson
     * ([{ticketId, num, price}]) of the performance it names: their sum less the discount of the
     * chosen coupon, the performance's name, cover and place, the session (groupTag) of its tickets;
     * flat as the order list reads it, and under "orderInfo" with the tickets under "orderDetail" as
     * the order's detail reads it.
     * Answered with the order's id and the sum to pay.
     */
    private JsonObject order(String collection, Map<String, String> params, String requester) {
        JsonElement tickets = new JsonParser().parse(String.valueOf(params.get("orderTicketsJson")));
        if (!tickets.isJsonArray() || tickets.getAsJsonArray().size() == 0) {
            return envelope(NO_DATA, "no tickets", null, 1);
        }
        long money = 0;
        for (JsonElement ticket : tickets.getAsJsonArray()) {
            money += Store.longOf(ticket.getAsJsonObject().get("num")) * Store.longOf(ticket.getAsJsonObject().get("price"));
        }
        JsonObject coupon = mStore.findById("coupons", params.get("couponsCodeId"));
        money = Math.max(0, money - (coupon == null ? 0 : Store.longOf(coupon.get("discount"))));
        JsonObject record = fieldsOf(params, false);
        record.remove("orderTicketsJson");
        record.addProperty("uid", requester);
        record.addProperty("receiver", params.get("name"));
        record.addProperty("orderMoney", money);
        record.addProperty("nowStatus", 10);
        record.addProperty("remainingTime", 900);
        record.addProperty("createTime", System.currentTimeMillis() / 1000);
        JsonObject perform = mStore.findById(Routes.PERFORMS, params.get("performId"));
        if (perform != null) {
            record.add("entityName", perform.get("name"));
            record.add("cover", perform.get("coverPicture"));
            record.add("coverPicture", perform.get("coverPicture"));
            record.add("place", perform.get("place"));
        }
        // the session chosen (groupTag): the season (ticketGroup) of the performance's tickets that holds those bought
        String ticketId = Store.stringOf(tickets.getAsJsonArray().get(0).getAsJsonObject().get("ticketId"));
        for (JsonObject page : mStore.records("perform/get_perform_ticket_info")) {
            for (JsonElement group : page.has("ticketData") ? page.getAsJsonArray("ticketData") : new JsonArray()) {
                JsonObject season = group.getAsJsonObject();
                for (JsonElement ticket : season.has("ticket") ? season.getAsJsonArray("ticket") : new JsonArray()) {
                    if (ticketId.equals(Store.stringOf(ticket.getAsJsonObject().get("ticketId")))) {
                        record.add("groupTag", season.get("ticketGroup"));
                    }
                }
            }
        }
        mStore.add(collection, record);
        record.add("orderId", record.get("id"));
        record.addProperty("orderSn", Store.stringOf(record.get("id")));
        record.add("orderInfo", record.deepCopy());
        record.add("orderDetail", tickets);
        JsonObject data = new JsonObject();
        data.add("ordersId", record.get("id"));
        data.addProperty("orderMoney", money);
        return ok(data);
    }

    /**
     * A picture the requester uploads (its file part, e.g. "upfile"): kept under a new id and
     * answered with the address it is served at, imgUrl.
     */
    private JsonObject upload(String collection, Map<String, String> params, String requester) {
        JsonObject record = fieldsOf(params, false);
        record.addProperty("uid", requester);
        mStore.add(collection, record);
        record.addProperty("imgUrl", "uploads/" + Store.stringOf(record.get("id")) + "/" + first(params, "upfile", "file"));
        return ok(view(collection, record, requester));
    }

    /**
     * Sets (add / follow / like / collect / save) or clears (cancel / un... / delete / remove) the
     * requester's relation to the target and moves the target's count with it.
     */
    private JsonObject toggle(String path, String collection, Map<String, String> params, String requester) {
        String target = first(params, TARGET_KEYS.toArray(new String[0]));
        if (isEmpty(target)) {
            return envelope(NO_DATA, "no target", null, 1);
        }
        String kind = kindOf(path);
        String verb = path.substring(path.lastIndexOf('/') + 1);
        boolean on = !verb.matches("(cancel|cancle|un|delete|remove).*");
        JsonObject relation = relation(requester, kind, collection, target);
        boolean changed = on != (relation != null);
        if (changed && on) {
            relation = relate(requester, kind, collection, target);
            // the old API's kind of thing collected, which its lists ask for as "type"
            if (!isEmpty(params.get("typeId"))) {
                relation.addProperty("typeId", params.get("typeId"));
            }
        } else if (changed) {
            mStore.records(Store.RELATIONS).remove(relation);
        }
        String[] fields = KINDS.get(kind).clone();
        if ("themes".equals(collection) && "follow".equals(kind)) {
            // the topic pages read a topic's follows as followNum
            fields[1] = "followNum";
        }
        JsonObject record = mStore.findById(collection, target);
        long count = record == null ? (on ? 1 : 0) : Math.max(0, Store.longOf(record.get(fields[1])) + (changed ? (on ? 1 : -1) : 0));
        if (record != null) {
            record.addProperty(fields[1], count);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", on ? 1 : 0);
        data.addProperty(fields[0], on);
        data.addProperty(fields[1], count);
        // A comment's like answers an empty list, the type the comment screens read it as.
        return ok(COMMENTS.equals(collection) ? new JsonArray() : data);
    }

    /** A new relation of the user of the kind to the record of the collection. */
    private JsonObject relate(String uid, String kind, String collection, String objectId) {
        JsonObject relation = new JsonObject();
        relation.addProperty("uid", uid);
        relation.addProperty("kind", kind);
        relation.addProperty("collection", collection);
        relation.addProperty("objectId", objectId);
        relation.addProperty("addTime", System.currentTimeMillis());
        return mStore.add(Store.RELATIONS, relation);
    }

    /**
     * The records the owner (an owner parameter, else the requester) has a relation of the URL's
     * kind to; for fans, the users having a follow relation to the owner.
     */
    private List<JsonObject> related(String path, String collection, Map<String, String> params, String requester) {
        String owner = ownerOf(params) != null ? ownerOf(params) : requester;
        boolean fans = path.contains("fans");
        String kind = kindOf(path);
        String type = params.get("type");
        Set<String> ids = new HashSet<>();
        for (JsonObject relation : mStore.records(Store.RELATIONS)) {
            if (kind.equals(Store.stringOf(relation.get("kind")))
                    && collection.equals(Store.stringOf(relation.get("collection")))
                    && (type == null || !relation.has("typeId") || type.equals(Store.stringOf(relation.get("typeId"))))) {
                if (fans && owner.equals(Store.stringOf(relation.get("objectId")))) {
                    ids.add(Store.stringOf(relation.get("uid")));
                } else if (!fans && owner.equals(Store.stringOf(relation.get("uid")))) {
                    ids.add(Store.stringOf(relation.get("objectId")));
                }
            }
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : mStore.records(collection)) {
            if (ids.contains(Store.stringOf(record.get("id")))) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * The records agreeing with every filter parameter they have a field for (an id of 0 names
     * none), having the row's fixed fields and strict parameters, and containing the keyword (in the
     * field searched, if the row names one), if any; only the owner's when an owner is given.
     */
    private List<JsonObject> filter(Routes.Route route, String collection, Map<String, String> params, String owner) {
        JsonObject fields = fieldsOf(params, false);
        for (Map.Entry<String, JsonElement> id : idsOf(params).entrySet()) {
            if ("0".equals(Store.stringOf(id.getValue()))) {
                fields.remove(id.getKey());
            }
        }
        for (String key : new String[] {route.mTypeKey, route.mSortKey, route.mSearchKey, route.mPeriodKey,
                route.mPeriodKindKey}) {
            if (key != null) {
                // the kind asked for names the kinds of records listed, the order their order (select), the
                // field searched the field the keyword is looked for in, a ranking's period its records
                fields.remove(key);
            }
        }
        JsonObject required = route.mWith.deepCopy();
        for (String key : route.mStrictKey == null ? new String[0] : route.mStrictKey.split("\\|")) {
            String strict = params.get(key);
            if (strict != null && !(isIdKey(key) && "0".equals(strict))) {
                required.addProperty(key, strict);
            }
        }
        String keyword = first(params, "keyword", "keyWords", "keyWord");
        keyword = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        String searched = null;
        for (String group : route.mSearchIn == null ? new String[0] : route.mSearchIn.split("\\|")) {
            searched = group.startsWith(params.get(route.mSearchKey) + ":") ? group.substring(group.indexOf(':') + 1)
                    : searched;
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : mStore.records(collection)) {
            if (score(record, fields) < 0 || (owner != null && !owner.equals(Store.stringOf(record.get(route.mOwnerField))))) {
                continue;
            }
            boolean hasRequired = true;
            for (Map.Entry<String, JsonElement> field : required.entrySet()) {
                hasRequired &= Store.stringOf(field.getValue()).equals(Store.stringOf(record.get(field.getKey())));
            }
            if (!hasRequired) {
                continue;
            }
            // Replies are listed only in their thread: commentId names its first comment.
            String thread = isEmpty(params.get("commentId")) ? "" : params.get("commentId");
            if (COMMENTS.equals(collection) && owner == null && !Store.stringOf(record.get("parentId")).equals(thread)) {
                continue;
            }
            boolean hasKeyword = keyword == null;
            for (Map.Entry<String, JsonElement> field : record.entrySet()) {
                hasKeyword = hasKeyword || ((searched == null || searched.equals(field.getKey()))
                        && field.getValue().isJsonPrimitive()
                        && field.getValue().getAsString().toLowerCase(Locale.ROOT).contains(keyword));
            }
            if (hasKeyword) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * One page of the records, from start / begin (else (page - 1) * size) on, limit / pageSize /
     * size / num of them (all when none); end 1 on the last page. No records at all: no data,
     * unless the bean takes the list wrapped in an object or the row answers an empty list.
     */
    private JsonObject page(Routes.Route route, String collection, List<JsonObject> records,
            Map<String, String> params, String requester) {
        int limit = intOf(first(params, "limit", "pageSize", "size", "num"), 0);
        int offset = intOf(first(params, "start", "begin"), -1);
        if (offset < 0) {
            int page = intOf(params.get("page"), 1);
            if (params.containsKey("page") && limit <= 0) {
                limit = 20;
            }
            offset = Math.max(0, page - 1) * Math.max(0, limit);
        }
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        if (records.isEmpty() && route.mListField == null && !route.mListsNone) {
            return envelope(NO_DATA, "no data", null, 1);
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < records.size() && i - offset < limit; i++) {
            items.add(route.mValueField != null ? records.get(i).get(route.mValueField)
                    : view(collection, records.get(i), requester));
            JsonElement time = route.mTimeTextField == null ? null : records.get(i).get(route.mTimeTextField);
            if (time != null) {
                // the row's screens show the time (ms) as it comes: as text
                items.get(items.size() - 1).getAsJsonObject().addProperty(route.mTimeTextField,
                        minute(Store.longOf(time)));
            }
        }
        int end = (long) offset + limit >= records.size() ? 1 : 0;
        if (route.mDayField != null) {
            items = byDay(route, items);
        }
        if (route.mListField == null) {
            JsonObject envelope = envelope(OK, "", items, end);
            envelope.addProperty("count", records.size());
            return envelope;
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add(route.mListField, items);
        for (String countField : route.mCountField == null ? new String[0] : route.mCountField.split(",")) {
            wrapped.addProperty(countField, records.size());
        }
        if (route.mParentField != null) {
            JsonObject parent = mStore.findById(route.mParentCollection, params.get(route.mParentKey));
            if (parent == null) {
                return envelope(NO_DATA, "no data", null, 1);
            }
            JsonObject parentView = view(route.mParentCollection, parent, requester);
            if (COMMENTS.equals(route.mParentCollection)) {
                // a comment's page counts its replies
                parentView.addProperty("totalComment", records.size());
            }
            JsonElement flag = parentView.get("isFollow");
            if (route.mNumericFlags && flag != null && flag.getAsJsonPrimitive().isBoolean()) {
                parentView.addProperty("isFollow", flag.getAsBoolean() ? 1 : 0);
            }
            if (route.mCounts) {
                counts(parentView);
            }
            wrapped.add(route.mParentField, parentView);
        }
        return envelope(OK, "", wrapped, end);
    }

    /**
     * The records in groups of the day they were added (addTime, ms), in their order:
     * [{dayField: "yyyy-MM-dd", dayListField: [records]}].
     */
    private static JsonArray byDay(Routes.Route route, JsonArray items) {
        JsonArray days = new JsonArray();
        JsonObject day = null;
        for (JsonElement item : items) {
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new Date(Store.longOf(item.getAsJsonObject().get("addTime"))));
            if (day == null || !date.equals(Store.stringOf(day.get(route.mDayField)))) {
                day = new JsonObject();
                day.addProperty(route.mDayField, date);
                day.add(route.mDayListField, new JsonArray());
                days.add(day);
            }
            day.getAsJsonArray(route.mDayListField).add(item);
        }
        return days;
    }

    /**
     * The old API (ConnectUtil's, no "appN/" prefix) answers no records as an empty list: its
     * callers know no 4000.
     */
    private static JsonObject oldApiEmpty(String path, JsonObject answer) {
        return !path.matches("app\\d*/.*") && answer.get("ret").getAsInt() == NO_DATA
                ? envelope(OK, "", new JsonArray(), 1) : answer;
    }

    /**
     * A forum's page with the forum's member count and the requester's role in it: 2 its creator,
     * else its member record's isManager (1 admin, 0 member), -1 none.
     */
    private JsonObject forum(JsonObject page, String forumId, String requester) {
        if (!page.has("data")) {
            return page;
        }
        int members = 0;
        long role = -1;
        for (JsonObject member : mStore.records(MEMBERS)) {
            if (Store.stringOf(member.get("discussionGroupId")).equals(forumId)) {
                members++;
                if (Store.stringOf(member.get("uid")).equals(requester)) {
                    role = Store.longOf(member.get("isManager"));
                }
            }
        }
        JsonObject data = page.getAsJsonObject("data");
        if (requester != null && requester.equals(Store.stringOf(mStore.findById(FORUMS, forumId).get("uid")))) {
            role = 2;
        }
        data.addProperty("discussionGroupMemberCount", members);
        data.addProperty("isManager", role);
        return page;
    }

    /**
     * The forums the requester has a member record of.
     */
    private List<JsonObject> joined(Routes.Route route, String collection, String requester) {
        Set<String> ids = new HashSet<>();
        for (JsonObject member : mStore.records(route.mMemberCollection)) {
            if (requester.equals(Store.stringOf(member.get("uid")))) {
                ids.add(Store.stringOf(member.get(route.mMemberKey)));
            }
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : mStore.records(collection)) {
            if (ids.contains(Store.stringOf(record.get("id")))) {
                records.add(record);
            }
        }
        return records;
    }

    /**
     * The records the route lists of those found: no record of the requester in a list of others, only
     * liked comments (most liked first) for hot ones, only the records of the kinds the kind asked for
     * names, a post's comments by its author only when asked, oldest first when asked, in the order (and of
     * the days) asked for; for a ranking those of its period, most played first, each with its rank.
     */
    private List<JsonObject> select(Routes.Route route, List<JsonObject> records, Map<String, String> params,
            String requester) {
        List<String> types = null;
        for (String group : route.mTypes == null ? new String[0] : route.mTypes.split("\\|")) {
            if (group.startsWith(params.get(route.mTypeKey) + ":")) {
                types = Arrays.asList(group.substring(group.indexOf(':') + 1).split(","));
            }
        }
        Set<String> followed = followed(requester);
        JsonObject post = route.mPostHost && "1".equals(params.get("onlyPostHost"))
                ? named(POSTS, "postId", params.get("postId")) : null;
        List<JsonObject> selected = new ArrayList<>();
        for (JsonObject record : records) {
            if ((!route.mOthers || requester == null || !requester.equals(Store.stringOf(record.get("uid"))))
                    && (post == null || Store.stringOf(post.get("createUid")).equals(Store.stringOf(record.get("uid"))))
                    && (!route.mFollowed || followed.contains(authorOf(record)))
                    && (!route.mHot || Store.longOf(record.get("likeNum")) > 0)
                    && (types == null || types.contains(Store.stringOf(record.get(route.mTypeField))))) {
                selected.add(record);
            }
        }
        for (String sort : route.mSorts == null ? new String[0] : route.mSorts.split("\\|")) {
            final String[] valueFieldDays = sort.split(":");
            if (valueFieldDays[0].equals(params.get(route.mSortKey))) {
                long since = valueFieldDays.length > 2
                        ? System.currentTimeMillis() - Long.parseLong(valueFieldDays[2]) * 86400000L : Long.MIN_VALUE;
                for (Iterator<JsonObject> added = selected.iterator(); added.hasNext(); ) {
                    if (Store.longOf(added.next().get("addTime")) < since) {
                        added.remove();
                    }
                }
                Collections.sort(selected, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Store.longOf(b.get(valueFieldDays[1])), Store.longOf(a.get(valueFieldDays[1])));
                    }
                });
            }
        }
        if (route.mDescKey != null && "0".equals(params.get(route.mDescKey))) {
            // the records are kept newest first
            Collections.reverse(selected);
        }
        if (route.mNear) {
            selected = nearest(selected, params);
        }
        if (route.mRanked) {
            String period = route.mPeriodKey == null ? null : !isEmpty(params.get(route.mPeriodKey))
                    ? params.get(route.mPeriodKey) : periodsOf(System.currentTimeMillis()).get(0);
            List<JsonObject> ranked = new ArrayList<>();
            for (JsonObject record : selected) {
                if (period == null || periodsOf(Store.longOf(record.get("addTime"))).contains(period)) {
                    ranked.add(record.deepCopy());
                }
            }
            Collections.sort(ranked, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(Store.longOf(b.get("playNum")), Store.longOf(a.get("playNum")));
                }
            });
            for (int i = 0; i < ranked.size(); i++) {
                ranked.get(i).addProperty("rank", i + 1);
                ranked.get(i).addProperty("point", Store.longOf(ranked.get(i).get("playNum")));
            }
            selected = ranked;
        }
        if (route.mHot) {
            Collections.sort(selected, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(Store.longOf(b.get("likeNum")), Store.longOf(a.get("likeNum")));
                }
            });
        }
        return selected;
    }

    /**
     * The periods the rankings name that the time (ms) falls in: its month (2025-10), ISO week (2025-W45)
     * and day (2025-10-05).
     */
    private static List<String> periodsOf(long millis) {
        LocalDate day = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
        return Arrays.asList(String.format(Locale.US, "%d-%02d", day.getYear(), day.getMonthValue()),
                String.format(Locale.US, "%d-W%02d", day.get(IsoFields.WEEK_BASED_YEAR),
                        day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)), day.toString());
    }

    /**
     * Those of the records with a stored position, each with its distance ("dis", in km) from the position
     * sent (lat, lon), nearest first.
     */
    private static List<JsonObject> nearest(List<JsonObject> records, Map<String, String> params) {
        double lat = Math.toRadians(Double.parseDouble(params.get("lat")));
        double lon = Math.toRadians(Double.parseDouble(params.get("lon")));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject record : records) {
            if (record.has("latitude") && record.has("longitude")) {
                double otherLat = Math.toRadians(record.get("latitude").getAsDouble());
                double otherLon = Math.toRadians(record.get("longitude").getAsDouble());
                double cos = Math.sin(lat) * Math.sin(otherLat)
                        + Math.cos(lat) * Math.cos(otherLat) * Math.cos(lon - otherLon);
                JsonObject copy = record.deepCopy();
                copy.addProperty("dis", Math.round(6371.0 * Math.acos(Math.min(1, cos)) * 100) / 100.0);
                near.add(copy);
            }
        }
        Collections.sort(near, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get("dis").getAsDouble(), b.get("dis").getAsDouble());
            }
        });
        return near;
    }

    /**
     * A page of lists, one per "field:collection" of the route: the records of each collection the owner
     * (else the requester) has the route's relation to.
     */
    private JsonObject parts(Routes.Route route, String path, Map<String, String> params, String requester) {
        JsonObject data = new JsonObject();
        for (String part : route.mParts.split("\\|")) {
            String[] fieldAndCollection = part.split(":");
            JsonArray items = new JsonArray();
            for (JsonObject record : related(path, fieldAndCollection[1], params, requester)) {
                items.add(view(fieldAndCollection[1], record, requester));
            }
            data.add(fieldAndCollection[0], items);
        }
        data.addProperty("userId", ownerOf(params) != null ? ownerOf(params) : requester);
        return ok(data);
    }

    /**
     * The user owning the record the route's parameter names.
     */
    private JsonObject owner(Routes.Route route, Map<String, String> params, String requester) {
        JsonObject record = named(route.mViaCollection, route.mViaKey, params.get(route.mViaKey));
        JsonObject user = record == null ? null : mStore.findById(Store.USERS, Store.stringOf(record.get("uid")));
        return user == null ? envelope(NO_DATA, "no data", null, 1) : ok(view(Store.USERS, user, requester));
    }

    /**
     * The record whose id, or whose field key (e.g. a work's mediaId), is the value.
     */
    private JsonObject named(String collection, String key, String value) {
        for (JsonObject record : mStore.records(collection)) {
            if (!isEmpty(value) && (value.equals(Store.stringOf(record.get("id")))
                    || value.equals(Store.stringOf(record.get(key))))) {
                return record;
            }
        }
        return null;
    }

    /**
     * The user's works, collections, fans and follows, counted from the store.
     */
    private void counts(JsonObject user) {
        String uid = Store.stringOf(user.get("uid"));
        int works = 0;
        for (JsonObject work : mStore.records(Routes.MEDIA)) {
            works += uid.equals(Store.stringOf(work.get("uid"))) ? 1 : 0;
        }
        int favorites = 0;
        int fans = 0;
        int follows = 0;
        for (JsonObject relation : mStore.records(Store.RELATIONS)) {
            String kind = Store.stringOf(relation.get("kind"));
            boolean mine = uid.equals(Store.stringOf(relation.get("uid")));
            boolean ofUser = "follow".equals(kind) && Store.USERS.equals(Store.stringOf(relation.get("collection")));
            favorites += mine && "favorite".equals(kind) ? 1 : 0;
            follows += mine && ofUser ? 1 : 0;
            fans += ofUser && uid.equals(Store.stringOf(relation.get("objectId"))) ? 1 : 0;
        }
        user.addProperty("mediaNums", works);
        user.addProperty("favNums", favorites);
        user.addProperty("fansNum", fans);
        user.addProperty("followNum", follows);
    }

    /**
     * The comments on works of the route's kind (their thread's first comment names the work) that the
     * requester sent, or, received, that others sent on the requester's works or in answer to the
     * requester; as the message box reads them.
     */
    private List<JsonObject> messages(Routes.Route route, String requester) {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonObject comment : mStore.records(COMMENTS)) {
            JsonObject answered = comment.has("parentId") ? mStore.findById(COMMENTS, Store.stringOf(comment.get("parentId")))
                    : null;
            JsonObject first = answered != null ? answered : comment;
            JsonObject work = named(route.mAboutCollection, route.mAboutKey, Store.stringOf(first.get(route.mAboutKey)));
            String author = Store.stringOf(comment.has("uid") ? comment.get("uid") : comment.get("userId"));
            boolean toRequester = work != null && (requester.equals(Store.stringOf(work.get("uid")))
                    || requester.equals(Store.stringOf(comment.get("toUserId"))));
            if (work != null && (route.mReceived ? toRequester && !requester.equals(author) : requester.equals(author))) {
                messages.add(POSTS.equals(route.mAboutCollection) ? postMessage(comment, answered, first, work)
                        : workMessage(comment, answered, work));
            }
        }
        return messages;
    }

    /**
     * A comment on a work as the message box reads it: type "media", or "user" with the comment it
     * answers as commentInfo; the work's fields as mediaInfo.
     */
    private static JsonObject workMessage(JsonObject comment, JsonObject answered, JsonObject work) {
        JsonObject message = comment.deepCopy();
        message.addProperty("type", answered == null ? "media" : "user");
        if (answered != null) {
            JsonObject info = new JsonObject();
            info.add("nickname", answered.get("nickname"));
            info.add("content", answered.get("content"));
            info.add("commentTime", answered.has("commentInfo") ? answered.getAsJsonObject("commentInfo").get("commentTime")
                    : answered.get("addTime"));
            message.add("commentInfo", info);
        }
        message.add("mediaInfo", plain(work));
        message.add("mediaType", work.has("mediaType") ? work.get("mediaType") : work.get("type"));
        return message;
    }

    /**
     * A comment on a forum post as the message box reads it: commentType 1 on the post, 2 answering the
     * comment given as sourceComment; the post's fields as postInfo.
     */
    private static JsonObject postMessage(JsonObject comment, JsonObject answered, JsonObject first, JsonObject post) {
        JsonObject message = new JsonObject();
        message.addProperty("commentType", answered == null ? 1 : 2);
        message.add("commentInfo", postComment(comment, first));
        if (answered != null) {
            message.add("sourceComment", postComment(answered, first));
        }
        message.add("postInfo", plain(post));
        return message;
    }

    private static JsonObject postComment(JsonObject comment, JsonObject first) {
        JsonObject info = plain(comment);
        info.add("commentId", comment.get("id"));
        info.add("postId", first.get("postId"));
        info.add("uid", comment.has("uid") ? comment.get("uid") : comment.get("userId"));
        return info;
    }

    /** The message list (comments, mentions, likes) the row answers the requester. */
    private List<JsonObject> messageList(Routes.Route route, String collection, String requester) {
        return route.mOperation == Routes.Operation.MENTIONS ? mentions(collection, requester)
                : route.mOperation == Routes.Operation.LIKES ? likes(collection, requester) : messages(route, requester);
    }

    /** The record of how many records of the list (its path) the requester has seen (count), made when missing. */
    private JsonObject seen(String path, String requester) {
        JsonObject seen = own("message_reads", requester, "path", path);
        if (seen != null) {
            return seen;
        }
        seen = new JsonObject();
        seen.addProperty("uid", requester);
        seen.addProperty("path", path);
        return mStore.add("message_reads", seen);
    }

    /**
     * A page of the lists the row sums up: per "field:path:limit" of its parts, the first records of that
     * list as the requester asks for it (none: an empty list).
     */
    private JsonObject summary(Routes.Route route, Map<String, String> params) {
        JsonObject data = new JsonObject();
        for (String part : route.mParts.split("\\|")) {
            String[] fieldPathLimit = part.split(":");
            Map<String, String> asked = new LinkedHashMap<>(params);
            asked.put("limit", fieldPathLimit[2]);
            JsonObject list = answer(fieldPathLimit[1], asked);
            JsonElement listed = list.has("data") ? list.get("data") : new JsonArray();
            String listField = Routes.find(fieldPathLimit[1]).mListField;
            // a list the row answers wrapped in an object: that list
            data.add(fieldPathLimit[0], listed.isJsonObject() && listField != null
                    ? listed.getAsJsonObject().get(listField) : listed);
        }
        return ok(data);
    }

    /**
     * The concern page: whom the requester follows (users, followType 1, and topics, 2: id, name, cover,
     * levels) and, by day, a page (begin, limit) of the works of the users followed, newest first, each with
     * its owner (ownerInfo), its time and the work (media: mediaType, mediaInfo).
     */
    private JsonObject concern(Routes.Route route, String path, Map<String, String> params, String requester) {
        JsonArray follows = new JsonArray();
        for (String collection : new String[] {Store.USERS, "themes"}) {
            for (JsonObject followed : related(path, collection, params, requester)) {
                follows.add(followedInfo(collection, followed));
            }
        }
        Set<String> users = followed(requester);
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : mStore.records(Routes.MEDIA)) {
            if (users.contains(authorOf(work))) {
                works.add(work);
            }
        }
        int begin = intOf(params.get("begin"), 0);
        JsonArray items = new JsonArray();
        for (int i = begin; i < works.size() && i - begin < intOf(params.get("limit"), works.size()); i++) {
            JsonObject work = view(Routes.MEDIA, works.get(i), requester);
            JsonObject item = new JsonObject();
            item.add("addTime", work.get("addTime"));
            item.addProperty("time", Store.longOf(work.get("addTime")));
            item.add("ownerInfo", followedInfo(Store.USERS, mStore.findById(Store.USERS, authorOf(work))));
            JsonObject media = new JsonObject();
            media.add("mediaType", work.has("mediaType") ? work.get("mediaType") : work.get("type"));
            JsonObject info = costOf(work);
            if (info == work) {
                // the work's own fields: the page counts its time in seconds
                info.addProperty("addTime", Store.longOf(work.get("addTime")) / 1000);
            }
            media.add("mediaInfo", info);
            item.add("media", media);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("followList", follows);
        data.add("dailyMediaList", byDay(route, items));
        return ok(data);
    }

    /** A user (followType 1) or topic (2) followed, as the concern page shows it. */
    private static JsonObject followedInfo(String collection, JsonObject followed) {
        JsonObject owner = new JsonObject();
        boolean user = Store.USERS.equals(collection);
        if (followed != null) {
            owner.add("id", user ? followed.get("uid") : followed.get("id"));
            owner.add("name", followed.get(user ? "nickname" : "name"));
            owner.add("cover", followed.get(user ? "avatar" : "cover"));
            for (String level : new String[] {"level", "starLevel", "masterLevel"}) {
                owner.add(level, followed.get(level));
            }
        }
        owner.addProperty("followType", user ? 1 : 2);
        return owner;
    }

    /**
     * The task centre. info: the requester's points, the daily sign-in ("tasks" record marked "sign": its
     * reward, requireTimes, the days signed in a row and whether today is) and the other tasks by group,
     * each as the requester has it (its record of the row's collection: status, accumulateTimes,
     * taskRecordId; else status 0). sign: signs in ("signs": day) once a day for the sign-in's reward; get
     * (taskDescId): takes the task (status 1); reward (taskRecordId): gives a done task's (status 2) reward,
     * then it is over (3). The rewards go to the requester's points.
     */
    private JsonObject tasks(String path, String collection, Map<String, String> params, String requester) {
        JsonObject user = mStore.findById(Store.USERS, requester);
        JsonObject sign = new JsonObject();
        for (JsonObject task : mStore.records("tasks")) {
            sign = task.has("sign") ? task : sign;
        }
        Set<String> days = new HashSet<>();
        for (JsonObject signed : mStore.records("signs")) {
            if (requester.equals(Store.stringOf(signed.get("uid")))) {
                days.add(Store.stringOf(signed.get("day")));
            }
        }
        String today = day(0);
        if (path.endsWith("/sign")) {
            if (days.contains(today)) {
                return envelope(SIGNED_TODAY, "signed in today already", null, 1);
            }
            JsonObject signed = new JsonObject();
            signed.addProperty("uid", requester);
            signed.addProperty("day", today);
            mStore.add("signs", signed);
            user.addProperty("integral", Store.longOf(user.get("integral")) + Store.longOf(sign.get("reward")));
            return ok(new JsonObject());
        }
        if (path.endsWith("/reward")) {
            JsonObject taken = named(collection, "taskRecordId", params.get("taskRecordId"));
            if (taken == null || !requester.equals(Store.stringOf(taken.get("uid")))
                    || Store.longOf(taken.get("status")) != 2) {
                return envelope(NO_DATA, "no reward to have", null, 1);
            }
            taken.addProperty("status", 3);
            JsonObject task = named("tasks", "taskDescId", Store.stringOf(taken.get("taskDescId")));
            user.addProperty("integral", Store.longOf(user.get("integral"))
                    + Store.longOf(task == null ? null : task.get("reward")));
            return ok(new JsonObject());
        }
        if (path.endsWith("/get")) {
            JsonObject taken = new JsonObject();
            taken.addProperty("uid", requester);
            taken.addProperty("taskDescId", params.get("taskDescId"));
            taken.addProperty("status", 1);
            taken.addProperty("accumulateTimes", 0);
            return ok(view(collection, mStore.add(collection, taken), requester));
        }
        JsonObject signTask = new JsonObject();
        signTask.add("reward", sign.get("reward"));
        signTask.add("requireTimes", sign.get("requireTimes"));
        int daysInRow = 0;
        for (int back = days.contains(today) ? 0 : 1; days.contains(day(back)); back++) {
            daysInRow++;
        }
        signTask.addProperty("accumulateTimes", daysInRow);
        signTask.addProperty("isSignToday", days.contains(today));
        JsonObject groups = new JsonObject();
        for (JsonObject task : mStore.records("tasks")) {
            if (task.has("sign")) {
                continue;
            }
            JsonObject info = task.deepCopy();
            info.remove("group");
            info.add("taskDescId", task.has("taskDescId") ? task.get("taskDescId") : task.get("id"));
            info.addProperty("status", 0);
            JsonObject taken = own(collection, requester, "taskDescId", Store.stringOf(info.get("taskDescId")));
            if (taken != null) {
                info.add("status", taken.get("status"));
                info.add("accumulateTimes", taken.get("accumulateTimes"));
                info.add("taskRecordId", taken.has("taskRecordId") ? taken.get("taskRecordId") : taken.get("id"));
            }
            String group = Store.stringOf(task.get("group"));
            if (!groups.has(group)) {
                JsonObject other = new JsonObject();
                other.addProperty("category", group);
                other.add("data", new JsonArray());
                groups.add(group, other);
            }
            groups.getAsJsonObject(group).getAsJsonArray("data").add(info);
        }
        JsonArray otherTask = new JsonArray();
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            otherTask.add(group.getValue());
        }
        JsonObject data = new JsonObject();
        data.addProperty("integral", Store.longOf(user.get("integral")));
        data.add("signTask", signTask);
        data.add("otherTask", otherTask);
        return ok(data);
    }

    /** The day (yyyy-MM-dd) the number of days back from today. */
    private static String day(int back) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - back * 86400000L));
    }

    /** The time (ms) to the minute, as the screens that print a time read it (yyyy-MM-dd HH:mm). */
    private static String minute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /** The uids of the users the requester follows. */
    private Set<String> followed(String requester) {
        Set<String> uids = new HashSet<>();
        for (JsonObject relation : mStore.records(Store.RELATIONS)) {
            if (requester != null && requester.equals(Store.stringOf(relation.get("uid")))
                    && "follow".equals(Store.stringOf(relation.get("kind")))
                    && Store.USERS.equals(Store.stringOf(relation.get("collection")))) {
                uids.add(Store.stringOf(relation.get("objectId")));
            }
        }
        return uids;
    }

    /** The user who made the work: its uid, else the id of the owner it carries. */
    private static String authorOf(JsonObject work) {
        JsonElement owner = work.get("ownerInfo");
        return work.has("uid") || owner == null || !owner.isJsonObject() ? Store.stringOf(work.get("uid"))
                : Store.stringOf(owner.getAsJsonObject().get("id"));
    }

    /** The record's plain (text and number) fields. */
    private static JsonObject plain(JsonObject record) {
        JsonObject plain = new JsonObject();
        for (Map.Entry<String, JsonElement> field : record.entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                plain.add(field.getKey(), field.getValue());
            }
        }
        return plain;
    }

    /**
     * Others' works whose text names the requester as "@nickname".
     */
    private List<JsonObject> mentions(String collection, String requester) {
        String mention = "@" + Store.stringOf(mStore.findById(Store.USERS, requester).get("nickname"));
        List<JsonObject> works = new ArrayList<>();
        for (JsonObject work : mStore.records(collection)) {
            boolean named = false;
            for (Map.Entry<String, JsonElement> field : work.entrySet()) {
                named |= field.getValue().isJsonPrimitive() && field.getValue().getAsString().contains(mention);
            }
            if (named && !requester.equals(Store.stringOf(work.get("uid")))) {
                works.add(work);
            }
        }
        return works;
    }

    /**
     * Others' likes of the requester's works: the user who liked (uid, nickname, avatar), the work
     * (mediaId, cover) and when.
     */
    private List<JsonObject> likes(String collection, String requester) {
        List<JsonObject> likes = new ArrayList<>();
        for (JsonObject relation : mStore.records(Store.RELATIONS)) {
            JsonObject work = "like".equals(Store.stringOf(relation.get("kind")))
                    && collection.equals(Store.stringOf(relation.get("collection")))
                    ? named(collection, "mediaId", Store.stringOf(relation.get("objectId"))) : null;
            JsonObject user = mStore.findById(Store.USERS, Store.stringOf(relation.get("uid")));
            if (work != null && user != null && requester.equals(Store.stringOf(work.get("uid")))
                    && !requester.equals(Store.stringOf(user.get("uid")))) {
                JsonObject like = plain(view(Store.USERS, user, null));
                like.add("mediaId", work.has("mediaId") ? work.get("mediaId") : work.get("id"));
                like.add("cover", work.get("cover"));
                like.add("addTime", relation.get("addTime"));
                likes.add(like);
            }
        }
        return likes;
    }

    /**
     * The tags to choose from ("tag_groups": value, selectType, tags [{tagId, name}]; "constellations":
     * key, value) with the requester's choice as save_user_tags keeps it (tags as JSON text, constellation,
     * custom).
     */
    private JsonObject tags(String collection, String requester) {
        JsonObject chosen = own(collection, requester);
        chosen = chosen != null ? chosen : new JsonObject();
        JsonObject data = new JsonObject();
        data.add("list", array(mStore.records("tag_groups")));
        data.add("constellation", array(mStore.records("constellations")));
        JsonElement tags = chosen.has("tags") ? new JsonParser().parse(Store.stringOf(chosen.get("tags"))) : null;
        data.add("tags", tags != null && tags.isJsonArray() ? tags : new JsonArray());
        data.addProperty("userConstellation", Store.longOf(chosen.get("constellation")));
        data.add("customTags", chosen.get("custom"));
        return ok(data);
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record.deepCopy());
        }
        return array;
    }

    /**
     * How well the record answers the parameters: -1 when a field of the record disagrees;
     * else one point per agreeing field, two when an id parameter is the record's id.
     */
    private static int score(JsonObject record, JsonObject fields) {
        int score = 0;
        String id = Store.stringOf(record.get("id"));
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String key = field.getKey();
            // ids may come as a JSON array of texts: ["3","7"]
            String value = Store.stringOf(field.getValue());
            List<String> values = Arrays.asList((isIdKey(key) ? value.replaceAll("[\\[\\]\"]", "") : value).split(","));
            String recordKey = record.has(key) ? key
                    : OWNER_KEYS.contains(key) ? "uid"
                    : ("objectId".equals(key) || "rapId".equals(key)) && record.has("mediaId") ? "mediaId"
                    : "mediaId".equals(key) && record.has("objectId") ? "objectId" : null;
            if (recordKey != null && !"id".equals(recordKey)) {
                if (!values.contains(Store.stringOf(record.get(recordKey)))) {
                    return -1;
                }
                score++;
            }
            if (isIdKey(key) && values.contains(id)) {
                score += 2;
            }
        }
        return score;
    }

    /**
     * The record as answered: a user without password and token; flags of the requester's
     * follow / like / favorite set from the relations.
     */
    private JsonObject view(String collection, JsonObject record, String requester) {
        JsonObject copy = record.deepCopy();
        if (Store.USERS.equals(collection)) {
            copy.remove("password");
            copy.remove("token");
            if (!copy.has("userId")) {
                // the beans of people read the user's id as userId
                copy.add("userId", record.get("uid"));
            }
        }
        if ("orders".equals(collection)) {
            // An order's detail reads the order under "order" (old orders) or "orderInfo" (ticket orders).
            JsonObject order = record.deepCopy();
            for (String nested : new String[] {"order", "orderInfo", "orderDetail", "perform"}) {
                order.remove(nested);
            }
            copy.add(record.has("orderInfo") ? "orderInfo" : "order", order);
        }
        if (RESPONSES.equals(collection)) {
            // An answer to a ticket request is listed with the request it answers (rid).
            JsonObject request = mStore.findById("request", Store.stringOf(record.get("rid")));
            copy.add("request", request == null ? null : request.deepCopy());
            copy.add("response", record.deepCopy());
        }
        if (Routes.MEDIA.equals(collection) && copy.has("mediaInfo") && copy.get("mediaInfo").isJsonObject()) {
            // the players read whether the requester may watch the work
            copy.getAsJsonObject("mediaInfo").addProperty("isPay", paid(record, requester));
        }
        if (requester == null) {
            return copy;
        }
        for (Map.Entry<String, String[]> kind : KINDS.entrySet()) {
            String flag = kind.getValue()[0];
            boolean on = relation(requester, kind.getKey(), collection, Store.stringOf(record.get("id"))) != null;
            if (on || copy.has(flag)) {
                flag(copy, flag, on);
            }
        }
        // The requester's follow of a user (topic, activity), of a work's author and of the users a record
        // carries, under each name the beans read it by
        if (FOLLOWED.contains(collection)) {
            follows(copy, collection, Store.stringOf(record.get("id")), requester);
        } else if (Routes.MEDIA.equals(collection) && record.has("uid")) {
            follows(copy, Store.USERS, Store.stringOf(record.get("uid")), requester);
        }
        for (String key : new String[] {"userInfo", "ownerInfo"}) {
            if (copy.has(key) && copy.get(key).isJsonObject()) {
                JsonObject user = copy.getAsJsonObject(key);
                follows(user, Store.USERS, Store.stringOf(user.has("uid") ? user.get("uid") : user.get("id")), requester);
            }
        }
        if (Routes.PERFORMS.equals(collection)) {
            // The collections list a performance as a ticket: its name and cover
            copy.add("ticketName", record.get("name"));
            if (!copy.has("cover")) {
                copy.add("cover", record.has("small") ? record.get("small") : record.get("coverPicture"));
            }
        }
        if ("mytools".equals(collection)) {
            // A tool of the virtual mall as the requester has it: bought (the requester's tool of it), the
            // seconds it has left, and (a VIP) whether it is the one the requester uses
            JsonObject mine = own("user_tools", requester, "tid", Store.stringOf(record.get("id")));
            long left = mine == null ? 0 : Store.longOf(mine.get("endMillis")) - System.currentTimeMillis();
            copy.addProperty("isBuy", mine == null ? 0 : 1);
            copy.addProperty("overTime", Math.max(0, left / 1000));
            copy.addProperty("isUse", Store.stringOf(record.get("id")).equals(
                    Store.stringOf(mStore.findById(Store.USERS, requester).get("useVip"))) ? 1 : 0);
        }
        if ("tickets".equals(collection)) {
            // An old ticket is listed with its seller's name and the requester's highest bid on it (myPrice)
            JsonObject seller = mStore.findById(Store.USERS, Store.stringOf(record.get("uid")));
            if (seller != null) {
                copy.add("seller", seller.get("nickname"));
            }
            long myPrice = 0;
            for (JsonObject bid : mStore.records("bids")) {
                if (requester.equals(Store.stringOf(bid.get("uid")))
                        && Store.stringOf(record.get("id")).equals(Store.stringOf(bid.get("tid")))) {
                    myPrice = Math.max(myPrice, Store.longOf(bid.get("price")));
                }
            }
            copy.addProperty("myPrice", myPrice);
        }
        if (POSTS.equals(collection)) {
            // A forum post reads the requester's favorite (collect) as isCollectPost, 1 or 0
            boolean collected = relation(requester, "favorite", collection, Store.stringOf(record.get("id"))) != null;
            copy.addProperty("isCollectPost", collected ? 1 : 0);
        }
        return copy;
    }

    /**
     * Sets whether the requester follows the record of the collection under the follow flags: as
     * true / false, or 1 / 0 where the flag is a number already (isFocus always).
     */
    private void follows(JsonObject copy, String collection, String objectId, String requester) {
        boolean on = relation(requester, "follow", collection, objectId) != null;
        for (String flag : FOLLOW_FLAGS) {
            flag(copy, flag, on);
        }
        copy.addProperty("isFocus", on ? 1 : 0);
    }

    /** Sets the record's flag as true / false, or 1 / 0 where it is a number already. */
    private static void flag(JsonObject copy, String flag, boolean on) {
        JsonElement old = copy.get(flag);
        boolean numeric = old != null && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber();
        copy.add(flag, numeric ? new JsonPrimitive(on ? 1 : 0) : new JsonPrimitive(on));
    }

    private JsonObject relation(String uid, String kind, String collection, String objectId) {
        for (JsonObject relation : mStore.records(Store.RELATIONS)) {
            if (uid.equals(Store.stringOf(relation.get("uid"))) && kind.equals(Store.stringOf(relation.get("kind")))
                    && collection.equals(Store.stringOf(relation.get("collection")))
                    && objectId.equals(Store.stringOf(relation.get("objectId")))) {
                return relation;
            }
        }
        return null;
    }

    /**
     * A new login of the user: the user's fields with "uid" and a new "token", as LoginActivity
     * and UserInfo read them.
     */
    private JsonObject session(JsonObject user) {
        JsonObject data = view(Store.USERS, user, null);
        data.addProperty("token", mStore.newToken(Store.stringOf(user.get("uid"))));
        return data;
    }

    /**
     * The parameters that are record fields: not control or secret keys, not empty, and "id" only
     * when asked for.
     */
    private static JsonObject fieldsOf(Map<String, String> params, boolean withId) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            if (!CONTROL_KEYS.contains(key) && !SECRET_KEYS.contains(key) && !isEmpty(param.getValue())
                    && (withId || !"id".equals(key))) {
                fields.addProperty(key, param.getValue());
            }
        }
        return fields;
    }

    private static JsonObject idsOf(Map<String, String> params) {
        JsonObject ids = new JsonObject();
        for (Map.Entry<String, JsonElement> field : fieldsOf(params, true).entrySet()) {
            if (isIdKey(field.getKey())) {
                ids.add(field.getKey(), field.getValue());
            }
        }
        return ids;
    }

    private static boolean isIdKey(String key) {
        // "vid" / "vids": the works a delete names
        return key.equalsIgnoreCase("id") || key.endsWith("ids") || key.endsWith("Id") || key.endsWith("Ids")
                || key.equals("vid");
    }

    private static String ownerOf(Map<String, String> params) {
        return first(params, OWNER_KEYS.toArray(new String[0]));
    }

    private static String kindOf(String path) {
        // The songs collected (get_collection_list) are the ones liked (add_song_like).
        return path.contains("friend") ? "friend" : path.contains("follow") || path.contains("fans") ? "follow"
                : path.contains("like") || path.contains("good") || path.contains("collection") ? "like" : "favorite";
    }

    /**
     * The stored password is the app's MD5 of what the user typed; a seeded one may be plain.
     */
    private static boolean passwordMatches(JsonObject user, String sent) {
        String stored = Store.stringOf(user.get("password"));
        return !isEmpty(sent) && !stored.isEmpty() && (stored.equalsIgnoreCase(sent) || md5(stored).equalsIgnoreCase(sent));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(Map<String, String> params, String... keys) {
        for (String key : keys) {
            if (!isEmpty(params.get(key))) {
                return params.get(key);
            }
        }
        return null;
    }

    private static int intOf(String text, int fallback) {
        try {
            return text == null ? fallback : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(OK, "", data, 1);
    }

    static JsonObject envelope(int ret, String msg, JsonElement data, int end) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("ret", ret);
        envelope.addProperty("msg", msg);
        if (data != null) {
            envelope.add("data", data);
        }
        envelope.addProperty("end", end);
        return envelope;
    }
}
