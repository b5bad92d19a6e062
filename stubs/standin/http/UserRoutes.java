// Stand-in for the app's HTTP servers (SSO and BUSS): the BUSS /user paths (profile, tags,
// visits, follow/fans, circle black list, services, authentication, estimates, grades).
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserRoutes {
    private UserRoutes() {
    }

    /** PUT /user keys that hold tags rather than profile fields. */
    private static final Set<String> TAG_KEYS = new HashSet<String>(Arrays.asList(
            "offical_tags", "custom_tags", "focus_offical_tags", "focus_custom_tags"));
    /** PUT /user keys the app sends by itself (location, switches); they don't complete a profile. */
    private static final Set<String> QUIET_KEYS = new HashSet<String>(Arrays.asList(
            "address", "latitude", "longitude", "notice_flag", "message_flag", "broadcast_flag",
            "background", "profile_photo"));
    /** keys the stand-in computes; a form can't set them */
    private static final Set<String> OWN_KEYS = new HashSet<String>(Arrays.asList(
            "user_id", "token", "password", "phone", "user_version", "user_type", "third_key"));

    static void register(StandInHttp s) {
        final State st = s.state;

        s.buss("GET", "/user", r -> personData(st, r.user(), r.user()));

        // profile, tags, switches, address, avatar, background: the fields the form filled in
        s.buss("PUT", "/user", r -> {
            User u = r.user();
            saveProfile(u, r.obj());
            return personData(st, u, u);
        });

        // several users by id: {"user":[ids]}
        s.buss("POST", "/user", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            for (Object id : r.arr("user")) {
                User u = st.userById(Req.toLong(id, 0));
                if (u != null) out.add(personData(st, me, u));
            }
            return out;
        });

        // contacts of the phone book that have accounts: {"user":[phones]}
        s.buss("POST", "/user/phone", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            for (Object p : r.arr("user")) {
                User u = st.userByPhone(String.valueOf(p));
                if (u != null) out.add(personData(st, me, u));
            }
            return out;
        });

        s.buss("GET", "/user/tag/(\\d+)", r -> {
            r.user();
            User u = st.needUser(r.pl(1));
            JSONObject o = new JSONObject(true);
            o.put("offical_tags", u.officalTags);
            o.put("custom_tags", u.customTags);
            o.put("focus_offical_tags", u.focusOfficalTags);
            o.put("focus_custom_tags", u.focusCustomTags);
            return o;
        });

        // someone's page; the visit is recorded
        s.buss("GET", "/user/visit/(\\d+)", r -> {
            User me = r.user();
            User u = st.needUser(r.pl(1));
            if (u != me) {
                u.visitors.remove(me.id);
                u.visitors.put(me.id, System.currentTimeMillis());
            }
            return personData(st, me, u);
        });

        // BUSS_HTTPS_HOST/user/type/{phone}: 1 the phone is free to bind, 2 it has an account
        s.buss("GET", "/user/type/(.+)", r -> {
            r.user();
            User u = st.userByPhone(r.p(1));
            JSONObject o = new JSONObject();
            o.put("type", u != null && u.password != null ? "2" : "1");
            return o;
        });

        // follow state, follow, unfollow
        s.buss("GET", "/user/follow/(\\d+)", r -> {
            User me = r.user();
            User u = st.needUser(r.pl(1));
            JSONObject o = new JSONObject();
            o.put("status", followStatus(me, u));
            return o;
        });
        s.buss("POST", "/user/follow/(\\d+)", r -> {
            User me = r.user();
            User u = st.needUser(r.pl(1));
            if (u != me && !me.follows.containsKey(u.id)) me.follows.put(u.id, System.currentTimeMillis());
            // "?both=1": a friend request accepted, the two follow each other
            if ("1".equals(r.q("both")) && u != me && !u.follows.containsKey(me.id)) {
                u.follows.put(me.id, System.currentTimeMillis());
            }
            JSONObject o = new JSONObject();
            o.put("status", followStatus(me, u));
            return o;
        });
        s.buss("DELETE", "/user/follow/(\\d+)", r -> {
            User me = r.user();
            User u = st.needUser(r.pl(1));
            me.follows.remove(u.id);
            JSONObject o = new JSONObject();
            o.put("status", followStatus(me, u));
            return o;
        });

        // lists: {"follower":[...]} for whom I follow, {"fans":[...]} for who follows me
        s.buss("GET", "/user/follow", r -> {
            User me = r.user();
            List<JSONObject> cards = new ArrayList<JSONObject>();
            for (Map.Entry<Long, Long> e : me.follows.entrySet()) {
                User u = st.userById(e.getKey());
                if (u != null) cards.add(fanCard(u, e.getValue(), u.follows.containsKey(me.id)));
            }
            JSONObject o = new JSONObject();
            o.put("follower", Paging.page(cards, r, "create_time"));
            return o;
        });
        s.buss("GET", "/user/fans", r -> {
            User me = r.user();
            List<JSONObject> cards = new ArrayList<JSONObject>();
            for (User u : st.users.values()) {
                Long since = u.follows.get(me.id);
                if (since != null) cards.add(fanCard(u, since, me.follows.containsKey(u.id)));
            }
            JSONObject o = new JSONObject();
            o.put("fans", Paging.page(cards, r, "create_time"));
            return o;
        });

        // the circle black list: GET state, POST add, DELETE remove
        s.buss("GET", "/user/black/(\\d+)", r -> {
            User me = r.user();
            JSONObject o = new JSONObject();
            o.put("status", me.blacks.contains(r.pl(1)) ? "1" : "0");
            return o;
        });
        s.buss("POST", "/user/black/(\\d+)", r -> {
            User me = r.user();
            st.needUser(r.pl(1));
            me.blacks.add(r.pl(1));
            JSONObject o = new JSONObject();
            o.put("status", "1");
            return o;
        });
        s.buss("DELETE", "/user/black/(\\d+)", r -> {
            User me = r.user();
            me.blacks.remove(r.pl(1));
            JSONObject o = new JSONObject();
            o.put("status", "0");
            return o;
        });

        // ContactInfo refresh and meeting cards read several people: POST /user/{id}
        s.buss("POST", "/user/(\\d+)", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            JSONArray ids = r.arr("user");
            if (ids.isEmpty()) ids.add(r.pl(1));
            for (Object id : ids) {
                User u = st.userById(Req.toLong(id, 0));
                if (u != null) out.add(personData(st, me, u));
            }
            return out;
        });
        s.buss("GET", "/user/(\\d+)", r -> personData(st, r.user(), st.needUser(r.pl(1))));

        // the greeting sent once after registering: remembered as a message to the user
        s.buss("GET", "/user/message", r -> {
            User me = r.user();
            JSONObject m = new JSONObject(true);
            m.put("id", st.newId());
            m.put("to", String.valueOf(me.id));
            m.put("type", "hello");
            m.put("create_time", System.currentTimeMillis());
            st.messages.add(m);
            return m;
        });

        // a share from another app sent into a chat by the server
        s.buss("POST", "/user/send/im", r -> {
            User me = r.user();
            JSONObject m = new JSONObject(true);
            m.putAll(r.obj());
            m.put("id", st.newId());
            m.put("from", String.valueOf(me.id));
            m.put("create_time", System.currentTimeMillis());
            st.messages.add(m);
            StandInHttp.sent(m.getString("type"), String.valueOf(me.id), m.getString("to"), m.getString("body"));
            return m;
        });

        // services: POST a JSON array (replaces the list), GET the list
        s.buss("POST", "/user/service", r -> {
            User me = r.user();
            Object body = r.json();
            JSONArray list = new JSONArray();
            if (body instanceof JSONArray) {
                int n = 1;
                for (Object o : (JSONArray) body) {
                    JSONObject sv = new JSONObject(true);
                    sv.putAll((JSONObject) o);
                    if (Req.blank(sv.getString("service_no"))) sv.put("service_no", String.valueOf(n));
                    n++;
                    list.add(sv);
                }
            }
            me.service = new JSONObject();
            me.service.put("list", list);
            return list;
        });
        s.buss("GET", "/user/service", r -> {
            User me = r.user();
            return me.service == null ? new JSONArray() : me.service.getJSONArray("list");
        });

        // identity check: saved as sent
        s.buss("POST", "/user/authentication", r -> saveAuth(r));
        s.buss("PUT", "/user/authentication", r -> saveAuth(r));

        // evaluations of a user, one post's staff, or several at once
        s.buss("GET", "/user/(\\d+)/estimate", r -> {
            r.user();
            long uid = r.pl(1);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject e : st.estimates) {
                if (e.getLongValue("target_id") == uid) list.add(e);
            }
            JSONObject o = new JSONObject(true);
            o.put("estimate_score", score(st, uid));
            o.put("total", list.size());
            o.put("estimateInfo", Paging.page(list, r, "create_time"));
            return o;
        });
        s.buss("POST", "/user/(\\d+)/estimate", r -> {
            User me = r.user();
            return estimate(st, me, r.pl(1), r.obj());
        });
        // one evaluation for several people of a post: {"user_ids":[...], "score", "content", ...}
        s.buss("POST", "/user/estimate", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            JSONObject body = r.obj();
            for (Object id : r.arr("user_ids")) {
                out.add(estimate(st, me, Req.toLong(id, 0), body));
            }
            return out;
        });

        // cloud level: the grade rules and a user's points history
        s.buss("GET", "/user/(\\d+)/grade", r -> {
            r.user();
            User u = st.needUser(r.pl(1));
            List<JSONObject> rows = Grades.history(st, u);
            JSONObject o = new JSONObject(true);
            o.put("grade_score", Grades.score(st, u));
            o.put("total", Grades.score(st, u));
            o.put("detail", Paging.page(rows, r, "create_time"));
            return o;
        });

        // people search by phone, e-mail or 云课号: the one user found, or an empty object
        s.buss("POST", "/contact/search", r -> {
            User me = r.user();
            User u = null;
            if (!Req.blank(r.s("phone"))) u = st.userByPhone(r.s("phone").trim());
            if (u == null && !Req.blank(r.s("yuke"))) u = st.userByLoginId(r.s("yuke").trim());
            if (u == null && !Req.blank(r.s("email"))) {
                for (User x : st.users.values()) {
                    if (r.s("email").trim().equalsIgnoreCase(x.profile.getString("email"))) u = x;
                }
            }
            return u == null ? new JSONObject() : personData(st, me, u);
        });
    }

    private static Object saveAuth(Req r) {
        User me = r.user();
        JSONObject a = new JSONObject(true);
        if (me.authentication != null) a.putAll(me.authentication);
        for (Map.Entry<String, Object> e : r.obj().entrySet()) {
            if (!isBlank(e.getValue())) a.put(e.getKey(), e.getValue());
        }
        a.put("update_time", System.currentTimeMillis());
        me.authentication = a;
        return a;
    }

    private static JSONObject estimate(State st, User me, long target, JSONObject body) {
        st.needUser(target);
        JSONObject e = new JSONObject(true);
        e.putAll(body);
        e.remove("user_ids");
        long now = System.currentTimeMillis();
        e.put("est_id", String.valueOf(st.newId()));
        e.put("est_user_id", String.valueOf(target));
        e.put("user_id", String.valueOf(me.id));
        e.put("user_name", me.name());
        e.put("creater", PostRoutes.brief(me, now));
        e.put("estimated", 1);
        e.put("target_id", target);
        e.put("create_time", String.valueOf(now));
        st.estimates.add(e);
        return e;
    }

    /** mean of the stars/score given to a user, one decimal, "" when none */
    static String score(State st, long uid) {
        double sum = 0;
        int n = 0;
        for (JSONObject e : st.estimates) {
            if (e.getLongValue("target_id") != uid) continue;
            Object v = e.containsKey("score") ? e.get("score") : e.get("star");
            double d = v == null ? 0 : Double.parseDouble(String.valueOf(v).isEmpty() ? "0" : String.valueOf(v));
            sum += d;
            n++;
        }
        return n == 0 ? "" : String.format("%.1f", sum / n);
    }

    static void saveProfile(User u, JSONObject form) {
        boolean profileChanged = false;
        for (Map.Entry<String, Object> e : form.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            if (TAG_KEYS.contains(k)) {
                if (v instanceof JSONArray && !((JSONArray) v).isEmpty()) {
                    JSONArray tags = (JSONArray) v;
                    // the app reads every tag's index as a number
                    for (int i = 0; i < tags.size(); i++) {
                        Object t = tags.get(i);
                        if (t instanceof JSONObject && Req.blank(((JSONObject) t).getString("index"))) {
                            ((JSONObject) t).put("index", String.valueOf(i));
                        }
                    }
                    if (k.equals("offical_tags")) u.officalTags = tags;
                    else if (k.equals("custom_tags")) u.customTags = tags;
                    else if (k.equals("focus_offical_tags")) u.focusOfficalTags = tags;
                    else u.focusCustomTags = tags;
                }
                continue;
            }
            if (OWN_KEYS.contains(k) || isBlank(v)) continue;
            // a picture comes as its storage key and is read back as the address that serves it
            if ((k.equals("profile_photo") || k.equals("background")) && !String.valueOf(v).startsWith("http")) {
                v = CommonRoutes.downloadUrl(String.valueOf(v));
            }
            Object old = u.profile.get(k);
            u.profile.put(k, v);
            if (!QUIET_KEYS.contains(k) && !v.equals(old)) profileChanged = true;
        }
        if (profileChanged) u.userVersion++;
    }

    /** Forms send every field, unset ones as "", 0 or []; those leave the saved value alone. */
    static boolean isBlank(Object v) {
        if (v == null) return true;
        if (v instanceof String) return ((String) v).isEmpty();
        if (v instanceof Number) return ((Number) v).doubleValue() == 0;
        if (v instanceof JSONArray) return ((JSONArray) v).isEmpty();
        return false;
    }

    /** 0 none, 1 I follow, 2 they follow me, 3 both */
    static int followStatus(User me, User u) {
        boolean mine = me.follows.containsKey(u.id);
        boolean theirs = u.follows.containsKey(me.id);
        return mine && theirs ? 3 : mine ? 1 : theirs ? 2 : 0;
    }

    private static JSONObject fanCard(User u, long since, boolean both) {
        JSONObject c = new JSONObject(true);
        c.put("user_id", String.valueOf(u.id));
        c.put("user_name", u.name());
        c.put("gender", (int) Req.toLong(u.profile.get("gender"), 0));
        c.put("profile_photo", str(u.profile.get("profile_photo")));
        c.put("signature", str(u.profile.get("signature")));
        c.put("user_type", String.valueOf(u.userType));
        c.put("both", both ? 1 : 0);
        c.put("create_time", since);
        return c;
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static String tagNames(JSONArray a, JSONArray b) {
        StringBuilder sb = new StringBuilder();
        for (JSONArray arr : new JSONArray[] {a, b}) {
            for (Object o : arr) {
                if (o instanceof JSONObject) {
                    String n = ((JSONObject) o).getString("tag_name");
                    if (!Req.blank(n)) sb.append(sb.length() == 0 ? "" : ",").append(n);
                }
            }
        }
        return sb.toString();
    }

    /** A person as UserEditModel reads it, seen by viewer. */
    static JSONObject personData(State st, User viewer, User u) {
        JSONObject o = SsoRoutes.userData(u, false);
        o.put("user_type", String.valueOf(u.userType));
        o.put("tag", tagNames(u.officalTags, u.customTags));
        o.put("focus_tag", tagNames(u.focusOfficalTags, u.focusCustomTags));
        o.put("focustag", o.getString("focus_tag"));
        o.put("offical_tags", u.officalTags);
        o.put("custom_tags", u.customTags);
        o.put("follow_count", u.follows.size());
        int fans = 0;
        for (User x : st.users.values()) if (x.follows.containsKey(u.id)) fans++;
        o.put("fans_count", fans);
        o.put("isFocus", viewer != null && viewer.follows.containsKey(u.id) ? 1 : 0);
        o.put("publish_job_count", PostRoutes.publishedJobs(st, u.id));
        o.put("receive_job_count", PostRoutes.receivedJobs(st, u.id));
        o.put("estimate_score", score(st, u.id));
        o.put("grade_score", Grades.score(st, u));
        JSONArray visitors = new JSONArray();
        List<Long> ids = new ArrayList<Long>(u.visitors.keySet());
        for (int i = ids.size() - 1; i >= 0 && visitors.size() < 10; i--) {
            User v = st.userById(ids.get(i));
            if (v == null) continue;
            JSONObject vo = new JSONObject(true);
            vo.put("user_id", String.valueOf(v.id));
            vo.put("user_name", v.name());
            vo.put("profile_photo", str(v.profile.get("profile_photo")));
            visitors.add(vo);
        }
        o.put("visitor_count", u.visitors.size());
        o.put("visitors", visitors);
        o.put("services", u.service == null ? new JSONArray() : u.service.getJSONArray("list"));
        // the verified-account bits ContactDetailActivity shows (bit 0 phone); only phones are verified here
        o.put("authentication", u.phone == null || u.phone.isEmpty() ? 0 : 1);
        return o;
    }
}
