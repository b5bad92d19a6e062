// Stand-in for Baidu's LBS cloud search (api.map.baidu.com /geosearch/v3/nearby and
// /geosearch/v2/local), answered by the BUSS stand-in when the app's HTTP client is pointed here
// by the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=18082): the request then
// arrives in absolute form and is routed on its path. The three tables are this server's own
// records, as the app stored them: jobs, people with their positions, paid promotions.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * geotable_id 1 holds the published jobs (post_type 2) that have a position, 2 the accounts whose
 * profile holds a position (PUT /user latitude/longitude), 3 the paid promotions (announce_lng /
 * announce_lat). The answer is {"status":0,"total","size","contents":[...]}, each content with
 * "location":[lng,lat] and "distance" in metres; a bad request is a non-zero status.
 * Parameters: location "lng,lat" with radius (nearby) or region (local: the city name), q (any of
 * the comma-separated words), tags (any of them), filter ("key:[a,b]" or "key:min,max", joined by
 * "|"), sortby ("key:1" or "key:-1", joined by "|"), page_index (from 0) and page_size.
 */
final class LbsRoutes {
    private LbsRoutes() {
    }

    static final int TABLE_JOBS = 1;
    static final int TABLE_PEOPLE = 2;
    static final int TABLE_PROMOTIONS = 3;

    static void register(StandInHttp s) {
        final State st = s.state;
        s.buss("GET", "/geosearch/v3/nearby", r -> new StandInHttp.Whole(search(st, r, false)));
        s.buss("GET", "/geosearch/v2/local", r -> new StandInHttp.Whole(search(st, r, true)));
    }

    private static JSONObject search(State st, Req r, boolean local) {
        if (Req.blank(r.q("ak"))) return status(101, "AK参数不存在");
        long table = r.ql("geotable_id", 0);
        double[] at = CommonRoutes.lngLat(r.q("location"));
        String region = r.q("region");
        if (local ? Req.blank(region) : at == null) return status(2, "参数错误");
        long radius = r.ql("radius", 1000);

        List<JSONObject> rows;
        if (table == TABLE_JOBS) rows = jobs(st);
        else if (table == TABLE_PEOPLE) rows = people(st);
        else if (table == TABLE_PROMOTIONS) rows = promotions(st);
        else return status(2, "geotable_id不存在");

        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            JSONArray loc = row.getJSONArray("location");
            if (at != null) {
                row.put("distance", meters(at[0], at[1], loc.getDoubleValue(0), loc.getDoubleValue(1)));
            }
            if (local) {
                if (!inRegion(row, region)) continue;
            } else if (row.getIntValue("distance") > radius) {
                continue;
            }
            if (!anyWord(row, r.q("q")) || !anyTag(row, r.q("tags")) || !filtered(row, r.q("filter"))) continue;
            hits.add(row);
        }
        sort(hits, r.q("sortby"));

        // This stub puts no upper limit on page_size, whereas Baidu's cloud search caps a page at
        // 50 rows.
        long size = r.ql("page_size", 10);
        if (size <= 0) size = 10;
        long from = Math.max(0, r.ql("page_index", 0)) * size;
        JSONArray contents = new JSONArray();
        for (long i = from; i < hits.size() && i < from + size; i++) {
            JSONObject row = hits.get((int) i);
            row.remove("search_text");
            row.remove("search_tags");
            contents.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("total", hits.size());
        o.put("size", contents.size());
        o.put("contents", contents);
        return o;
    }

    private static JSONObject status(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", code);
        o.put("message", message);
        return o;
    }

    // ---- the tables, as CloudSearchNoteModel, CloudSearchPersonModel and CloudSearchSpreadModel read them ----

