/*
 * Part of the stand-in for the app's own backend server, which can't be had: a plain in-memory
 * store. Records are JSON objects kept per collection (e.g. "users", "media", "comments"), named
 * with the app's bean field names, optionally seeded from a JSON file
 * {"users": [...], "media": [...], ...}. It also holds the login tokens and the SMS codes sent.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    public static final String USERS = "users";
    /** Follow / like / favorite relations: {id, uid (who), kind, collection, objectId}. */
    public static final String RELATIONS = "relations";

    private final Map<String, List<JsonObject>> mCollections = new LinkedHashMap<>();
    private final Map<String, String> mUidByToken = new HashMap<>();
    private final Map<String, String> mCodeByMobile = new HashMap<>();
    private final Random mRandom = new Random();
    private long mNextId = 1;

    /**
     * Fills the store from a seed file: each top-level array is a collection of records. A seeded
     * user may carry a "token", which is then a valid login of that user.
     */
    synchronized void seed(File seedFile) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                if (element.isJsonObject()) {
                    mNextId = Math.max(mNextId, longOf(element.getAsJsonObject().get("id")) + 1);
                }
            }
        }
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
            if (!entry.getValue().isJsonArray()) {
                continue;
            }
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                if (element.isJsonObject()) {
                    records(entry.getKey()).add(prepare(entry.getKey(), element.getAsJsonObject()));
                }
            }
        }
    }

    /**
     * The live list of a collection's records (created empty when new), first record first.
     */
    public synchronized List<JsonObject> records(String collection) {
        List<JsonObject> records = mCollections.get(collection);
        if (records == null) {
            records = new ArrayList<>();
            mCollections.put(collection, records);
        }
        return records;
    }

    /**
     * Adds a record in front of the collection (newest first), giving it an id when it has none.
     */
    public synchronized JsonObject add(String collection, JsonObject record) {
        JsonObject prepared = prepare(collection, record);
        records(collection).add(0, prepared);
        return prepared;
    }

    synchronized JsonObject findById(String collection, String id) {
        for (JsonObject record : records(collection)) {
            if (id != null && id.equals(stringOf(record.get("id")))) {
                return record;
            }
        }
        return null;
    }

    synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject user : records(USERS)) {
            if (mobile != null && mobile.equals(stringOf(user.get("mobile")))) {
                return user;
            }
        }
        return null;
    }

    /** A new login token of the user. */
    synchronized String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mUidByToken.put(token, uid);
        return token;
    }

    /** The uid the token was handed to, or null. */
    public synchronized String uidOfToken(String token) {
        return mUidByToken.get(token);
    }

    synchronized void dropToken(String token) {
        mUidByToken.remove(token);
    }

    /**
     * A new 6-digit SMS code for the mobile number; it is printed, as no SMS goes out.
     */
    synchronized String newCode(String mobile) {
        String code = String.valueOf(100000 + mRandom.nextInt(900000));
        mCodeByMobile.put(mobile, code);
        System.out.println("[backend stand-in] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The last code sent to the mobile number, or null. */
    public synchronized String codeFor(String mobile) {
        return mCodeByMobile.get(mobile);
    }

    /**
     * Gives the record an id; a user also gets "uid" (the id as text) and, without tags, an empty
     * list of them, and a seeded token of the user becomes valid.
     */
    private JsonObject prepare(String collection, JsonObject record) {
        if (!record.has("id") && USERS.equals(collection) && record.has("uid")) {
            record.add("id", numberOrText(stringOf(record.get("uid"))));
        }
        if (!record.has("id")) {
            record.addProperty("id", mNextId++);
        }
        if (USERS.equals(collection)) {
            if (!record.has("uid")) {
                record.addProperty("uid", stringOf(record.get("id")));
            }
            if (record.has("token")) {
                mUidByToken.put(stringOf(record.get("token")), stringOf(record.get("uid")));
            }
            if (!record.has("tags")) {
                record.add("tags", new JsonArray());
            }
        }
        return record;
    }

    /** The value as text ("" for null, the JSON text of an object or array). */
    static String stringOf(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static long longOf(JsonElement value) {
        try {
            return (long) Double.parseDouble(stringOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonPrimitive numberOrText(String text) {
        return text.matches("-?[1-9]\\d{0,17}|0") ? new JsonPrimitive(Long.parseLong(text)) : new JsonPrimitive(text);
    }
}
