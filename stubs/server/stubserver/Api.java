/* Part of the replacement for the app's backend server: the app's REST endpoints. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Call.ApiError;
import stubserver.Store.Comment;
import stubserver.Store.Msg;
import stubserver.Store.Notice;
import stubserver.Store.User;
import stubserver.Store.Vote;

/**
 * The app's REST endpoints (users, areas, navigation, messages, comments, notifications,
 * topics). Each answers a JSON object; the caller is known by the session cookie.
 */
class Api {

    interface Handler {
        JsonObject handle(Call c) throws Exception;
    }

    private static final int PAGE = 20;
    private static final int TEXTURES = 23;

    private final Store s;
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    Api(Store store) {
        this.s = store;
    }

    void addRoutes(Map<String, Handler> routes) {
        routes.put("users/register", this::register);
        routes.put("users/login", this::login);
        routes.put("users/area", this::userArea);
        routes.put("users/messageLimit", c -> obj("remain_count", remain(me(c))));
        routes.put("users/getByMsgId", c -> chatPartner(s.users.get(msg(c).authorId), me(c)));
        routes.put("users/getByCommentId", c -> chatPartner(s.users.get(comment(c).authorId), me(c)));
        routes.put("users/checkPrivateMessageUsers", this::checkPairing);
        routes.put("users/deletePrivateMessageUsers", this::leavePairing);
        routes.put("areas/list", this::areaList);
        routes.put("areas/apply", this::areaApply);
        routes.put("navigation/banners", c -> list("banners", s.banners));
        routes.put("navigation/categories", this::categories);
        routes.put("messages/create", this::createMessage);
        routes.put("messages/category", this::categoryMessages);
        routes.put("messages/show", this::showMessage);
        routes.put("messages/like", this::likeMessage);
        routes.put("messages/vote", this::vote);
        routes.put("messages/delete", this::deleteMessage);
        routes.put("messages/reportUser", c -> report(c, "user"));
        routes.put("messages/reportMessage", c -> report(c, "message"));
        routes.put("feedback", this::feedback);
        routes.put("topics/getMessages", this::topicMessages);
        routes.put("comments/create", this::createComment);
        routes.put("comments/show", this::showComments);
        routes.put("comments/like", this::likeComment);
        routes.put("notifications/show", this::notifications);
        routes.put("notifications/unreadCount", this::unreadCount);
        routes.put("notifications/blockNotification", c -> block(c, true));
        routes.put("notifications/unblockNotification", c -> block(c, false));
    }

    // ---- users

    private JsonObject register(Call c) {
        String name = c.str("user_name");
        String pwd = c.str("user_pwd");
        if (s.usersByKey.containsKey("3:" + name))
            throw new ApiError(400, 20005, "该用户名已被注册");
        User u = newUser(3, name, name, pwd);
        return startSession(c, u);
    }

    private JsonObject login(Call c) {
        int type = (int) c.num("user_type");
        String token = c.str("access_token");
        User u;
        if (type == 3) {
            u = s.usersByKey.get("3:" + c.str("user_identity"));
            if (u == null)
                throw new ApiError(400, 20002, "用户名不存在");
            if (!u.pwd.equals(token))
                throw new ApiError(400, 20003, "密码错误");
        } else if (type == 1 || type == 2) {
            // QQ and Weibo: the stand-in SDKs' token is accepted; the account is keyed by the
            // openid/uid when sent, else by the token itself.
            String id = c.opt(type == 1 ? "openid" : "uid");
            String key = type + ":" + (id != null ? id : token);
            u = s.usersByKey.get(key);
            if (u == null)
                u = newUser(type, key.substring(2), (type == 1 ? "QQ用户" : "微博用户") + s.nextUserId, null);
        } else {
            throw new ApiError(400, 20004, "不支持的登录方式");
        }
        return startSession(c, u);
    }

    private User newUser(int type, String key, String name, String pwd) {
        User u = new User();
        u.id = s.nextUserId++;
        u.type = type;
        u.name = name;
        u.pwd = pwd;
        u.head = s.head(String.valueOf(u.id));
        u.easemobName = "em" + u.id;
        u.easemobPwd = Store.hex(8);
        s.users.put(u.id, u);
        s.usersByKey.put(type + ":" + key, u);
        s.chatAccounts.put(u.easemobName, u.easemobPwd);
        return u;
    }

