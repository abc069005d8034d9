/*
 * Part of the stand-in server (see StubServer): the app server's device and user updates.
 * UpdateToken keeps a device's push token per app and device (UDID), for the apps that
 * stubs/data/push.json lets take push messages, and answers true, or false when it refuses.
 * UpdateUserNameAndIcon keeps the signed-in name and picture per app and user id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class UserService implements StubServer.Service {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();

    private final JsonArray pushApps = Data.load("push.json").getAsJsonObject().getAsJsonArray("apps");
    private final JsonArray apps = Data.load("apps.json").getAsJsonObject().getAsJsonArray("apps");

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, AppService.PATH + "UpdateToken", r -> {
            JsonObject app = Data.find(pushApps, "AppID", r.param("AppID"));
            if (app == null || !app.get("Push").getAsBoolean() || empty(r.param("UDID")) || empty(r.param("Token"))) {
                return Response.json("false");
            }
            synchronized (tokens) {
                tokens.put(r.param("AppID") + "/" + r.param("UDID"), r.param("Token"));
            }
            return Response.json("true");
        });
        server.on(AppService.HOST, AppService.PATH + "UpdateUserNameAndIcon", r -> {
            if (Data.find(apps, "AppID", r.param("iAppID")) == null || empty(r.param("iUserID"))) {
                return Response.json("false");
            }
            JsonObject user = new JsonObject();
            user.addProperty("UserName", r.param("iUserName"));
            user.addProperty("UserIcon", r.param("iUserIcon"));
            synchronized (users) {
                users.put(r.param("iAppID") + "/" + r.param("iUserID"), user);
            }
            return Response.json("true");
        });
    }

    /** The push token the app server holds for this app and device, or null. */
    public static String token(String appID, String udid) {
        synchronized (tokens) {
            return tokens.get(appID + "/" + udid);
        }
    }

    /** The name (UserName) and picture (UserIcon) the app server holds for this app's user, or null. */
    public static JsonObject user(String appID, String userID) {
        synchronized (users) {
            return users.get(appID + "/" + userID);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
