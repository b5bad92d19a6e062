// Stand-in for the app's HTTP servers (SSO and BUSS): one request as the handlers see it.
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Method, path, query and JSON body of one call. Body keys are looked up loosely ("loginId",
 * "login_id" and "LoginId" are one key), because the forms name their fields in both styles.
 */
public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<String, String>();
    public final String body;
    public final String token;
    final State state;
    Matcher match;

    Req(State state, String method, String path, String rawQuery, String body, String token) {
        this.state = state;
        this.method = method;
        this.path = path;
        this.body = body == null ? "" : body;
        this.token = token;
        if (rawQuery != null) {
            // the app sometimes builds "?&a=1" or breaks the query over lines
            for (String part : rawQuery.split("[&\\n]")) {
                part = part.trim();
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                query.put(decode(k), decode(v));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Path group n of the route's pattern. */
    public String p(int n) {
        return match.group(n);
    }

    public long pl(int n) {
        return toLong(match.group(n), 0);
    }

    public String q(String key) {
        return query.get(key);
    }

    public long ql(String key, long dflt) {
        return toLong(query.get(key), dflt);
    }

    /** The body parsed as JSON: a JSONObject, a JSONArray or null. */
    public Object json() {
        String b = body.trim();
        if (b.isEmpty()) return null;
        try {
            return JSON.parse(b);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public JSONObject obj() {
        Object o = json();
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    /** A body value by loose key, or null. */
    public Object v(String key) {
        return loose(obj(), key);
    }

    public String s(String key) {
        Object o = v(key);
        return o == null ? null : String.valueOf(o);
    }

    public long l(String key, long dflt) {
        return toLong(v(key), dflt);
    }

    public JSONArray arr(String key) {
        Object o = v(key);
        if (o instanceof JSONArray) return (JSONArray) o;
        return new JSONArray();
    }

    public User user() {
        return state.userByToken(token);
    }

    static Object loose(Map<String, Object> m, String key) {
        if (m == null) return null;
        if (m.containsKey(key)) return m.get(key);
        String n = norm(key);
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (norm(e.getKey()).equals(n)) return e.getValue();
        }
        return null;
    }

    static String norm(String k) {
        return k.replace("_", "").toLowerCase();
    }

    static long toLong(Object o, long dflt) {
        if (o == null) return dflt;
        if (o instanceof Number) return ((Number) o).longValue();
        String s = String.valueOf(o).trim();
        if (s.isEmpty()) return dflt;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return dflt;
            }
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
