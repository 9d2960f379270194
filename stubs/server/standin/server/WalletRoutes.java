// Stand-in server: wallet, withdrawals, diamond exchange, daily sign-in. The pay paths are called on
// their own host names (pay.service.example ...); the tests and the start send those through this
// server as an HTTP proxy, so it answers them by path like the rest.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * State: "wallets" (memberid -> diamonds, cash and today's withdraw limit; the coins stay in
 * GiftRoutes' "gift_wallets"), "withdrawals", "exchange_list" and "exchanges", "sign_days"
 * (memberid -> the dates signed), "sign_prizes" (what one sign-in gives).
 */
final class WalletRoutes {

    static final int BAD_PARAMS = 400;
    static final int SHORT_BALANCE = 13001;
    static final int ALREADY_SIGNED = 13002;
    /** What the server says of an accepted withdrawal, and each record of one. */
    static final String WITHDRAW_ACCEPTED = "提现申请已提交";

    /** The key the app encrypts payparams with (ConstantKey.getKey563). */
    private static final String PAY_KEY = "garvoza-pay-563";

    private static final String[] DAYS = {"oneDay", "twoDay", "threeDay", "fourDay", "fiveDay", "sixDay", "sevenDay"};

    private WalletRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-wallet.json");
        final JsonObject st = s.state();
        installCertification(s);
        installSettings(s);
        installOpenProfile(s);

