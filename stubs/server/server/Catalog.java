// Part of the backend stand-in: the endpoints that answer from catalog.json (data a real backend would hold).
package server;

import com.google.gson.JsonObject;

public class Catalog {

    public static void register(StubServer s) {
        JsonObject c = s.catalog;
        s.route("/adver/getList", d -> c.get("banners"));
        s.route("/system/getType", d -> {
            JsonObject types = new JsonObject();
            types.add("list", c.get("homeTypes"));
            return types;
        });
        s.route("/system/get-version", d -> c.get("version"));
    }
}
