// Part of the backend stand-in: the profile (/user/save), the real-name check, invitation codes, feedback and the system pages.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StubServer.str;

public class Profile {

    /** The feedback left by the users: appUserId, content, time. */
    public final List<JsonObject> feedback = new ArrayList<>();
    private final StubServer s;

    Profile(StubServer s) {
        this.s = s;
        s.route("/user/save", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            if (d.has("imgUrl")) u.imgUrl = str(d, "imgUrl");
            if (d.has("userName")) u.userName = str(d, "userName");
            if (d.has("sexType")) u.sex = str(d, "sexType");
            if (d.has("address")) u.address = str(d, "address");
            if (d.has("detailedAddress")) u.detailedAddress = str(d, "detailedAddress");
            if (d.has("identificationCards")) u.identificationCards = str(d, "identificationCards");
            if (d.has("authPic")) u.authPic = str(d, "authPic");
            return null;
        });
        s.route("/user/auth", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            if (!validId(str(d, "identificationCards"))) {
                throw new StubServer.Fail("1", "身份证号码有误");
            }
            u.realName = str(d, "realName");
            u.identificationCards = str(d, "identificationCards");
            u.authPic = str(d, "authPic");
            u.authPic2 = str(d, "authPic2");
            // No review desk here: a valid number passes at once.
            u.isAuth = 3;
            s.accounts.notice(u, null, "实名认证通过", "您的实名认证已通过审核，现在可以发布任务和投标了。");
            return null;
        });
        s.route("/user/add-code", d -> {
            Accounts.User u = s.accounts.user(str(d, "appUserId"));
            Accounts.User promoter = null;
            for (Accounts.User each : s.accounts.users.values()) {
                if ("yes".equals(each.isPromote) && each.promoteCode.equals(str(d, "code"))) {
                    promoter = each;
                }
            }
            if (promoter == null) {
                throw new StubServer.Fail("1", "推广码无效");
            }
            if (promoter == u) {
                throw new StubServer.Fail("1", "不能添加自己的推广码");
            }
            if (!u.promoter.isEmpty()) {
                throw new StubServer.Fail("1", "您已添加过推广码");
            }
            u.promoter = promoter.id;
            return null;
        });
        s.route("/user/add-feedback", d -> {
            s.accounts.user(str(d, "appUserId"));
            if (str(d, "content").trim().isEmpty()) {
                throw new StubServer.Fail("1", "请输入反馈内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("appUserId", str(d, "appUserId"));
            f.addProperty("content", str(d, "content"));
            f.addProperty("time", Accounts.now());
            feedback.add(f);
            return null;
        });
        s.route("/system/get-system-set", d -> {
            JsonElement page = s.catalog.getAsJsonObject("systemSet").get(str(d, "type"));
            if (page == null) {
                throw new StubServer.Fail("1", "页面不存在");
            }
            return page;
        });
    }

    /** An 18-digit resident ID number whose last character is its GB 11643 check character. */
    static boolean validId(String id) {
        if (!id.toUpperCase().matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