    private JsonObject startSession(Call c, User u) {
        String sid = Store.hex(16);
        s.sessions.put(sid, u.id);
        c.ex.getResponseHeaders().add("Set-Cookie", Call.COOKIE + "=" + sid + "; Path=/");
        return userJson(u);
    }

    private JsonObject userArea(Call c) {
        User me = me(c);
        List<Long> ids = new ArrayList<Long>();
        for (String part : c.str("area_id").split(",")) {
            try {
                long id = Long.parseLong(part.trim());
                if (s.area(id) == null)
                    throw new ApiError(404, 20007, "圈子不存在");
                ids.add(id);
            } catch (NumberFormatException e) {
                throw new ApiError(400, 20004, "参数错误 area_id");
            }
        }
        for (long old : me.areaIds)
            s.addHots(old, -1);
        for (long id : ids)
            s.addHots(id, 1);
        me.areaIds = ids;
        return userJson(me);
    }

    private JsonObject chatPartner(User partner, User me) {
        JsonObject user = obj("easemob_name", partner.easemobName);
        user.addProperty("head_image", partner.head);
        JsonObject o = new JsonObject();
        o.add("user", user);
        o.addProperty("chat_head_image", partner.head);
        o.addProperty("my_head_image", me.head);
        return o;
    }

    /** The pairing poll: a user waits in the queue until another user polls; both are then told. */
    private JsonObject checkPairing(Call c) {
        User me = me(c);
        Long partner = s.pairedWith.remove(me.id);
        if (partner == null && !s.pairingQueue.contains(me.id)) {
            if (s.pairingQueue.isEmpty()) {
                s.pairingQueue.add(me.id);
            } else {
                partner = s.pairingQueue.remove(0);
                s.pairedWith.put(partner, me.id);
            }
        }
        if (partner == null)
            return obj("matched", false);
        JsonObject o = chatPartner(s.users.get(partner), me);
        o.addProperty("matched", true);
        return o;
    }

    private JsonObject leavePairing(Call c) {
        User me = me(c);
        s.pairingQueue.remove(me.id);
        s.pairedWith.remove(me.id);
        return new JsonObject();
    }

    // ---- areas and navigation

