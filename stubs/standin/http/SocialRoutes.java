// Stand-in for the app's HTTP servers (SSO and BUSS): groups, voice meetings, favorites, notes
// (云笺; a note sent as a card into a chat can be read by the ones who got it) and sticker libraries.
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SocialRoutes {
    private SocialRoutes() {
    }

    /**
     * Records a group as the chat side holds it (its members replace the ones kept here), so that
     * /group/{id} can answer.
     */
    static void putGroup(String groupId, String name, String owner, List<String> members) {
        StandInHttp s = StandInHttp.get();
        if (s == null) return;
        synchronized (s.state) {
            JSONObject g = group(s.state, groupId, owner);
            if (name != null) g.put("name", name);
            if (owner != null) g.put("owner", owner);
            if (members != null) {
                JSONArray m = new JSONArray();
                m.addAll(members);
                g.put("members", m);
            }
            g.put("size", String.valueOf(g.getJSONArray("members").size()));
        }
    }

    /**
     * A chat message the chat side carried: a note card ({"type":"note","body":{"id":...}}) sent by
     * one who may read the note lets its recipients read it too.
     */
    static void chatted(String from, List<String> to, String body) {
        StandInHttp s = StandInHttp.get();
        JSONObject msg;
        try {
            msg = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return;
        }
        if (s == null || msg == null || !"note".equals(msg.getString("type")) || msg.getJSONObject("body") == null) return;
        synchronized (s.state) {
            JSONObject n = s.state.notes.get(Req.toLong(msg.getJSONObject("body").get("id"), -1));
            if (n == null || !mayRead(n, from)) return;
            if (n.getJSONArray("readers") == null) n.put("readers", new JSONArray());
            n.getJSONArray("readers").addAll(to);
        }
    }

    private static JSONObject group(State st, String groupId, String owner) {
        JSONObject g = st.groups.get(groupId);
        if (g == null) {
            g = new JSONObject(true);
            g.put("group_id", groupId);
            g.put("name", "");
            g.put("owner", owner == null ? "" : owner);
            JSONArray m = new JSONArray();
            if (owner != null && !owner.isEmpty()) m.add(owner);
            g.put("members", m);
            g.put("size", String.valueOf(m.size()));
            st.groups.put(groupId, g);
        }
        return g;
    }

    static void register(StandInHttp s) {
        final State st = s.state;

        // groups: the QR code's group, and joining it
        s.buss("GET", "/group/([^/]+)", r -> {
            r.user();
            JSONObject g = st.groups.get(r.p(1));
            if (g == null) throw ApiError.notFound("group " + r.p(1));
            return g;
        });
        s.buss("PUT", "/group/join", r -> {
            User me = r.user();
            String gid = r.s("group_id");
            if (Req.blank(gid)) throw new ApiError(40001, "group_id missing");
            JSONObject g = st.groups.get(gid);
            if (g == null) throw ApiError.notFound("group " + gid);
            JSONArray m = g.getJSONArray("members");
            String id = String.valueOf(me.id);
            if (!m.contains(id)) {
                m.add(id);
                // the chat side adds the member too, so that the group's chat reaches them
                StandInHttp.joined(gid, id);
            }
            g.put("size", String.valueOf(m.size()));
            return g;
        });

        // voice meetings
        s.buss("POST", "/meeting", r -> {
            User me = r.user();
            JSONObject m = new JSONObject(true);
            m.putAll(r.obj());
            String id = String.valueOf(st.newId());
            m.put("meeting_id", id);
            m.put("creator", String.valueOf(me.id));
            // MeetingListActivity reads the organiser as an object
            JSONObject creator = new JSONObject(true);
            creator.put("user_id", String.valueOf(me.id));
            creator.put("user_name", me.name());
            m.put("create_user", creator);
            m.put("im_group_id", id);
            m.put("create_time", System.currentTimeMillis());
            JSONArray members = new JSONArray();
            members.add(member(me.id, 1));
            int cid = 2;
            for (Object o : r.arr("members")) {
                long uid = Req.toLong(o, 0);
                if (uid != 0 && uid != me.id) members.add(member(uid, cid++));
            }
            m.put("members", members);
            m.put("duration", 0L);
            st.meetings.put(id, m);
            signal("addMeetingInfo", m);
            return meetingView(m);
        });
        s.buss("GET", "/meeting/([^/]+)", r -> {
            r.user();
            return meetingView(meeting(st, r.p(1)));
        });
        s.buss("PUT", "/meeting/([^/]+)", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            for (Map.Entry<String, Object> e : r.obj().entrySet()) {
                if (!UserRoutes.isBlank(e.getValue()) && !e.getKey().equals("members")) m.put(e.getKey(), e.getValue());
            }
            signal("modifyMeetingInfo", m);
            return meetingView(m);
        });
        s.buss("DELETE", "/meeting/([^/]+)", r -> {
            User me = r.user();
            JSONObject m = meeting(st, r.p(1));
            if (!String.valueOf(me.id).equals(m.getString("creator"))) throw new ApiError(403, 40300, "只有发起人可以取消会议");
            st.meetings.remove(r.p(1));
            signal("removeMeetingInfo", m);
            return meetingView(m);
        });
        // joining: the channel key handed to the voice engine
        s.buss("GET", "/meeting/([^/]+)/signature", r -> {
            User me = r.user();
            JSONObject m = meeting(st, r.p(1));
            JSONObject o = new JSONObject(true);
            o.put("meeting_id", m.getString("meeting_id"));
            o.put("signature", Integer.toHexString((m.getString("meeting_id") + ":" + me.id).hashCode()));
            o.put("im_group_id", m.getString("im_group_id"));
            o.put("user_id", String.valueOf(me.id));
            o.put("cid", cidOf(m, me.id, true));
            return o;
        });
        s.buss("GET", "/meeting/([^/]+)/member", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            JSONObject o = new JSONObject();
            o.put("members", m.getJSONArray("members"));
            return o;
        });
        s.buss("GET", "/meeting/([^/]+)/member/([^/]+)", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            for (Object o : m.getJSONArray("members")) {
                JSONObject mm = (JSONObject) o;
                if (mm.getString("cid").equals(r.p(2))) return mm;
            }
            throw ApiError.notFound("member " + r.p(2));
        });
        s.buss("POST", "/meeting/([^/]+)/member", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            for (Object o : r.arr("members")) cidOf(m, Req.toLong(o, 0), true);
            signal("modifyMember", m);
            JSONObject out = new JSONObject();
            out.put("members", m.getJSONArray("members"));
            return out;
        });
        s.buss("DELETE", "/meeting/([^/]+)/member", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            JSONArray ids = r.arr("members");
            JSONArray members = m.getJSONArray("members");
            JSONArray gone = new JSONArray();
            for (int i = members.size() - 1; i >= 0; i--) {
                if (ids.contains(members.getJSONObject(i).getLongValue("user_id"))
                        || ids.contains(members.getJSONObject(i).getString("user_id"))) {
                    gone.add(members.remove(i));
                }
            }
            signal("modifyMember", m);
            // the ones taken out drop the meeting
            JSONObject left = new JSONObject(true);
            left.put("meeting_id", m.getString("meeting_id"));
            left.put("members", gone);
            signal("removeMeetingInfo", left);
            JSONObject out = new JSONObject();
            out.put("members", members);
            return out;
        });
        s.buss("PUT", "/meeting/([^/]+)/duration", r -> {
            r.user();
            JSONObject m = meeting(st, r.p(1));
            m.put("duration", m.getLongValue("duration") + r.l("duration", 0));
            return m;
        });

        // favorites
        s.buss("POST", "/favorite", r -> {
            User me = r.user();
            JSONObject f = new JSONObject(true);
            f.putAll(r.obj());
            long id = st.newId();
            long now = System.currentTimeMillis();
            f.put("favorite_id", String.valueOf(id));
            f.put("user_id", String.valueOf(me.id));
            f.put("create_time", String.valueOf(now));
            f.put("update_time", String.valueOf(now));
            st.favorites.put(id, f);
            return f;
        });
        s.buss("GET", "/favorite", r -> {
            User me = r.user();
            long since = r.ql("since", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject f : st.favorites.values()) {
                if (!String.valueOf(me.id).equals(f.getString("user_id"))) continue;
                if (f.getLongValue("update_time") < since) continue;
                list.add(f);
            }
            JSONArray out = new JSONArray();
            long count = r.ql("count", 20);
            long skip = (Math.max(1, r.ql("page", 1)) - 1) * count;
            for (JSONObject f : list) {
                if (skip-- > 0) continue;
                if (out.size() >= count) break;
                out.add(f);
            }
            return out;
        });
        s.buss("DELETE", "/favorite", r -> {
            User me = r.user();
            JSONArray gone = new JSONArray();
            for (Object id : r.arr("favorite")) {
                JSONObject f = st.favorites.get(Req.toLong(id, -1));
                if (f != null && String.valueOf(me.id).equals(f.getString("user_id"))) {
                    st.favorites.remove(Req.toLong(id, -1));
                    gone.add(String.valueOf(id));
                }
            }
            return gone;
        });

        // notes (times and "since" in milliseconds)
        s.buss("POST", "/note", r -> {
            User me = r.user();
            JSONObject n = new JSONObject(true);
            n.putAll(r.obj());
            long id = st.newId();
            long now = System.currentTimeMillis();
            n.put("note_id", String.valueOf(id));
            n.put("user_id", String.valueOf(me.id));
            n.put("create_time", now);
            n.put("update_time", now);
            n.put("delete_flag", 0);
            st.notes.put(id, n);
            return note(n);
        });
        s.buss("PUT", "/note/(\\d+)", r -> {
            User me = r.user();
            JSONObject n = ownNote(st, me, r.pl(1));
            for (Map.Entry<String, Object> e : r.obj().entrySet()) {
                if (!e.getKey().equals("note_id") && !e.getKey().endsWith("_time")) n.put(e.getKey(), e.getValue());
            }
            n.put("update_time", System.currentTimeMillis());
            return note(n);
        });
        s.buss("GET", "/note/(\\d+)", r -> {
            User me = r.user();
            JSONObject n = st.notes.get(r.pl(1));
            if (n == null || !mayRead(n, String.valueOf(me.id))) throw ApiError.notFound("note " + r.pl(1));
            return note(n);
        });
        s.buss("DELETE", "/note/(\\d+)", r -> {
            JSONObject n = ownNote(st, r.user(), r.pl(1));
            n.put("delete_flag", 1);
            n.put("update_time", System.currentTimeMillis());
            return note(n);
        });
        s.buss("GET", "/note", r -> {
            User me = r.user();
            long since = r.ql("since", 0);
            JSONArray out = new JSONArray();
            for (JSONObject n : st.notes.values()) {
                if (String.valueOf(me.id).equals(n.getString("user_id")) && n.getLongValue("update_time") >= since) {
                    out.add(note(n));
                }
            }
            return out;
        });

        // sticker libraries the operators put up (StandInHttp.putFaceLib): the list, then one's stickers
        s.buss("GET", "/face/lib", r -> {
            r.user();
            JSONArray out = new JSONArray();
            for (JSONObject lib : st.faceLibs.values()) {
                JSONObject o = new JSONObject(true);
                o.putAll(lib);
                o.remove("faces");
                out.add(o);
            }
            return out;
        });
        s.buss("GET", "/face/lib/([^/]+)", r -> {
            r.user();
            JSONObject lib = st.faceLibs.get(r.p(1));
            if (lib == null) throw ApiError.notFound("face lib " + r.p(1));
            return lib.getJSONArray("faces");
        });
    }

    /** A new sticker library; its cover and stickers are served at /file/{key}. */
    static String putFaceLib(State st, String name, byte[] cover, Map<String, byte[]> faces) {
        String id = String.valueOf(st.newId());
        JSONObject lib = new JSONObject(true);
        lib.put("facelib_id", id);
        lib.put("facelib_desc", name);
        lib.put("facelib_url", CommonRoutes.downloadUrl(faceFile(st, id, "cover", cover)));
        JSONArray list = new JSONArray();
        int n = 0;
        for (Map.Entry<String, byte[]> e : faces.entrySet()) {
            String faceId = id + "_" + (++n);
            JSONObject f = new JSONObject(true);
            f.put("face_id", faceId);
            f.put("face_desc", e.getKey());
            f.put("face_url", CommonRoutes.downloadUrl(faceFile(st, id, faceId, e.getValue())));
            list.add(f);
        }
        lib.put("faces", list);
        st.faceLibs.put(id, lib);
        return id;
    }

    private static String faceFile(State st, String libId, String name, byte[] picture) {
        String key = "face/" + libId + "/" + name;
        st.fileBytes.put(key, picture);
        return key;
    }

    /** a meeting as the app reads it: status 0 booked, 1 on now, 2 over */
    private static JSONObject meetingView(JSONObject m) {
        JSONObject o = new JSONObject(true);
        o.putAll(m);
        long now = System.currentTimeMillis();
        long start = Req.toLong(m.get("start_time"), 0);
        long end = Req.toLong(m.get("end_time"), 0);
        o.put("status", end > 0 && now > end ? 2 : start > 0 && now < start ? 0 : 1);
        return o;
    }

    private static void signal(String type, JSONObject m) {
        JSONObject body = new JSONObject(true);
        body.put("signalType", type);
        body.put("id", m.getString("meeting_id"));
        List<String> to = new ArrayList<String>();
        for (Object o : m.getJSONArray("members")) to.add(((JSONObject) o).getString("user_id"));
        StandInHttp.fire("meeting", body, to);
    }

    private static JSONObject note(JSONObject n) {
        JSONObject o = new JSONObject(true);
        o.putAll(n);
        o.remove("readers");
        return o;
    }

    /** the note's writer, or one it was sent to in a chat */
    private static boolean mayRead(JSONObject n, String userId) {
        JSONArray readers = n.getJSONArray("readers");
        return userId.equals(n.getString("user_id")) || (readers != null && readers.contains(userId));
    }

    private static JSONObject ownNote(State st, User me, long id) {
        JSONObject n = st.notes.get(id);
        if (n == null || !String.valueOf(me.id).equals(n.getString("user_id"))) throw ApiError.notFound("note " + id);
        return n;
    }

    private static JSONObject meeting(State st, String id) {
        JSONObject m = st.meetings.get(id);
        if (m == null) throw ApiError.notFound("meeting " + id);
        return m;
    }

    private static JSONObject member(long uid, int cid) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", String.valueOf(uid));
        o.put("cid", String.valueOf(cid));
        return o;
    }

    /** the member's channel id in the meeting, added when asked */
    private static String cidOf(JSONObject m, long uid, boolean add) {
        JSONArray members = m.getJSONArray("members");
        int max = 0;
        for (Object o : members) {
            JSONObject mm = (JSONObject) o;
            if (mm.getLongValue("user_id") == uid) return mm.getString("cid");
            max = Math.max(max, mm.getIntValue("cid"));
        }
        if (!add || uid == 0) return "";
        JSONObject mm = member(uid, max + 1);
        members.add(mm);
        return mm.getString("cid");
    }
}
