/* Part of the replacement for the app's backend server: one request and its answer. */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * One request: its path, its parameters (query string, then a form or JSON body) and its
 * session cookie. ApiError is how a handler answers with a non-2xx status.
 */
class Call {

    static final String COOKIE = "sid";

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final int code;

        ApiError(int status, int code, String msg) {
            super(msg);
            this.status = status;
            this.code = code;
        }
    }

    final HttpExchange ex;
    final String path;
    final byte[] body;
    final Map<String, String> params = new HashMap<String, String>();

    Call(HttpExchange ex) throws IOException {
        this.ex = ex;
        String p = ex.getRequestURI().getPath();
        this.path = p.startsWith("/") ? p.substring(1) : p;
        this.body = ex.getRequestBody().readAllBytes();
        parseForm(ex.getRequestURI().getRawQuery());
        String type = contentType();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text);
        } else if (type.startsWith("application/json") || text.startsWith("{")) {
            try {
                for (Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull())
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException e) {
                if (type.startsWith("application/json"))
                    throw new ApiError(400, 20004, "JSON格式错误");
            }
        }
    }

    String contentType() {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.toLowerCase();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The value of the session cookie, or null. */
    String session() {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null)
            return null;
        for (String header : headers) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE))
                    return kv[1];
            }
        }
        return null;
    }

    String opt(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    String str(String name) {
        String v = opt(name);
        if (v == null)
            throw new ApiError(400, 20004, "缺少参数 " + name);
        return v;
    }

    long num(String name) {
        try {
            return Long.parseLong(str(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 20004, "参数错误 " + name);
        }
    }

    long num(String name, long dflt) {
        return opt(name) == null ? dflt : num(name);
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
