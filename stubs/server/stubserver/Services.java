/* Part of the replacement for the app's backend server: what the SDK stand-ins reach. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Call.ApiError;

/**
 * What the app reaches besides its REST API, as agreed with the SDK stand-ins: the chat relay
 * behind the com.easemob stand-in, the upload address behind the app's upload classes, the
 * stand-in of Weibo's users/show.json, and the update check's latest version.
 */
class Services {

    private final Store s;
    private final String base;
    private final String uploadKey;
    private final String uploadSecret;

    int latestCode = 1;
    String latestName = "1.0";

    Services(Store store, String base, String uploadKey, String uploadSecret) {
        this.s = store;
        this.base = base;
        this.uploadKey = uploadKey;
        this.uploadSecret = uploadSecret;
    }

    void addRoutes(Map<String, Api.Handler> routes) {
        routes.put("chat/login", this::chatLogin);
        routes.put("chat/send", this::chatSend);
        routes.put("chat/fetch", this::chatFetch);
        routes.put("chat/files", this::chatFile);
        routes.put("upload", this::upload);
        routes.put("2/users/show.json", this::weiboUser);
        routes.put("app/latest", this::latest);
    }

    // ---- chat relay

    private String chatAccount(Call c) {
        String name = c.str("username");
        String pwd = s.chatAccounts.get(name);
        if (pwd == null || !pwd.equals(c.opt("password")))
            throw new ApiError(401, 401, "用户名或密码错误");
        return name;
    }

    private JsonObject chatLogin(Call c) {
        return Api.obj("username", chatAccount(c));
    }

    private JsonObject chatSend(Call c) {
        JsonObject msg = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8)).getAsJsonObject();
        String to = msg.get("to").getAsString();
        if (!s.chatAccounts.containsKey(to))
            throw new ApiError(404, 404, "用户不存在");
        s.chatQueues.computeIfAbsent(to, k -> new ArrayList<JsonObject>()).add(msg);
        return Api.obj("msg_id", msg.get("msg_id").getAsString());
    }

    private JsonObject chatFetch(Call c) {
        List<JsonObject> queue = s.chatQueues.remove(chatAccount(c));
        JsonArray array = new JsonArray();
        if (queue != null)
            for (JsonObject m : queue)
                array.add(m);
        JsonObject o = new JsonObject();
        o.add("messages", array);
        return o;
    }

    private JsonObject chatFile(Call c) {
        String name = c.opt("filename");
        int dot = name == null ? -1 : name.lastIndexOf('.');
        String id = Store.hex(8) + (dot < 0 ? "" : name.substring(dot));
        s.chatFiles.put(id, c.body);
        JsonObject o = Api.obj("url", base + "chat/files/" + id);
        o.addProperty("secret", Store.hex(8));
        return o;
    }

    // ---- upload: accessKey:urlsafeBase64(HmacSHA1(secret, policy)):policy

    private JsonObject upload(Call c) throws Exception {
        Map<String, byte[]> parts = multipart(c);
        String token = text(parts, "token");
        String key = text(parts, "key");
        byte[] file = parts.get("file");
        if (file == null)
            throw new ApiError(400, 400, "file is required");
        String[] t = token.split(":");
        if (t.length != 3 || !t[0].equals(uploadKey) || !t[1].equals(sign(t[2])))
            throw new ApiError(401, 401, "bad token");
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000)
            throw new ApiError(401, 401, "token out of date");
        s.files.put(key, file);
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file))
            hash.append(String.format("%02x", b));
        JsonObject o = Api.obj("key", key);
        o.addProperty("hash", hash.toString());
        return o;
    }

    private String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getUrlEncoder().encodeToString(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        if (v == null)
            throw new ApiError(400, 400, name + " is required");
        return new String(v, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(Call c) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            throw new ApiError(400, 400, "multipart/form-data expected");
        String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
                break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0)
                break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    // ---- Weibo users/show.json stand-in and the update check

    private JsonObject weiboUser(Call c) {
        // The access token only has to be present, and every uid gets the same made-up profile (a
        // name built from the uid, gender m, empty location and description, a placeholder head
        // image). Weibo's users/show.json differs: it rejects an invalid token and answers the
        // account's own profile.
        c.str("access_token");
        String uid = c.str("uid");
        JsonObject o = Api.obj("id", uid.matches("\\d{1,18}") ? (Object) Long.valueOf(uid) : uid);
        o.addProperty("idstr", uid);
        o.addProperty("screen_name", "微博用户" + uid);
        o.addProperty("name", "微博用户" + uid);
        o.addProperty("location", "");
        o.addProperty("description", "");
        o.addProperty("gender", "m");
        o.addProperty("profile_image_url", s.head("weibo" + uid));
        o.addProperty("avatar_large", s.head("weibo" + uid));
        return o;
    }

    private JsonObject latest(Call c) {
        JsonObject o = Api.obj("version_code", latestCode);
        o.addProperty("version_name", latestName);
        o.addProperty("update_log", "版本 " + latestName);
        o.addProperty("path", base + "app/download");
        return o;
    }
}
