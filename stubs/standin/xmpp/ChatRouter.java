// STAND-IN (not part of the app): the protocol and the in-memory data of the stand-in chat server.
package standin.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.Accounts;
import standin.http.StandInHttp;
import standin.xmpp.XmppServer.Session;

/**
 * Handles the login and the app's IQs. Users and groups are keyed by the name part of their JIDs,
 * whatever the domain. Every stored item (chat, invite, group notice, signal) takes the next key of
 * one counter, which counts up from the clock in seconds (so no key is "0", which the app reads
 * as "no key", and keys still grow after a restart of this server; the app parses them as int).
 * sync answers the items after the key the client sends, getkey the newest key. Stored data lives
 * until stop().
 */
final class ChatRouter {
    private static final String NAMESPACE = "urn:selmera:json";
    private static final int DEFAULT_LIMIT = 100;

    private long lastKey = now();
    private long groupSeq = 0;
    private final Map<String, List<Session>> online = new HashMap<String, List<Session>>();
    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Group> groups = new HashMap<String, Group>();
    /**
     * Groups changed under this object's lock, told to the HTTP stand-in once the lock is let go
     * (that server calls in here while it holds its own lock).
     */
    private final List<Object[]> groupChanges = new ArrayList<Object[]>();
    /** chat messages carried (sender, recipients, body), told to the HTTP stand-in likewise */
    private final List<Object[]> chats = new ArrayList<Object[]>();

    /** One synced item, as the sync and sigsync results carry it. */
    private static final class Item {
        long key;
        String type;
        String id;
        String from;
        String to;
        long timestamp;
        String body;

        JSONObject toJson(boolean withType) {
            JSONObject json = new JSONObject(true);
            json.put("synckey", String.valueOf(key));
            if (withType) {
                json.put("type", type);
                json.put("id", id);
            }
            json.put("from", from);
            json.put("to", to);
            json.put("timestamp", String.valueOf(timestamp));
            json.put("body", body);
            return json;
        }
    }

    private static final class Contact {
        String remarkName;
        int black;
        int star;
        int mute;
    }

    private static final class User {
        final Map<String, Contact> contacts = new LinkedHashMap<String, Contact>();
        /** Groups in this user's roster, with the mute flag. */
        final Map<String, Integer> groups = new LinkedHashMap<String, Integer>();
        /** Users whose friend request is waiting for this user's answer. */
        final Set<String> requestsFrom = new LinkedHashSet<String>();
        final List<Item> log = new ArrayList<Item>();
        final List<Item> signals = new ArrayList<Item>();
    }

    private static final class Group {
        String id;
        String jid;
        String name;
        String tag = "";
        String label = "";
        String desc = "";
        String headUrl = "";
        String owner;
        String creator;
        long ct;
        /** member user id -> the name shown in the group */
        final Map<String, String> members = new LinkedHashMap<String, String>();
        final List<Item> log = new ArrayList<Item>();
    }

    /** A parsed request IQ. */
    private static final class Request {
        String type;
        String id;
        String to;
        Object body;

        JSONObject bodyObject() {
            return body instanceof JSONObject ? (JSONObject) body : new JSONObject();
        }

        String bodyText() {
            return body == null ? "{}" : JSON.toJSONString(body);
        }
    }

    synchronized void reset() {
        lastKey = now();
        groupSeq = 0;
        online.clear();
        users.clear();
        groups.clear();
        groupChanges.clear();
    }

    // ------------------------------------------------------------------ login

