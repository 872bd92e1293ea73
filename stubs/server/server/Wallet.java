// Part of the backend stand-in: the wallet (balance and points records, bank cards, the minimum withdrawal,
// withdrawing the balance or the promotion commission, the commission's records).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.str;

/**
 * Registers route handlers on the StubServer in its constructor and serves them from in-memory
 * state: cards sit in a map keyed by generated id and are filtered by owner, while points and
 * commission rows are reshaped from the user's records. Both withdrawal routes first pass
 * amount(). It requires a card of the user with a matching number and bank, and a price rounded to
 * two decimals that is at or above the catalog minimum for that kind. The balance is then charged
 * through accounts.money, whereas the commission is checked and subtracted here. Finally book()
 * records the request and sends the user a notice.
 */
public class Wallet {

    /** A bank card as BankCarListBean reads it; the owner stays on the server. */
    public static class Card {
        public String id, bankId, bankNumber, userName, bankName, bankUrl, colorUrl;
        public transient String owner;
    }

    public final Map<String, Card> cards = new LinkedHashMap<>();
    /** The withdrawals booked for the finance desk: user, kind (balance/Commission), card, amount, time. */
    public final List<JsonObject> withdrawals = new ArrayList<>();
    private final StubServer s;

    Wallet(StubServer s) {
        this.s = s;
        s.route("/system/get-min-money", d -> minimum(str(d, "type")).toPlainString());
        s.route("/system/get-bank-list", d -> s.catalog.get("banks"));
        s.route("/user/wallet-details", d -> s.accounts.user(str(d, "appUserId")).wallet);
        s.route("/user/integral-details", d -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : s.accounts.user(str(d, "appUserId")).points) {
                // IntegralDetailsBean: the amount without its sign, type "1" for points earned
                JsonObject row = r.deepCopy();
                int points = Integer.parseInt(str(r, "integral"));
                row.addProperty("integral", String.valueOf(Math.abs(points)));
                row.addProperty("type", points > 0 ? "1" : "2");
                list.add(row);
            }
            return list;
        });
        s.route("/user/get-card-list", d -> {
            List<Card> list = new ArrayList<>();
            for (Card c : cards.values()) {
                if (c.owner.equals(s.accounts.user(str(d, "appUserId")).id)) {
                    list.add(c);
                }
            }
            return list;
        });
        s.route("/user/add-bank-card", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            JsonObject bank = bank(str(d, "bankId"));
            if (bank == null) {
                throw new StubServer.Fail("1", "请选择银行");
            }
            if (str(d, "name").isEmpty() || !str(d, "number").matches("\\d{12,19}")) {
                throw new StubServer.Fail("1", "请输入正确的持卡人和银行卡号");
            }
            Card c = str(d, "id").isEmpty() ? new Card() : card(u, str(d, "id"));
            if (c.id == null) {
                c.id = s.newId();
                c.owner = u.id;
                cards.put(c.id, c);
            }
            c.bankId = str(bank, "id");
            c.bankName = str(bank, "bankName");
            c.bankUrl = str(bank, "bankUrl");
            c.colorUrl = str(bank, "colorUrl");
            c.userName = str(d, "name");
            c.bankNumber = str(d, "number");
            return null;
        });
        s.route("/user/del-bank-card", d -> {
            cards.remove(card(s.accounts.user(str(d, "appUserId")), str(d, "id")).id);
            return null;
        });
        s.route("/user/withdraw-cash", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            BigDecimal price = amount(d, "balance", u);
            s.accounts.money(u, price.negate(), "提现", "extract");
            book(u, d, "balance", price);
            return null;
        });
        s.route("/user/promote-withdraw-cash", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            BigDecimal price = amount(d, "Commission", u);
            if (price.compareTo(u.commission) > 0) {
                throw new StubServer.Fail("1", "佣金不足");
            }
            u.commission = u.commission.subtract(price);
            book(u, d, "Commission", price);
            return null;
        });
        s.route("/user/promote-money", d -> {
            JsonObject p = d.has("params") ? d.getAsJsonObject("params") : new JsonObject();
            Accounts.User u = s.accounts.user(str(p, "appUserId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : u.brokerage) {
                if (str(p, "type").isEmpty() || str(p, "type").equals(str(r, "type"))) {
                    // PromoteMoneyBean: id, money (without its sign), date, type
                    JsonObject row = new JsonObject();
                    row.addProperty("id", String.valueOf(u.brokerage.size() - u.brokerage.indexOf(r)));
                    row.addProperty("money", str(r, "money").replace("+", ""));
                    row.addProperty("date", str(r, "time"));
                    row.addProperty("type", str(r, "type"));
                    list.add(row);
                }
            }
            int size = Integer.parseInt(str(d, "pageSize"));
            int from = Math.min(list.size(), (Integer.parseInt(str(d, "pageNo")) - 1) * size);
            JsonObject page = new JsonObject();
            page.addProperty("money", u.commission.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
            page.add("List", StubServer.GSON.toJsonTree(list.subList(from, Math.min(list.size(), from + size))));
            return page;
        });
    }

    private BigDecimal minimum(String type) {
        JsonElement min = s.catalog.getAsJsonObject("minMoney").get(type);
        if (min == null) {
            throw new StubServer.Fail("1", "提现类型错误");
        }
        return new BigDecimal(min.getAsString());
    }

    private JsonObject bank(String id) {
        for (JsonElement b : s.catalog.getAsJsonArray("banks")) {
            if (str(b.getAsJsonObject(), "id").equals(id)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's own card of this id, or the reply that there is none. */
    private Card card(Accounts.User u, String id) {
        Card c = cards.get(id);
        if (c == null || !c.owner.equals(u.id)) {
            throw new StubServer.Fail("1", "银行卡不存在");
        }
        return c;
    }

    /** The amount of a withdrawal request: to one of the user's cards, not below the minimum. */
    private BigDecimal amount(JsonObject d, String type, Accounts.User u) {
        boolean own = false;
        for (Card c : cards.values()) {
            own |= c.owner.equals(u.id) && c.bankNumber.equals(str(d, "cardNum")) && c.bankId.equals(str(d, "bankId"));
        }
        if (!own) {
            throw new StubServer.Fail("1", "银行卡不存在");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(str(d, "price")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("1", "请输入正确的提现金额");
        }
        if (price.compareTo(minimum(type)) < 0) {
            throw new StubServer.Fail("1", "提现金额不能少于最低提现金额￥" + minimum(type).toPlainString());
        }
        return price;
    }

    private void book(Accounts.User u, JsonObject d, String type, BigDecimal price) {
        JsonObject w = new JsonObject();
        w.addProperty("userId", u.id);
        w.addProperty("type", type);
        w.addProperty("name", str(d, "name"));
        w.addProperty("cardNum", str(d, "cardNum"));
        w.addProperty("bankId", str(d, "bankId"));
        w.addProperty("price", price.toPlainString());
        w.addProperty("time", Accounts.now());
        withdrawals.add(w);
        String card = str(d, "cardNum");
        s.accounts.notice(u, null, "提现申请已受理", "您申请的" + ("balance".equals(type) ? "余额" : "佣金") + "提现￥"
                + price.toPlainString() + "（尾号" + card.substring(Math.max(0, card.length() - 4)) + "的银行卡）已受理，预计1-3个工作日到账。");
    }
}
