// Stand-in for the app's HTTP servers (SSO and BUSS): everything the stand-in remembers.
package standin.http;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** In-memory records shared by SSO and BUSS; all access is under this object's lock. */
public class State {
    static volatile boolean printCaptchas;

    /** A captcha may be sent again after this long (the app counts down 60 s). */
    static final long RESEND_MS = 60 * 1000L;
    /** A captcha is good for this long. */
    static final long CAPTCHA_MS = 10 * 60 * 1000L;

    final Random random = new Random();
    private long nextUserId = 100001;
    private long nextId = 1;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, Captcha> captchas = new HashMap<String, Captcha>();

    // records kept by the route classes
    final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    /** chat groups by the name part of their JIDs, as the chat stand-in reports them */
    final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> meetings = new LinkedHashMap<String, JSONObject>();
    final Map<Long, JSONObject> favorites = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> notes = new LinkedHashMap<Long, JSONObject>();
    final Map<Long, JSONObject> promotions = new LinkedHashMap<Long, JSONObject>();
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    final List<JSONObject> trades = new ArrayList<JSONObject>();
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final List<JSONObject> estimates = new ArrayList<JSONObject>();
    final Map<String, JSONObject> files = new LinkedHashMap<String, JSONObject>();
    /** the stored bytes of uploaded files by key */
    final Map<String, byte[]> fileBytes = new LinkedHashMap<String, byte[]>();
    /** the start-screen advert (id, image, link, interval), or null when none runs */
    JSONObject screenAdvert;
    /** the activity centre's cards the operators put up (id, image, link: a post id or a web link) */
    final List<JSONObject> centerAdverts = new ArrayList<JSONObject>();
    /** sticker libraries the operators put up, by id: facelib_id, facelib_desc, facelib_url and faces */
    final Map<String, JSONObject> faceLibs = new LinkedHashMap<String, JSONObject>();
    /** the release the operators published (latest_version, url, force, release notes), or null */
    JSONObject release;
    /** the find screen's advert (id, image, link, display, end_time), or null when none runs */
    JSONObject discoverAdvert;
    /** the circle's banner pictures the operators put up (cover, and a post id or a web link) */
    final List<JSONObject> banners = new ArrayList<JSONObject>();

    static final class Captcha {
        final String code;
        final long sentAt;
        boolean verified;

        Captcha(String code) {
            this.code = code;
            this.sentAt = System.currentTimeMillis();
        }
    }

    long newId() {
        return nextId++;
    }

    User newUser(String phone) {
        User u = new User(nextUserId++);
        u.phone = phone;
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** A login id is a phone number or a 云课号 (yuke, the user id unless one was set). */
    User userByLoginId(String loginId) {
        if (loginId == null) return null;
        User u = userByPhone(loginId);
        if (u != null) return u;
        for (User x : users.values()) {
            if (loginId.equals(x.yuke())) return x;
        }
        return null;
    }

    User userById(long id) {
        return users.get(id);
    }

    User needUser(long id) {
        User u = users.get(id);
        if (u == null) throw ApiError.notFound("user " + id);
        return u;
    }

    /** The account a token belongs to; an unknown or replaced token is the app's 32770. */
    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) throw new ApiError(401, ApiError.TOKEN_INVALID, "token不合法");
        return users.get(id);
    }

    /** A new token for the account; the previous one stops working. */
    String issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u.id);
        standin.Accounts.putToken(String.valueOf(u.id), u.token);
        return u.token;
    }

    void dropToken(String token) {
        Long id = tokens.remove(token);
        if (id != null && users.containsKey(id) && token.equals(users.get(id).token)) {
            users.get(id).token = null;
            // logged out: the chat stand-in stops accepting it too
            standin.Accounts.putToken(String.valueOf(id), null);
        }
    }

    /**
     * Sends (here: stores, and prints when run by hand) a new captcha for a phone. Throws the
     * app's 10009 when the last one went out less than a minute ago.
     */
    void sendCaptcha(String phone) {
        Captcha old = captchas.get(phone);
        if (old != null && System.currentTimeMillis() - old.sentAt < RESEND_MS) {
            throw new ApiError(10009, "验证码发送过于频繁");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, new Captcha(code));
        if (printCaptchas) System.out.println("SMS to " + phone + ": " + code);
    }

    /** Checks a captcha: 10001 when none is valid any more, 10002 when it does not match. */
    void checkCaptcha(String phone, String code) {
        Captcha c = phone == null ? null : captchas.get(phone);
        if (c == null || System.currentTimeMillis() - c.sentAt > CAPTCHA_MS) {
            throw new ApiError(10001, "验证码已过期");
        }
        if (code == null || !c.code.equals(code.trim())) {
            throw new ApiError(10002, "验证码错误");
        }
        c.verified = true;
    }

    /** True once the phone's current captcha was entered right (and is still valid). */
    boolean captchaVerified(String phone) {
        Captcha c = phone == null ? null : captchas.get(phone);
        return c != null && c.verified && System.currentTimeMillis() - c.sentAt <= CAPTCHA_MS;
    }

    void useCaptcha(String phone) {
        captchas.remove(phone);
    }

    synchronized String captchaFor(String phone) {
        Captcha c = captchas.get(phone);
        return c == null ? null : c.code;
    }
}