    void login(Session session, Element auth) {
        String userId = auth.getAttribute("user");
        String token = auth.getAttribute("token");
        String devId = auth.getAttribute("dev_id");
        String devName = auth.getAttribute("dev_name");
        if (userId.isEmpty() || !Accounts.checkToken(userId, token)) {
            session.send("<failure condition=\"not-authorized\"><text lang=\"en\">Invalid user or token</text></failure>");
            return;
        }
        List<Session> previous;
        synchronized (this) {
            previous = new ArrayList<Session>(sessionsOf(userId));
            for (Session other : previous) {
                // An automatic re-login does not push out another device that holds the account.
                if (!devId.equals(other.devId) && "2".equals(auth.getAttribute("login_type"))) {
                    session.send("<failure condition=\"not-authorized\"><text lang=\"device-conflict\">"
                            + escape(other.devName) + "</text></failure>");
                    return;
                }
            }
            String domain = auth.getAttribute("domain");
            session.userId = userId;
            session.domain = domain.isEmpty() ? "localhost" : domain;
            session.devId = devId;
            session.devName = devName;
            String resource = auth.getAttribute("resource");
            session.fullJid = userId + "@" + session.domain + (resource.isEmpty() ? "" : "/" + resource);
            user(userId);
            online.get(userId).add(session);
        }
        for (Session other : previous) {
            if (devId.equals(other.devId)) {
                other.close();
            } else {
                other.close("conflict", devName);
            }
        }
        session.send("<success jid=\"" + escape(session.fullJid) + "\"/>");
    }

    synchronized void logout(Session session) {
        if (session.userId != null) {
            sessionsOf(session.userId).remove(session);
        }
    }

    // ------------------------------------------------------------------ IQs

    void handleIQ(Session session, Element element) {
        Request req = new Request();
        req.type = element.getAttribute("type");
        req.id = element.getAttribute("id");
        req.to = element.hasAttribute("to") ? element.getAttribute("to") : null;
        NodeList json = element.getElementsByTagName("json");
        if (json.getLength() > 0 && !json.item(0).getTextContent().trim().isEmpty()) {
            JSONObject content = JSON.parseObject(json.item(0).getTextContent(), Feature.OrderedField);
            req.body = content.get("body");
        }
        if (req.type.endsWith("_result") || "result".equals(req.type) || "error".equals(req.type)) {
            return;
        }
        boolean endSession = false;
        synchronized (this) {
            try {
                endSession = dispatch(session, req);
            } catch (RuntimeException e) {
                error(session, req, "400", "Bad request: " + e);
            }
        }
        tellHttp();
        if (endSession) {
            session.send("<close/>");
            session.close();
        }
    }

    // ------------------------------------------------------------------ the HTTP stand-in

    /** A group as it is now, to be told to the HTTP stand-in. */
    private void changed(Group g) {
        groupChanges.add(new Object[] {g.id, g.name, g.owner, new ArrayList<String>(g.members.keySet())});
    }

    @SuppressWarnings("unchecked")
    private void tellHttp() {
        List<Object[]> changes;
        List<Object[]> carried;
        synchronized (this) {
            changes = new ArrayList<Object[]>(groupChanges);
            groupChanges.clear();
            carried = new ArrayList<Object[]>(chats);
            chats.clear();
        }
        for (Object[] c : changes) {
            StandInHttp.putGroup((String) c[0], (String) c[1], (String) c[2], (List<String>) c[3]);
        }
        for (Object[] c : carried) {
            StandInHttp.chatted((String) c[0], (List<String>) c[1], (String) c[2]);
        }
    }

    /** A user who joined a group over HTTP (its QR code) becomes a member here too. */
    void joinedOverHttp(String groupId, String userId) {
        synchronized (this) {
            Group g = groups.get(name(groupId));
            if (g != null) {
                String domain = g.jid.substring(g.jid.indexOf('@') + 1);
                addMembers(g, userId, domain, new String[] {userId});
            }
        }
        tellHttp();
    }

    /**
     * A message the HTTP stand-in sends into a chat for a user (a share from another app): stored
     * as that user's chat or gchat item, as if sent over this server, and announced to the
     * recipients and to the sender's own devices.
     */
    synchronized void sentOverHttp(String type, String from, String to, String body) {
        String me = name(from);
        String domain = to.indexOf('@') > 0 ? bare(to).substring(bare(to).indexOf('@') + 1) : "localhost";
        String myJid = me + "@" + domain;
        if ("gchat".equals(type)) {
            Group g = groups.get(name(to));
            if (g == null || !g.members.containsKey(me)) {
                return;
            }
            g.log.add(item("gchat", UUID.randomUUID().toString(), myJid, g.jid, body));
            notifyMembers(g, null, "gnotify");
            return;
        }
        String target = name(to);
        Item item = item("chat", UUID.randomUUID().toString(), myJid, target + "@" + domain, body);
        user(target).log.add(item);
        if (!target.equals(me)) {
            user(me).log.add(item);
            notifyUser(me, "notify", target + "@" + domain);
        }
        notifyUser(target, "notify", myJid);
    }

