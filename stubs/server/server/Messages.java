// Part of the backend stand-in: the message centre, each user's system and task notices (made by Accounts.notice),
// listed by page, marked read and deleted.
package server;

import com.google.gson.JsonObject;

import java.util.List;

import static server.StubServer.str;

/**
 * Serves each user's notice lists from Accounts.User in pages and marks or deletes a notice by id;
 * an unknown id gets "该消息不存在".
 */
public class Messages {

    Messages(StubServer s) {
        Accounts a = s.accounts;
        s.route("/user/sys-notice", d -> StubServer.page(d, "sysNotice", a.user(str(d.getAsJsonObject("params"), "appUserId")).sysNotices));
        s.route("/user/user-notice", d -> StubServer.page(d, "userNotice", a.user(str(d.getAsJsonObject("params"), "appUserId")).taskNotices));
        s.route("/user/read-sysnotice", d -> {
            find(a.user(str(d, "appUserId")).sysNotices, str(d, "id")).addProperty("is_rade", "yes");
            return null;
        });
        s.route("/user/read-notice", d -> {
            find(a.user(str(d, "appUserId")).taskNotices, str(d, "id")).addProperty("isRead", "yes");
            return null;
        });
        s.route("/user/del-notice", d -> {
            Accounts.User u = a.user(str(d, "appUserId"));
            List<JsonObject> notices = "system".equals(str(d, "type")) ? u.sysNotices : u.taskNotices;
            notices.remove(find(notices, str(d, "id")));
            return null;
        });
    }

    private static JsonObject find(List<JsonObject> notices, String id) {
        for (JsonObject n : notices) {
            if (id.equals(str(n, "id"))) {
                return n;
            }
        }
        throw new StubServer.Fail("1", "该消息不存在");
    }
}
