// Stand-in for the app's HTTP servers (SSO and BUSS): the wallet, its orders and pay password,
// and the direct promotions with their red packets.
package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Money is kept in cents and shown in yuan ("12.50"). Recharges go through billing, which here
 * answers unpaid: such orders stay at order_status 0 and never change a balance. Balances move
 * only by what the app does between accounts: promotions paid from the wallet, red packets
 * received, withdrawals. Pay-password errors use the codes the wallet screens compare: 41001 no
 * password yet, 41004 wrong, 41006 locked, 41007 not enough money, 41011 old password wrong.
 */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static final String ORDER_CASH_OUT = "1";
    /** PayUtil's order type for paying a promotion; its order_data is the DirectForm */
    static final String ORDER_PROMOTION = "2";
    /** wrong pay passwords in a row before the wallet locks */
    static final int MAX_TRIES = 5;

    static void register(StandInHttp s) {
        final State st = s.state;

        s.buss("GET", "/user/wallet", r -> {
            User me = r.user();
            JSONObject o = new JSONObject(true);
            o.put("total_amount", yuan(me.balance));
            o.put("cash_amount", yuan(me.balance));
            o.put("huocash_amount", yuan(0));
            o.put("passworded", me.payPassword == null ? "0" : "1");
            o.put("wallet_desc", "");
            return o;
        });
        // every movement of my money, newest first
        s.buss("GET", "/user/wallet/detail", r -> {
            User me = r.user();
            return Paging.page(trades(st, me.id, null), r, "trade_time");
        });

        // pay password: set (POST; again, and unlocked, once the phone's captcha was entered
        // through PUT /user/phone), change (PUT with the old one), check the old one
        s.buss("POST", "/wallet/password", r -> {
            User me = r.user();
            if (me.payPassword != null && !st.captchaVerified(me.phone)) throw new ApiError(41011, "支付密码已设置");
            String pw = r.s("password");
            if (Req.blank(pw)) throw new ApiError(1, "密码为空");
            me.payPassword = pw;
            me.profile.put("pay_tries", 0);
            if (me.phone != null) st.useCaptcha(me.phone);
            return new JSONObject();
        });
        s.buss("PUT", "/wallet/password", r -> {
            User me = r.user();
            checkPayPassword(me, r.s("old_password"), 41011);
            me.payPassword = r.s("new_password");
            return new JSONObject();
        });
        s.buss("PUT", "/wallet/oldPassword", r -> {
            User me = r.user();
            checkPayPassword(me, r.s("old_password"), 41011);
            return new JSONObject();
        });

        // the limits of a withdrawal
        s.buss("GET", "/wallet/cash/confine", r -> {
            User me = r.user();
            int thisMonth = 0;
            for (JSONObject o : st.orders.values()) {
                if (o.getLongValue("user_id") == me.id && ORDER_CASH_OUT.equals(o.getString("order_type"))
                        && "1".equals(o.getString("order_status"))) thisMonth++;
            }
            JSONObject o = new JSONObject(true);
            o.put("commission", "0");
            o.put("balance", yuan(me.balance));
            o.put("min_amount", "1.00");
            o.put("max_amount", "20000.00");
            o.put("max_balance", yuan(me.balance));
            o.put("apply_count", String.valueOf(Math.max(0, 3 - thisMonth)));
            o.put("apply_desc_top", "每月可提现3次");
            o.put("apply_desc_down", "提现将在3个工作日内到账");
            o.put("apply_success_desc1", "提现申请已提交");
            o.put("apply_success_desc2", "预计3个工作日内到账");
            return o;
        });

        // orders: a withdrawal, a recharge, or paying a promotion
        s.buss("POST", "/wallet/order", r -> {
            User me = r.user();
            JSONObject order = new JSONObject(true);
            String id = "T" + st.newId() + System.currentTimeMillis() % 100000;
            JSONObject data = r.obj().getJSONObject("order_data");
            order.put("order_id", id);
            order.put("trade_no", id);
            order.put("user_id", me.id);
            order.put("platform", str(r.s("platform"), "0"));
            order.put("order_type", str(r.s("order_type"), ""));
            order.put("amount", str(r.s("amount"), "0"));
            order.put("order_data", data == null ? new JSONObject() : data);
            order.put("order_status", "0");
            order.put("create_time", System.currentTimeMillis());
            order.put("unpayed_desc", "支付未完成");
            order.put("trade_warm_desc", "");
            st.orders.put(id, order);
            return order;
        });
        s.buss("GET", "/wallet/order/([^/]+)", r -> {
            User me = r.user();
            JSONObject o = st.orders.get(r.p(1));
            if (o == null || o.getLongValue("user_id") != me.id) throw ApiError.notFound("order " + r.p(1));
            return o;
        });
        // paying an order from the wallet: the pay password, then the money moves
        s.buss("POST", "/wallet/password/verify", r -> {
            User me = r.user();
            JSONObject o = st.orders.get(r.s("order_id"));
            if (o == null || o.getLongValue("user_id") != me.id) throw new ApiError("00001", "订单不存在");
            checkPayPassword(me, r.s("password"), 41004);
            if (!"0".equals(o.getString("platform"))) throw new ApiError("00001", "该订单需在支付平台完成");
            if ("1".equals(o.getString("order_status"))) return o;
            long cents = cents(o.getString("amount"));
            if (cents > me.balance) throw new ApiError(41007, "余额不足");
            long now = System.currentTimeMillis();
            if (ORDER_CASH_OUT.equals(o.getString("order_type"))) {
                me.balance -= cents;
                trade(st, me.id, "cash", "out", cents, "提现", o.getString("order_id"), now);
            } else if (ORDER_PROMOTION.equals(o.getString("order_type"))) {
                // the promotion in order_data starts once it is paid
                JSONObject promo = newPromotion(st, me, o.getJSONObject("order_data"));
                pay(st, me, promo, cents, now);
                o.put("dpromotion_id", promo.getLongValue("dpromotion_id"));
            } else {
                // a recharge paid from the wallet itself moves nothing
                throw new ApiError("00001", "充值需通过支付平台");
            }
            o.put("order_status", "1");
            o.put("pay_time", now);
            return o;
        });

        // recharge (paid ones) and withdrawal records and details
        s.buss("GET", "/wallet/recharge/detail", r -> {
            User me = r.user();
            return Paging.page(orderRows(st, me.id, false), r, "create_time");
        });
        s.buss("GET", "/wallet/recharge/([^/]+)", r -> {
            User me = r.user();
            return orderRow(need(st, me, r.p(1)));
        });
        s.buss("GET", "/wallet/cash/mine", r -> {
            User me = r.user();
            return Paging.page(orderRows(st, me.id, true), r, "create_time");
        });
        s.buss("GET", "/wallet/cash/([^/]+)", r -> {
            User me = r.user();
            return orderRow(need(st, me, r.p(1)));
        });
        s.buss("POST", "/wallet/cash", r -> {
            User me = r.user();
            JSONObject order = new JSONObject(true);
            String id = "C" + st.newId();
            order.put("order_id", id);
            order.put("user_id", me.id);
            order.put("platform", "0");
            order.put("order_type", ORDER_CASH_OUT);
            order.put("amount", str(r.s("amount"), "0"));
            order.put("order_data", r.obj());
            order.put("order_status", "0");
            order.put("create_time", System.currentTimeMillis());
            st.orders.put(id, order);
            return order;
        });
        // one red packet trade (sent or received)
        s.buss("GET", "/wallet/redpacket/dpromotion/([^/]+)", r -> {
            User me = r.user();
            for (JSONObject t : st.trades) {
                if (t.getLongValue("user_id") == me.id && r.p(1).equals(t.getString("trade_no"))) {
                    // WalletRedPacketDetailModel: the trade and the promotion and post it was for
                    JSONObject o = new JSONObject(true);
                    o.putAll(t);
                    JSONObject promo = st.promotions.get(Req.toLong(t.getString("ref"), 0));
                    if (promo != null) {
                        o.put("dpromotion_id", String.valueOf(promo.getLongValue("dpromotion_id")));
                        Post post = st.posts.get(Req.toLong(Req.loose(promo, "post_id"), 0));
                        if (post != null) {
                            o.put("post_id", String.valueOf(post.id));
                            o.put("post_title", post.f.getString("title"));
                        }
                    }
                    return o;
                }
            }
            throw ApiError.notFound("trade " + r.p(1));
        });

        // red packet summaries: {"general":{...},"trade_detail":[...]}
        s.buss("GET", "/wallet/redpacket/send", r -> general(st, r, "redpacket_send"));
        s.buss("GET", "/wallet/redpacket/receive", r -> general(st, r, "redpacket_receive"));
        s.buss("GET", "/promotion/direct/general/send", r -> general(st, r, "redpacket_send"));
        s.buss("GET", "/promotion/direct/general/receive", r -> general(st, r, "redpacket_receive"));
        s.buss("GET", "/promotion/direct/general", r -> {
            User me = r.user();
            long sent = 0;
            long got = 0;
            int missed = 0;
            for (JSONObject t : st.trades) {
                if (t.getLongValue("user_id") != me.id) continue;
                if ("redpacket_send".equals(t.getString("kind"))) sent += t.getLongValue("cents");
                if ("redpacket_receive".equals(t.getString("kind"))) got += t.getLongValue("cents");
            }
            for (JSONObject p : st.promotions.values()) {
                if (receivable(me, p) && p.getLongValue("left_cents") == 0) missed++;
            }
            JSONObject o = new JSONObject(true);
            o.put("receive_amount", yuan(got));
            o.put("send_amount", yuan(sent));
            o.put("miss_count", String.valueOf(missed));
            return o;
        });

        // direct promotions
        s.buss("GET", "/promotion/direct/confine", r -> {
            User me = r.user();
            JSONObject o = new JSONObject(true);
            // PublishCampaignActivity: whole yuan for the fee, and each red packet's range, from
            // which it works out how many people a fee can reach
            o.put("min_amount", 1);
            o.put("max_amount", Math.max(me.balance, 10000) / 100);
            o.put("min_single_amount", 0.01);
            o.put("max_single_amount", 200);
            o.put("platform_commission", 0);
            o.put("dpromotion_desc", "红包将随推广发给范围内的用户，每人可领一次");
            return o;
        });
        // published without the pay screen: kept unpaid unless cash_type 0 pays it from the wallet
        s.buss("POST", "/promotion/direct", r -> {
            User me = r.user();
            long cents = cents(r.s("amount"));
            if ("0".equals(r.s("cash_type")) && cents > me.balance) throw new ApiError(41007, "余额不足");
            JSONObject p = newPromotion(st, me, r.obj());
            if ("0".equals(r.s("cash_type"))) pay(st, me, p, cents, System.currentTimeMillis());
            return info(st, me, p);
        });
        s.buss("POST", "/promotion/direct/([0-9]+)/receive", r -> {
            User me = r.user();
            JSONObject p = st.promotions.get(r.pl(1));
            if (p == null || p.getIntValue("paid") != 1) throw ApiError.post("红包不存在");
            if (String.valueOf(me.id).equals(p.getString("create_user_id"))) throw ApiError.post("不能领取自己的红包");
            JSONArray receivers = p.getJSONArray("receivers");
            for (Object o : receivers) {
                if (((JSONObject) o).getLongValue("user_id") == me.id) throw ApiError.post("已领取过该红包");
            }
            long left = p.getLongValue("left_cents");
            long n = p.getLongValue("count") - receivers.size();
            if (left <= 0 || n <= 0) throw ApiError.post("红包已领完");
            long cents = n == 1 ? left : Math.max(1, Math.min(left - (n - 1), 1 + st.random.nextInt((int) Math.max(1, 2 * left / n))));
            long now = System.currentTimeMillis();
            p.put("left_cents", left - cents);
            JSONObject rec = PostRoutes.brief(me, now);
            rec.put("amount", cents / 100.0);
            rec.put("receive_time", now);
            receivers.add(rec);
            me.balance += cents;
            trade(st, me.id, "redpacket_receive", "in", cents, "领取定向推广红包", String.valueOf(p.getLongValue("dpromotion_id")), now);
            JSONObject o = new JSONObject(true);
            o.put("dpromotion_id", p.getLongValue("dpromotion_id"));
            o.put("receive_time", now);
            o.put("amount", cents / 100.0);
            return o;
        });
        s.buss("GET", "/promotion/direct/send", r -> {
            User me = r.user();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject p : st.promotions.values()) {
                if (String.valueOf(me.id).equals(p.getString("create_user_id")) && !hidden(p, me, "send")) {
                    list.add(info(st, me, p));
                }
            }
            return Paging.page(list, r, "create_time");
        });
        s.buss("GET", "/promotion/direct/receive", r -> {
            User me = r.user();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject p : st.promotions.values()) {
                if (received(p, me) != null && !hidden(p, me, "receive")) list.add(info(st, me, p));
            }
            return Paging.page(list, r, "create_time");
        });
        // red packets I took, oldest first; start_time is the last receive_time the app holds
        s.buss("GET", "/promotion/direct/redpacket/receive", r -> {
            User me = r.user();
            long start = r.ql("start_time", 0);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject p : st.promotions.values()) {
                JSONObject mine = received(p, me);
                if (mine == null || mine.getLongValue("receive_time") <= start) continue;
                JSONObject o = info(st, me, p);
                list.add(o);
            }
            list.sort((a, b) -> Long.compare(a.getLongValue("receive_time"), b.getLongValue("receive_time")));
            long count = r.ql("count", 200);
            long skip = start > 0 ? 0 : (Math.max(1, r.ql("page", 1)) - 1) * count;
            JSONArray out = new JSONArray();
            for (JSONObject o : list) {
                if (skip-- > 0) continue;
                if (out.size() >= count) break;
                out.add(o);
            }
            return out;
        });
        s.buss("DELETE", "/promotion/direct/send/([0-9]+)", r -> hide(st, r, "send"));
        s.buss("DELETE", "/promotion/direct/receive/([0-9]+)", r -> hide(st, r, "receive"));
        // the banner: promotions still holding money
        s.buss("GET", "/promotion/direct/slider", r -> {
            User me = r.user();
            JSONArray list = new JSONArray();
            for (JSONObject p : st.promotions.values()) {
                if (receivable(me, p) && p.getLongValue("left_cents") > 0) {
                    Post post = st.posts.get(Req.toLong(Req.loose(p, "post_id"), 0));
                    JSONObject c = new JSONObject(true);
                    c.put("post_id", post == null ? 0 : post.id);
                    c.put("title", p.getString("title"));
                    c.put("cover", post == null ? "" : firstPicture(post));
                    c.put("link", "");
                    list.add(c);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("delay", 5000);
            o.put("list", list);
            return o;
        });
        // ?type=1: by promotion id, type=2: by trade number
        s.buss("GET", "/promotion/direct/([^/]+)", r -> {
            User me = r.user();
            JSONObject p = null;
            if ("2".equals(r.q("type"))) {
                for (JSONObject t : st.trades) {
                    if (r.p(1).equals(t.getString("trade_no"))) p = st.promotions.get(Req.toLong(t.getString("ref"), 0));
                }
            } else {
                p = st.promotions.get(Req.toLong(r.p(1), -1));
            }
            if (p == null) throw ApiError.post("推广不存在");
            List<JSONObject> users = new ArrayList<JSONObject>();
            for (Object o : p.getJSONArray("receivers")) users.add((JSONObject) o);
            JSONObject o = new JSONObject(true);
            o.put("promotion_info", info(st, me, p));
            o.put("user_list", Paging.page(users, r, "receive_time"));
            return o;
        });
    }

    private static JSONObject newPromotion(State st, User me, JSONObject form) {
        if (form == null) form = new JSONObject();
        long cents = cents(form.getString("amount"));
        long count = Req.toLong(form.get("count"), 0);
        if (cents <= 0 || count <= 0) throw new ApiError("00001", "金额和个数需大于0");
        if (cents < count) throw new ApiError("00001", "每个红包至少0.01元");
        long id = st.newId();
        JSONObject p = new JSONObject(true);
        p.putAll(form);
        p.put("dpromotion_id", id);
        p.put("create_user_id", String.valueOf(me.id));
        p.put("create_time", System.currentTimeMillis());
        p.put("total_cents", cents);
        p.put("count", count);
        p.put("paid", 0);
        p.put("left_cents", 0L);
        p.put("receivers", new JSONArray());
        p.put("hidden_for", new JSONArray());
        st.promotions.put(id, p);
        Post post = st.posts.get(Req.toLong(Req.loose(p, "post_id"), 0));
        if (post != null) post.f.put("dpromotion", 1);
        return p;
    }

    private static void pay(State st, User me, JSONObject p, long cents, long now) {
        me.balance -= cents;
        p.put("paid", 1);
        p.put("left_cents", cents);
        trade(st, me.id, "redpacket_send", "out", cents, "发出定向推广红包",
                String.valueOf(p.getLongValue("dpromotion_id")), now);
    }

    static String firstPicture(Post post) {
        JSONArray pics = post.f.getJSONArray("pictures");
        if (pics == null || pics.isEmpty()) return "";
        return pics.getJSONObject(0).getString("url");
    }

    private static boolean receivable(User me, JSONObject p) {
        return p.getIntValue("paid") == 1 && !String.valueOf(me.id).equals(p.getString("create_user_id"))
                && received(p, me) == null;
    }

    private static JSONObject received(JSONObject p, User me) {
        for (Object o : p.getJSONArray("receivers")) {
            if (((JSONObject) o).getLongValue("user_id") == me.id) return (JSONObject) o;
        }
        return null;
    }

    private static boolean hidden(JSONObject p, User me, String list) {
        return p.getJSONArray("hidden_for").contains(list + ":" + me.id);
    }

    private static Object hide(State st, Req r, String list) {
        User me = r.user();
        JSONObject p = st.promotions.get(r.pl(1));
        if (p == null) throw ApiError.post("推广不存在");
        p.getJSONArray("hidden_for").add(list + ":" + me.id);
        return new JSONObject();
    }

    /** a promotion as DpromotionInfoModel reads it */
    static JSONObject info(State st, User me, JSONObject p) {
        JSONObject o = new JSONObject(true);
        for (String k : p.keySet()) {
            if (!k.equals("receivers") && !k.equals("hidden_for") && !k.endsWith("_cents")) o.put(k, p.get(k));
        }
        long total = p.getLongValue("total_cents");
        long left = p.getLongValue("left_cents");
        JSONArray receivers = p.getJSONArray("receivers");
        o.put("amount", total / 100.0);
        o.put("count", p.getIntValue("count"));
        o.put("received_count", receivers.size());
        o.put("received_amount", p.getIntValue("paid") == 1 ? (total - left) / 100.0 : 0);
        o.put("is_empty", p.getIntValue("paid") == 1 && left == 0 ? 1 : 0);
        o.put("platform_commission", 0);
        User c = st.userById(Req.toLong(p.getString("create_user_id"), 0));
        o.put("create_user_name", c == null ? "" : c.name());
        o.put("create_user_profile_photo", c == null ? "" : str(c.profile.getString("profile_photo"), ""));
        JSONObject mine = received(p, me);
        o.put("receive_status", mine == null ? 0 : 1);
        o.put("receive_amount", mine == null ? 0 : mine.getDoubleValue("amount"));
        o.put("receive_time", mine == null ? 0 : mine.getLongValue("receive_time"));
        Post post = st.posts.get(Req.toLong(Req.loose(p, "post_id"), 0));
        if (post != null) {
            o.put("post_id", post.id);
            o.put("post_type", post.f.getIntValue("post_type"));
            o.put("post_promotion", post.f.getIntValue("promotion"));
            o.put("post_photo", firstPicture(post));
            o.put("post_intent_amount", post.f.getDoubleValue("intent_amount"));
            o.put("post_intent_start_date", post.f.getLongValue("intent_start_date"));
            o.put("post_intent_end_date", post.f.getLongValue("intent_end_date"));
            o.put("post_announce_time", post.f.getLongValue("announce_time"));
        }
        return o;
    }

    private static JSONObject general(State st, Req r, String type) {
        User me = r.user();
        List<JSONObject> rows = trades(st, me.id, type);
        long sent = 0;
        long got = 0;
        int sentN = 0;
        int gotN = 0;
        for (JSONObject t : trades(st, me.id, null)) {
            if ("redpacket_send".equals(t.getString("kind"))) {
                sent += t.getLongValue("cents");
                sentN++;
            }
            if ("redpacket_receive".equals(t.getString("kind"))) {
                got += t.getLongValue("cents");
                gotN++;
            }
        }
        JSONObject g = new JSONObject(true);
        g.put("send_count", sentN);
        g.put("send_amount", sent / 100.0);
        g.put("receive_count", gotN);
        g.put("receive_amount", got / 100.0);
        g.put("userName", me.name());
        g.put("userAvatar", str(me.profile.getString("profile_photo"), ""));
        JSONObject o = new JSONObject(true);
        o.put("general", g);
        o.put("trade_detail", Paging.page(rows, r, "trade_time"));
        return o;
    }

    private static void checkPayPassword(User me, String pw, int wrongCode) {
        if (me.payPassword == null) throw new ApiError(41001, "请先设置支付密码");
        int tries = me.profile.getIntValue("pay_tries");
        if (tries >= MAX_TRIES) throw new ApiError(41006, "支付密码错误次数过多，请稍后再试");
        if (!me.payPassword.equals(pw)) {
            me.profile.put("pay_tries", tries + 1);
            if (tries + 1 >= MAX_TRIES) throw new ApiError(41006, "支付密码错误次数过多，请稍后再试");
            throw new ApiError(wrongCode, "支付密码错误，还可以再试" + (MAX_TRIES - tries - 1) + "次");
        }
        me.profile.put("pay_tries", 0);
    }

    /** the app's trade_category of each kind of movement (WalletCommonDetailActivity.TRADE_TYPE_*) */
    private static String category(String kind) {
        if ("recharge".equals(kind)) return "1";
        if ("cash".equals(kind)) return "2";
        if ("redpacket_send".equals(kind)) return "3";
        if ("redpacket_receive".equals(kind)) return "4";
        return "5";
    }

    /**
     * One movement of a user's money, as a trade row of the account history (data_type "2").
     * Recharges and withdrawals carry their order's number, which their detail screens ask for.
     */
    private static void trade(State st, long userId, String type, String crdr, long cents, String desc,
                              String ref, long time) {
        // crdr: "1" money in, "2" money out
        if ("in".equals(crdr)) crdr = "1";
        if ("out".equals(crdr)) crdr = "2";
        JSONObject t = new JSONObject(true);
        boolean order = "recharge".equals(type) || "cash".equals(type);
        t.put("trade_no", order ? ref : "W" + st.newId());
        t.put("user_id", userId);
        t.put("kind", type);
        t.put("trade_type", desc);
        t.put("trade_category", category(type));
        t.put("data_type", "2");
        t.put("crdr", crdr);
        t.put("amount", yuan(cents));
        t.put("cents", cents);
        t.put("trade_desc", desc);
        t.put("trade_time", time);
        t.put("trade_code", ref);
        t.put("ref", ref);
        st.trades.add(t);
    }

    private static List<JSONObject> trades(State st, long userId, String type) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject t : st.trades) {
            if (t.getLongValue("user_id") == userId && (type == null || type.equals(t.getString("kind")))) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<JSONObject> orderRows(State st, long userId, boolean cashOut) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : st.orders.values()) {
            if (o.getLongValue("user_id") != userId) continue;
            if (ORDER_CASH_OUT.equals(o.getString("order_type")) != cashOut) continue;
            if (!cashOut && ORDER_PROMOTION.equals(o.getString("order_type"))) continue;
            // recharges once paid, withdrawals once their pay password was verified
            if (!"1".equals(o.getString("order_status"))) continue;
            out.add(orderRow(o));
        }
        return out;
    }

    private static JSONObject orderRow(JSONObject o) {
        JSONObject row = new JSONObject(true);
        row.putAll(o);
        row.put("trade_no", o.getString("order_id"));
        row.put("trade_time", o.getLongValue("create_time"));
        // withdrawals: "1" asked, "2" paid out of the wallet and being checked (no payment
        // platform here carries it further, so "3" success and "4" failed never come)
        row.put("status", ORDER_CASH_OUT.equals(o.getString("order_type"))
                ? ("1".equals(o.getString("order_status")) ? "2" : "1") : o.getString("order_status"));
        row.put("account_type", o.getString("platform"));
        row.put("trade_type", ORDER_CASH_OUT.equals(o.getString("order_type")) ? "提现" : "充值");
        row.put("trade_desc", ORDER_CASH_OUT.equals(o.getString("order_type")) ? "提现" : "充值");
        return row;
    }

    private static JSONObject need(State st, User me, String id) {
        JSONObject o = st.orders.get(id);
        if (o == null || o.getLongValue("user_id") != me.id) throw ApiError.notFound("order " + id);
        return o;
    }

    static String yuan(long cents) {
        return String.format("%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents / 100), Math.abs(cents % 100));
    }

    static long cents(String yuan) {
        if (Req.blank(yuan)) return 0;
        try {
            return Math.round(Double.parseDouble(yuan.trim()) * 100);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String str(String s, String dflt) {
        return s == null || s.isEmpty() ? dflt : s;
    }
}
