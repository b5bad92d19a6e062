// Stand-in for the app's HTTP servers (SSO and BUSS): the SSO paths (register, login, relogin,
// logout, captchas, passwords, phone change, third-party accounts, push channel, version).
package standin.http;

import com.alibaba.fastjson.JSONObject;

/**
 * Error codes are the ones the app's screens compare: 10001 captcha expired, 10002 captcha wrong,
 * 10003 old password wrong, 10008 no such user, 10009 captcha asked again too soon, 10013
 * password wrong, 10015 phone already registered, 10004 login id or password wrong.
 */
final class SsoRoutes {
    private SsoRoutes() {
    }

    static void register(StandInHttp s) {
        final State st = s.state;

        // RegisterActivity / RegisterActiveActivity: ask for a captcha for a new phone
        s.sso("POST", "/user/register", r -> {
            String phone = phoneOf(r);
            if (Req.blank(phone)) throw new ApiError(10005, "手机号为空");
            User u = st.userByPhone(phone);
            if (u != null && u.password != null) throw new ApiError(10015, "该手机号已注册");
            st.sendCaptcha(phone);
            return new JSONObject();
        });

        // RegisterActiveActivity: the captcha typed in
        s.sso("PUT", "/user/register/phone", r -> {
            String phone = phoneOf(r);
            st.checkCaptcha(phone, r.s("sms_code"));
            return new JSONObject();
        });

        // RegisterPasswdActivity: password (MD5) for the phone whose captcha was entered
        s.sso("POST", "/user/register/password", r -> {
            String phone = phoneOf(r);
            User u = st.userByPhone(phone);
            if (u != null && u.password != null) throw new ApiError(10015, "该手机号已注册");
            if (!st.captchaVerified(phone)) throw new ApiError(10001, "验证码已过期");
            String pw = r.s("password");
            if (Req.blank(pw)) throw new ApiError(10006, "密码为空");
            if (u == null) u = st.newUser(phone);
            u.password = pw;
            u.userType = (int) r.l("user_type", 0);
            st.useCaptcha(phone);
            return userData(u, false);
        });

        s.sso("PUT", "/user/login", r -> {
            User u = st.userByLoginId(r.s("login_id"));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) {
                throw new ApiError(10004, "用户名或密码错误");
            }
            st.issueToken(u);
            return userData(u, true);
        });