    /**
     * A signal the HTTP stand-in pushes (e.g. sigtype "meeting"): stored for each user as
     * {"sigtype","sigbody"}, which sigsync hands on, and announced with a signotify message.
     */
    synchronized void signalFromHttp(String sigtype, JSONObject sigbody, List<String> userIds) {
        JSONObject body = new JSONObject(true);
        body.put("sigtype", sigtype);
        body.put("sigbody", sigbody);
        for (String userId : userIds) {
            String domain = "localhost";
            for (Session s : sessionsOf(userId)) {
                domain = s.domain;
            }
            user(userId).signals.add(item("signal", UUID.randomUUID().toString(), domain, userId + "@" + domain,
                    body.toJSONString()));
            notifyUser(userId, "signotify", domain);
        }
    }

    /**
     * A phone announcement from the server's admin (user 10002): a notify message whose body is
     * {"info": text}, sent to each device of the user that is online now.
     */
    synchronized void announce(String userId, String info) {
        JSONObject body = new JSONObject(true);
        body.put("info", info);
        for (Session session : new ArrayList<Session>(sessionsOf(name(userId)))) {
            session.send("<message type=\"notify\" id=\"" + UUID.randomUUID() + "\" from=\"10002@" + escape(session.domain)
                    + "\" to=\"" + escape(session.fullJid) + "\"><body>" + escape(body.toJSONString()) + "</body></message>");
        }
    }

