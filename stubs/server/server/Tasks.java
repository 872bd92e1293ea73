// Part of the backend stand-in: tasks (release, pay, bids, choosing the taker, start, settlement, arbitration,
// evaluations), the search and the users' task lists, and the evaluation records.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.str;

public class Tasks {

    /** A task as the task beans read it; transient fields stay on the server. */
    public static class Task {
        public String id, name, details, address, taskState = "Unpaid", taskType, taskTypeId, taskClassify, taskClassifyId;
        public String price, money, isPay = "no", startTime, endTime, lon, lat, releaseId, releaseName, imgUrl, phone;
        public String cityId, areaId, provinceName = "", cityName = "", areaName = "";
        public String appUserId = "", appUserName = "", userImgUrl = "", reIsStart = "no", userIsStart = "no";
        public String isSettlement = "1", isArbitration = "no", startContent = "", releaseContent = "", userContent = "";
        public List<JsonObject> picture = new ArrayList<>(), startPicture = new ArrayList<>(), arbitration = new ArrayList<>();
        /** Bidders' ids with the time of their bid. */
        public final transient Map<String, String> bids = new LinkedHashMap<>();
        /** Taken off the publisher's or the taker's list; evaluated by the publisher (release) or the taker (appUser). */
        public transient boolean delRelease, delAppUser, evaluatedRelease, evaluatedAppUser;
    }

    public final Map<String, Task> tasks = new LinkedHashMap<>();
    /** Evaluations: evaluated user id, type (the evaluator's side), stars, content, name, imgUrl, time, taskId. */
    public final List<JsonObject> evaluations = new ArrayList<>();
    private final StubServer s;
    private final Accounts a;
    private JsonArray regions;