        // The whole wallet: GiftRoutes' coins plus diamonds, cash and the withdraw limit.
        s.route("/wallet/api/get_simple_wallet", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject out = wallet(st, member).deepCopy();
                out.addProperty("goldcoin", coins(st, member));
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                if (m != null && m.has("mobile")) out.add("mobile", m.get("mobile"));
                for (Map.Entry<String, JsonElement> e : st.getAsJsonObject("wallet_pages").entrySet()) {
                    out.addProperty(e.getKey(), "http://127.0.0.1:" + s.port() + e.getValue().getAsString());
                }
                return out;
            }
        });

        // Withdraw: the SMS code sent under type "0" to the member's phone, at most today's limit
        // and the cash balance; both go down by the amount (sent in fen). It is paid to the open
        // account the app names (Weibo's openid), else (openid "0") to the account typed (Alipay).
        s.route("/outpour/api/create_outpour_order", c -> {
            Map<String, String> p = payParams(c);
            String member = p.get("memberid");
            synchronized (st) {
                JsonObject w = wallet(st, member);
                String key = "0:" + p.get("country") + "-" + p.get("mobile");
                JsonObject codes = st.getAsJsonObject("sms_codes");
                if (!codes.has(key) || !codes.get(key).getAsString().equals(p.get("checkcode"))) {
                    throw new StandInServer.Refused(MemberRoutes.CODE_WRONG, "验证码错误");
                }
                long fen = Long.parseLong(p.get("outmoney"));
                if (fen <= 0) throw new StandInServer.Refused(BAD_PARAMS, "请输入有效的提现金额");
                if (fen > Math.round(w.get("exchangeday").getAsDouble() * 100)
                        || fen > Math.round(w.get("totalcash").getAsDouble() * 100)) {
                    throw new StandInServer.Refused(SHORT_BALANCE, "您的余额不足");
                }
                codes.remove(key);
                w.addProperty("totalcash", (Math.round(w.get("totalcash").getAsDouble() * 100) - fen) / 100.0);
                w.addProperty("exchangeday", (Math.round(w.get("exchangeday").getAsDouble() * 100) - fen) / 100.0);
                JsonArray list = st.getAsJsonArray("withdrawals");
                JsonObject order = new JsonObject();
                order.addProperty("orderid", "out" + (list.size() + 1));
                order.addProperty("memberid", member);
                order.addProperty("outtype", p.get("outtype"));
                order.addProperty("account", "0".equals(p.get("openid")) ? p.get("account") : p.get("openid"));
                order.addProperty("outmoney", fen);
                order.addProperty("outrealname", p.get("realname"));
                order.addProperty("date", LocalDate.now().toString());
                list.add(order);
                return new StandInServer.Answer(WITHDRAW_ACCEPTED, order);
            }
        });

        // The member's withdrawals, newest first, a page at a time.
        s.route("/outpour/api/get_exchange_history", c -> {
            Map<String, String> p = payParams(c);
            int page = Integer.parseInt(p.get("page"));
            int size = Integer.parseInt(p.get("size"));
            synchronized (st) {
                JsonArray mine = new JsonArray();
                JsonArray all = st.getAsJsonArray("withdrawals");
                long sum = 0;
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonObject o = all.get(i).getAsJsonObject();
                    if (!o.get("memberid").getAsString().equals(p.get("memberid"))) continue;
                    sum += o.get("outmoney").getAsLong();
                    if (mine.size() < page * size) {
                        JsonObject row = new JsonObject();
                        row.addProperty("date", o.get("date").getAsString());
                        row.addProperty("money", String.format("%.2f", o.get("outmoney").getAsLong() / 100.0));
                        row.addProperty("msg", WITHDRAW_ACCEPTED);
                        mine.add(row);
                    }
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < mine.size(); i++) list.add(mine.get(i));
                JsonObject out = new JsonObject();
                out.addProperty("sum", sum);
                out.add("list", list);
                return out;
            }
        });

        s.route("/exchange/api/get_exchange_list", c -> {
            Map<String, String> p = payParams(c);
            synchronized (st) {
                JsonObject out = new JsonObject();
                out.add("diamondsum", wallet(st, p.get("memberid")).get("diamond"));
                out.add("list", st.getAsJsonArray("exchange_list").deepCopy());
                return out;
            }
        });

        // Diamonds to coins at the listed rate; a short diamond balance is refused.
        s.route("/exchange/api/exchange_goldcoin", c -> {
            Map<String, String> p = payParams(c);
            String member = p.get("memberid");
            synchronized (st) {
                JsonObject item = null;
                for (JsonElement e : st.getAsJsonArray("exchange_list")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(p.get("exchangeid"))) item = e.getAsJsonObject();
                }
                if (item == null) throw new StandInServer.Refused(BAD_PARAMS, "兑换项不存在");
                JsonObject w = wallet(st, member);
                long diamond = w.get("diamond").getAsLong();
                long cost = item.get("diamond").getAsLong();
                if (diamond < cost) throw new StandInServer.Refused(SHORT_BALANCE, "钻石余额不足");
                w.addProperty("diamond", diamond - cost);
                long coins = coins(st, member) + item.get("goldcoin").getAsLong();
                st.getAsJsonObject("gift_wallets").addProperty(member, coins);
                JsonObject row = item.deepCopy();
                row.addProperty("memberid", member);
                st.getAsJsonArray("exchanges").add(row);
                JsonObject out = new JsonObject();
                out.addProperty("diamond", diamond - cost);
                out.addProperty("goldcoin", coins);
                out.add("totalcash", w.get("totalcash"));
                return out;
            }
        });

        // Recharge: the coin products, and orders that stay unpaid (no payment service answers here).
        s.route("/pay/api/product_list", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject out = new JsonObject();
                out.addProperty("goldcoin", coins(st, member));
                out.add("list", st.getAsJsonArray("products").deepCopy());
                return out;
            }
        });

        s.route("/inpour/api/create_inpour_order_by_third", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject product = product(st, c.params.get("productid"));
                if (product == null) throw new StandInServer.Refused(BAD_PARAMS, "商品不存在");
                return order(st, member, product, c.params.get("pay_type"), null);
            }
        });

        // An order for a coin product, or for the product that joins the seller's fans group (LiveRoutes'
        // "fans_groups"); it stays unpaid like the others.
        s.route("/pay/api/create_order", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                String seller = c.params.get("sellerid");
                JsonObject product = null;
                JsonObject groups = st.getAsJsonObject("fans_groups");
                if (seller != null && groups.has(seller)) {
                    JsonObject group = groups.getAsJsonObject(seller);
                    if (group.get("product_id").getAsString().equals(c.params.get("productid"))) {
                        product = new JsonObject();
                        product.add("productid", group.get("product_id"));
                        product.addProperty("goldcoin", 0);
                        product.add("price", group.get("price"));
                        product.addProperty("name", group.get("group_name").getAsString() + "真爱粉");
                    }
                }
                if (product == null) product = product(st, c.params.get("productid"));
                if (product == null) throw new StandInServer.Refused(BAD_PARAMS, "商品不存在");
                return order(st, member, product, c.params.get("pay_type"), seller);
            }
        });

        s.route("/member/api/get_sign_info", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                return signInfo(st, member, new JsonArray());
            }
        });

        // One sign-in a day; it gives the sign prizes (the coins go to the wallet).
        s.route("/member/api/sign_in", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonArray days = signDays(st, member);
                String today = LocalDate.now().toString();
                for (JsonElement e : days) {
                    if (e.getAsString().equals(today)) throw new StandInServer.Refused(ALREADY_SIGNED, "今天已经签到过了");
                }
                days.add(today);
                JsonArray prizes = st.getAsJsonArray("sign_prizes");
                for (JsonElement e : prizes) {
                    JsonObject prize = e.getAsJsonObject();
                    if ("金币".equals(prize.get("name").getAsString())) {
                        st.getAsJsonObject("gift_wallets").addProperty(member, coins(st, member) + prize.get("v1").getAsLong());
                    }
                }
                history(st, member, "每日签到", prizes);
                return signInfo(st, member, prizes.deepCopy());
            }
        });

        // The award tasks: the day's tasks, the one-off tasks (done from the member's state), the
        // sign-in state; a live room's day task (/member/api/live_user_task) reads the same answer.
        StandInServer.Route awardTasks = c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                JsonArray day = new JsonArray();
                for (JsonElement e : st.getAsJsonArray("day_tasks")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    t.addProperty("schedule", 0);
                    t.addProperty("status", 0);
                    day.add(t);
                }
                JsonArray fixed = new JsonArray();
                int open = 0;
                for (JsonElement e : st.getAsJsonArray("fixed_tasks")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    String by = t.remove("done_by").getAsString();
                    boolean done = m != null && m.has(by) && m.get(by).getAsInt() == 1;
                    t.addProperty("status", done ? 1 : 0);
                    if (!done) open++;
                    fixed.add(t);
                }
                JsonObject watch = new JsonObject();
                watch.addProperty("taskSchedule", 0);
                watch.addProperty("taskTotal", 10);
                JsonObject out = new JsonObject();
                out.add("userSign", signInfo(st, member, new JsonArray()));
                out.add("dayTask", day);
                out.add("task", fixed);
                out.add("watchTask", watch);
                out.addProperty("no_reward_num", open);
                out.addProperty("h5_help", "http://127.0.0.1:" + s.port() + "/www/mobile/award_help");
                return out;
            }
        };
        s.route("/member/api/get_award_task", awardTasks);
        s.route("/member/api/live_user_task", awardTasks);

        // The signed-in member's prop cards; using one takes one off its number and starts its time.
        s.route("/prop/api/card_list", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                return propCards(st, member).deepCopy();
            }
        });

        s.route("/activity/api/use_prop_card", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                for (JsonElement e : propCards(st, member)) {
                    JsonObject card = e.getAsJsonObject();
                    if (!card.get("cardId").getAsString().equals(c.params.get("prop_category"))) continue;
                    if (card.get("number").getAsInt() < 1) throw new StandInServer.Refused(BAD_PARAMS, "道具卡已用完");
                    card.addProperty("number", card.get("number").getAsInt() - 1);
                    card.addProperty("used", 1);
                    card.add("restTime", card.get("during"));
                    return card.deepCopy();
                }
                throw new StandInServer.Refused(BAD_PARAMS, "没有这张道具卡");
            }
        });

        // What the member was given, newest first, 'limit' a page.
        s.route("/member/api/task_history", c -> {
            String member = GiftRoutes.member(c);
            int page = Integer.parseInt(c.params.getOrDefault("page", "1"));
            int limit = Integer.parseInt(c.params.getOrDefault("limit", "20"));
            synchronized (st) {
                JsonArray all = histories(st, member);
                JsonArray list = new JsonArray();
                for (int i = all.size() - 1 - (page - 1) * limit; i >= 0 && list.size() < limit; i--) list.add(all.get(i));
                JsonObject out = new JsonObject();
                out.add("list", list);
                out.addProperty("totalPage", Math.max(1, (all.size() + limit - 1) / limit));
                return out;
            }
        });

        // The month's treasure chests: reached by this month's diamonds (state 1), opened (2).
        s.route("/treasure/api/get_user_treasure", c -> {
            Map<String, String> p = payParams(c);
            synchronized (st) {
                JsonObject out = new JsonObject();
                out.add("diamond", wallet(st, p.get("memberid")).get("diamondmonth"));
                out.addProperty("url", "http://127.0.0.1:" + s.port() + st.get("treasure_rule").getAsString());
                out.add("list", treasures(st, p.get("memberid")));
                return out;
            }
        });

        // Opens a reached chest once; its diamonds go to the wallet.
        s.route("/treasure/api/open_treasure", c -> {
            Map<String, String> p = payParams(c);
            String member = p.get("memberid");
            synchronized (st) {
                for (JsonElement e : treasures(st, member)) {
                    JsonObject level = e.getAsJsonObject();
                    if (!level.get("levelid").getAsString().equals(p.get("treasureid"))) continue;
                    if (level.get("state").getAsInt() != 1) throw new StandInServer.Refused(BAD_PARAMS, "宝箱不能开启");
                    JsonObject opened = st.getAsJsonObject("treasure_opened");
                    if (!opened.has(member)) opened.add(member, new JsonArray());
                    opened.getAsJsonArray(member).add(level.get("levelid"));
                    JsonObject w = wallet(st, member);
                    w.addProperty("diamond", w.get("diamond").getAsLong() + level.get("subsidydiamond").getAsLong());
                    JsonArray prize = new JsonArray();
                    JsonObject diamond = new JsonObject();
                    diamond.addProperty("name", "钻石");
                    diamond.addProperty("v1", level.get("subsidydiamond").getAsString());
                    prize.add(diamond);
                    history(st, member, level.get("name").getAsString(), prize);
                    JsonObject out = w.deepCopy();
                    out.addProperty("goldcoin", coins(st, member));
                    return out;
                }
                throw new StandInServer.Refused(BAD_PARAMS, "宝箱不存在");
            }
        });
    }

    /**
     * Real-name certification: the certification service hands out a biz_no for a name and ID
     * number; its verdict (isPassed) then marks the member certified (progress 1) or not.
     */
    static void installCertification(final StandInServer s) {
        final JsonObject st = s.state();
        s.route("/member/api/get_certify_param_new", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                String name = c.params.get("truename");
                String id = c.params.get("identification");
                if (name == null || name.isEmpty() || id == null || id.isEmpty()) {
                    throw new StandInServer.Refused(BAD_PARAMS, "请填写姓名和身份证号");
                }
                JsonObject out = new JsonObject();
                if (m.has("progress") && m.get("progress").getAsInt() == 1) {
                    out.addProperty("flag", 2);
                    return out;
                }
                JsonObject pending = st.getAsJsonObject("certifications");
                String bizNo = "zm" + (pending.size() + 1) + "-" + member;
                JsonObject cert = new JsonObject();
                cert.addProperty("memberid", member);
                cert.addProperty("truename", name);
                cert.addProperty("identification", id);
                pending.add(bizNo, cert);
                out.addProperty("flag", 0);
                out.addProperty("biz_no", bizNo);
                out.addProperty("merchant_id", "standin");
                out.addProperty("certinfo", name + "|" + id);
                out.addProperty("sign", md5(bizNo));
                out.addProperty("params", bizNo);
                return out;
            }
        });

        s.route("/member/api/set_user_agreement", c -> {
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(GiftRoutes.member(c));
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                m.addProperty("agree", 1);
                return trueNameStatus(s, st, GiftRoutes.member(c));
            }
        });

        s.route("/member/api/decrypt_verify_sign_new", c -> {
            synchronized (st) {
                JsonObject cert = st.getAsJsonObject("certifications").getAsJsonObject(c.params.getOrDefault("biz_no", ""));
                if (cert == null) throw new StandInServer.Refused(BAD_PARAMS, "认证不存在");
                boolean passed = "1".equals(c.params.get("isPassed"));
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(cert.get("memberid").getAsString());
                if (passed) {
                    m.addProperty("progress", 1);
                    m.add("truename", cert.get("truename"));
                }
                cert.addProperty("passed", passed);
                JsonObject out = new JsonObject();
                out.addProperty("flag", passed ? 1 : 0);
                out.add("biz_no", c.params.containsKey("biz_no") ? new com.google.gson.JsonPrimitive(c.params.get("biz_no")) : null);
                return out;
            }
        });
    }

    private static JsonObject trueNameStatus(StandInServer s, JsonObject st, String member) throws StandInServer.Refused {
        JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
        if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
        JsonObject out = new JsonObject();
        out.addProperty("progress", m.has("progress") ? m.get("progress").getAsInt() : -1);
        out.addProperty("status", 1);
        out.addProperty("agree", m.has("agree") ? m.get("agree").getAsInt() : 0);
        out.addProperty("agreement_url", "http://127.0.0.1:" + s.port() + "/www/mobile/agreement");
        out.add("auth_url", m.get("auth_url"));
        out.add("mobile", m.get("mobile"));
        return out;
    }

    /** Sign-in services' profiles. */
    static void installOpenProfile(final StandInServer s) {
        // The sign-in services can't vouch for a token here, as for login_by_open.
        s.route("/member/api/get_open_profile", c -> {
            throw new StandInServer.Refused(MemberRoutes.OPEN_REFUSED, "授权已失效，请重新授权");
        });
    }

    /** Settings: feedback, private-chat settings, phone change check, bound Weibo accounts. */
    static void installSettings(final StandInServer s) {
        final JsonObject st = s.state();
        s.route("/widget/api/feedback", c -> {
            String content = c.params.get("content");
            if (content == null || content.trim().isEmpty()) throw new StandInServer.Refused(BAD_PARAMS, "请填写反馈内容");
            JsonObject row = new JsonObject();
            row.addProperty("memberid", GiftRoutes.member(c));
            for (String key : new String[]{"content", "contact", "type", "did"}) row.addProperty(key, c.params.get(key));
            synchronized (st) {
                st.getAsJsonArray("feedback").add(row);
            }
            return "";
        });

        // A bound phone may be changed (status 1); without one there is nothing to change.
        s.route("/member/api/check_mobile_modify", c -> {
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(GiftRoutes.member(c));
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                JsonObject out = new JsonObject();
                out.addProperty("status", m.has("checkmobile") && m.get("checkmobile").getAsInt() == 1 ? 1 : 0);
                return out;
            }
        });

        // Binds a Weibo account (its openid) to the member; one account binds one member.
        s.route("/member/api/bind_weibo", c -> {
            String member = GiftRoutes.member(c);
            String openid = c.params.get("openid");
            if (openid == null || openid.isEmpty()) throw new StandInServer.Refused(BAD_PARAMS, "授权失败");
            synchronized (st) {
                JsonObject weibo = st.getAsJsonObject("bound_accounts").getAsJsonObject("weibo");
                if (weibo.has(openid) && !weibo.get(openid).getAsString().equals(member)) {
                    throw new StandInServer.Refused(MemberRoutes.OPEN_REFUSED, "该微博已绑定其他账号");
                }
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                weibo.addProperty(openid, member);
                m.addProperty("check_weibo", 1);
                m.addProperty("weibo_openid", openid);
                m.addProperty("weibo_token", c.params.get("token"));
                m.addProperty("weibo_refreshtoken", c.params.get("refreshtoken"));
                JsonObject out = m.deepCopy();
                out.remove("accesstoken");
                return out;
            }
        });

        s.route("/member/api/unbind_member_open", c -> {
            String member = GiftRoutes.member(c);
            synchronized (st) {
                JsonObject m = st.getAsJsonObject("members").getAsJsonObject(member);
                if (m == null) throw new StandInServer.Refused(MemberRoutes.NO_SUCH_MEMBER, "用户不存在");
                JsonObject weibo = st.getAsJsonObject("bound_accounts").getAsJsonObject("weibo");
                for (String openid : new java.util.ArrayList<>(weibo.keySet())) {
                    if (weibo.get(openid).getAsString().equals(member)) weibo.remove(openid);
                }
                m.addProperty("check_weibo", 0);
                JsonObject out = m.deepCopy();
                out.remove("accesstoken");
                return out;
            }
        });
    }

    /** The member's wallet, an empty one for a member first seen. */
    static JsonObject wallet(JsonObject st, String member) {
        JsonObject wallets = st.getAsJsonObject("wallets");
        if (!wallets.has(member)) {
            JsonObject w = new JsonObject();
            w.addProperty("diamond", 0);
            w.addProperty("diamondmonth", 0);
            w.addProperty("totalcash", 0.0);
            w.addProperty("overallcash", 0.0);
            w.addProperty("isopen", 1);
            w.addProperty("exchangeday", 0.0);
            wallets.add(member, w);
        }
        return wallets.getAsJsonObject(member);
    }

    static long coins(JsonObject st, String member) {
        JsonObject coins = st.getAsJsonObject("gift_wallets");
        return coins.has(member) ? coins.get(member).getAsLong() : 0L;
    }

    private static JsonArray histories(JsonObject st, String member) {
        JsonObject all = st.getAsJsonObject("task_history");
        if (!all.has(member)) all.add(member, new JsonArray());
        return all.getAsJsonArray(member);
    }

    private static void history(JsonObject st, String member, String msg, JsonArray prizes) {
        JsonObject row = new JsonObject();
        row.addProperty("msg", msg);
        row.addProperty("addTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        row.add("taskPrize", prizes.deepCopy());
        histories(st, member).add(row);
    }

    static JsonArray treasures(JsonObject st, String member) {
        long month = wallet(st, member).get("diamondmonth").getAsLong();
        JsonObject opened = st.getAsJsonObject("treasure_opened");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.getAsJsonArray("treasure_levels")) {
            JsonObject level = e.getAsJsonObject().deepCopy();
            boolean done = opened.has(member) && opened.getAsJsonArray(member).contains(level.get("levelid"));
            level.addProperty("state", done ? 2 : month >= level.get("start").getAsLong() ? 1 : 0);
            out.add(level);
        }
        return out;
    }

    private static JsonArray propCards(JsonObject st, String member) {
        JsonObject all = st.getAsJsonObject("prop_cards");
        if (!all.has(member)) all.add(member, new JsonArray());
        return all.getAsJsonArray(member);
    }

    private static JsonArray signDays(JsonObject st, String member) {
        JsonObject all = st.getAsJsonObject("sign_days");
        if (!all.has(member)) all.add(member, new JsonArray());
        return all.getAsJsonArray(member);
    }

    /**
     * Today signed or not, the run of days up to today (or yesterday), the total, and the days of
     * the run's current week marked with their dates.
     */
    private static JsonObject signInfo(JsonObject st, String member, JsonArray prizes) {
        JsonArray days = signDays(st, member);
        java.util.Set<String> signed = new java.util.HashSet<>();
        for (JsonElement e : days) signed.add(e.getAsString());
        LocalDate day = LocalDate.now();
        boolean today = signed.contains(day.toString());
        if (!today) day = day.minusDays(1);
        java.util.List<String> run = new java.util.ArrayList<>();
        while (signed.contains(day.toString())) {
            run.add(0, day.toString());
            day = day.minusDays(1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("today", today ? 1 : 0);
        out.addProperty("continuous", String.valueOf(run.size()));
        out.addProperty("total", String.valueOf(signed.size()));
        out.addProperty("notice", "");
        out.addProperty("notice_prize", "");
        JsonObject week = new JsonObject();
        int inWeek = run.isEmpty() ? 0 : (run.size() - 1) % 7 + 1;
        for (int i = 0; i < DAYS.length; i++) {
            week.addProperty(DAYS[i], i < inWeek ? run.get(run.size() - inWeek + i) : "");
        }
        out.add("signBean", week);
        out.add("taskPrize", prizes);
        return out;
    }

    /**
     * The pay calls' payparams: AES (key the MD5 of PAY_KEY) of "k=v&...&sign=MD5", the sign over
     * the other fields sorted by name (SignUtil). A wrong sign is refused.
     */
    static Map<String, String> payParams(StandInServer.Call c) throws StandInServer.Refused {
        Map<String, String> p = decrypt(c.params.get("payparams"), PAY_KEY);
        Map<String, String> signed = new TreeMap<>(p);
        String sign = signed.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if ("null".equals(e.getValue())) continue;
            if (plain.length() > 0) plain.append('&');
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        if (sign == null || !sign.equals(md5(plain.toString()))) throw new StandInServer.Refused(BAD_PARAMS, "签名错误");
        return p;
    }

    /** "k=v&..." as the app's CryptoUtil encrypts it: AES (key the MD5 of the key string), Base64. */
    static Map<String, String> decrypt(String field, String keyText) throws StandInServer.Refused {
        Map<String, String> p = new LinkedHashMap<>();
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(field)), StandardCharsets.UTF_8);
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            throw new StandInServer.Refused(BAD_PARAMS, "参数错误");
        }
        return p;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject product(JsonObject st, String id) {
        for (JsonElement e : st.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Keeps an unpaid order for the product and answers what the pay SDK is handed. */
    private static JsonObject order(JsonObject st, String member, JsonObject product, String payType, String seller) {
        JsonArray orders = st.getAsJsonArray("orders");
        String orderid = "in" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderid);
        order.addProperty("memberid", member);
        order.add("productid", product.get("productid"));
        order.add("goldcoin", product.get("goldcoin"));
        order.add("price", product.get("price"));
        order.addProperty("pay_type", payType);
        if (seller != null) order.addProperty("sellerid", seller);
        order.addProperty("paid", false);
        orders.add(order);
        String info = "out_trade_no=\"" + orderid + "\"&subject=\"" + product.get("name").getAsString()
                + "\"&total_fee=\"" + product.get("price").getAsString() + "\"";
        JsonObject out = new JsonObject();
        out.addProperty("orderid", orderid);
        out.addProperty("orderInfo", info);
        out.addProperty("sign", md5(info));
        return out;
    }
}