    /** Returns true when the session is to end after the answer (devlogout). */
    private boolean dispatch(Session s, Request req) {
        String me = s.userId;
        String myJid = bare(s.fullJid);
        switch (req.type) {
            case "roster":
                reply(s, req, roster(s));
                return false;
            case "chat": {
                if (req.to == null) {
                    error(s, req, "400", "No recipient");
                    return false;
                }
                String target = name(req.to);
                Item item = item("chat", req.id, myJid, bare(req.to), req.bodyText());
                user(target).log.add(item);
                if (!target.equals(me)) {
                    user(me).log.add(item);
                }
                chats.add(new Object[] {me, java.util.Collections.singletonList(target), req.bodyText()});
                reply(s, req, new JSONObject());
                notifyUser(target, "notify", myJid);
                return false;
            }
            case "gchat": {
                Group g = memberGroup(s, req);
                if (g == null) {
                    return false;
                }
                g.log.add(item("gchat", req.id, myJid, bare(req.to), req.bodyText()));
                chats.add(new Object[] {me, new ArrayList<String>(g.members.keySet()), req.bodyText()});
                reply(s, req, new JSONObject());
                notifyMembers(g, me, "gnotify");
                return false;
            }
            case "getkey": {
                JSONObject result = new JSONObject(true);
                result.put("synckey", String.valueOf(lastKey));
                JSONArray keys = new JSONArray();
                JSONArray asked = req.bodyObject().getJSONArray("gchat");
                if (asked != null) {
                    for (Object gjid : asked) {
                        JSONObject key = new JSONObject(true);
                        key.put("jid", gjid);
                        key.put("synckey", String.valueOf(lastKey));
                        keys.add(key);
                    }
                }
                result.put("gchat", keys);
                reply(s, req, result);
                return false;
            }
            case "sync":
                reply(s, req, sync(me, req.bodyObject()));
                return false;
            case "sigsync": {
                JSONObject signal = req.bodyObject().getJSONObject("signal");
                JSONObject page = page(user(me).signals, signal == null ? new JSONObject() : signal, false);
                page.put("count", String.valueOf(page.getIntValue("count")));
                JSONObject result = new JSONObject(true);
                result.put("signal", page);
                reply(s, req, result);
                return false;
            }
            case "signal": {
                String target = name(req.to);
                user(target).signals.add(item("signal", req.id, myJid, bare(req.to), req.bodyText()));
                reply(s, req, new JSONObject());
                notifyUser(target, "signotify", myJid);
                return false;
            }
            case "gsignal": {
                Group g = memberGroup(s, req);
                if (g == null) {
                    return false;
                }
                Item item = item("gsignal", req.id, myJid, g.jid, req.bodyText());
                for (String member : g.members.keySet()) {
                    if (!member.equals(me)) {
                        user(member).signals.add(item);
                        notifyUser(member, "gsignotify", g.jid);
                    }
                }
                reply(s, req, new JSONObject());
                return false;
            }
            case "invite": {
                String target = name(req.to);
                Item item = item("invite", req.id, myJid, bare(req.to), req.bodyText());
                user(target).log.add(item);
                user(me).log.add(item);
                user(target).requestsFrom.add(me);
                reply(s, req, new JSONObject());
                notifyUser(target, "notify", myJid);
                return false;
            }
            case "rinvite": {
                String inviter = name(req.to);
                if (!user(me).requestsFrom.remove(inviter)) {
                    error(s, req, "404", "No friend request from " + inviter);
                    return false;
                }
                if ("yes".equals(req.bodyObject().getString("reply"))) {
                    user(me).contacts.put(inviter, new Contact());
                    user(inviter).contacts.put(me, new Contact());
                    Item item = item("rinvite", req.id, myJid, bare(req.to), req.bodyText());
                    user(inviter).log.add(item);
                    user(me).log.add(item);
                    notifyUser(inviter, "notify", myJid);
                }
                reply(s, req, new JSONObject());
                return false;
            }
            case "dcontact": {
                String target = name(req.to);
                user(me).contacts.remove(target);
                user(target).contacts.remove(me);
                Item item = item("dcontact", req.id, myJid, bare(req.to), req.bodyText());
                user(target).log.add(item);
                user(me).log.add(item);
                reply(s, req, new JSONObject());
                notifyUser(target, "notify", myJid);
                return false;
            }
            case "ucontact":
                updateContact(me, req.bodyObject());
                reply(s, req, new JSONObject());
                return false;
            case "gcreate":
                createGroup(s, req);
                return false;
            case "gget": {
                Group g = group(s, req);
                if (g != null) {
                    reply(s, req, groupData(g, s.domain));
                }
                return false;
            }
            case "ginvite":
                inviteMembers(s, req);
                return false;
            case "gjoin": {
                Group g = group(s, req);
                if (g == null) {
                    return false;
                }
                addMembers(g, s.userId, s.domain, new String[] {me});
                reply(s, req, new JSONObject());
                return false;
            }
            case "gremove":
                removeMembers(s, req);
                return false;
            case "gupdate":
                updateGroup(s, req);
                return false;
            case "gowner":
                changeOwner(s, req);
                return false;
            case "gaddroster":
            case "gdeleteroster": {
                Group g = group(s, req);
                if (g == null) {
                    return false;
                }
                if ("gaddroster".equals(req.type)) {
                    user(me).groups.put(g.id, 0);
                } else {
                    user(me).groups.remove(g.id);
                }
                reply(s, req, new JSONObject());
                return false;
            }
            case "devlogout":
                reply(s, req, null);
                return true;
            default:
                error(s, req, "501", "Unsupported IQ type " + req.type);
                return false;
        }
    }

    // ------------------------------------------------------------------ contacts and sync

