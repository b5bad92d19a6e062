// Stand-in for the app's HTTP servers (SSO and BUSS): the circle (/post, /contract, /like,
// /report, /follow|fans/post/count); a like or comment is told to the post's author as a
// "mn_yunquan_my" signal through the chat stand-in.
package standin.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Posts keep what the publish form sent; the server adds id, creator, times, state and counts.
 * post_status: 0 draft, 1 published, 2 applied, 3 in progress, 6 completed (LivePostStatus).
 * An applicant's apply_status: 0 applied, 1 accepted, 2 said done, 3 done.
 */
final class PostRoutes {
    private PostRoutes() {
    }

    static final int TYPE_JOB = 2;
    static final int APPLY_WAIT = 0;
    static final int APPLY_ACCEPTED = 1;
    static final int APPLY_SUBMITTED = 2;
    static final int APPLY_DONE = 3;

    /** form keys that are not stored as sent */
    private static final Set<String> FORM_SKIP = new HashSet<String>(Arrays.asList(
            "content", "contentList", "pictures", "post_id", "creater", "create_time", "deleted",
            "canceled", "reported", "post_status", "like_count", "comment_count", "read_count",
            "repost_count"));

    static void register(StandInHttp s) {
        final State st = s.state;

        // publish (announce 1) or keep a draft (announce 0)
        s.buss("POST", "/post", r -> {
            User me = r.user();
            Post p = new Post(st.newId(), me.id);
            long now = System.currentTimeMillis();
            p.f.put("create_time", now);
            fill(p, r.obj(), now);
            st.posts.put(p.id, p);
            return render(st, me, p, true, true, true);
        });
        s.buss("PUT", "/post/(\\d+)", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            fill(p, r.obj(), System.currentTimeMillis());
            return render(st, me, p, true, true, true);
        });
        s.buss("POST", "/post/(\\d+)/reedit", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            p.f.put("canceled", 0);
            fill(p, r.obj(), System.currentTimeMillis());
            return render(st, me, p, true, true, true);
        });
        // ?delete=0 takes it down (canceled), ?delete=1 deletes it
        s.buss("POST", "/post/(\\d+)/cancel", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            p.f.put("1".equals(r.q("delete")) ? "deleted" : "canceled", 1);
            p.f.put("update_time", System.currentTimeMillis());
            return render(st, me, p, false, false, false);
        });

        s.buss("GET", "/post/(\\d+)", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            if (!p.announced() && p.creator != me.id) throw ApiError.post("帖子不存在");
            return render(st, me, p, !"0".equals(r.q("like")), !"0".equals(r.q("comment")),
                    !"0".equals(r.q("apply")));
        });
        s.buss("GET", "/post/batch", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            for (long id : ids(r.q("ids"))) {
                Post p = st.posts.get(id);
                if (p != null && (p.announced() || p.creator == me.id)) {
                    out.add(render(st, me, p, "1".equals(r.q("like")), "1".equals(r.q("comment")),
                            "1".equals(r.q("apply"))));
                }
            }
            return out;
        });
        // what changed on posts the app shows: counts and state
        s.buss("GET", "/post/info/timeline", r -> {
            User me = r.user();
            JSONArray out = new JSONArray();
            for (long id : ids(r.q("ids"))) {
                Post p = st.posts.get(id);
                if (p == null) continue;
                JSONObject full = render(st, me, p, false, false, false);
                JSONObject o = new JSONObject(true);
                for (String k : new String[] {"post_id", "post_status", "deleted", "applyed",
                        "invited", "contracted", "applyed_end", "ended", "announce_time",
                        "applyed_time", "applyed_end_time", "ended_time", "invited_time",
                        "contracted_time", "party_time", "complete_time", "reported", "canceled",
                        "like", "like_count", "comment_count", "read_count", "repost_count",
                        "promotion", "dpromotion"}) {
                    o.put(k, full.get(k));
                }
                o.put("udpate_time", full.get("update_time"));
                o.put("contract_user_id", full.get("contract_user_id"));
                out.add(o);
            }
            return out;
        });

        // the circle: published posts of everyone the viewer hasn't blocked
        s.buss("GET", "/post/circle", r -> {
            User me = r.user();
            long type = r.ql("type", 0);
            long relation = r.ql("relation", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Post p : st.posts.values()) {
                if (!p.visible()) continue;
                User c = st.userById(p.creator);
                if (me.blacks.contains(p.creator) || (c != null && c.blacks.contains(me.id))) continue;
                if (type > 0 && p.f.getIntValue("post_type") != type) continue;
                if (relation == 1 && p.creator != me.id && !me.follows.containsKey(p.creator)) continue;
                list.add(render(st, me, p, true, true, false));
            }
            return Paging.page(list, r, "announce_time2");
        });

        // one user's posts (their page, my drafts, my jobs)
        s.buss("GET", "/post/user", r -> {
            User me = r.user();
            long uid = r.ql("uid", me.id);
            return userPosts(st, me, uid, r);
        });
        s.buss("GET", "/post", r -> {
            User me = r.user();
            return userPosts(st, me, me.id, r);
        });
        s.buss("GET", "/post/top", r -> {
            r.user();
            long uid = r.ql("uid", 0);
            JSONArray out = new JSONArray();
            for (Post p : st.posts.values()) {
                if (p.creator == uid && p.top && p.visible()) out.add(p.id);
            }
            return out;
        });
        s.buss("POST", "/post/(\\d+)/top", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            p.top = true;
            return render(st, me, p, false, false, false);
        });
        s.buss("DELETE", "/post/(\\d+)/top", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            p.top = false;
            return render(st, me, p, false, false, false);
        });
        // promoted posts shown as the circle's banner
        s.buss("GET", "/post/slider", r -> {
            User me = r.user();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Post p : st.posts.values()) {
                if (p.visible() && p.f.getIntValue("promotion") == 1) list.add(render(st, me, p, false, false, false));
            }
            return Paging.page(list, r, "announce_time2");
        });
        // how many promotions one may still publish today (3 a day)
        s.buss("GET", "/post/confine", r -> {
            User me = r.user();
            long dayStart = System.currentTimeMillis() - System.currentTimeMillis() % 86400000L;
            int today = 0;
            for (Post p : st.posts.values()) {
                if (p.creator == me.id && p.f.getIntValue("promotion") == 1
                        && p.f.getLongValue("create_time") >= dayStart) today++;
            }
            JSONObject o = new JSONObject(true);
            o.put("promotion_count", Math.max(0, 3 - today));
            o.put("promotion_count_desc", "今日还可发布" + Math.max(0, 3 - today) + "条推广");
            o.put("expire_time_desc", "推广有效期7天");
            o.put("expire_desc", "到期后自动下架");
            return o;
        });

        // likes: POST toggles, GET lists
        s.buss("POST", "/post/(\\d+)/like", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            if (p.likes.remove(me.id) == null) {
                p.likes.put(me.id, System.currentTimeMillis());
                notice(st, me, p, LIKE_NOTE, null);
            }
            return render(st, me, p, false, false, false);
        });
        s.buss("GET", "/post/(\\d+)/like", r -> likers(st, r));
        s.buss("GET", "/like/post/(\\d+)", r -> likers(st, r));

        s.buss("POST", "/post/(\\d+)/read", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            p.reads.add(me.id);
            JSONObject o = new JSONObject();
            o.put("read_count", p.reads.size());
            return o;
        });
        s.buss("POST", "/post/(\\d+)/share", r -> {
            r.user();
            Post p = need(st, r.pl(1));
            p.shares++;
            JSONObject o = new JSONObject();
            o.put("url", "http://127.0.0.1:" + StandInHttp.BUSS_PORT + "/post/" + p.id);
            return o;
        });
        // repost into the circle, optionally with a comment on the original
        s.buss("POST", "/post/(\\d+)/repost", r -> {
            User me = r.user();
            Post orig = need(st, r.pl(1));
            long now = System.currentTimeMillis();
            Post p = new Post(st.newId(), me.id);
            p.f.put("create_time", now);
            JSONObject form = new JSONObject(true);
            form.put("post_type", orig.f.getIntValue("post_type"));
            form.put("title", orig.f.getString("title"));
            form.put("summary", r.s("summary"));
            form.put("content", r.s("content"));
            form.put("reposted", 1);
            form.put("repost_post_id", orig.id);
            form.put("announce", 1);
            fill(p, form, now);
            st.posts.put(p.id, p);
            orig.reposts++;
            if ("1".equals(r.s("commented")) && !Req.blank(r.s("content"))) {
                addComment(st, me, orig, r.s("content"), 0, null);
            }
            return render(st, me, p, false, false, false);
        });

        // comments
        s.buss("POST", "/post/(\\d+)/comment", r -> {
            User me = r.user();
            Post p = st.posts.get(r.pl(1));
            String uuid = r.s("uuid");
            if (p == null || !p.visible()) throw ApiError.post("帖子已删除#" + (uuid == null ? "" : uuid));
            String text = r.s("comment");
            if (Req.blank(text)) throw ApiError.post("评论内容为空#" + (uuid == null ? "" : uuid));
            JSONObject c = addComment(st, me, p, text, r.l("reply_user_id", 0), uuid);
            notice(st, me, p, COMMENT_NOTE, c);
            return c;
        });
        s.buss("GET", "/post/(\\d+)/comment", r -> {
            r.user();
            Post p = need(st, r.pl(1));
            JSONArray a = new JSONArray();
            a.addAll(p.comments);
            return a;
        });
        s.buss("DELETE", "/post/(\\d+)/comment/(\\d+)", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            for (Iterator<JSONObject> it = p.comments.iterator(); it.hasNext(); ) {
                JSONObject c = it.next();
                if (c.getLongValue("comment_id") == r.pl(2)) {
                    if (c.getLongValue("user_id") != me.id && p.creator != me.id) {
                        throw ApiError.post("不能删除他人的评论");
                    }
                    it.remove();
                }
            }
            return new JSONObject();
        });

        // jobs: apply, accept, assign, finish, evaluate
        s.buss("POST", "/post/(\\d+)/apply", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            if (!p.visible()) throw ApiError.post("帖子已下架");
            if (p.creator == me.id) throw ApiError.post("不能申请自己发布的活");
            if (p.f.getIntValue("applyed_end") == 1) throw ApiError.post("报名已截止");
            if (p.applicant(me.id) == null) addApplicant(st, p, me, APPLY_WAIT);
            return render(st, me, p, false, false, true);
        });
        s.buss("GET", "/post/(\\d+)/apply", r -> {
            r.user();
            Post p = need(st, r.pl(1));
            return p.applyList();
        });
        s.buss("PUT", "/post/(\\d+)/apply/(\\d+)", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            accept(p, r.pl(2));
            return render(st, me, p, false, false, true);
        });
        s.buss("PUT", "/post/(\\d+)/apply", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            // the app sends 0 in the place of each applicant not picked
            for (Object id : r.arr("apply_ids")) if (Req.toLong(id, 0) != 0) accept(p, Req.toLong(id, 0));
            if (r.l("over", 0) == 1) {
                p.f.put("applyed_end", 1);
                p.f.put("applyed_end_time", System.currentTimeMillis());
            }
            return render(st, me, p, false, false, true);
        });
        s.buss("POST", "/post/(\\d+)/assign", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            for (Object id : r.arr("push_user_ids")) {
                User u = st.userById(Req.toLong(id, 0));
                if (u == null || u == me) continue;
                p.invited.add(u.id);
                JSONObject a = p.applicant(u.id);
                if (a == null) a = addApplicant(st, p, u, APPLY_ACCEPTED);
                else a.put("apply_status", APPLY_ACCEPTED);
                a.put("handled_time", System.currentTimeMillis());
            }
            status(p);
            return render(st, me, p, false, false, true);
        });
        // the worker says the job is done; the creator ends it for everyone
        s.buss("POST", "/post/(\\d+)/complete", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            long now = System.currentTimeMillis();
            if (p.creator == me.id) {
                for (JSONObject a : p.applicants) {
                    if (a.getIntValue("apply_status") >= APPLY_ACCEPTED) {
                        a.put("apply_status", APPLY_DONE);
                        a.put("handled_time", now);
                    }
                }
                end(p, now);
            } else {
                submit(p, p.applicant(me.id), now);
            }
            status(p);
            return render(st, me, p, false, false, true);
        });
        s.buss("PUT", "/post/(\\d+)/end", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            long now = System.currentTimeMillis();
            for (Object id : r.arr("apply_ids")) {
                JSONObject a = p.applicantById(Req.toLong(id, 0));
                if (a != null) {
                    a.put("apply_status", APPLY_DONE);
                    a.put("handled_time", now);
                }
            }
            // the post ends when asked (over 1) or once every accepted worker is done
            int working = 0;
            int done = 0;
            for (JSONObject a : p.applicants) {
                int as = a.getIntValue("apply_status");
                if (as == APPLY_DONE) done++;
                else if (as >= APPLY_ACCEPTED) working++;
            }
            if (r.l("over", 0) == 1 || (done > 0 && working == 0)) end(p, now);
            status(p);
            return render(st, me, p, false, false, true);
        });
        // the worker asks the creator to accept the work (PostApi.applyCompletePost)
        s.buss("POST", "/post/(\\d+)/apply/(\\d+)/end", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            JSONObject a = p.applicantById(r.pl(2));
            if (a == null || a.getLongValue("user_id") != me.id) throw ApiError.post("申请不存在");
            submit(p, a, System.currentTimeMillis());
            status(p);
            return render(st, me, p, false, false, true);
        });
        // whom the viewer has already evaluated for this post
        s.buss("GET", "/post/(\\d+)/estimate", r -> {
            User me = r.user();
            long postId = r.pl(1);
            JSONArray users = new JSONArray();
            for (JSONObject e : st.estimates) {
                if (e.getLongValue("user_id") == me.id && Req.toLong(Req.loose(e, "post_id"), -1) == postId) {
                    users.add(e.getLongValue("target_id"));
                }
            }
            JSONObject o = new JSONObject();
            o.put("users", users);
            return o;
        });

        // my jobs: received (I applied or was asked) and created
        s.buss("GET", "/contract/revice", r -> {
            User me = r.user();
            long status = r.ql("status", 999);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Post p : st.posts.values()) {
                JSONObject a = p.applicant(me.id);
                if (a == null || p.f.getIntValue("deleted") == 1) continue;
                if (status != 999 && status != 0 && p.f.getIntValue("post_status") != status) continue;
                list.add(render(st, me, p, false, false, true));
            }
            return Paging.page(list, r, "update_time");
        });
        s.buss("GET", "/contract/create", r -> {
            User me = r.user();
            long status = r.ql("status", 999);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Post p : st.posts.values()) {
                if (p.creator != me.id || p.f.getIntValue("post_type") != TYPE_JOB) continue;
                if (p.f.getIntValue("deleted") == 1) continue;
                if (status != 999 && status != 0 && p.f.getIntValue("post_status") != status) continue;
                list.add(render(st, me, p, false, false, true));
            }
            return Paging.page(list, r, "update_time");
        });
        // tab 0 all, 1 applied, 2 in progress, 3 done
        s.buss("GET", "/contract/mine/tab", r -> {
            User me = r.user();
            long tab = r.ql("tab", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (Post p : st.posts.values()) {
                JSONObject a = p.applicant(me.id);
                if (a == null || p.f.getIntValue("deleted") == 1) continue;
                int as = a.getIntValue("apply_status");
                if (tab == 1 && as != APPLY_WAIT) continue;
                if (tab == 2 && as != APPLY_ACCEPTED && as != APPLY_SUBMITTED) continue;
                if (tab == 3 && as != APPLY_DONE) continue;
                list.add(render(st, me, p, false, false, true));
            }
            return Paging.page(list, r, "update_time");
        });
        // the steps of a job I applied for, as HuoReceivedStatusModel reads them: apply_status
        // 0 applied, 1 accepted, 2 said done, 3 done, 4 evaluated, and who did each step when
        s.buss("GET", "/contract/(\\d+)/revice/apply", r -> {
            User me = r.user();
            Post p = need(st, r.pl(1));
            JSONObject o = state(p);
            JSONObject a = p.applicant(me.id);
            if (a != null) {
                User creator = st.userById(p.creator);
                String boss = creator == null ? "" : creator.name();
                int as = a.getIntValue("apply_status");
                o.put("apply_status", as == APPLY_DONE && estimate(st, me.id, p.id) != null ? 4 : as);
                o.put("apply_info", step(me.name(), "apply_time", a.get("apply_time")));
                if (as >= APPLY_ACCEPTED) o.put("comfirm_apply_info", step(boss, "comfirm_apply_time", a.get("comfirm_apply_time")));
                if (as >= APPLY_SUBMITTED) o.put("apply_end_info", step(me.name(), "apply_end_time", a.get("apply_end_time")));
                if (as >= APPLY_DONE) o.put("comfirm_end_info", step(boss, "comfirm_end_time", a.get("comfirm_end_time")));
                JSONObject e = estimate(st, me.id, p.id);
                if (e != null) o.put("estimate_info", step(me.name(), "estimate_time", e.get("create_time")));
            }
            o.put("post_id", p.id);
            return o;
        });
        // the steps of a job I published, as HuoPublishStatusModel reads them: apply_status
        // 0 published, 1 applied, 2 accepted, 3 said done, 4 done, 5 evaluated, 6 ended and
        // evaluated; one entry per applicant in each step it reached
        s.buss("GET", "/contract/(\\d+)/create/apply", r -> {
            User me = r.user();
            Post p = own(st, me, r.pl(1));
            JSONObject o = state(p);
            int[] n = new int[4];
            for (JSONObject a : p.applicants) n[Math.min(3, a.getIntValue("apply_status"))]++;
            o.put("apply_count", n[APPLY_WAIT]);
            o.put("accept_count", n[APPLY_ACCEPTED]);
            o.put("submit_count", n[APPLY_SUBMITTED]);
            o.put("end_count", n[APPLY_DONE]);
            o.put("apply_list", p.applyList());
            o.put("announce_info", step(me.name(), "announce_time", p.f.get("announce_time")));
            String[] lists = {"apply_info", "comfirm_apply_info", "apply_end_info", "comfirm_end_info"};
            JSONArray[] steps = new JSONArray[lists.length];
            for (int i = 0; i < lists.length; i++) steps[i] = new JSONArray();
            JSONArray estimated = new JSONArray();
            int top = 0;
            for (JSONObject a : p.applicants) {
                int as = Math.min(3, a.getIntValue("apply_status"));
                for (int i = 0; i <= as; i++) {
                    steps[i].add(step(a.getString("user_name"), STEP_TIMES[i], a.get(STEP_TIMES[i])));
                }
                top = Math.max(top, as + 1);
                JSONObject e = estimate(st, me.id, p.id, a.getLongValue("user_id"));
                if (e != null) estimated.add(step(a.getString("user_name"), "estimate_time", e.get("create_time")));
            }
            for (int i = 0; i < lists.length; i++) o.put(lists[i], steps[i]);
            o.put("estimate_info", estimated);
            if (!estimated.isEmpty()) top = p.f.getIntValue("ended") == 1 ? 6 : 5;
            o.put("apply_status", top);
            return o;
        });

        // report a post or a person: kept; the author's post is not taken down by one report
        s.buss("POST", "/report/([^/]+)/([^/]+)", r -> {
            User me = r.user();
            JSONObject rep = new JSONObject(true);
            rep.putAll(r.obj());
            rep.put("report_id", st.newId());
            rep.put("type", r.p(1));
            rep.put("target", r.p(2));
            rep.put("user_id", String.valueOf(me.id));
            rep.put("create_time", System.currentTimeMillis());
            st.reports.add(rep);
            return rep;
        });

        // new posts by the people I follow / my fans since a time
        s.buss("GET", "/follow/post/count", r -> {
            User me = r.user();
            return count(st, r, me.follows.keySet());
        });
        s.buss("GET", "/fans/post/count", r -> {
            User me = r.user();
            Set<Long> fans = new HashSet<Long>();
            for (User u : st.users.values()) if (u.follows.containsKey(me.id)) fans.add(u.id);
            return count(st, r, fans);
        });
    }

    /** discuss_type of the circle's notices (the app's LiveSignalHelper) */
    static final int LIKE_NOTE = 0;
    static final int COMMENT_NOTE = 1;

    /**
     * Tells a post's creator that someone else liked or commented on it: a "mn_yunquan_my" signal
     * over the chat stand-in, which the app's notice centre keeps.
     */
    private static void notice(State st, User me, Post p, int discussType, JSONObject comment) {
        User creator = st.userById(p.creator);
        if (creator == null || creator.id == me.id) return;
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject(true);
        data.put("title", p.f.getString("title"));
        data.put("user_id", me.id);
        data.put("user_name", me.name());
        data.put("profile_photo", me.profile.getString("profile_photo"));
        JSONArray pics = p.f.getJSONArray("pictures");
        data.put("pict", pics == null || pics.isEmpty() ? "" : pics.getJSONObject(0).getString("url"));
        data.put("content", p.f.getString("firstContent"));
        data.put("create_time", p.f.getLongValue("create_time"));
        data.put("announce_time", p.f.getLongValue("announce_time"));
        if (discussType == LIKE_NOTE) {
            data.put("like_time", now);
        } else {
            data.put("commtent_time", comment.getLongValue("create_time"));
            data.put("commtent_content", comment.getString("comment"));
        }
        data.put("post_body", render(st, creator, p, false, false, false));
        JSONObject body = new JSONObject(true);
        body.put("post_id", p.id);
        body.put("post_type", p.f.getIntValue("post_type"));
        body.put("discuss_type", discussType);
        body.put("data", data);
        StandInHttp.fire("mn_yunquan_my", body, java.util.Collections.singletonList(String.valueOf(creator.id)));
    }

    private static JSONObject count(State st, Req r, Set<Long> who) {
        long since = r.ql("timestamp", r.ql("start_time", 0));
        int n = 0;
        for (Post p : st.posts.values()) {
            if (p.visible() && who.contains(p.creator) && p.f.getLongValue("announce_time") > since) n++;
        }
        JSONObject o = new JSONObject();
        o.put("count", n);
        return o;
    }

    private static JSONArray userPosts(State st, User me, long uid, Req r) {
        String draft = r.q("draft");
        long status = r.ql("status", 0);
        long type = r.ql("type", 0);
        String reposted = r.q("reposted");
        String dpromotion = r.q("dpromotion");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Post p : st.posts.values()) {
            if (p.creator != uid || p.f.getIntValue("deleted") == 1) continue;
            if ("1".equals(draft)) {
                if (p.announced()) continue;
            } else if (!p.announced()) {
                continue;
            }
            if (uid != me.id && !p.visible()) continue;
            if (status != 0 && status != 999 && p.f.getIntValue("post_status") != status) continue;
            if (type > 0 && p.f.getIntValue("post_type") != type) continue;
            if ("0".equals(reposted) && p.f.getIntValue("reposted") == 1) continue;
            if ("1".equals(reposted) && p.f.getIntValue("reposted") != 1) continue;
            if ("1".equals(dpromotion) && p.f.getIntValue("dpromotion") == 1) continue;
            list.add(render(st, me, p, true, true, true));
        }
        return Paging.page(list, r, "announce_time2");
    }

    private static JSONObject likers(State st, Req r) {
        r.user();
        Post p = need(st, r.pl(1));
        JSONArray a = new JSONArray();
        for (Map.Entry<Long, Long> e : p.likes.entrySet()) {
            User u = st.userById(e.getKey());
            if (u != null) a.add(brief(u, e.getValue()));
        }
        JSONObject o = new JSONObject();
        o.put("liker", a);
        return o;
    }

    static JSONObject brief(User u, long time) {
        JSONObject o = new JSONObject(true);
        o.put("user_id", u.id);
        o.put("user_name", u.name());
        o.put("profile_photo", u.profile.getString("profile_photo") == null ? "" : u.profile.getString("profile_photo"));
        o.put("create_time", time);
        return o;
    }

    private static JSONObject addComment(State st, User me, Post p, String text, long replyTo, String uuid) {
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject(true);
        c.put("comment_id", st.newId());
        c.put("comment", text);
        c.put("create_time", now);
        c.put("user_id", me.id);
        c.put("user_name", me.name());
        c.put("profile_photo", me.profile.getString("profile_photo"));
        c.put("creater", brief(me, now));
        c.put("creator", brief(me, now));
        c.put("reply_user_id", replyTo);
        User reply = replyTo == 0 ? null : st.userById(replyTo);
        c.put("reply_user_name", reply == null ? "" : reply.name());
        c.put("uuid", uuid == null ? "" : uuid);
        p.comments.add(c);
        return c;
    }

    private static JSONObject addApplicant(State st, Post p, User u, int status) {
        long now = System.currentTimeMillis();
        JSONObject a = new JSONObject(true);
        a.put("apply_id", st.newId());
        a.put("post_id", p.id);
        a.put("user_id", u.id);
        a.put("user_name", u.name());
        a.put("profile_photo", u.profile.getString("profile_photo"));
        a.put("gender", (int) Req.toLong(u.profile.get("gender"), 0));
        a.put("user_type", u.userType);
        a.put("address", u.profile.getString("address") == null ? "未设置" : u.profile.getString("address"));
        a.put("tags", UserRoutes.tagNames(u.officalTags, u.customTags));
        a.put("create_time", now);
        a.put("apply_status", status);
        a.put("apply_end_status", 0);
        a.put("handled_time", now);
        p.applicants.add(a);
        p.f.put("applyed_time", now);
        status(p);
        return a;
    }

    private static void accept(Post p, long applyId) {
        JSONObject a = p.applicantById(applyId);
        if (a == null) throw ApiError.post("申请不存在");
        a.put("apply_status", APPLY_ACCEPTED);
        a.put("handled_time", System.currentTimeMillis());
        p.f.put("contracted_time", System.currentTimeMillis());
        status(p);
    }

    /** an accepted worker says the work is done */
    private static void submit(Post p, JSONObject a, long now) {
        if (a == null || a.getIntValue("apply_status") < APPLY_ACCEPTED) throw ApiError.post("尚未被选中");
        a.put("apply_status", APPLY_SUBMITTED);
        a.put("apply_end_status", 1);
        a.put("handled_time", now);
        p.f.put("complete_time", now);
    }

    private static void end(Post p, long now) {
        p.f.put("ended", 1);
        p.f.put("ended_time", now);
        p.f.put("complete_time", now);
    }

    /** an applicant's time of reaching each apply_status, by status */
    static final String[] STEP_TIMES = {"apply_time", "comfirm_apply_time", "apply_end_time", "comfirm_end_time"};

    /** one step of a job's flow: who did it and when (ms) */
    private static JSONObject step(String userName, String timeKey, Object time) {
        JSONObject o = new JSONObject(true);
        o.put("user_name", userName == null ? "" : userName);
        o.put(timeKey, time);
        return o;
    }

    /** the evaluation a user wrote on a post (of one worker, when about is given) */
    private static JSONObject estimate(State st, long by, long postId, long... about) {
        for (JSONObject e : st.estimates) {
            if (e.getLongValue("user_id") == by && Req.toLong(Req.loose(e, "post_id"), -1) == postId
                    && (about.length == 0 || e.getLongValue("target_id") == about[0])) return e;
        }
        return null;
    }

    /** post_status from what happened to the post; each applicant's step times are kept */
    static void status(Post p) {
        for (JSONObject a : p.applicants) {
            int as = Math.min(3, a.getIntValue("apply_status"));
            for (int i = 0; i <= as; i++) {
                if (!a.containsKey(STEP_TIMES[i])) a.put(STEP_TIMES[i], i == 0 ? a.get("create_time") : a.get("handled_time"));
            }
        }
        int s;
        if (!p.announced()) s = 0;
        else if (p.f.getIntValue("ended") == 1) s = 6;
        else {
            s = 1;
            for (JSONObject a : p.applicants) {
                int as = a.getIntValue("apply_status");
                if (as >= APPLY_ACCEPTED) s = 3;
                else if (s < 2) s = 2;
            }
        }
        p.f.put("post_status", s);
        p.f.put("update_time", System.currentTimeMillis());
    }

    private static JSONObject state(Post p) {
        JSONObject o = new JSONObject(true);
        o.put("post_id", p.id);
        o.put("post_status", p.f.getIntValue("post_status"));
        o.put("applyed_end", p.f.getIntValue("applyed_end"));
        o.put("ended", p.f.getIntValue("ended"));
        o.put("headcount", p.f.getIntValue("headcount"));
        return o;
    }

    /** Copies a publish/edit form onto the post. */
    private static void fill(Post p, JSONObject form, long now) {
        boolean wasAnnounced = p.announced();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            if (FORM_SKIP.contains(e.getKey())) continue;
            p.f.put(e.getKey(), e.getValue());
        }
        // text and pictures mixed: contentList, or content when it holds that list as text
        Object list = form.get("contentList");
        if (!(list instanceof JSONArray) || ((JSONArray) list).isEmpty()) {
            String text = form.getString("content");
            list = null;
            if (text != null && text.trim().startsWith("[")) {
                try {
                    list = JSON.parseArray(text);
                } catch (RuntimeException ignored) {
                }
            }
            if (list == null && text != null && !text.isEmpty()) p.f.put("firstContent", text);
        }
        if (list != null) p.f.put("content", list);
        if (form.containsKey("pictures")) {
            JSONArray pics = new JSONArray();
            for (Object k : form.getJSONArray("pictures") == null ? new JSONArray() : form.getJSONArray("pictures")) {
                JSONObject pic = new JSONObject(true);
                pic.put("key", String.valueOf(k));
                pic.put("url", CommonRoutes.downloadUrl(String.valueOf(k)));
                pics.add(pic);
            }
            p.f.put("pictures", pics);
            p.f.put("pic_count", pics.size());
        } else if (!p.f.containsKey("pictures")) {
            p.f.put("pictures", new JSONArray()); // the feed's holders read the list on every post
        }
        JSONArray atts = p.f.getJSONArray("attachments");
        p.f.put("att_count", atts == null ? 0 : atts.size());
        for (int i = 0; atts != null && i < atts.size(); i++) { // each attachment is served at its url, as a picture is
            JSONObject att = atts.getJSONObject(i);
            att.put("url", CommonRoutes.downloadUrl(att.getString("file_key")));
        }
        if (p.announced() && !wasAnnounced) p.f.put("announce_time", now);
        p.f.put("update_time", now);
        p.f.put("sub_time", now);
        status(p);
    }

    static JSONObject render(State st, User viewer, Post p, boolean likes, boolean comments, boolean applies) {
        JSONObject o = new JSONObject(true);
        o.putAll(p.f);
        o.remove("announce");
        o.put("post_id", p.id);
        User c = st.userById(p.creator);
        if (c != null) {
            o.put("creater", brief(c, c.createTime));
            o.put("contract_user", brief(c, c.createTime));
        }
        for (String k : new String[] {"deleted", "canceled", "reported", "post_type", "model_type"}) {
            o.put(k, p.f.getIntValue(k));
        }
        o.put("like", p.likes.containsKey(viewer.id) ? 1 : 0);
        o.put("like_count", p.likes.size());
        o.put("comment_count", p.comments.size());
        o.put("read_count", p.reads.size());
        o.put("repost_count", p.reposts);
        o.put("share_count", p.shares);
        o.put("topFlag", p.top ? 1 : 0);
        long announced = p.f.getLongValue("announce_time");
        o.put("announce_time2", announced > 0 ? announced : p.f.getLongValue("create_time"));
        JSONObject mine = p.applicant(viewer.id);
        boolean creator = viewer.id == p.creator;
        int accepted = 0;
        for (JSONObject a : p.applicants) if (a.getIntValue("apply_status") >= APPLY_ACCEPTED) accepted++;
        o.put("applyed", mine != null || (creator && !p.applicants.isEmpty()) ? 1 : 0);
        o.put("invited", p.invited.contains(viewer.id) ? 1 : 0);
        o.put("contracted", (mine != null && mine.getIntValue("apply_status") >= APPLY_ACCEPTED)
                || (creator && accepted > 0) ? 1 : 0);
        o.put("applyed_end", p.f.getIntValue("applyed_end"));
        o.put("ended", p.f.getIntValue("ended") == 1
                || (mine != null && mine.getIntValue("apply_status") == APPLY_DONE) ? 1 : 0);
        boolean evaluated = false;
        for (JSONObject e : st.estimates) {
            if (e.getLongValue("user_id") == viewer.id && Req.toLong(Req.loose(e, "post_id"), -1) == p.id) evaluated = true;
        }
        o.put("estimated", evaluated ? 1 : 0);
        if (likes) {
            JSONArray a = new JSONArray();
            for (Map.Entry<Long, Long> e : p.likes.entrySet()) {
                User u = st.userById(e.getKey());
                if (u != null) a.add(brief(u, e.getValue()));
            }
            o.put("like_list", a);
        }
        if (comments) {
            JSONArray a = new JSONArray();
            a.addAll(p.comments);
            o.put("comment_list", a);
        }
        if (applies) o.put("apply_list", p.applyList());
        for (JSONObject promo : st.promotions.values()) {
            if (Req.toLong(Req.loose(promo, "post_id"), 0) == p.id && promo.getIntValue("paid") == 1) {
                o.put("dpromotion", 1);
                o.put("dpromotion_info", WalletRoutes.info(st, viewer, promo));
            }
        }
        if (p.f.getIntValue("reposted") == 1) {
            Post orig = st.posts.get(p.f.getLongValue("repost_post_id"));
            if (orig != null && orig != p) o.put("repost_post_content", render(st, viewer, orig, false, false, false));
        }
        return o;
    }

    private static Post need(State st, long id) {
        Post p = st.posts.get(id);
        if (p == null) throw ApiError.post("帖子不存在");
        return p;
    }

    private static Post own(State st, User me, long id) {
        Post p = need(st, id);
        if (p.creator != me.id) throw ApiError.post("不是你发布的帖子");
        return p;
    }

    private static List<Long> ids(String csv) {
        List<Long> out = new ArrayList<Long>();
        if (csv == null) return out;
        for (String s : csv.split(",")) {
            long id = Req.toLong(s.trim(), -1);
            if (id >= 0) out.add(id);
        }
        return out;
    }

    static int publishedJobs(State st, long uid) {
        int n = 0;
        for (Post p : st.posts.values()) {
            if (p.creator == uid && p.visible() && p.f.getIntValue("post_type") == TYPE_JOB) n++;
        }
        return n;
    }

    static int receivedJobs(State st, long uid) {
        int n = 0;
        for (Post p : st.posts.values()) {
            JSONObject a = p.applicant(uid);
            if (a != null && a.getIntValue("apply_status") >= APPLY_ACCEPTED) n++;
        }
        return n;
    }
}
