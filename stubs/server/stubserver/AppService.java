/*
 * Part of the stand-in server (see StubServer): the app's globals (splash) and home config, from
 * stubs/data/apps.json. Each device gets a user id of its own per app, kept while the server runs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AppService implements StubServer.Service {

    static final String HOST = "www.appservice.example";
    static final String PATH = "/service/AppService.asmx/";

    private final JsonArray apps = Data.load("apps.json").getAsJsonObject().getAsJsonArray("apps");
    private final Map<String, Integer> users = new HashMap<>();

    /** The app with this id in apps.json, or null. */
    JsonObject app(String appID) {
        return Data.find(apps, "AppID", appID);
    }

    @Override
    public void register(StubServer server) {
        server.on(HOST, PATH + "GetAppGlobals", r -> {
            JsonObject app = app(r.param("iAppID"));
            if (app == null) {
                return Response.json("null");
            }
            JsonObject globals = new JsonObject();
            globals.addProperty("AppID", app.get("AppID").getAsString());
            globals.addProperty("HasPlayer", app.get("HasPlayer").getAsBoolean());
            globals.addProperty("UserID", userID(app.get("AppID").getAsString(), r.param("UDID")));
            globals.add("Sponsors", app.get("Sponsors"));
            JsonObject answer = new JsonObject();
            answer.add("Globals", globals);
            return Response.json(answer);
        });
        server.on(HOST, PATH + "GetHomeConfig", r -> {
            JsonObject app = app(r.param("iAppID"));
            if (app == null) {
                return Response.json("null");
            }
            JsonObject answer = new JsonObject();
            answer.add("Home", app.get("Home"));
            return Response.json(answer);
        });
    }

    private synchronized int userID(String appID, String udid) {
        return users.computeIfAbsent(appID + "/" + udid, k -> users.size() + 1);
    }
}
