/* Part of the replacement for the app's backend server: its data, in memory. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The replacement server's data, all in memory. Areas, categories, banners and topics come from
 * seed.json in their wire form; users, messages, comments, reminders, chat queues and files are
 * made while it runs. Callers hold the store's lock (ReplacementServer serves one call at a time).
 */
public class Store {

    static final int DAILY_POSTS = 5;

    static final SecureRandom RANDOM = new SecureRandom();

    /** A 1x1 PNG, served for the seed's image keys. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static class User {
        long id;
        String name;
        String pwd;
        int type;
        String head;
        String easemobName;
        String easemobPwd;
        List<Long> areaIds = new ArrayList<Long>();
        String postDay = "";
        int postsToday;
        Set<Long> hidden = new HashSet<Long>();
        Set<Long> blocked = new HashSet<Long>();
    }

    static class Vote {
        int id;
        String content;
        int count;
    }

    static class Msg {
        long id;
        long authorId;
        int type;
        String text;
        Date created = new Date();
        int bgType;
        int bgNo;
        String bgUrl;
        Long areaId;
        int categoryId;
        String topic;
        String key;
        int visible;
        List<Vote> votes = new ArrayList<Vote>();
        Set<Long> likes = new HashSet<Long>();
        Map<Long, Integer> votedBy = new HashMap<Long, Integer>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    static class Comment {
        long id;
        long msgId;
        long authorId;
        String text;
        Date created = new Date();
        Set<Long> likes = new HashSet<Long>();
    }

    /** One reply reminder per (author, message), refreshed with each new comment. */
    static class Notice {
        long id;
        long userId;
        long msgId;
        long commentId;
        int floor;
        String content;
        Date created;
        int unread;
    }

    final String filesBase;

    final List<JsonObject> areas = new ArrayList<JsonObject>();
    final List<JsonObject> categories = new ArrayList<JsonObject>();
    final List<JsonObject> banners = new ArrayList<JsonObject>();
    final List<JsonObject> topics = new ArrayList<JsonObject>();

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> usersByKey = new HashMap<String, User>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    final Map<Long, Msg> messages = new LinkedHashMap<Long, Msg>();
    final Map<Long, Comment> comments = new HashMap<Long, Comment>();
    final List<Notice> notices = new ArrayList<Notice>();
    final List<String> reports = new ArrayList<String>();
    final List<String> feedbacks = new ArrayList<String>();
    final List<String> areaApplications = new ArrayList<String>();

    /** Random pairing: users waiting, and partners found but not yet told. */
    final List<Long> pairingQueue = new ArrayList<Long>();
    final Map<Long, Long> pairedWith = new HashMap<Long, Long>();

    /** Chat relay: account name to password, and each account's undelivered messages. */
    final Map<String, String> chatAccounts = new HashMap<String, String>();
    final Map<String, List<JsonObject>> chatQueues = new HashMap<String, List<JsonObject>>();

    /** Uploaded files (upload key) and chat files (id). */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, byte[]> chatFiles = new HashMap<String, byte[]>();

    long nextUserId = 1;
    long nextMessageId = 1;
    long nextCommentId = 1;
    long nextNoticeId = 1;
    int nextVoteId = 1;
    long nextAreaId;
    long nextTopicId;

    Store(String filesBase) {
        this.filesBase = filesBase;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            load(seed.getAsJsonArray("areas"), areas);
            load(seed.getAsJsonArray("categories"), categories);
            load(seed.getAsJsonArray("banners"), banners);
            load(seed.getAsJsonArray("topics"), topics);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
        for (JsonObject a : areas)
            nextAreaId = Math.max(nextAreaId, a.get("area_id").getAsLong() + 1);
        for (JsonObject t : topics)
            nextTopicId = Math.max(nextTopicId, t.get("topic_id").getAsLong() + 1);
    }

    /** Image fields in the seed hold upload keys; they become served URLs. */
    private void load(JsonArray array, List<JsonObject> into) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            for (String field : new String[] { "background_url", "background_urlV2", "img_url" }) {
                if (o.has(field))
                    o.addProperty(field, imageUrl(o.get(field).getAsString()));
            }
            into.add(o);
        }
    }

    /** A head image of its own for each user (a served placeholder). */
    String head(String name) {
        return imageUrl("head/" + name + ".png");
    }

    private String imageUrl(String key) {
        if (key.startsWith("http"))
            return key;
        files.put(key, PLACEHOLDER_PNG);
        return filesBase + key;
    }

    JsonObject area(long id) {
        for (JsonObject a : areas)
            if (a.get("area_id").getAsLong() == id)
                return a;
        return null;
    }

    JsonObject category(long id) {
        for (JsonObject c : categories)
            if (c.get("category_id").getAsLong() == id)
                return c;
        return null;
    }

    JsonObject topic(long id) {
        for (JsonObject t : topics)
            if (t.get("topic_id").getAsLong() == id)
                return t;
        return null;
    }

    JsonObject topicByTitle(String title) {
        for (JsonObject t : topics)
            if (t.get("topic_title").getAsString().equals(title))
                return t;
        return null;
    }

    /** Adds n to an area's hots (kept as a string, as the app reads it). */
    void addHots(long areaId, int n) {
        JsonObject a = area(areaId);
        if (a != null)
            a.addProperty("hots", String.valueOf(Math.max(0, Integer.parseInt(a.get("hots").getAsString()) + n)));
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // Read access for tests: what the server holds that no endpoint answers.

    public synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    public synchronized List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    public synchronized List<String> getAreaApplications() {
        return new ArrayList<String>(areaApplications);
    }
}
