// Part of the backend stand-in: the shared-news feed (posts with pictures, likes, comments and replies, pinning,
// take down / release again) and the payment orders of paid posts and pins (balance real, WeChat/Alipay stay unpaid).
package server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StubServer.str;

/**
 * Keeps posts, their comments and their payment orders in memory maps; release makes a post live
 * at once or, when money is given, leaves it Unpaid behind an order that paid releases, and the
 * pin routes set isTop. Feeds and details are built by row and StubServer.page, with comments
 * nested through thread.
 */
public class News {

    /** A post; status "Unpaid" (waits for its order), "release" (in the feed) or "down" (taken down). */
    public static class Post {
        public String id, userId, title, content, createTime, status, isTop = "0";
        public final List<String> images = new ArrayList<>();
        public final Set<String> likers = new LinkedHashSet<>();
        public final List<Comment> comments = new ArrayList<>();
    }

    public static class Comment {
        public String id, userId, content, parentId, time;
    }

    /** A payment order: releasing a paid post (top as it asked) or pinning a released one. */
    public static class Order {
        public String payId, infoId;
        public BigDecimal money;
        public boolean top, paid;
    }

    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final StubServer s;

    News(StubServer s) {
        this.s = s;
        s.route("/info/release", d -> {
            Accounts.User u = s.accounts.user(str(d, "userId"));
            if (u.isAuth != 3) {
                throw new StubServer.Fail("1", "请先进行身份认证");
            }
            if (str(d, "title").isEmpty() || str(d, "content").isEmpty()) {
                throw new StubServer.Fail("1", "请输入标题和内容");
            }
            BigDecimal money = amount(str(d, "money").isEmpty() ? "0" : str(d, "money"));
            boolean top = "1".equals(str(d, "isTop"));
            if (top && money.signum() <= 0) {
                throw new StubServer.Fail("1", "请输入置顶金额");
            }
            Post p = new Post();
            p.id = s.newId();
            p.userId = u.id;
            p.title = str(d, "title");
            p.content = str(d, "content");
            p.createTime = Accounts.now();
            for (String url : str(d, "images").split(",")) {
                if (!url.isEmpty()) {
                    p.images.add(url);
                }
            }
            posts.put(p.id, p);
            JsonObject r = new JsonObject();
            if (money.signum() > 0) {
                p.status = "Unpaid";
                Order o = order(p, money, top);
                r.addProperty("isOrder", "1");
                r.addProperty("payId", o.payId);
                r.addProperty("money", o.money.toPlainString());
            } else {
                p.status = "release";
                r.addProperty("isOrder", "0");
            }
            return r;
        });
        s.route("/info/list", d -> {
            JsonObject params = d.has("params") ? d.getAsJsonObject("params") : new JsonObject();
            List<Post> feed = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.status.equals("release")) {
                    feed.add(0, p);
                }
            }
            feed.sort((a, b) -> b.isTop.compareTo(a.isTop));
            return page(d, feed, str(params, "userId"), "info");
        });
        s.route("/info/myList", d -> {
            JsonObject params = d.has("params") ? d.getAsJsonObject("params") : new JsonObject();
            String userId = s.accounts.user(str(params, "userId")).id, type = str(params, "type");
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.userId.equals(userId) && (type.isEmpty() || type.equals(p.status)
                        || type.equals("top") && p.isTop.equals("1") && p.status.equals("release"))) {
                    mine.add(0, p);
                }
            }
            return page(d, mine, userId, "list");
        });
        s.route("/info/spot", d -> {
            Post p = post(str(d, "infoId"));
            String userId = s.accounts.user(str(d, "userId")).id;
            if (!p.likers.remove(userId)) {
                p.likers.add(userId);
            }
            return null;
        });
        s.route("/info/details", d -> {
            Post p = post(str(d, "infoId"));
            JsonObject r = row(p, str(d, "userId"));
            r.addProperty("time", p.createTime);
            r.addProperty("ver", "false");
            List<String> avatars = new ArrayList<>();
            for (String liker : p.likers) {
                avatars.add(s.accounts.user(liker).imgUrl);
            }
            r.add("images", StubServer.GSON.toJsonTree(avatars));
            List<JsonObject> comVo = new ArrayList<>();
            thread(p, "", comVo);
            r.add("comVo", StubServer.GSON.toJsonTree(comVo));
            return r;
        });
        s.route("/info/comment", d -> {
            Post p = post(str(d, "infoId"));
            Accounts.User u = s.accounts.user(str(d, "userId"));
            if (str(d, "content").trim().isEmpty()) {
                throw new StubServer.Fail("1", "请输入评论内容");
            }
            if (!str(d, "parentId").isEmpty() && comment(p, str(d, "parentId")) == null) {
                throw new StubServer.Fail("1", "评论不存在");
            }
            Comment c = new Comment();
            c.id = s.newId();
            c.userId = u.id;
            c.content = str(d, "content");
            c.parentId = str(d, "parentId");
            c.time = Accounts.now();
            p.comments.add(c);
            return null;
        });
        s.route("/info/down", d -> {
            Post p = own(d, str(d, "infoId"));
            String type = str(d, "type");
            if (type.equals("down") && p.status.equals("release")) {
                p.status = "down";
            } else if (type.equals("release") && p.status.equals("down")) {
                p.status = "release";
            } else {
                throw new StubServer.Fail("1", "该资讯当前不能" + (type.equals("down") ? "下架" : "上架"));
            }
            return null;
        });
        s.route("/info/paying", d -> {
            Post p = own(d, str(d, "infoId"));
            for (Order o : orders.values()) {
                if (o.infoId.equals(p.id) && !o.paid && p.status.equals("Unpaid")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("payId", o.payId);
                    r.addProperty("price", o.money.toPlainString());
                    return r;
                }
            }
            throw new StubServer.Fail("1", "该资讯没有待支付的订单");
        });
        s.route("/infoPay/balance-pay", d -> {
            Order o = unpaid(str(d, "payId"));
            Accounts.User u = s.accounts.user(str(d, "userId"));
            if (!posts.get(o.infoId).userId.equals(u.id)) {
                throw new StubServer.Fail("1", "订单不存在");
            }
            s.accounts.checkPayPassword(u, str(d, "payPassword"));
            s.accounts.money(u, o.money.negate(), "发布资讯", "infopay");
            paid(o);
            return null;
        });
        s.route("/infoPay/wxpay-unified-info", d -> wxOrder(unpaid(str(d, "out_trade_no"))));
        s.route("/infoPay/ali-native-info", d -> aliOrder(unpaid(str(d, "payId"))));
        // The pin payments name the post "InfoId", as the app sends it.
        s.route("/infoPay/top-balance-pay", d -> {
            Post p = pinnable(d);
            Accounts.User u = s.accounts.user(p.userId);
            s.accounts.checkPayPassword(u, str(d, "payPassword"));
            s.accounts.money(u, amount(str(d, "money")).negate(), "资讯置顶", "infopay");
            p.isTop = "1";
            return null;
        });
        // Each call stores a new pin order with top set, and isTop changes only if paid is later
        // called on that order.
        s.route("/infoPay/wxpay-unified-info-top", d -> wxOrder(order(pinnable(d), amount(str(d, "money")), true)));
        s.route("/infoPay/ali-native-info-top", d -> aliOrder(order(pinnable(d), amount(str(d, "money")), true)));
    }

    /** Marks the order paid, as the payment provider's notice would: its post is released (and pinned if asked). */
    public void paid(Order o) {
        o.paid = true;
        Post p = posts.get(o.infoId);
        if (p.status.equals("Unpaid")) {
            p.status = "release";
        }
        if (o.top) {
            p.isTop = "1";
        }
    }

    private Order order(Post p, BigDecimal money, boolean top) {
        Order o = new Order();
        o.payId = s.newId();
        o.infoId = p.id;
        o.money = money;
        o.top = top;
        orders.put(o.payId, o);
        return o;
    }

    private Order unpaid(String payId) {
        Order o = orders.get(payId);
        if (o == null || o.paid) {
            throw new StubServer.Fail("1", o == null ? "订单不存在" : "订单已支付");
        }
        return o;
    }

    private Post post(String id) {
        Post p = posts.get(id);
        if (p == null) {
            throw new StubServer.Fail("1", "资讯不存在");
        }
        return p;
    }

    /** The post of this id if it belongs to the request's user. */
    private Post own(JsonObject d, String id) {
        Post p = post(id);
        if (!p.userId.equals(s.accounts.user(str(d, "userId")).id)) {
            throw new StubServer.Fail("1", "只能操作自己的资讯");
        }
        return p;
    }

    /** The released, not yet pinned own post a pin payment names, with an amount above 0. */
    private Post pinnable(JsonObject d) {
        Post p = own(d, str(d, "InfoId"));
        if (!p.status.equals("release") || p.isTop.equals("1")) {
            throw new StubServer.Fail("1", p.isTop.equals("1") ? "该资讯已置顶" : "只有发布中的资讯可以置顶");
        }
        if (amount(str(d, "money")).signum() <= 0) {
            throw new StubServer.Fail("1", "请输入置顶金额");
        }
        return p;
    }

    private static BigDecimal amount(String money) {
        try {
            return new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("1", "金额格式错误");
        }
    }

    private Object wxOrder(Order o) {
        JsonObject r = new JsonObject();
        r.addProperty("appid", "YOUR_WX_APP_ID");
        r.addProperty("partnerid", "1900000109");
        r.addProperty("prepayid", "wx" + o.payId);
        r.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
        r.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        r.addProperty("packageValue", "Sign=WXPay");
        // Same hashCode-based sign as the mall's, not a signature made with a WeChat Pay key.
        r.addProperty("sign", Integer.toHexString(r.toString().hashCode()).toUpperCase());
        return r;
    }

    private Object aliOrder(Order o) {
        JsonObject r = new JsonObject();
        // The code_url is built here from the pay id rather than issued by Alipay, and isPay
        // reports only this map's paid flag.
        r.addProperty("code_url", "http://www.taskapp.example:8090/alipay/qr/" + o.payId);
        r.addProperty("result_code", "0");
        r.addProperty("status", "0");
        r.addProperty("isPay", o.paid ? "1" : "0");
        return r;
    }

    /** A page of posts as the list beans read it, the rows under the given key. */
    private Object page(JsonObject d, List<Post> all, String viewer, String key) {
        List<JsonObject> rows = new ArrayList<>();
        for (Post p : all) {
            rows.add(row(p, viewer));
        }
        return StubServer.page(d, key, rows);
    }

    /** A post as InfolistBean.InfoBean / MyNewsBean.ListBean / NewsDetailsBean read it, seen by the viewer. */
    private JsonObject row(Post p, String viewer) {
        Accounts.User author = s.accounts.user(p.userId);
        JsonObject r = new JsonObject();
        r.addProperty("id", p.id);
        r.addProperty("userId", p.userId);
        r.addProperty("title", p.title);
        r.addProperty("content", p.content);
        r.addProperty("imgUrl", author.imgUrl);
        r.addProperty("userName", author.userName);
        r.addProperty("sexType", author.sex);
        r.addProperty("isTop", p.isTop);
        r.addProperty("createTime", p.createTime);
        r.addProperty("status", p.status);
        r.addProperty("spot", String.valueOf(p.likers.contains(viewer)));
        r.add("list", StubServer.GSON.toJsonTree(p.images));
        return r;
    }

    private static Comment comment(Post p, String id) {
        for (Comment c : p.comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The comments answering parentId ("" for top-level ones), each followed by its own replies. */
    private void thread(Post p, String parentId, List<JsonObject> out) {
        for (Comment c : p.comments) {
            if (c.parentId.equals(parentId)) {
                Accounts.User u = s.accounts.user(c.userId);
                JsonObject r = new JsonObject();
                r.addProperty("id", c.id);
                r.addProperty("infoId", p.id);
                r.addProperty("userId", u.id);
                r.addProperty("userName", u.userName);
                r.addProperty("headImage", u.imgUrl);
                r.addProperty("content", c.content);
                r.addProperty("time", c.time);
                r.addProperty("parentId", c.parentId);
                r.addProperty("conUsername", parentId.isEmpty() ? "" : s.accounts.user(comment(p, parentId).userId).userName);
                out.add(r);
                thread(p, c.id, out);
            }
        }
    }
}