    private static List<JSONObject> jobs(State st) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Post p : st.posts.values()) {
            if (!p.visible() || p.f.getIntValue("post_type") != PostRoutes.TYPE_JOB) continue;
            double lat = p.f.getDoubleValue("location_lat");
            double lng = p.f.getDoubleValue("location_lng");
            if (lat == 0 && lng == 0) continue;
            User c = st.userById(p.creator);
            JSONObject o = new JSONObject(true);
            o.put("post_id", String.valueOf(p.id));
            o.put("title", p.f.getString("title"));
            o.put("create_user_id", String.valueOf(p.creator));
            o.put("create_user_name", c == null ? "" : c.name());
            o.put("create_user_type", c == null ? 0 : c.userType);
            String picture = WalletRoutes.firstPicture(p);
            if (!picture.isEmpty()) o.put("first_picture", photo(picture));
            o.put("intent_amount", p.f.getIntValue("intent_amount"));
            o.put("intent_amount_units", p.f.getString("intent_amount_units"));
            o.put("intent_start_date", p.f.getLongValue("intent_start_date"));
            o.put("intent_end_date", p.f.getLongValue("intent_end_date"));
            o.put("announce_time", p.f.getLongValue("announce_time"));
            o.put("create_time", p.f.getLongValue("create_time") / 1000);
            o.put("post_status", p.f.getIntValue("post_status"));
            o.put("address", first(p.f.getString("location_address"), p.f.getString("location_desc")));
            String[] area = area(p.f.getString("announce_area_desc"));
            o.put("province", area[0]);
            o.put("city", area[1]);
            o.put("location", point(lng, lat));
            Set<String> tags = tags(p.f.getString("offical_tags_desc"), p.f.getString("custom_tags"));
            o.put("tags", join(tags));
            o.put("search_tags", tags);
            o.put("search_text", p.f.getString("title") + " " + p.f.getString("summary") + " " + join(tags)
                    + " " + o.getString("address"));
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> people(State st) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (User u : st.users.values()) {
            double lat = num(u.profile.get("latitude"));
            double lng = num(u.profile.get("longitude"));
            if (lat == 0 && lng == 0) continue;
            JSONObject o = new JSONObject(true);
            o.put("service_id", String.valueOf(u.id));
            o.put("service_name", u.name());
            o.put("service_type", u.userType);
            String photo = u.profile.getString("profile_photo");
            if (!Req.blank(photo)) o.put("service_photo", photo(photo));
            o.put("user_gender", (int) Req.toLong(u.profile.get("gender"), 0));
            Set<String> official = names(u.officalTags);
            Set<String> custom = names(u.customTags);
            o.put("offical_tags", String.join(" ", official));
            o.put("custom_tags", String.join(" ", custom));
            String address = u.profile.getString("address");
            o.put("address", address == null ? "" : address);
            o.put("province", "");
            o.put("city", "");
            o.put("location", point(lng, lat));
            o.put("user_level", Grades.score(st, u));
            Set<String> tags = new LinkedHashSet<String>(official);
            tags.addAll(custom);
            o.put("search_tags", tags);
            o.put("search_text", u.name() + " " + join(tags) + " " + o.getString("address"));
            out.add(o);
        }
        return out;
    }

    private static List<JSONObject> promotions(State st) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : st.promotions.values()) {
            if (p.getIntValue("paid") != 1) continue;
            double lat = num(Req.loose(p, "announce_lat"));
            double lng = num(Req.loose(p, "announce_lng"));
            if (lat == 0 && lng == 0) continue;
            Post post = st.posts.get(Req.toLong(Req.loose(p, "post_id"), 0));
            User c = st.userById(Req.toLong(p.getString("create_user_id"), 0));
            long left = p.getLongValue("left_cents");
            int receivers = p.getJSONArray("receivers").size();
            JSONObject o = new JSONObject(true);
            o.put("post_id", post == null ? "" : String.valueOf(post.id));
            o.put("dpromotion_id", String.valueOf(p.getLongValue("dpromotion_id")));
            o.put("title", first(p.getString("title"), post == null ? null : post.f.getString("title")));
            o.put("summary", first(p.getString("summary"), post == null ? null : post.f.getString("summary")));
            Set<String> tags = post == null ? new LinkedHashSet<String>()
                    : tags(post.f.getString("offical_tags_desc"), post.f.getString("custom_tags"));
            o.put("tags", join(tags));
            o.put("post_type", post == null ? 0 : post.f.getIntValue("post_type"));
            o.put("is_promotion", post == null ? 0 : post.f.getIntValue("promotion"));
            o.put("create_user_id", p.getString("create_user_id"));
            o.put("create_user_name", c == null ? "" : c.name());
            String picture = post == null ? "" : WalletRoutes.firstPicture(post);
            if (!picture.isEmpty()) o.put("post_photo", photo(picture));
            if (post != null) {
                o.put("intent_amount", post.f.getDoubleValue("intent_amount"));
                o.put("intent_amount_units", post.f.getString("intent_amount_units"));
                o.put("intent_start_date", post.f.getLongValue("intent_start_date"));
                o.put("intent_end_date", post.f.getLongValue("intent_end_date"));
            }
            o.put("promotion_time", p.getLongValue("create_time"));
            o.put("promotion_count", Math.max(0, p.getIntValue("count") - receivers));
            o.put("promotion_scope", (int) Req.toLong(Req.loose(p, "announce_radius"), 0));
            o.put("is_empty", left == 0 ? 1 : 0);
            String city = p.getString("announce_city");
            o.put("address", post == null ? "" : first(post.f.getString("location_address"), post.f.getString("location_desc")));
            o.put("province", "");
            o.put("city", city == null ? "" : city);
            o.put("location", point(lng, lat));
            o.put("search_tags", tags);
            o.put("search_text", o.getString("title") + " " + o.getString("summary") + " " + join(tags));
            out.add(o);
        }
        return out;
    }

    // ---- matching ----

    private static boolean inRegion(JSONObject row, String region) {
        String r = region.trim().replace("市", "");
        return (row.getString("city") + " " + row.getString("province") + " " + row.getString("address")).contains(r);
    }

    /** any of the comma-separated words in the row's text (no words: every row) */
    private static boolean anyWord(JSONObject row, String q) {
        if (Req.blank(q)) return true;
        String text = row.getString("search_text");
        // Words are matched as plain substrings of the row's joined text, unlike Baidu's indexed
        // full-text search, so a part of a word also hits.
        for (String w : q.split("[,\\s]+")) {
            if (!w.isEmpty() && text.contains(w)) return true;
        }
        return false;
    }

    /** any of the requested tags (a "parent.child" tag by either part) among the row's tags */
    @SuppressWarnings("unchecked")
    private static boolean anyTag(JSONObject row, String tags) {
        if (Req.blank(tags)) return true;
        Set<String> mine = (Set<String>) row.get("search_tags");
        for (String t : tags.split("[,\\s]+")) {
            if (t.isEmpty()) continue;
            if (mine.contains(t)) return true;
            for (String part : t.split("\\.")) {
                if (!part.isEmpty() && mine.contains(part)) return true;
            }
        }
        return false;
    }

    /** every "key:[a,b]" (one of the values) and "key:min,max" (a number in range) holds */
    private static boolean filtered(JSONObject row, String filter) {
        if (Req.blank(filter)) return true;
        for (String f : filter.split("\\|")) {
            int colon = f.indexOf(':');
            if (colon < 0) continue;
            String key = f.substring(0, colon).trim();
            String v = f.substring(colon + 1).trim();
            if (key.isEmpty() || v.isEmpty()) continue;
            if (v.startsWith("[")) {
                List<String> values = Arrays.asList(v.replace("[", "").replace("]", "").split(","));
                if (!values.contains(String.valueOf(row.get(key)))) return false;
            } else {
                String[] range = v.split(",");
                double x = num(row.get(key));
                double min = range.length > 0 ? num(range[0]) : Double.NEGATIVE_INFINITY;
                double max = range.length > 1 ? num(range[1]) : Double.POSITIVE_INFINITY;
                if (x < min || x > max) return false;
            }
        }
        return true;
    }

    private static void sort(List<JSONObject> rows, String sortby) {
        if (Req.blank(sortby)) {
            sortby = "distance:1";
        }
        final List<String[]> keys = new ArrayList<String[]>();
        for (String s : sortby.split("\\|")) {
            String[] kv = s.split(":");
            if (kv.length == 2) keys.add(kv);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                for (String[] k : keys) {
                    int c = Double.compare(num(a.get(k[0])), num(b.get(k[0])));
                    if (c != 0) return "-1".equals(k[1].trim()) ? -c : c;
                }
                return 0;
            }
        });
    }

    // ---- helpers ----

    private static JSONObject photo(String url) {
        JSONObject o = new JSONObject(true);
        o.put("big", url);
        o.put("small", url);
        return o;
    }

    private static JSONArray point(double lng, double lat) {
        JSONArray a = new JSONArray();
        a.add(lng);
        a.add(lat);
        return a;
    }

    private static String first(String a, String b) {
        return !Req.blank(a) ? a : b == null ? "" : b;
    }

    /** "province·city" as the publish form writes announce_area_desc */
    private static String[] area(String desc) {
        if (Req.blank(desc)) return new String[] {"", ""};
        String[] p = desc.split("·", 2);
        return p.length == 2 ? p : new String[] {p[0], p[0]};
    }

    private static Set<String> tags(String... lists) {
        Set<String> out = new LinkedHashSet<String>();
        for (String l : lists) {
            if (l == null) continue;
            for (String t : l.split("[,，\\s]+")) {
                if (!t.trim().isEmpty()) out.add(t.trim());
            }
        }
        return out;
    }

    private static Set<String> names(JSONArray tags) {
        Set<String> out = new LinkedHashSet<String>();
        for (Object t : tags) {
            String name = t instanceof JSONObject ? ((JSONObject) t).getString("tag_name") : null;
            if (!Req.blank(name)) out.add(name.trim());
        }
        return out;
    }

    private static String join(Set<String> tags) {
        return String.join(",", tags);
    }

    private static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o == null) return 0;
        try {
            return Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** great-circle distance in metres, rounded */
    private static int meters(double lng1, double lat1, double lng2, double lat2) {
        return (int) Math.round(CommonRoutes.metres(lng1, lat1, lng2, lat2));
    }
}
