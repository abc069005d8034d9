/*
 * Part of the stand-in server (see StubServer): Facebook's Graph API on graph.facebook.com, from
 * stubs/data/facebook.json. "me" is the data's account for any access token (the Facebook stand-in
 * signs that account in); <id> gives a user, <id>/picture redirects to the user's picture, and
 * me/feed keeps what is posted (POST) and lists it, newest first (GET).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GraphService implements StubServer.Service {

    static final String HOST = "graph.facebook.com";

    private final JsonObject data = Data.load("facebook.json").getAsJsonObject();
    private final JsonArray feed = new JsonArray();

    @Override
    public void register(StubServer server) {
        server.on(HOST, "/", this::answer);
    }

    private synchronized Response answer(Request r) {
        String[] path = r.pathAfter("/").split("/");
        boolean me = path[0].equals("me");
        String token = r.param("access_token");
        if (me && (token == null || token.isEmpty())) {
            return error(400, "OAuthException", "An active access token must be used to query information about the current user.");
        }
        // Any non-empty access_token is taken as the data's account and its value is never
        // checked, unlike the Graph API, which rejects an invalid or expired token with an
        // OAuthException error.
        JsonObject user = Data.find(data.getAsJsonArray("users"), "id", me ? data.get("account").getAsString() : path[0]);
        if (user == null) {
            return error(404, "GraphMethodException", "Unsupported get request.");
        }
        if (path.length == 1) {
            JsonObject answer = user.deepCopy();
            answer.remove("picture");
            return Response.json(answer);
        }
        if (path.length == 2 && path[1].equals("picture")) {
            return Response.status(302, "").header("Location", user.get("picture").getAsString());
        }
        if (path.length == 2 && path[1].equals("feed") && me) {
            return r.method.equals("POST") ? post(user, r.param("message")) : list(user);
        }
        return error(400, "GraphMethodException", "Unknown path components: /" + String.join("/", path));
    }

    private Response post(JsonObject user, String message) {
        if (message == null || message.isEmpty()) {
            return error(400, "OAuthException", "(#100) Missing message or attachment");
        }
        String id = user.get("id").getAsString() + "_" + (feed.size() + 1);
        JsonObject from = new JsonObject();
        from.addProperty("id", user.get("id").getAsString());
        from.addProperty("name", user.get("name").getAsString());
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("from", from);
        post.addProperty("message", message);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        post.addProperty("created_time", format.format(new Date()));
        feed.add(post);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return Response.json(answer);
    }

    private Response list(JsonObject user) {
        JsonArray posts = new JsonArray();
        for (int i = feed.size() - 1; i >= 0; i--) {
            JsonObject post = feed.get(i).getAsJsonObject();
            if (post.getAsJsonObject("from").get("id").getAsString().equals(user.get("id").getAsString())) {
                posts.add(post);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", posts);
        return Response.json(answer);
    }

    private static Response error(int code, String type, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return Response.status(code, answer.toString());
    }
}
