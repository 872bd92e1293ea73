// Part of the backend stand-in: the endpoints that answer from catalog.json (data a real backend would hold), and
// the STS credentials naming the stand-in as the OSS endpoint (objects are PUT to and served by StubServer).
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
        s.route("/aliyunOss/get-Sts", d -> {
            JsonObject sts = new JsonObject();
            sts.addProperty("id", "STS." + s.newId());
            sts.addProperty("secret", Long.toHexString(Double.doubleToLongBits(Math.random())));
            sts.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
            sts.addProperty("bucketName", "taskapp");
            sts.addProperty("endpoint", "http://oss.taskapp.example");
            return sts;
        });
        s.route("/system/get-version", d -> c.get("version"));
        s.putFile("taskReleaseApp.apk", ("taskReleaseApp " + c.getAsJsonObject("version").get("version").getAsString()).getBytes());
    }
}
