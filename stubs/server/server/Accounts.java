// Part of the backend stand-in: accounts (SMS codes, register, login, third-party sign-in, passwords), the users'
// details, and the books of money, points and notices that the other areas write into.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static server.StubServer.str;

/**
 * Keeps users, their last SMS codes and their money, points, brokerage and notice records in
 * memory maps and lists, and registers its routes on the StubServer when built; Mall, News and
 * Messages look users up through s.accounts, and Mall and News book payments through money and
 * points.
 */
public class Accounts {

    /** A user as UserBean reads it; transient fields never leave the server. */
    public static class User {
        public String id, phone = "", userName = "", imgUrl = "", sex = "", realName = "", identificationCards = "";
        public String authPic = "", authPic2 = "", address = "", detailedAddress = "", rongyunToken, rongyunId;
        public String isPromote = "no", promoteCode, balance = "0.00", integral = "0";
        public int isAuth = 1;
        public boolean isBind = true, payPassword;
        public transient String password = "", payPwd = "", platform = "", token = "";
        /** The id of the promoter whose code this user added, "" when none; the brokerage earned as a promoter. */
        public transient String promoter = "";
        public transient BigDecimal commission = BigDecimal.ZERO;
        public final transient List<JsonObject> brokerage = new ArrayList<>();
        public final transient List<JsonObject> wallet = new ArrayList<>(), points = new ArrayList<>();
        public final transient List<JsonObject> sysNotices = new ArrayList<>(), taskNotices = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> codes = new HashMap<>();
    private final StubServer s;
    private final Random random = new Random();

    Accounts(StubServer s) {
        this.s = s;
        s.route("/user/sendRegisterCode", d -> sendCode(str(d, "phone")));
        s.route("/user/otherPhoneCode", d -> sendCode(str(d, "phone")));
        s.route("/user/register", d -> {
            String phone = str(d, "username");
            checkCode(phone, str(d, "verificationCode"));
            return register(phone, str(d, "password"));
        });
        s.route("/user/login", d -> {
            User u = byPhone(str(d, "username"));
            if (u == null || !u.password.equals(str(d, "password"))) {
                throw new StubServer.Fail("1", "账号或密码错误");
            }
            return u;
        });
        s.route("/user/forget-pwd", d -> {
            User u = byPhone(str(d, "username"));
            if (u == null) {
                throw new StubServer.Fail("1", "该手机号未注册");
            }
            checkCode(u.phone, str(d, "verificationCode"));
            if (!str(d, "passWord").equals(str(d, "cancelPassWord"))) {
                throw new StubServer.Fail("1", "两次密码不一致");
            }
            u.password = str(d, "passWord");
            return null;
        });
        s.route("/user/other-lgn-reg", d -> {
            for (User u : users.values()) {
                if (u.platform.equals(str(d, "type")) && u.token.equals(str(d, "token"))) {
                    return u;
                }
            }
            User u = create(str(d, "name"));
            u.platform = str(d, "type");
            u.token = str(d, "token");
            u.sex = str(d, "sex");
            u.imgUrl = str(d, "head");
            u.isBind = false;
            return u;
        });
        s.route("/user/bind-phone", d -> {
            User u = null;
            for (User each : users.values()) {
                if (each.platform.equals(str(d, "type")) && each.token.equals(str(d, "token"))) {
                    u = each;
                }
            }
            if (u == null) {
                throw new StubServer.Fail("1", "请先登录");
            }
            checkCode(str(d, "phone"), str(d, "verificationCode"));
            User other = byPhone(str(d, "phone"));
            if (other != null && other != u) {
                throw new StubServer.Fail("1", "该手机号已绑定其他账号");
            }
            u.phone = str(d, "phone");
            u.isBind = true;
            return u;
        });
        s.route("/user/set-payment-password", d -> {
            User u = user(str(d, "userId"));
            u.payPwd = str(d, "password");
            u.payPassword = true;
            return null;
        });
        s.route("/user/confirm-password", d -> {
            if (!user(str(d, "userId")).payPwd.equals(str(d, "password"))) {
                throw new StubServer.Fail("1", "两次输入的支付密码不一致");
            }
            return null;
        });
        s.route("/user/get-details", d -> user(str(d, "appUserId")));
        s.route("/user/is-rade", d -> {
            User u = user(str(d, "appUserId"));
            JsonObject stat = new JsonObject();
            stat.addProperty("sysNotice", allRead(u.sysNotices) ? "yes" : "no");
            stat.addProperty("taskNotice", allRead(u.taskNotices) ? "yes" : "no");
            return stat;
        });
    }

