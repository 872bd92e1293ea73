// Part of the backend stand-in: the mall (products from the catalogue, goods orders, paying them with points or the
// balance; WeChat and Alipay answer their order data and leave the order unpaid).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.str;

/**
 * Keeps goods orders in a memory map under new ids; submit-order prices an order as the catalogue
 * product's price and points times the count, and every pay route goes through unpaid, so an order
 * is charged at most once.
 */
public class Mall {

    /** A goods order; paid stays false until a balance or points payment (or a test's own call). */
    public static class Order {
        public String id, userId, productId, name, phone, address, payType = "";
        public int number, integral;
        public BigDecimal price;
        public boolean paid;
    }

    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final StubServer s;

    Mall(StubServer s) {
        this.s = s;
        s.route("/product/recommend-list", d -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : s.catalog.getAsJsonArray("recommend")) {
                list.add(product(id.getAsString()));
            }
            return list;
        });
        s.route("/product/list", d -> {
            JsonArray all = s.catalog.getAsJsonArray("products");
            int size = Integer.parseInt(str(d, "pageSize"));
            JsonArray page = new JsonArray();
            for (int i = (Integer.parseInt(str(d, "pageNo")) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
                page.add(product(str(all.get(i).getAsJsonObject(), "id")));
            }
            JsonObject list = new JsonObject();
            list.add("product", page);
            return list;
        });
        s.route("/order/submit-order", d -> {
            Order o = new Order();
            o.userId = s.accounts.user(str(d, "userId")).id;
            JsonObject p = product(str(d, "productId"));
            try {
                o.number = Integer.parseInt(str(d, "number"));
            } catch (NumberFormatException e) {
                o.number = 0;
            }
            if (o.number < 1) {
                throw new StubServer.Fail("1", "购买数量错误");
            }
            o.name = str(d, "name");
            o.phone = str(d, "phone");
            o.address = str(d, "address");
            if (o.name.isEmpty() || o.phone.isEmpty() || o.address.isEmpty()) {
                throw new StubServer.Fail("1", "请填写收货人、电话和地址");
            }
            o.productId = str(p, "id");
            o.price = new BigDecimal(str(p, "price")).multiply(BigDecimal.valueOf(o.number));
            o.integral = Integer.parseInt(str(p, "integral")) * o.number;
            o.id = s.newId();
            orders.put(o.id, o);
            JsonObject id = new JsonObject();
            id.addProperty("id", o.id);
            return id;
        });
        s.route("/orderPay/integral-pay", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            Order o = unpaid(u, str(d, "orderId"));
            s.accounts.points(u, -o.integral, "兑换" + str(product(o.productId), "name") + "×" + o.number, "shop");
            o.paid = true;
            o.payType = "integral";
            return null;
        });
        s.route("/orderPay/balance-pay", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            Order o = unpaid(u, str(d, "orderId"));
            s.accounts.checkPayPassword(u, str(d, "payPassword"));
            s.accounts.money(u, o.price.negate(), "购买" + str(product(o.productId), "name") + "×" + o.number, "shoppay");
            o.paid = true;
            o.payType = "balance";
            return null;
        });
        s.route("/orderPay/wxpay-unified-order", d -> {
            Order o = unpaid(null, str(d, "out_trade_no"));
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WECHAT_APP_ID");
            wx.addProperty("partnerid", "1900000109");
            wx.addProperty("prepayid", "wx" + o.id + Long.toHexString(System.nanoTime()));
            wx.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            wx.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("packageValue", "Sign=WXPay");
            // The sign is the upper-case hex of the reply's String hashCode, not a signature made
            // with a WeChat Pay key.
            wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()).toUpperCase());
            return wx;
        });
        s.route("/orderPay/ali-native-task", d -> {
            Order o = unpaid(null, str(d, "orderId"));
            JsonObject ali = new JsonObject();
            // The code_url points at an HTML page stored on this server rather than an Alipay
            // payment link, and opening it pays nothing.
            ali.addProperty("code_url", s.putFile("alipay-" + o.id + ".html", ("<html><body>支付宝支付 订单" + o.id
                    + " 金额￥" + o.price.setScale(2, BigDecimal.ROUND_HALF_UP) + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            ali.addProperty("status", "S");
            ali.addProperty("isPay", "no");
            return ali;
        });
        s.route("/order/order-is-pay", d -> {
            JsonObject pay = new JsonObject();
            pay.addProperty("isPay", order(str(d, "orderId")).paid ? "yes" : "no");
            return pay;
        });
    }

    /** A catalogue product as ProductBean reads it, its picture as its urlList. */
    private JsonObject product(String id) {
        for (JsonElement p : s.catalog.getAsJsonArray("products")) {
            if (str(p.getAsJsonObject(), "id").equals(id)) {
                JsonObject product = p.getAsJsonObject().deepCopy();
                JsonObject pic = new JsonObject();
                pic.addProperty("id", id);
                pic.addProperty("url", str(product, "url"));
                JsonArray urls = new JsonArray();
                urls.add(pic);
                product.add("urlList", urls);
                return product;
            }
        }
        throw new StubServer.Fail("1", "商品不存在");
    }

    private Order order(String id) {
        Order o = orders.get(id);
        if (o == null) {
            throw new StubServer.Fail("1", "订单不存在");
        }
        return o;
    }

    /** The order (the user's own, when a user pays it), refused once paid. */
    private Order unpaid(Accounts.User u, String id) {
        Order o = order(id);
        if (u != null && !o.userId.equals(u.id)) {
            throw new StubServer.Fail("1", "订单不存在");
        }
        if (o.paid) {
            throw new StubServer.Fail("1", "订单已支付，请勿重复支付");
        }
        return o;
    }
}
