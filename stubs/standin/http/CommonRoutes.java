// Stand-in for the app's HTTP servers (SSO and BUSS): common data (districts, industries,
// sensitive words, sliders, adverts, hot tags, grade rules) and file tokens.
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The common data sets are the app's own working sets, read from its assets folder (system
 * property standin.assets, default src/main/assets): district.json, district2.json,
 * industry.json, sensitive.json, sysparam.json, icon.json. A set the app doesn't ship is answered
 * without a list, which the app reads as "nothing new". A set's version is its own "timestamp"
 * (at least 1).
 */
final class CommonRoutes {
    private CommonRoutes() {
    }

    static String assetsDir() {
        return System.getProperty("standin.assets", "src/main/assets");
    }

    /** where the stand-in would serve a stored file */
    static String downloadUrl(String key) {
        return "http://127.0.0.1:" + StandInHttp.BUSS_PORT + "/file/" + key;
    }

    static void register(StandInHttp s) {
        final State st = s.state;

        // all sets at once, each only when newer than the version the app has
        s.buss("GET", "/common", r -> {
            r.user();
            JSONObject o = new JSONObject(true);
            String[][] sets = {{"district", "district_ver"}, {"industry", "industry_ver"},
                    {"sensitive", "sensitive_ver"}, {"icon", "icon_ver"}, {"sysparam", "sysparam_ver"},
                    {"district2", "district2_ver"}};
            for (String[] set : sets) {
                DataSet d = load(set[0]);
                // the app stores whatever "icon" holds as the map's logo row, so none is sent
                // when no icon set is shipped (a row of empty urls breaks the promotions map)
                if (set[0].equals("icon") && d.list == null) continue;
                JSONObject part = new JSONObject(true);
                part.put("timestamp", d.version);
                if (d.list != null && d.version > r.ql(set[1], 0)) {
                    if (set[0].equals("icon") && d.object != null) part.putAll(d.object);
                    else part.put("list", d.list);
                }
                o.put(set[0], part);
            }
            return o;
        });
        s.buss("GET", "/common/district", r -> set(r, "district"));
        s.buss("GET", "/common/industry", r -> set(r, "industry"));
        s.buss("GET", "/common/sensitive", r -> {
            r.user();
            DataSet d = load("sensitive");
            JSONObject o = new JSONObject(true);
            o.put("timestamp", d.version);
            if (d.list != null && d.version > r.ql("timestamp", 0)) o.put("list", d.list);
            return o;
        });

        // the circle's banner: the pictures the operators put up (StandInHttp.putBanner), in order,
        // turned every 5 s (the delay is in milliseconds, as the app stores it)
        s.buss("GET", "/common/slider", r -> {
            r.user();
            JSONObject o = new JSONObject(true);
            o.put("delay", 5000);
            o.put("list", new JSONArray(new ArrayList<Object>(st.banners)));
            return o;
        });

        // tags most used by the accounts here, most used first
        s.buss("GET", "/common/hottags", r -> {
            r.user();
            Map<String, Integer> n = new LinkedHashMap<String, Integer>();
            for (User u : st.users.values()) {
                for (JSONArray a : new JSONArray[] {u.officalTags, u.customTags}) {
                    for (Object t : a) {
                        String name = t instanceof JSONObject ? ((JSONObject) t).getString("tag_name") : null;
                        if (!Req.blank(name)) n.put(name, n.containsKey(name) ? n.get(name) + 1 : 1);
                    }
                }
            }
            JSONObject o = new JSONObject();
            o.put("tags", top(n, (int) r.ql("count", 10)));
            return o;
        });
        // the tags near location ("lng,lat"), most used first, each with the distance (m) to its
        // farthest holder: NearbyHotTagsModel. Type 1 (the Find tab's jobs) reads the job posts
        // (post_type 2), type 2 (its people) the tags of the users who saved a position.
        s.buss("GET", "/common/nearby/hottags", r -> {
            r.user();
            long type = r.ql("type", 0);
            double[] at = lngLat(r.q("location"));
            Map<String, Integer> n = new LinkedHashMap<String, Integer>();
            Map<String, Integer> far = new LinkedHashMap<String, Integer>();
            if (type == 2) {
                for (User u : st.users.values()) {
                    if (u.profile.get("latitude") == null || u.profile.get("longitude") == null) continue;
                    int d = at == null ? 0 : meters(at[0], at[1], u.profile.getDoubleValue("longitude"),
                            u.profile.getDoubleValue("latitude"));
                    for (JSONArray a : new JSONArray[] {u.officalTags, u.customTags}) {
                        for (Object t : a) {
                            String name = t instanceof JSONObject ? ((JSONObject) t).getString("tag_name") : null;
                            if (Req.blank(name)) continue;
                            n.put(name, n.containsKey(name) ? n.get(name) + 1 : 1);
                            far.put(name, Math.max(d, far.containsKey(name) ? far.get(name) : 0));
                        }
                    }
                }
            }
            for (Post p : st.posts.values()) {
                if (type == 2 || !p.visible() || (type == 1 && p.f.getIntValue("post_type") != 2)) continue;
                int d = at == null ? 0 : meters(at[0], at[1], p.f.getDoubleValue("location_lng"), p.f.getDoubleValue("location_lat"));
                for (String key : new String[] {"offical_tags_desc", "custom_tags"}) {
                    String v = p.f.getString(key);
                    if (v == null) continue;
                    for (String t : v.split("[,，]")) {
                        t = t.trim();
                        if (t.isEmpty()) continue;
                        n.put(t, n.containsKey(t) ? n.get(t) + 1 : 1);
                        far.put(t, Math.max(d, far.containsKey(t) ? far.get(t) : 0));
                    }
                }
            }
            JSONArray tags = new JSONArray();
            for (Object name : top(n, 10)) {
                JSONObject t = new JSONObject(true);
                t.put("tag", name);
                t.put("distance", far.get(name));
                tags.add(t);
            }
            JSONObject o = new JSONObject();
            o.put("tags", tags);
            return o;
        });

        // the help, manual, licence and notification pages the app opens in its web view
        s.buss("GET", "/(help|manual|license|notification)", r -> {
            String title = PAGES.get(r.p(1));
            return new StandInHttp.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>");
        });

        // the start-screen advert the operators put up (StandInHttp.putScreenAdvert), if any
        s.buss("GET", "/common/advertising/screen", r -> {
            r.user();
            return st.screenAdvert == null ? new JSONObject() : st.screenAdvert;
        });
        // the find screen's advert the operators put up (StandInHttp.putDiscoverAdvert), if any
        s.buss("GET", "/common/advertising/discover", r -> {
            r.user();
            return st.discoverAdvert == null ? new JSONObject() : st.discoverAdvert;
        });
        // the activity centre: the cards the operators put up (StandInHttp.putCenterAdvert), newest first
        s.buss("GET", "/common/advertising/center", r -> {
            r.user();
            return Paging.page(st.centerAdverts, r, "create_time");
        });
        // the find screen's advert, if any, and its notices: the latest red packets and posts
        s.buss("GET", "/common/discover/data", r -> {
            r.user();
            JSONArray notice = new JSONArray();
            List<Post> posts = new ArrayList<Post>(st.posts.values());
            for (int i = posts.size() - 1; i >= 0 && notice.size() < 10; i--) {
                Post p = posts.get(i);
                if (!p.visible()) continue;
                User c = st.userById(p.creator);
                JSONObject n = new JSONObject(true);
                n.put("message", (c == null ? "" : c.name()) + "：" + (p.f.getString("title") == null ? "" : p.f.getString("title")));
                n.put("channel_type", p.f.getIntValue("post_type"));
                n.put("create_time", p.f.getLongValue("announce_time"));
                JSONObject fw = new JSONObject(true);
                fw.put("type", 1);
                fw.put("user_id", p.creator);
                fw.put("post_id", p.id);
                n.put("forward", fw);
                notice.add(n);
            }
            JSONObject o = new JSONObject(true);
            o.put("advertising", st.discoverAdvert == null ? new JSONObject() : st.discoverAdvert);
            o.put("notice", notice);
            return o;
        });

        s.buss("GET", "/common/grade", r -> {
            r.user();
            JSONObject o = new JSONObject(true);
            o.put("timestamp", 1);
            o.put("grade", Grades.rules());
            return o;
        });

        // upload tokens: one file, or one per file_info record
        s.buss("POST", "/file/upload/singletoken", r -> upload(st, r.user(), null));
        s.buss("POST", "/file/upload/token", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            int i = 0;
            for (Object o : r.arr("file_info")) {
                JSONObject info = (JSONObject) o;
                JSONObject t = upload(st, me, info);
                String record = info.getString("record");
                t.put("record", Req.blank(record) ? String.valueOf(i) : record);
                out.add(t);
                i++;
            }
            return out;
        });
        s.buss("POST", "/file/download/singletoken", r -> {
            r.user();
            String key = r.s("file_key");
            if (Req.blank(key)) throw new ApiError(40001, "file_key missing");
            JSONObject o = new JSONObject(true);
            String process = r.s("process");
            o.put("url", downloadUrl(key) + (Req.blank(process) ? "" : "?" + process));
            o.put("file_key", key);
            return o;
        });
        // the files themselves: UploadRoutes
    }

    /** An operator's picture, stored under folder/ and served at /file/{key}: its url. */
    private static String storePicture(State st, String folder, byte[] picture) {
        String key = folder + "/" + UUID.randomUUID().toString().replace("-", "");
        st.fileBytes.put(key, picture);
        return downloadUrl(key);
    }

    /** A new start-screen advert; its picture is served at /file/{key}. */
    static void putScreenAdvert(State st, byte[] picture, String link, int interval) {
        JSONObject a = new JSONObject(true);
        a.put("id", st.newId());
        a.put("image", storePicture(st, "advert", picture));
        a.put("link", link);
        a.put("interval", interval);
        st.screenAdvert = a;
    }

    /** A new activity-centre card; its picture is served at /file/{key}. */
    static void putCenterAdvert(State st, byte[] picture, long postId, String link) {
        JSONObject a = new JSONObject(true);
        a.put("id", postId);
        a.put("image", storePicture(st, "advert", picture));
        a.put("link", link == null ? "" : link);
        a.put("create_time", System.currentTimeMillis());
        st.centerAdverts.add(a);
    }

    /**
     * A new find-screen advert, shown by the main screen until endTime (ms): display 0 at every
     * start, 1 once a day, 2 at every check. Its picture is served at /file/{key}.
     */
    static void putDiscoverAdvert(State st, byte[] picture, String link, int display, long endTime) {
        JSONObject a = new JSONObject(true);
        a.put("id", st.newId());
        a.put("image", storePicture(st, "advert", picture));
        a.put("link", link == null ? "" : link);
        a.put("display", display);
        a.put("end_time", endTime);
        st.discoverAdvert = a;
    }

    /** A new picture in the circle's banner; its picture is served at /file/{key}. */
    static void putBanner(State st, byte[] picture, long postId, String link) {
        JSONObject b = new JSONObject(true);
        b.put("cover", storePicture(st, "banner", picture));
        b.put("post_id", postId);
        b.put("link", link == null ? "" : link);
        st.banners.add(b);
    }

    private static JSONObject upload(State st, User me, JSONObject info) {
        // one path segment: the app takes a stored picture's key back from the last segment of its url
        String key = me.id + "_" + UUID.randomUUID().toString().replace("-", "");
        JSONObject f = new JSONObject(true);
        f.put("key", key);
        f.put("token", UploadRoutes.uploadToken(key));
        f.put("user_id", me.id);
        if (info != null) f.put("file_info", info);
        st.files.put(key, f);
        JSONObject o = new JSONObject(true);
        o.put("key", key);
        o.put("token", f.getString("token"));
        return o;
    }

    private static Object set(Req r, String name) {
        r.user();
        DataSet d = load(name);
        JSONObject o = new JSONObject(true);
        o.put("timestamp", d.version);
        if (d.list != null) o.put("list", d.list);
        return o;
    }

    private static final Map<String, String> PAGES = new LinkedHashMap<String, String>();

    static {
        PAGES.put("help", "帮助");
        PAGES.put("manual", "使用手册");
        PAGES.put("license", "用户协议");
        PAGES.put("notification", "通知");
    }

    /** "lng,lat" as the map sends it, or null */
    static double[] lngLat(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        if (p.length != 2) return null;
        try {
            return new double[] {Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** great-circle distance in metres, rounded up */
    private static int meters(double lng1, double lat1, double lng2, double lat2) {
        return (int) Math.ceil(metres(lng1, lat1, lng2, lat2));
    }

    /** great-circle distance in metres */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONArray top(Map<String, Integer> n, int count) {
        List<Map.Entry<String, Integer>> e = new ArrayList<Map.Entry<String, Integer>>(n.entrySet());
        e.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> x : e) {
            if (out.size() >= count) break;
            out.add(x.getKey());
        }
        return out;
    }

    static final class DataSet {
        long version;
        JSONArray list;
        JSONObject object;
    }

    /** One of the app's data sets from its assets; an absent or unreadable file gives no list. */
    static DataSet load(String name) {
        DataSet d = new DataSet();
        File f = new File(assetsDir(), name + ".json");
        if (!f.isFile()) return d;
        try {
            Object json = JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (json instanceof JSONObject && ((JSONObject) json).get(name) instanceof JSONObject) {
                json = ((JSONObject) json).get(name);
            }
            if (json instanceof JSONArray) {
                d.list = (JSONArray) json;
            } else if (json instanceof JSONObject) {
                JSONObject o = (JSONObject) json;
                d.object = o;
                d.list = o.get("list") instanceof JSONArray ? o.getJSONArray("list") : new JSONArray();
            }
            // the shipped set's own timestamp, at least 1 so that an app holding none takes it
            d.version = Math.max(1, d.object == null ? 0 : d.object.getLongValue("timestamp"));
        } catch (IOException | RuntimeException e) {
            d.list = null;
        }
        return d;
    }
}