    /** A new account for the phone, with the md5 of its password. */
    public User register(String phone, String md5) {
        if (byPhone(phone) != null) {
            throw new StubServer.Fail("1", "该手机号已注册");
        }
        User u = create("用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.phone = phone;
        u.password = md5;
        // Promoter status comes only from the phones listed under "promoters" in catalog.json.
        u.isPromote = s.catalog.getAsJsonArray("promoters").contains(new com.google.gson.JsonPrimitive(phone)) ? "yes" : "no";
        return u;
    }

    private Object sendCode(String phone) {
        // The code is printed to standard output rather than sent by SMS, so a tester reads it
        // from the server console; a new request for the same phone replaces the earlier code.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return null;
    }

    private void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new StubServer.Fail("1", "验证码错误");
        }
        codes.remove(phone);
    }

    private User create(String name) {
        User u = new User();
        u.id = s.newId();
        u.userName = name;
        u.rongyunId = u.id;
        // The RongCloud token is composed locally from the id and a random number rather than
        // obtained from RongCloud's token service.
        u.rongyunToken = "rong-" + u.id + "-" + Long.toHexString(random.nextLong());
        u.promoteCode = String.format("P%05d", Integer.parseInt(u.id));
        for (JsonElement n : s.catalog.getAsJsonArray("sysNotices")) {
            JsonObject notice = n.getAsJsonObject().deepCopy();
            notice.addProperty("id", s.newId());
            notice.addProperty("time", now());
            notice.addProperty("is_rade", "no");
            u.sysNotices.add(notice);
        }
        users.put(u.id, u);
        return u;
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user of this id, or the reply "please log in". */
    public User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new StubServer.Fail("1", "用户不存在，请先登录");
        }
        return u;
    }

    /** Checks the payment password before a balance payment. */
    public void checkPayPassword(User u, String password) {
        if (!u.payPassword) {
            throw new StubServer.Fail("1", "请先设置支付密码");
        }
        if (!u.payPwd.equals(password)) {
            throw new StubServer.Fail("1", "支付密码错误");
        }
    }

    /** Moves money in or out of the balance (out of it: a negative amount) and books it; refuses to go below 0. */
    public void money(User u, BigDecimal amount, String name, String type) {
        BigDecimal balance = new BigDecimal(u.balance).add(amount);
        if (balance.signum() < 0) {
            throw new StubServer.Fail("1", "余额不足");
        }
        u.balance = balance.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        u.wallet.add(0, record(name, "money", (amount.signum() > 0 ? "+" : "") + amount.setScale(2, BigDecimal.ROUND_HALF_UP), type));
    }

    /** A payment by the user earns the user's promoter the catalogue's brokerage rate of it. */
    public void brokerage(User payer, BigDecimal paid, String name) {
        User promoter = users.get(payer.promoter);
        if (promoter == null) {
            return;
        }
        BigDecimal rate = BigDecimal.ZERO;
        for (JsonElement c : s.catalog.getAsJsonArray("baseConfig")) {
            if ("brokerage".equals(str(c.getAsJsonObject(), "config_type"))) {
                rate = new BigDecimal(str(c.getAsJsonObject(), "value"));
            }
        }
        BigDecimal earned = paid.multiply(rate).setScale(2, BigDecimal.ROUND_HALF_UP);
        promoter.commission = promoter.commission.add(earned);
        JsonObject r = record(name, "money", "+" + earned, "brokerage");
        r.addProperty("userName", payer.userName);
        promoter.brokerage.add(0, r);
    }

    /** Adds or takes points and books them; refuses to go below 0. */
    public void points(User u, int amount, String name, String type) {
        int points = Integer.parseInt(u.integral) + amount;
        if (points < 0) {
            throw new StubServer.Fail("1", "积分不足");
        }
        u.integral = String.valueOf(points);
        u.points.add(0, record(name, "integral", (amount > 0 ? "+" : "") + amount, type));
    }

    /** A notice for the user: a system one (taskId null) or one about a task. */
    public void notice(User u, String taskId, String title, String content) {
        JsonObject n = record(title, "content", content, taskId == null ? "system" : "task");
        n.addProperty("id", s.newId());
        n.addProperty("title", title);
        if (taskId == null) {
            n.addProperty("is_rade", "no");
            u.sysNotices.add(0, n);
        } else {
            n.addProperty("taskId", taskId);
            n.addProperty("isRead", "no");
            n.addProperty("url", "");
            n.addProperty("appType", "task");
            u.taskNotices.add(0, n);
        }
    }

    private static boolean allRead(List<JsonObject> notices) {
        for (JsonObject n : notices) {
            if ("no".equals(str(n, "is_rade")) || "no".equals(str(n, "isRead"))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject record(String name, String field, String value, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty(field, value);
        r.addProperty("type", type);
        r.addProperty("time", now());
        return r;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