    Tasks(StubServer s) {
        this.s = s;
        this.a = s.accounts;
        s.route("/task/get-type-classify", d -> {
            JsonObject o = new JsonObject();
            o.add("type", s.catalog.get("homeTypes"));
            o.add("classify", s.catalog.get("classifies"));
            return o;
        });
        s.route("/task/save", this::save);
        s.route("/task/show-one", d -> {
            Task t = tasks.get(str(d, "taskId"));
            JsonObject o = new JsonObject();
            o.add("task", t == null ? null : view(t));
            return o;
        });
        s.route("/task/task-is-pay", d -> {
            Task t = tasks.get(str(d, "taskId"));
            JsonObject o = new JsonObject();
            o.addProperty("isPay", t == null ? "no" : t.isPay);
            return o;
        });
        s.route("/taskPay/balance-pay", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            Task t = mine(u, str(d, "taskId"), "Unpaid");
            a.checkPayPassword(u, str(d, "payPassword"));
            BigDecimal amount = new BigDecimal(t.money);
            a.money(u, amount.negate(), "发布任务", "taskpay");
            a.brokerage(u, amount, "发布任务");
            t.isPay = "yes";
            t.taskState = "Release";
            return null;
        });
        s.route("/taskPay/wxpay-unified-task", d -> {
            unpaid(str(d, "out_trade_no"));
            JsonObject o = new JsonObject();
            o.addProperty("appid", "YOUR_WX_APP_ID");
            o.addProperty("partnerid", "1900000109");
            o.addProperty("prepayid", "wx" + s.newId());
            o.addProperty("noncestr", Long.toHexString(Double.doubleToLongBits(Math.random())));
            o.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("packageValue", "Sign=WXPay");
            // Unlike WeChat Pay, which checks this sign against the other fields and the
            // merchant's key, this stub gives random hex, so the WeChat client refuses a payment
            // started from this reply.
            o.addProperty("sign", Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase());
            return o;
        });
        s.route("/taskPay/ali-native-task", d -> {
            Task t = unpaid(str(d, "taskId"));
            JsonObject o = new JsonObject();
            o.addProperty("code_url", "http://pay.taskapp.example/alipay?taskId=" + t.id + "&money=" + t.money);
            return o;
        });
        s.route("/task/user-task-list", d -> {
            String user = str(params(d), "appUserId"), state = str(params(d), "taskState");
            return page(d, "task", t -> t.releaseId.equals(user) && !t.delRelease && (state.isEmpty() || state.equals(t.taskState)), null);
        });
        s.route("/task/confirm-bid", d -> {
            Task t = mine(a.user(str(d, "userId")), str(d, "taskId"), "Release");
            Accounts.User taker = a.user(str(d, "appUserId"));
            if (!t.bids.containsKey(taker.id)) {
                throw new StubServer.Fail("1", "该用户没有投标");
            }
            t.appUserId = taker.id;
            t.taskState = "Receipt";
            a.notice(taker, t.id, "您已被选为接单人", "您投标的任务“" + t.name + "”已选择您为接单人");
            return null;
        });
        s.route("/task/cancel-task", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            Task t = mine(u, str(d, "taskId"), "examine", "Release");
            if ("yes".equals(t.isPay)) {
                a.money(u, new BigDecimal(t.money), "任务退款", "refund");
            }
            t.taskState = "cancel";
            return null;
        });
        s.route("/task/del-task", d -> {
            Task t = mine(a.user(str(d, "appUserId")), str(d, "taskId"), "Unpaid", "cancel", "complete", "evaluate");
            if (t.taskState.equals("Unpaid") || t.taskState.equals("cancel")) {
                tasks.remove(t.id);
            }
            t.delRelease = true;
            return null;
        });
        s.route("/task/start", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            boolean release = "release".equals(str(d, "type"));
            Task t = release ? mine(u, str(d, "taskId"), "Receipt") : taken(u, str(d, "taskId"), "Receipt");
            if (release) {
                t.reIsStart = "yes";
            } else {
                t.userIsStart = "yes";
            }
            t.taskState = "start";
            a.notice(a.user(release ? t.appUserId : t.releaseId), t.id, "任务已开始", "任务“" + t.name + "”已开始工作");
            return null;
        });
        s.route("/task/is-settlement", d -> {
            Task t = taken(a.user(str(d, "appUserId")), str(d, "taskId"), "start");
            t.startContent = str(d, "content");
            t.startPicture = pictures(t.id, str(d, "picList"));
            t.isSettlement = "2";
            a.notice(a.user(t.releaseId), t.id, "接单人申请结算", "任务“" + t.name + "”的接单人申请结算：" + t.startContent);
            return null;
        });
        s.route("/task/user-settlement", d -> {
            Task t = mine(a.user(str(d, "appUserId")), str(d, "taskId"), "start");
            Accounts.User taker = a.user(t.appUserId);
            a.money(taker, new BigDecimal(t.money), "任务收入", "taskget");
            a.points(taker, s.catalog.get("taskPoints").getAsInt(), "完成任务", "task");
            t.isSettlement = "3";
            t.taskState = "complete";
            a.notice(taker, t.id, "任务已结算", "任务“" + t.name + "”已结算，¥" + t.money + "已转入您的余额");
            return null;
        });
        s.route("/task/arbitration", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            boolean release = "release".equals(str(d, "type"));
            Task t = release ? mine(u, str(d, "taskId"), "Receipt", "start") : taken(u, str(d, "taskId"), "Receipt", "start");
            if (release) {
                t.releaseContent = str(d, "content");
            } else {
                t.userContent = str(d, "content");
            }
            t.arbitration.addAll(pictures(t.id, str(d, "picList")));
            t.isArbitration = "yes";
            return null;
        });
        s.route("/task/task-evaluate", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            boolean release = "release".equals(str(d, "type"));
            Task t = release ? mine(u, str(d, "taskId"), "complete", "evaluate") : taken(u, str(d, "taskId"), "complete", "evaluate");
            if (release ? t.evaluatedRelease : t.evaluatedAppUser) {
                throw new StubServer.Fail("1", "您已评价过该任务");
            }
            Accounts.User other = a.user(release ? t.appUserId : t.releaseId);
            JsonObject e = new JsonObject();
            e.addProperty("id", s.newId());
            e.addProperty("taskId", t.id);
            e.addProperty("user", other.id);
            e.addProperty("type", str(d, "type"));
            e.addProperty("stars", str(d, "stars"));
            e.addProperty("content", str(d, "content"));
            e.addProperty("name", u.userName);
            e.addProperty("imgUrl", u.imgUrl);
            e.addProperty("time", Accounts.now());
            evaluations.add(0, e);
            t.evaluatedRelease |= release;
            t.evaluatedAppUser |= !release;
            if (t.evaluatedRelease && t.evaluatedAppUser) {
                t.taskState = "evaluate";
            }
            a.notice(other, t.id, "收到新的评价", u.userName + "评价了任务“" + t.name + "”：" + str(d, "content"));
            return null;
        });
        s.route("/user/user-evaluate", d -> {
            String user = str(params(d), "appUserId"), type = str(params(d), "type");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject e : evaluations) {
                if (str(e, "user").equals(user) && str(e, "type").equals(type)) {
                    mine.add(e);
                }
            }
            return StubServer.page(d, "evaluate", mine);
        });
        s.route("/task/search-task", this::search);
        s.route("/task/task-bid", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            Task t = task(str(d, "taskId"), "Release");
            if (u.isAuth != 3) {
                throw new StubServer.Fail("1", "请先完成实名认证");
            } else if (t.releaseId.equals(u.id)) {
                throw new StubServer.Fail("1", "不能投标自己发布的任务");
            } else if (t.bids.containsKey(u.id)) {
                throw new StubServer.Fail("1", "您已投标该任务");
            }
            t.bids.put(u.id, Accounts.now());
            a.notice(a.user(t.releaseId), t.id, "收到新的投标", u.userName + "投标了您的任务“" + t.name + "”");
            return null;
        });
        s.route("/task/bidding-task-list", d -> {
            String user = str(params(d), "appUserId"), state = str(params(d), "taskState");
            return page(d, "task", t -> t.bids.containsKey(user) && !t.delAppUser && (t.taskState.equals("Release") || t.appUserId.equals(user))
                    && (state.isEmpty() || state.equals(t.taskState)), null);
        });
        s.route("/task/cancel-task-bid", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            Task t = task(str(d, "taskId"), "Release");
            if (t.bids.remove(u.id) == null) {
                throw new StubServer.Fail("1", "您没有投标该任务");
            }
            return null;
        });
        s.route("/task/user-del-task", d -> {
            taken(a.user(str(d, "appUserId")), str(d, "taskId"), "complete", "evaluate").delAppUser = true;
            return null;
        });
    }

    private Object save(JsonObject d) {
        Accounts.User u = a.user(str(d, "releaseId"));
        if (u.isAuth != 3) {
            throw new StubServer.Fail("1", "请先完成实名认证");
        }
        Task t = str(d, "taskId").isEmpty() ? new Task() : mine(u, str(d, "taskId"), "Unpaid");
        BigDecimal money;
        try {
            money = new BigDecimal(str(d, "money")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("1", "请输入正确的金额");
        }
        if (money.signum() <= 0) {
            throw new StubServer.Fail("1", "请输入正确的金额");
        }
        t.taskType = named(s.catalog.getAsJsonArray("homeTypes"), t.taskTypeId = str(d, "typeId"), "任务类别");
        t.taskClassify = named(s.catalog.getAsJsonArray("classifies"), t.taskClassifyId = str(d, "classifyId"), "任务分类");
        t.cityId = str(d, "cityId");
        t.areaId = str(d, "areaId");
        for (JsonElement p : regions()) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("list")) {
                for (JsonElement r : c.getAsJsonObject().getAsJsonArray("list")) {
                    if (str(c.getAsJsonObject(), "id").equals(t.cityId) && str(r.getAsJsonObject(), "id").equals(t.areaId)) {
                        t.provinceName = str(p.getAsJsonObject(), "name");
                        t.cityName = str(c.getAsJsonObject(), "name");
                        t.areaName = str(r.getAsJsonObject(), "name");
                    }
                }
            }
        }
        if (t.areaName.isEmpty()) {
            throw new StubServer.Fail("1", "请选择地区");
        }
        if (t.id == null) {
            t.id = s.newId();
            t.releaseId = u.id;
            tasks.put(t.id, t);
        }
        t.name = str(d, "name");
        t.details = str(d, "details");
        t.money = t.price = money.toPlainString();
        t.address = str(d, "address");
        t.startTime = str(d, "startTime");
        t.endTime = str(d, "endTime");
        t.phone = str(d, "phone");
        t.lon = str(d, "lon");
        t.lat = str(d, "lat");
        t.picture = pictures(t.id, str(d, "taskPicture"));
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("money", t.money);
        o.addProperty("price", t.price);
        return o;
    }

    private Object search(JsonObject d) {
        JsonObject p = params(d);
        String name = str(p, "name"), type = str(p, "taskTypeId"), state = str(p, "taskState");
        String city = str(p, "cityId"), area = str(p, "areaId"), lng = str(p, "lng"), lat = str(p, "lat");
        Comparator<Task> near = lng.isEmpty() || lat.isEmpty() ? null : Comparator.comparingDouble(t -> distance(t, lat, lng));
        JsonObject o = page(d, "task", t -> (state.isEmpty() || state.equals(t.taskState)) && (type.isEmpty() || type.equals(t.taskTypeId))
                && (city.isEmpty() || city.equals(t.cityId)) && (area.isEmpty() || area.equals(t.areaId))
                && (t.name + t.details + t.address + t.provinceName + t.cityName + t.areaName).contains(name), near);
        if (near != null) {
            for (JsonElement t : o.getAsJsonArray("task")) {
                double km = distance(tasks.get(str(t.getAsJsonObject(), "id")), lat, lng);
                t.getAsJsonObject().addProperty("dis", km == Double.MAX_VALUE ? "" : String.format("%.1fkm", km));
            }
        }
        return o;
    }

    /** The task as the beans read it: the publisher's and taker's names and pictures as they are now, the bidders. */
    private JsonObject view(Task t) {
        Accounts.User publisher = a.users.get(t.releaseId), taker = a.users.get(t.appUserId);
        t.releaseName = publisher.userName;
        t.imgUrl = publisher.imgUrl;
        t.appUserName = taker == null ? "" : taker.userName;
        t.userImgUrl = taker == null ? "" : taker.imgUrl;
        JsonObject o = StubServer.GSON.toJsonTree(t).getAsJsonObject();
        JsonArray bidders = new JsonArray();
        for (Map.Entry<String, String> bid : t.bids.entrySet()) {
            Accounts.User b = a.users.get(bid.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("id", b.id);
            row.addProperty("userName", b.userName);
            row.addProperty("user_name", b.userName);
            row.addProperty("imgUrl", b.imgUrl);
            row.addProperty("img_url", b.imgUrl);
            row.addProperty("date", bid.getValue());
            bidders.add(row);
        }
        o.add("userList", bidders);
        o.addProperty("isBid", t.bids.isEmpty() ? "no" : "yes");
        return o;
    }

    /** One page ({pageNo, pageSize, totalRecords, totalPage, key: [...]}) of the tasks that pass, newest first unless ordered. */
    private JsonObject page(JsonObject d, String key, Predicate<Task> filter, Comparator<Task> order) {
        List<Task> all = new ArrayList<>();
        for (Task t : tasks.values()) {
            if (filter.test(t)) {
                all.add(0, t);
            }
        }
        if (order != null) {
            all.sort(order);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Task t : all) {
            rows.add(view(t));
        }
        return StubServer.page(d, key, rows);
    }

    private static JsonObject params(JsonObject d) {
        return d.has("params") ? d.getAsJsonObject("params") : new JsonObject();
    }

    /** The task, refused unless it exists and is in one of the states (any state when none is named). */
    private Task task(String id, String... states) {
        Task t = tasks.get(id);
        if (t == null) {
            throw new StubServer.Fail("1", "任务不存在");
        }
        if (states.length > 0 && !java.util.Arrays.asList(states).contains(t.taskState)) {
            throw new StubServer.Fail("1", "当前任务状态不能进行此操作");
        }
        return t;
    }

    /** A task the user released, in one of the states. */
    private Task mine(Accounts.User u, String id, String... states) {
        if (!task(id).releaseId.equals(u.id)) {
            throw new StubServer.Fail("1", "这不是您发布的任务");
        }
        return task(id, states);
    }

    /** A task the user was chosen for, in one of the states. */
    private Task taken(Accounts.User u, String id, String... states) {
        if (!task(id).appUserId.equals(u.id)) {
            throw new StubServer.Fail("1", "您不是该任务的接单人");
        }
        return task(id, states);
    }

    private Task unpaid(String id) {
        return task(id, "Unpaid");
    }

    private List<JsonObject> pictures(String taskId, String csv) {
        List<JsonObject> list = new ArrayList<>();
        for (String url : csv.split(",")) {
            if (!url.trim().isEmpty()) {
                JsonObject p = new JsonObject();
                p.addProperty("id", s.newId());
                p.addProperty("taskId", taskId);
                p.addProperty("url", url.trim());
                p.addProperty("isDelete", 0);
                p.addProperty("createTime", System.currentTimeMillis());
                p.addProperty("updateTime", System.currentTimeMillis());
                list.add(p);
            }
        }
        return list;
    }

    private static String named(JsonArray list, String id, String what) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return str(e.getAsJsonObject(), "name");
            }
        }
        throw new StubServer.Fail("1", "请选择" + what);
    }

    /** The region table (province, city, area with ids and names); the app ships the same table as an asset. */
    private JsonArray regions() {
        if (regions == null) {
            try {
                regions = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("src/main/assets/newcity.json")),
                        StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("data");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return regions;
    }

    /** Kilometres from the point to the task's place; tasks without a place come last. */
    private static double distance(Task t, String lat, String lng) {
        if (t.lat.isEmpty() || t.lon.isEmpty()) {
            return Double.MAX_VALUE;
        }
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(t.lat));
        double dLng = Math.toRadians(Double.parseDouble(t.lon) - Double.parseDouble(lng));
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng)));
    }
}