    private JSONObject roster(Session s) {
        User u = user(s.userId);
        JSONArray roster = new JSONArray();
        for (Map.Entry<String, Contact> entry : u.contacts.entrySet()) {
            Contact c = entry.getValue();
            JSONObject remark = new JSONObject(true);
            remark.put("remark_name", c.remarkName);
            JSONObject prop = new JSONObject(true);
            prop.put("remark", remark);
            prop.put("black", c.black);
            prop.put("star", c.star);
            prop.put("mute", c.mute);
            roster.add(rosterEntry(entry.getKey() + "@" + s.domain, "person", prop));
        }
        for (Map.Entry<String, Integer> entry : u.groups.entrySet()) {
            Group g = groups.get(entry.getKey());
            if (g != null) {
                JSONObject prop = new JSONObject(true);
                prop.put("mute", entry.getValue());
                roster.add(rosterEntry(g.jid, "group", prop));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("roster", roster);
        return result;
    }

    private static JSONObject rosterEntry(String jid, String type, JSONObject prop) {
        JSONObject entry = new JSONObject(true);
        entry.put("jid", jid);
        entry.put("type", type);
        entry.put("prop", prop);
        return entry;
    }

    /** A person's remark and flags, or a group's mute flag, as the sender sees them. */
    private void updateContact(String me, JSONObject body) {
        String target = name(body.getString("jid"));
        User u = user(me);
        if (groups.containsKey(target)) {
            u.groups.put(target, body.getIntValue("mute"));
            return;
        }
        Contact c = u.contacts.get(target);
        if (c == null) {
            c = new Contact();
            u.contacts.put(target, c);
        }
        if (body.containsKey("remark_name")) {
            c.remarkName = body.getString("remark_name");
        }
        c.black = body.getIntValue("black");
        c.star = body.getIntValue("star");
        c.mute = body.getIntValue("mute");
    }

    private JSONObject sync(String me, JSONObject body) {
        JSONObject result = new JSONObject(true);
        JSONObject chat = body.getJSONObject("chat");
        if (chat != null) {
            result.put("chat", page(user(me).log, chat, true));
        }
        JSONArray gchats = body.getJSONArray("gchat");
        if (gchats != null) {
            JSONArray groupPages = new JSONArray();
            for (int i = 0; i < gchats.size(); i++) {
                JSONObject request = gchats.getJSONObject(i);
                Group g = groups.get(name(request.getString("gjid")));
                JSONObject page = page(g == null ? new ArrayList<Item>() : g.log, request, true);
                JSONObject groupPage = new JSONObject(true);
                groupPage.put("gjid", request.getString("gjid"));
                groupPage.put("count", page.get("count"));
                groupPage.put("data", page.get("data"));
                groupPages.add(groupPage);
            }
            result.put("gchat", groupPages);
        }
        return result;
    }

    /**
     * The items after synckey: count is how many there are, data the page limitOffset/limitCount
     * of them.
     */
    private static JSONObject page(List<Item> items, JSONObject request, boolean withType) {
        long after = key(request.getString("synckey"));
        int offset = request.getIntValue("limitOffset");
        int limit = request.getIntValue("limitCount");
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }
        List<Item> newer = new ArrayList<Item>();
        for (Item item : items) {
            if (item.key > after) {
                newer.add(item);
            }
        }
        JSONArray data = new JSONArray();
        for (int i = Math.max(offset, 0); i < newer.size() && data.size() < limit; i++) {
            data.add(newer.get(i).toJson(withType));
        }
        JSONObject page = new JSONObject(true);
        page.put("count", newer.size());
        page.put("data", data);
        return page;
    }

    private static long key(String key) {
        return key == null || key.trim().isEmpty() ? 0 : Long.parseLong(key.trim());
    }

    // ------------------------------------------------------------------ groups

    private void createGroup(Session s, Request req) {
        JSONObject body = req.bodyObject();
        Group g = new Group();
        g.id = "g" + (++groupSeq);
        g.jid = g.id + "@" + s.domain;
        g.name = body.getString("name");
        g.tag = body.getString("tag") == null ? "" : body.getString("tag");
        g.owner = s.userId;
        g.creator = s.userId;
        g.ct = now();
        groups.put(g.id, g);
        g.members.put(s.userId, null);
        user(s.userId).groups.put(g.id, 0);
        changed(g);
        JSONObject result = new JSONObject(true);
        result.put("jid", g.jid);
        reply(s, req, result);
    }

    private void inviteMembers(Session s, Request req) {
        Group g = memberGroup(s, req);
        if (g == null) {
            return;
        }
        JSONArray members = req.bodyObject().getJSONArray("members");
        if (members != null && !members.isEmpty()) {
            addMembers(g, s.userId, s.domain, members.toArray(new String[0]));
        }
        reply(s, req, new JSONObject());
    }

    /** Adds the members not yet in, with a ginvite notice in the group's log. */
    private void addMembers(Group g, String by, String domain, String[] jids) {
        JSONArray added = new JSONArray();
        for (String jid : jids) {
            String member = name(jid);
            if (!g.members.containsKey(member)) {
                g.members.put(member, null);
                user(member).groups.put(g.id, 0);
                added.add(member + "@" + domain);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        JSONObject notice = new JSONObject(true);
        notice.put("members", added);
        g.log.add(item("ginvite", UUID.randomUUID().toString(), by + "@" + domain, g.jid, notice.toJSONString()));
        // the inviter too: the app learns a group's members from this notice
        notifyMembers(g, null, "gnotify");
        changed(g);
    }

    private void removeMembers(Session s, Request req) {
        Group g = memberGroup(s, req);
        if (g == null) {
            return;
        }
        JSONArray members = req.bodyObject().getJSONArray("members");
        List<String> removed = new ArrayList<String>();
        for (int i = 0; members != null && i < members.size(); i++) {
            removed.add(name(members.getString(i)));
        }
        boolean leavingOnly = removed.size() == 1 && removed.get(0).equals(s.userId);
        if (!leavingOnly && !s.userId.equals(g.owner)) {
            error(s, req, "403", "Only the owner removes members");
            return;
        }
        List<String> before = new ArrayList<String>(g.members.keySet());
        JSONArray gone = new JSONArray();
        for (String member : removed) {
            if (before.contains(member)) {
                g.members.remove(member);
                user(member).groups.remove(g.id);
                gone.add(member + "@" + s.domain);
            }
        }
        if (!g.members.containsKey(g.owner) && !g.members.isEmpty()) {
            g.owner = g.members.keySet().iterator().next();
        }
        JSONObject notice = new JSONObject(true);
        notice.put("members", gone);
        g.log.add(item("gremove", req.id, bare(s.fullJid), g.jid, notice.toJSONString()));
        changed(g);
        reply(s, req, new JSONObject());
        for (String member : before) {
            notifyUser(member, "gnotify", g.jid);
        }
    }

    private void updateGroup(Session s, Request req) {
        Group g = memberGroup(s, req);
        if (g == null) {
            return;
        }
        JSONObject body = req.bodyObject();
        if (body.getString("name") != null) {
            g.name = body.getString("name");
        }
        if (body.getString("tag") != null) {
            g.tag = body.getString("tag");
        }
        if (body.getString("desc") != null) {
            g.desc = body.getString("desc");
        }
        JSONObject head = body.getJSONObject("head");
        if (head != null && head.getString("url") != null) {
            g.headUrl = head.getString("url");
        }
        JSONArray members = body.getJSONArray("members");
        for (int i = 0; members != null && i < members.size(); i++) {
            String member = name(members.getJSONObject(i).getString("jid"));
            if (g.members.containsKey(member)) {
                g.members.put(member, members.getJSONObject(i).getString("remark_name"));
            }
        }
        JSONObject notice = groupData(g, s.domain);
        g.log.add(item("gupdate", req.id, bare(s.fullJid), g.jid, notice.toJSONString()));
        changed(g);
        reply(s, req, new JSONObject());
        notifyMembers(g, null, "gnotify");
    }

    /** The new owner is the first member named in the body. */
    private void changeOwner(Session s, Request req) {
        Group g = memberGroup(s, req);
        if (g == null) {
            return;
        }
        JSONArray members = req.bodyObject().getJSONArray("members");
        String owner = members == null || members.isEmpty() ? null : name(members.getJSONObject(0).getString("jid"));
        if (!s.userId.equals(g.owner) || owner == null || !g.members.containsKey(owner)) {
            error(s, req, "403", "Only the owner hands the group to a member");
            return;
        }
        g.owner = owner;
        JSONObject notice = new JSONObject(true);
        notice.put("owner", owner + "@" + s.domain);
        g.log.add(item("gowner", req.id, bare(s.fullJid), g.jid, notice.toJSONString()));
        changed(g);
        reply(s, req, new JSONObject());
        notifyMembers(g, null, "gnotify");
    }

    private static JSONObject groupData(Group g, String domain) {
        JSONObject data = new JSONObject(true);
        data.put("jid", g.jid);
        data.put("name", g.name);
        data.put("tag", g.tag);
        data.put("label", g.label);
        data.put("desc", g.desc);
        data.put("ct", String.valueOf(g.ct));
        data.put("creator", g.creator + "@" + domain);
        data.put("owner", g.owner + "@" + domain);
        data.put("size", String.valueOf(g.members.size()));
        JSONObject head = new JSONObject(true);
        head.put("url", g.headUrl);
        data.put("head", head);
        JSONArray members = new JSONArray();
        for (Map.Entry<String, String> member : g.members.entrySet()) {
            JSONObject m = new JSONObject(true);
            m.put("jid", member.getKey() + "@" + domain);
            m.put("remark_name", member.getValue());
            members.add(m);
        }
        data.put("members", members);
        return data;
    }

    private Group group(Session s, Request req) {
        Group g = req.to == null ? null : groups.get(name(req.to));
        if (g == null) {
            error(s, req, "404", "No such group " + req.to);
        }
        return g;
    }

    private Group memberGroup(Session s, Request req) {
        Group g = group(s, req);
        if (g != null && !g.members.containsKey(s.userId)) {
            error(s, req, "403", "Not a member of " + g.jid);
            return null;
        }
        return g;
    }

    // ------------------------------------------------------------------ helpers

    private Item item(String type, String id, String from, String to, String body) {
        Item item = new Item();
        lastKey = Math.max(lastKey + 1, now());
        item.key = lastKey;
        item.type = type;
        item.id = id;
        item.from = from;
        item.to = to;
        item.timestamp = now();
        item.body = body;
        return item;
    }

    private User user(String userId) {
        User u = users.get(userId);
        if (u == null) {
            u = new User();
            users.put(userId, u);
            online.put(userId, new ArrayList<Session>());
        }
        return u;
    }

    private List<Session> sessionsOf(String userId) {
        user(userId);
        return online.get(userId);
    }

    private void notifyUser(String userId, String type, String from) {
        for (Session session : new ArrayList<Session>(sessionsOf(userId))) {
            session.send("<message type=\"" + type + "\" id=\"" + UUID.randomUUID() + "\" from=\"" + escape(from)
                    + "\" to=\"" + escape(session.fullJid) + "\"/>");
        }
    }

    /** Tells every member but one (except may be null: all of them). */
    private void notifyMembers(Group g, String except, String type) {
        for (String member : g.members.keySet()) {
            if (!member.equals(except)) {
                notifyUser(member, type, g.jid);
            }
        }
    }

    private static void reply(Session s, Request req, JSONObject body) {
        s.send(iq(req.type + "_result", req, s, body));
    }

    private static void error(Session s, Request req, String code, String msg) {
        JSONObject body = new JSONObject(true);
        body.put("type", req.type);
        body.put("code", code);
        body.put("msg", msg);
        s.send(iq("error", req, s, body));
    }

    /** The answer comes from the address the request was sent to. */
    private static String iq(String type, Request req, Session s, JSONObject body) {
        JSONObject json = new JSONObject(true);
        json.put("type", type);
        json.put("ver", "1.0");
        if (body != null) {
            json.put("body", body);
        }
        return "<iq id=\"" + escape(req.id) + "\" to=\"" + escape(s.fullJid) + "\" from=\""
                + escape(req.to == null ? s.domain : req.to) + "\" type=\"" + type + "\"><json xmlns=\"" + NAMESPACE
                + "\">" + escape(json.toJSONString()) + "</json></iq>";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The name part of a JID: "12@host/res" gives "12". */
    static String name(String jid) {
        String bare = bare(jid);
        int at = bare.lastIndexOf('@');
        return (at <= 0 ? bare : bare.substring(0, at)).toLowerCase();
    }

    static String bare(String jid) {
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\n': out.append("&#10;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