        // WelcomeActivity.autoLogin: the saved id and password, a fresh token
        s.sso("PUT", "/user/relogin", r -> {
            User u = st.userByLoginId(r.s("login_id"));
            if (u == null && r.l("user_id", 0) != 0) u = st.userById(r.l("user_id", 0));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) {
                throw new ApiError(10004, "用户名或密码错误");
            }
            st.issueToken(u);
            return userData(u, true);
        });

        s.sso("GET", "/user/logout/(.*)", r -> {
            st.dropToken(r.p(1));
            return new JSONObject();
        });

        // third-party accounts: one per (type, openid)
        s.sso("PUT", "/user/third/login", r -> {
            String openid = r.s("openid");
            if (Req.blank(openid)) throw new ApiError(50001, "第三方登录失败");
            String key = r.s("type") + ":" + openid;
            User u = null;
            for (User x : st.users.values()) {
                if (key.equals(x.profile.getString("third_key"))) u = x;
            }
            if (u == null) {
                u = st.newUser(null);
                u.profile.put("third_key", key);
                String name = r.s("user_name");
                if (!Req.blank(name)) u.profile.put("user_name", name);
                String photo = r.s("photo");
                if (!Req.blank(photo)) u.profile.put("profile_photo", photo);
            }
            st.issueToken(u);
            return userData(u, true);
        });

        // ActivityRegisterBang: bind a phone (and password) to a third-party account
        s.sso("PUT", "/user/third/phone", r -> {
            User u = st.userByToken(Req.blank(r.token) ? r.s("token") : r.token);
            String phone = phoneOf(r);
            User other = st.userByPhone(phone);
            if (other != null && other != u) throw new ApiError(10015, "该手机号已注册");
            st.checkCaptcha(phone, r.s("sms_code"));
            u.phone = phone;
            String pw = r.s("password");
            if (!Req.blank(pw)) u.password = pw;
            st.useCaptcha(phone);
            return userData(u, false);
        });

        // captcha for: type 1 find password (phone must exist), 2 new phone (must be free),
        // 3 binding; no type: send again
        s.sso("POST", "/user/phone", r -> {
            String phone = phoneOf(r);
            if (Req.blank(phone)) throw new ApiError(10005, "手机号为空");
            String type = r.s("type");
            User u = st.userByPhone(phone);
            if ("1".equals(type) && u == null) throw new ApiError(10008, "用户不存在");
            if (("2".equals(type) || "3".equals(type)) && u != null && u.password != null) {
                throw new ApiError(10015, "该手机号已注册");
            }
            st.sendCaptcha(phone);
            return new JSONObject();
        });

        s.sso("PUT", "/user/phone", r -> {
            st.checkCaptcha(phoneOf(r), r.s("sms_code"));
            return new JSONObject();
        });

        // FindPasswordAndChangeActivity: new password after the captcha
        s.sso("POST", "/user/password", r -> {
            String phone = phoneOf(r);
            User u = st.userByPhone(phone);
            if (u == null) throw new ApiError(10008, "用户不存在");
            if (!st.captchaVerified(phone)) throw new ApiError(10001, "验证码已过期");
            u.password = r.s("password");
            st.useCaptcha(phone);
            return new JSONObject();
        });

        // ChangePwdActivity: old and new password
        s.sso("PUT", "/user/password", r -> {
            User u = tokenUserOr(r, st.userByLoginId(r.s("login_id")));
            if (u == null || u.password == null || !u.password.equals(r.s("old_password"))) {
                throw new ApiError(10003, "旧密码不正确");
            }
            u.password = r.s("password");
            return new JSONObject();
        });

        // PhoneChangeActivity: the password before the phone may change
        s.sso("PUT", "/user/change/password", r -> {
            User u = tokenUserOr(r, st.userById(r.l("user_id", 0)));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) {
                throw new ApiError(10013, "密码不正确");
            }
            return new JSONObject();
        });

        // PhoneChangeCaptchaActivity: the new phone, after its captcha
        s.sso("PUT", "/user/change", r -> {
            User u = st.userByToken(Req.blank(r.token) ? r.s("token") : r.token);
            String phone = phoneOf(r);
            User other = st.userByPhone(phone);
            if (other != null && other != u) throw new ApiError(10015, "该手机号已注册");
            if (!st.captchaVerified(phone)) throw new ApiError(10001, "验证码已过期");
            u.phone = phone;
            st.useCaptcha(phone);
            return userData(u, false);
        });

        // push channel of the device
        s.sso("PUT", "/user/channel", r -> {
            User u = r.user();
            u.pushChannel = r.s("channel_id");
            return new JSONObject();
        });
        s.sso("POST", "/user/channel", r -> {
            User u = r.user();
            u.pushChannel = r.s("channel_id");
            return new JSONObject();
        });

        // MainActivity's update check: the release the operators published
        // (StandInHttp.publishRelease) when it is newer than the version the app runs, force "1"
        // (must update) or "0"; otherwise the app is current (force "2")
        s.sso("POST", "/version", r -> {
            JSONObject o = new JSONObject(true);
            String current = r.s("current_version");
            JSONObject release = st.release;
            if (release != null && newer(release.getString("latest_version"), current)) {
                o.putAll(release);
                return o;
            }
            o.put("latest_version", current == null ? "" : current);
            o.put("min_os_version", "");
            o.put("url", "");
            o.put("force", "2");
            o.put("release_notes_pre", "");
            o.put("release_notes_detail", "");
            return o;
        });
    }

    /** A release as /version answers it: the notes go in both the short and the detailed notes. */
    static JSONObject release(String version, String notes, String url, boolean force) {
        JSONObject o = new JSONObject(true);
        o.put("latest_version", version);
        o.put("min_os_version", "");
        o.put("url", url);
        o.put("force", force ? "1" : "0");
        o.put("release_notes_pre", notes);
        o.put("release_notes_detail", notes);
        return o;
    }

    /** Whether version a ("1.4.0") is after b, number by number; a part that is no number counts 0. */
    static boolean newer(String a, String b) {
        String[] x = a == null ? new String[0] : a.trim().split("\\.");
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The phone a form names: "phone", else "login_id". */
    static String phoneOf(Req r) {
        String p = r.s("phone");
        if (Req.blank(p)) p = r.s("login_id");
        return p == null ? null : p.replace(" ", "");
    }

    private static User tokenUserOr(Req r, User fallback) {
        if (!Req.blank(r.token)) {
            try {
                return r.user();
            } catch (ApiError e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** The account as the login answers and UserModel read it. */
    static JSONObject userData(User u, boolean withToken) {
        JSONObject o = new JSONObject(true);
        o.putAll(u.profile);
        o.remove("third_key");
        o.put("user_id", String.valueOf(u.id));
        o.put("phone", u.phone == null ? "" : u.phone);
        o.put("user_type", u.userType);
        String name = u.profile.getString("user_name");
        o.put("user_name", name == null ? "" : name);
        o.put("yuke", u.yuke());
        o.put("user_version", u.userVersion);
        if (withToken) o.put("token", u.token);
        return o;
    }
}
