// Part of the backend stand-in: the message centre, each user's system and task notices (made by Accounts.notice),
// listed by page, marked read and deleted.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static server.StubServer.str;

public class Messages {

    Messages(StubServer s) {
        Accounts a = s.accounts;
        s.route("/user/sys-notice", d -> page(d, "sysNotice", a.user(str(d.getAsJsonObject("params"), "appUserId")).sysNotices));
        s.route("/user/user-notice", d -> page(d, "userNotice", a.user(str(d.getAsJsonObject("params"), "appUserId")).taskNotices));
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

    /** One page of the notices, newest first, under the list name the bean reads. */
    private static JsonObject page(JsonObject d, String listName, List<JsonObject> notices) {
        int pageNo = Integer.parseInt(str(d, "pageNo")), pageSize = Integer.parseInt(str(d, "pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(notices.size(), pageNo * pageSize); i++) {
            list.add(notices.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalRecords", notices.size());
        page.addProperty("totalPage", (notices.size() + pageSize - 1) / pageSize);
        page.add(listName, list);
        return page;
    }
}