    private JsonObject areaList(Call c) {
        long type = c.num("area_type", 0);
        long since = c.num("since_id", 0);
        String word = c.opt("key_word");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : s.areas) {
            if (found.size() < PAGE && a.get("area_id").getAsLong() > since
                    && (type == 0 || a.get("type").getAsLong() == type)
                    && (word == null || a.get("area_name").getAsString().toLowerCase().contains(word.toLowerCase())))
                found.add(a);
        }
        return list("areas", found);
    }

    private JsonObject areaApply(Call c) {
        me(c);
        String name = c.str("area_name");
        s.areaApplications.add(name);
        return obj("area_name", name);
    }

    private JsonObject categories(Call c) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(s.categories);
        sorted.sort(Comparator.comparingInt(o -> o.get("order").getAsInt()));
        return list("categories", sorted);
    }

    // ---- messages

    private JsonObject createMessage(Call c) {
        User me = me(c);
        if (remain(me) <= 0)
            throw new ApiError(403, 20006, "为保证社区纯净，您每天发布次数有限，今天已达上限");
        Msg m = new Msg();
        m.text = c.str("text");
        m.type = (int) c.num("message_type", 1);
        m.categoryId = (int) c.num("category_id", 0);
        if (c.opt("area_id") != null) {
            m.areaId = c.num("area_id");
            if (s.area(m.areaId) == null)
                throw new ApiError(404, 20007, "圈子不存在");
        }
        if (c.opt("votes") != null) {
            try {
                for (JsonElement e : JsonParser.parseString(c.opt("votes")).getAsJsonArray()) {
                    Vote v = new Vote();
                    v.id = s.nextVoteId++;
                    v.content = e.getAsString();
                    m.votes.add(v);
                }
            } catch (RuntimeException e) {
                throw new ApiError(400, 20004, "参数错误 votes");
            }
        }
        if (c.opt("topic") != null) {
            m.topic = c.opt("topic");
            if (s.topicByTitle(m.topic) == null) {
                JsonObject t = obj("topic_id", s.nextTopicId++);
                t.addProperty("topic_title", m.topic);
                t.addProperty("background_color", "#999999");
                t.addProperty("img_url", "");
                s.topics.add(t);
            }
        }
        // Without an uploaded image the server picks one of the built-in textures (1-based).
        m.bgNo = 1 + Store.RANDOM.nextInt(TEXTURES);
        m.bgType = 1;
        if (c.num("background_type", 1) == 2 && c.opt("background_url") != null) {
            m.bgType = 2;
            m.bgUrl = c.opt("background_url");
        }
        m.id = s.nextMessageId++;
        m.authorId = me.id;
        m.key = Store.hex(6);
        s.messages.put(m.id, m);
        String today = LocalDate.now().toString();
        if (!today.equals(me.postDay)) {
            me.postDay = today;
            me.postsToday = 0;
        }
        me.postsToday++;
        return msgJson(m, me);
    }

    private JsonObject categoryMessages(Call c) {
        User viewer = viewer(c);
        long id = c.num("category_id");
        JsonObject category = s.category(id);
        // The area category (type 101) holds the messages posted in the viewer's circles too.
        boolean areaFeed = category != null && category.get("category_type").getAsInt() == 101;
        List<Msg> found = new ArrayList<Msg>();
        for (Msg m : s.messages.values()) {
            if (m.categoryId == id || (areaFeed && viewer != null && m.areaId != null && viewer.areaIds.contains(m.areaId)))
                found.add(m);
        }
        JsonObject o = page(found, viewer, c.num("type", 2) == 1, c.num("max_id", 0));
        if (category != null)
            o.addProperty("categoryName", category.get("title").getAsString());
        return o;
    }

    private JsonObject topicMessages(Call c) {
        User viewer = viewer(c);
        JsonObject topic = s.topic(c.num("topic_id"));
        if (topic == null)
            throw new ApiError(404, 20007, "话题不存在");
        String title = topic.get("topic_title").getAsString();
        List<Msg> found = new ArrayList<Msg>();
        for (Msg m : s.messages.values())
            if (title.equals(m.topic))
                found.add(m);
        JsonObject o = page(found, viewer, false, c.num("max_id", 0));
        o.addProperty("topic", title);
        return o;
    }

    /**
     * Newest first, or hottest first (likes + comments). max_id is the last message the client
     * shows: the page holds what comes after it in that order.
     */
    private JsonObject page(List<Msg> found, User viewer, boolean hot, long maxId) {
        Comparator<Msg> newest = Comparator.comparingLong((Msg m) -> m.id).reversed();
        found.sort(hot ? Comparator.comparingInt((Msg m) -> m.likes.size() + m.comments.size()).reversed()
                .thenComparing(newest) : newest);
        int from = 0;
        if (maxId > 0) {
            from = found.size();
            for (int i = 0; i < found.size(); i++) {
                if (found.get(i).id == maxId || (!hot && found.get(i).id < maxId)) {
                    from = found.get(i).id == maxId ? i + 1 : i;
                    break;
                }
            }
        }
        JsonArray array = new JsonArray();
        for (int i = from; i < found.size() && array.size() < PAGE; i++) {
            if (viewer == null || !viewer.hidden.contains(found.get(i).id))
                array.add(msgJson(found.get(i), viewer));
        }
        JsonObject o = new JsonObject();
        o.add("messages", array);
        return o;
    }

    private JsonObject showMessage(Call c) {
        User viewer = viewer(c);
        Msg m = msg(c);
        m.visible++;
        markRead(viewer, m);
        return msgJson(m, viewer);
    }

    private JsonObject likeMessage(Call c) {
        User me = me(c);
        Msg m = msg(c);
        m.likes.add(me.id);
        return msgJson(m, me);
    }

    private JsonObject vote(Call c) {
        User me = me(c);
        long voteId = c.num("vote_id");
        for (Msg m : s.messages.values()) {
            for (Vote v : m.votes) {
                if (v.id == voteId) {
                    if (!m.votedBy.containsKey(me.id)) {
                        v.count++;
                        m.votedBy.put(me.id, v.id);
                    }
                    return msgJson(m, me);
                }
            }
        }
        throw new ApiError(404, 20007, "投票不存在");
    }

    /** The author's own message is deleted; anyone else's is hidden for that user only. */
    private JsonObject deleteMessage(Call c) {
        User me = me(c);
        Msg m = msg(c);
        if (m.authorId == me.id) {
            s.messages.remove(m.id);
            for (Comment cm : m.comments)
                s.comments.remove(cm.id);
            s.notices.removeIf(n -> n.msgId == m.id);
        } else {
            me.hidden.add(m.id);
        }
        return obj("message_id", m.id);
    }

    private JsonObject report(Call c, String what) {
        User me = me(c);
        Msg m = msg(c);
        s.reports.add(what + " message_id=" + m.id + " author=" + m.authorId + " by=" + me.id);
        return obj("message_id", m.id);
    }

    private JsonObject feedback(Call c) {
        User me = me(c);
        s.feedbacks.add("by=" + me.id + " " + c.str("content"));
        return obj("feedback_count", s.feedbacks.size());
    }

    // ---- comments

    private JsonObject createComment(Call c) {
        User me = me(c);
        Msg m = msg(c);
        Comment cm = new Comment();
        cm.id = s.nextCommentId++;
        cm.msgId = m.id;
        cm.authorId = me.id;
        cm.text = c.str("text");
        m.comments.add(cm);
        s.comments.put(cm.id, cm);
        User author = s.users.get(m.authorId);
        if (author.id != me.id && !author.blocked.contains(m.id)) {
            // One reminder per message: a new comment moves it to the top with a new id.
            Notice n = null;
            for (Notice old : s.notices)
                if (old.userId == author.id && old.msgId == m.id)
                    n = old;
            if (n == null) {
                n = new Notice();
                n.userId = author.id;
                n.msgId = m.id;
            }
            s.notices.remove(n);
            n.id = s.nextNoticeId++;
            n.commentId = cm.id;
            n.floor = m.comments.size();
            n.content = cm.text;
            n.created = cm.created;
            n.unread++;
            s.notices.add(n);
        }
        return commentJson(cm, m, me);
    }

    private JsonObject showComments(Call c) {
        User viewer = viewer(c);
        Msg m = msg(c);
        markRead(viewer, m);
        JsonArray array = new JsonArray();
        for (Comment cm : m.comments)
            array.add(commentJson(cm, m, viewer));
        JsonObject o = new JsonObject();
        o.add("comments", array);
        return o;
    }

    private JsonObject likeComment(Call c) {
        User me = me(c);
        Comment cm = comment(c);
        cm.likes.add(me.id);
        return commentJson(cm, s.messages.get(cm.msgId), me);
    }

    // ---- notifications

    private JsonObject notifications(Call c) {
        User me = me(c);
        c.num("reminder_type"); // required; every reminder here is of kind 1, a reply
        long maxId = c.num("max_id", 0);
        JsonArray array = new JsonArray();
        for (int i = s.notices.size() - 1; i >= 0 && array.size() < PAGE; i--) {
            Notice n = s.notices.get(i);
            if (n.userId != me.id || (maxId > 0 && n.id >= maxId))
                continue;
            JsonObject o = obj("notification_id", n.id);
            o.addProperty("create_at", dates.format(n.created));
            o.addProperty("comment_id", n.commentId);
            o.addProperty("status", n.unread > 0 ? 1 : 2);
            o.addProperty("notification_content", n.content);
            o.add("message", msgJson(s.messages.get(n.msgId), me));
            o.addProperty("unread_count", n.unread);
            o.addProperty("notification_type", 1);
            o.addProperty("notification_key", n.floor);
            array.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("notifications", array);
        return o;
    }

    private JsonObject unreadCount(Call c) {
        User me = me(c);
        c.num("reminder_type"); // required, as by notifications/show
        int count = 0;
        for (Notice n : s.notices)
            if (n.userId == me.id)
                count += n.unread;
        return obj("unread_count", count);
    }

    private JsonObject block(Call c, boolean block) {
        User me = me(c);
        Msg m = msg(c);
        if (block)
            me.blocked.add(m.id);
        else
            me.blocked.remove(m.id);
        return obj("message_id", m.id);
    }

    /** The author opening the message (detail screen) reads its reply reminder. */
    private void markRead(User viewer, Msg m) {
        if (viewer == null)
            return;
        for (Notice n : s.notices)
            if (n.userId == viewer.id && n.msgId == m.id)
                n.unread = 0;
    }

    // ---- lookups

    private User viewer(Call c) {
        Long id = s.sessions.get(c.session());
        return id == null ? null : s.users.get(id);
    }

    private User me(Call c) {
        User u = viewer(c);
        if (u == null)
            throw new ApiError(401, 20001, "请先登录");
        return u;
    }

    private Msg msg(Call c) {
        Msg m = s.messages.get(c.num("message_id"));
        if (m == null)
            throw new ApiError(404, 20007, "消息不存在");
        return m;
    }

    private Comment comment(Call c) {
        Comment cm = s.comments.get(c.num("comment_id"));
        if (cm == null)
            throw new ApiError(404, 20007, "评论不存在");
        return cm;
    }

    private int remain(User u) {
        return LocalDate.now().toString().equals(u.postDay) ? Math.max(0, Store.DAILY_POSTS - u.postsToday)
                : Store.DAILY_POSTS;
    }

    // ---- JSON shapes (model classes in com.dalvatra.model)

    JsonObject userJson(User u) {
        JsonObject o = obj("user_id", u.id);
        o.addProperty("user_name", u.name);
        o.addProperty("head_image", u.head);
        o.addProperty("user_type", u.type);
        o.addProperty("remain_count", remain(u));
        o.addProperty("gender", "0");
        JsonArray areas = new JsonArray();
        for (long id : u.areaIds)
            areas.add(s.area(id));
        o.add("areas", areas);
        o.addProperty("easemob_name", u.easemobName);
        o.addProperty("easemob_pwd", u.easemobPwd);
        return o;
    }

    private JsonObject msgJson(Msg m, User viewer) {
        JsonObject o = obj("message_id", m.id);
        o.addProperty("message_type", m.type);
        o.addProperty("text", m.text);
        o.addProperty("create_at", dates.format(m.created));
        o.addProperty("comments_count", m.comments.size());
        o.addProperty("background_type", m.bgType);
        o.addProperty("background_no", m.bgNo);
        o.addProperty("background_no2", m.bgNo);
        o.addProperty("visible_count", m.visible);
        o.addProperty("likes_count", m.likes.size());
        o.addProperty("is_official", false);
        o.addProperty("has_like", viewer != null && m.likes.contains(viewer.id));
        if (m.bgUrl != null)
            o.addProperty("background_url", m.bgUrl);
        o.addProperty("is_owner", viewer != null && viewer.id == m.authorId);
        o.addProperty("is_blocknotification", viewer != null && viewer.blocked.contains(m.id));
        if (m.areaId != null)
            o.add("area", s.area(m.areaId));
        if (m.topic != null) {
            JsonArray topics = new JsonArray();
            topics.add(m.topic);
            o.add("topics", topics);
        }
        if (!m.votes.isEmpty()) {
            int total = m.votedBy.size();
            JsonArray votes = new JsonArray();
            for (Vote v : m.votes) {
                JsonObject vo = obj("voteId", v.id);
                vo.addProperty("content", v.content);
                vo.addProperty("pecentage", total == 0 ? 0 : Math.round(v.count * 100f / total));
                votes.add(vo);
            }
            o.add("votes", votes);
        }
        o.addProperty("voted", viewer != null && m.votedBy.containsKey(viewer.id));
        o.addProperty("message_key", m.key);
        return o;
    }

    private JsonObject commentJson(Comment cm, Msg m, User viewer) {
        JsonObject o = obj("comment_id", cm.id);
        o.addProperty("create_at", dates.format(cm.created));
        o.addProperty("message_id", cm.msgId);
        o.addProperty("user_head", s.users.get(cm.authorId).head);
        o.addProperty("text", cm.text);
        o.addProperty("is_starter", cm.authorId == m.authorId);
        o.addProperty("likes_count", cm.likes.size());
        o.addProperty("has_like", viewer != null && cm.likes.contains(viewer.id));
        o.addProperty("state", 0);
        return o;
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof Boolean)
            o.addProperty(key, (Boolean) value);
        else if (value instanceof Number)
            o.addProperty(key, (Number) value);
        else
            o.addProperty(key, String.valueOf(value));
        return o;
    }

    private static JsonObject list(String key, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items)
            array.add(item);
        JsonObject o = new JsonObject();
        o.add(key, array);
        return o;
    }
}
