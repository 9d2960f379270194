// Stand-in server: members: register, sign-in, SMS codes, profile.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State: "members" (memberid -> profile, with the current access token), "accounts"
 * ("countrycode-phone" -> memberid and password), "sms_codes" ("type:countrycode-phone" -> the last
 * code issued, as the phone would get it; used once), "countries" (the area-code groups).
 */
final class MemberRoutes {

    static final int NOT_SIGNED_IN = 401;
    static final int PHONE_EMPTY = 11001;
    static final int PHONE_REGISTERED = 11002;
    static final int CODE_WRONG = 11005;
    static final int PASSWORD_WRONG = 11006;
    static final int PASSWORD_SHORT = 11007;
    static final int NOT_REGISTERED = 11010;
    static final int OPEN_REFUSED = 11020;
    static final int NO_SUCH_MEMBER = 11030;

    private static final Random RANDOM = new Random();

    /** The key CheckMobileRequest encrypts its _field with. */
    private static final String CHECK_KEY = "YOUR_ENCRYPT_KEY";

    private MemberRoutes() {
    }

    static void install(final StandInServer s) {
        s.seed("seed-member.json");
        final JsonObject st = s.state();

        // Issues a 4-digit code for login / register / reset_password / bind_phone / change_phone.
        s.route("/member/api/send_code", c -> {
            synchronized (st) {
                String type = "1".equals(c.params.get("type")) ? "bind_phone" : c.params.get("type"); // the app's type 1 is a bind
                String key = phoneKey(c);
                boolean registered = accounts(st).has(key);
                if (("login".equals(type) || "reset_password".equals(type)) && !registered) {
                    throw new StandInServer.Refused(NOT_REGISTERED, "该手机号尚未注册");
                }
                if (("register".equals(type) || "bind_phone".equals(type) || "change_phone".equals(type)) && registered) {
                    throw new StandInServer.Refused(PHONE_REGISTERED, "该手机号已注册");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                st.getAsJsonObject("sms_codes").addProperty(type + ":" + key, code);
                // AccountManager's named uses read an account; the screens' numbered ones (SendCodeCallback,
                // SendCodeRequest) a text
                return String.valueOf(c.params.get("type")).matches("[a-z_]+") ? new JsonObject() : "";
            }
        });

        // The old phone's check before a change (VerifyPhoneNumberActivity): mobile and checkcode come
        // encrypted in _field (CheckMobileRequest's key); the code is the one sent to that phone under
        // the app's type 9.
        s.route("/member/api/check_mobile", c -> {
            synchronized (st) {
                signedIn(st, c);
                Map<String, String> field = WalletRoutes.decrypt(String.valueOf(c.params.get("_field")), CHECK_KEY);
                c.params.put("phone", field.get("mobile"));
                useCode(st, "9", phoneKey(c), field.get("checkcode"));
                return "";
            }
        });

        s.route("/member/api/register", c -> {
            synchronized (st) {
                String key = phoneKey(c);
                if (accounts(st).has(key)) throw new StandInServer.Refused(PHONE_REGISTERED, "该手机号已注册");
                String password = password(c);
                useCode(st, "register", key, c.params.get("code"));
                long id = st.get("next_memberid").getAsLong();
                st.addProperty("next_memberid", id + 1);
                String phone = c.params.get("phone");
                JsonObject m = new JsonObject();
                m.addProperty("memberid", id);
                m.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                m.addProperty("avatar", "");
                m.addProperty("mobile", phone);
                m.addProperty("country", c.params.get("country_code"));
                m.addProperty("checkmobile", 1);
                m.addProperty("type", 3);
                m.addProperty("sex", 0);
                m.addProperty("level", 1);
                m.addProperty("birthday", 0);
                m.addProperty("constellation", "");
                m.addProperty("desc", "");
                members(st).add(String.valueOf(id), m);
                JsonObject account = new JsonObject();
                account.addProperty("memberid", id);
                account.addProperty("password", password);
                accounts(st).add(key, account);
                return signIn(m);
            }
        });

        s.route("/member/api/login_by_password", c -> {
            synchronized (st) {
                JsonObject account = account(st, phoneKey(c));
                if (!account.get("password").getAsString().equals(c.params.get("password"))) {
                    throw new StandInServer.Refused(PASSWORD_WRONG, "密码错误，可以试试短信登录");
                }
                return signIn(member(st, account));
            }
        });

        s.route("/member/api/login_by_sms", c -> {
            synchronized (st) {
                String key = phoneKey(c);
                JsonObject account = account(st, key);
                useCode(st, "login", key, c.params.get("code"));
                return signIn(member(st, account));
            }
        });

        s.route("/member/api/reset_password", c -> {
            synchronized (st) {
                String key = phoneKey(c);
                JsonObject account = account(st, key);
                String password = password(c);
                useCode(st, "reset_password", key, c.params.get("code"));
                account.addProperty("password", password);
                return signIn(member(st, account));
            }
        });

        // Binds (or changes) the signed-in member's phone; the old number's account goes.
        StandInServer.Route bind = c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                String key = phoneKey(c);
                String type = c.path.endsWith("change_phone") ? "change_phone" : "bind_phone";
                if (accounts(st).has(key)) throw new StandInServer.Refused(PHONE_REGISTERED, "该手机号已注册");
                useCode(st, type, key, c.params.get("code"));
                JsonObject account = new JsonObject();
                account.addProperty("memberid", m.get("memberid").getAsLong());
                account.addProperty("password", "");
                String old = str(m, "country") + "-" + str(m, "mobile");
                if (accounts(st).has(old)) account = accounts(st).remove(old).getAsJsonObject();
                accounts(st).add(key, account);
                m.addProperty("mobile", c.params.get("phone"));
                m.addProperty("country", c.params.get("country_code"));
                m.addProperty("checkmobile", 1);
                return publicCopy(m);
            }
        };
        s.route("/member/api/bind_phone", bind);
        s.route("/member/api/change_phone", bind);

        // The sign-in services can't vouch for a token here, so open sign-in is always refused.
        s.route("/member/api/login_by_open", c -> {
            throw new StandInServer.Refused(OPEN_REFUSED, "授权已失效，请重新授权");
        });

        s.route("/member/api/update_member_info", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                copy(c, "nickname", m, "nickname");
                copy(c, "avatar", m, "avatar");
                copy(c, "constellation", m, "constellation");
                copy(c, "desc", m, "desc");
                if (c.params.containsKey("gender")) m.addProperty("sex", Integer.parseInt(c.params.get("gender")));
                if (c.params.containsKey("birthday")) m.addProperty("birthday", Long.parseLong(c.params.get("birthday")));
                return publicCopy(m);
            }
        });

        s.route("/member/api/get_member_info", c -> {
            synchronized (st) {
                String id = c.params.get("memberid");
                JsonObject m = id == null ? signedIn(st, c) : members(st).getAsJsonObject(id);
                if (m == null) throw new StandInServer.Refused(NO_SUCH_MEMBER, "用户不存在");
                JsonObject copy = publicCopy(m);
                SocialRoutes.relate(st, copy, SocialRoutes.viewer(st, c));
                copy.add("group", LiveRoutes.memberGroup(st, m.get("memberid").getAsString(), SocialRoutes.viewer(st, c)));
                return copy;
            }
        });

        s.route("/member/api/get_country_code", c -> st.get("countries"));

        // Keeps the picture's address for the member (the bytes are not served back).
        s.route("/member/api/upload_avatar", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                if (!c.body.contains("filename=")) throw new StandInServer.Refused(400, "请选择图片");
                return "http://127.0.0.1:" + s.port() + "/avatar/" + m.get("memberid").getAsLong()
                        + "-" + System.currentTimeMillis() + ".jpg";
            }
        });

        s.route("/member/api/report_uniqid", c -> Routes.record(st, "uniqids", c));

        s.route("/member/api/logout", c -> {
            synchronized (st) {
                JsonObject m = signedIn(st, c);
                m.remove("accesstoken");
                return new JsonObject();
            }
        });
    }

    private static JsonObject members(JsonObject st) {
        return st.getAsJsonObject("members");
    }

    private static JsonObject accounts(JsonObject st) {
        return st.getAsJsonObject("accounts");
    }

    private static String phoneKey(StandInServer.Call c) throws StandInServer.Refused {
        String phone = c.params.get("phone");
        if (phone == null || phone.trim().isEmpty()) throw new StandInServer.Refused(PHONE_EMPTY, "手机号不能为空");
        String cc = c.params.get("country_code");
        return (cc == null || cc.isEmpty() ? "86" : cc) + "-" + phone.trim();
    }

    private static String password(StandInServer.Call c) throws StandInServer.Refused {
        String password = c.params.get("password");
        if (password == null || password.length() < 6) throw new StandInServer.Refused(PASSWORD_SHORT, "密码最少6位");
        return password;
    }

    private static JsonObject account(JsonObject st, String key) throws StandInServer.Refused {
        JsonObject account = accounts(st).getAsJsonObject(key);
        if (account == null) throw new StandInServer.Refused(NOT_REGISTERED, "该手机号尚未注册");
        return account;
    }

    private static JsonObject member(JsonObject st, JsonObject account) {
        return members(st).getAsJsonObject(account.get("memberid").getAsString());
    }

    /** A code is good once. */
    private static void useCode(JsonObject st, String type, String key, String code) throws StandInServer.Refused {
        JsonObject codes = st.getAsJsonObject("sms_codes");
        JsonElement issued = codes.get(type + ":" + key);
        if (issued == null || code == null || !issued.getAsString().equals(code)) {
            throw new StandInServer.Refused(CODE_WRONG, "验证码错误");
        }
        codes.remove(type + ":" + key);
    }

    /** A fresh access token for the member; the answer carries it. */
    private static JsonObject signIn(JsonObject m) {
        m.addProperty("accesstoken", UUID.randomUUID().toString().replace("-", ""));
        return m.deepCopy();
    }

    private static JsonObject publicCopy(JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.remove("accesstoken");
        return copy;
    }

    /** The member whose id and token the call's _secdata carries. */
    static JsonObject signedIn(JsonObject st, StandInServer.Call c) throws StandInServer.Refused {
        String sec = c.params.containsKey("_s") ? c.params.get("_s") : param(c, "_secdata");
        try {
            JsonObject o = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(sec), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            JsonObject m = members(st).getAsJsonObject(o.get("memberid").getAsString());
            if (m != null && m.has("accesstoken") && m.get("accesstoken").getAsString().equals(o.get("accesstoken").getAsString())) {
                return m;
            }
        } catch (RuntimeException ignored) {
        }
        throw new StandInServer.Refused(NOT_SIGNED_IN, "请先登录");
    }

    /** A form field, from the form or from a multipart body. */
    private static String param(StandInServer.Call c, String name) {
        if (c.params.containsKey(name)) return c.params.get(name);
        Matcher matcher = Pattern.compile("name=\"" + Pattern.quote(name) + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)\r\n")
                .matcher(c.body);
        return matcher.find() ? matcher.group(1) : "";
    }

    private static void copy(StandInServer.Call c, String param, JsonObject m, String field) {
        if (c.params.containsKey(param)) m.addProperty(field, c.params.get(param));
    }

    private static String str(JsonObject m, String field) {
        return m.has(field) && !m.get(field).isJsonNull() ? m.get(field).getAsString() : "";
    }
}
