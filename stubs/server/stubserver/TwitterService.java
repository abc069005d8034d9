/*
 * Part of the stand-in server (see StubServer): the Twitter API on api.twitter.com as twitter4j
 * 2.1.12 calls it, from stubs/data/twitter.json. OAuth without signature checks: a request token
 * (oauth/request_token), the authorize page, which stands in for the user allowing the app as the
 * data's account and sends the browser on to the callback with a verifier, and the access token for
 * that verifier (oauth/access_token). With an access token: account/settings, verify_credentials,
 * users/profile_image (a redirect to the picture), statuses/update (kept; over 140 characters
 * refused) and statuses/user_timeline (the kept tweets, newest first).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps request tokens, access tokens and posted tweets in memory for as long as the JVM runs.
 * Every handler calls a method synchronized on the service, so token exchanges and posts do not
 * interleave. The verifier is a six-digit number, from 100000 to 999999, derived from the request
 * token's hash.
 */
public class TwitterService implements StubServer.Service {

    static final String HOST = "api.twitter.com";

    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final JsonObject data = Data.load("twitter.json").getAsJsonObject();
    /** Request token → its secret, callback, and once authorized the verifier and the user. */
    private final Map<String, Map<String, String>> requestTokens = new HashMap<>();
    /** Access token → the user's screen name. */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final JsonArray tweets = new JsonArray();

    @Override
    public void register(StubServer server) {
        server.on(HOST, "/oauth/request_token", r -> requestToken(oauth(r)));
        server.on(HOST, "/oauth/authorize", r -> authorize(r.param("oauth_token")));
        server.on(HOST, "/oauth/access_token", r -> accessToken(oauth(r)));
        server.on(HOST, "/1/", this::api);
    }

    private synchronized Response requestToken(Map<String, String> oauth) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> request = new HashMap<>();
        request.put("secret", UUID.randomUUID().toString().replace("-", ""));
        // Twitter shows the user a PIN when the callback is oob; this stub still redirects, with a
        // Location of "oob?oauth_token=…".
        request.put("callback", oauth.getOrDefault("oauth_callback", "oob"));
        requestTokens.put(token, request);
        return Response.text("oauth_token=" + token + "&oauth_token_secret=" + request.get("secret")
                + "&oauth_callback_confirmed=true");
    }

    private synchronized Response authorize(String token) {
        Map<String, String> request = requestTokens.get(token);
        if (request == null) {
            return Response.status(401, "This request token is unknown or used.");
        }
        request.put("verifier", Integer.toString(100000 + Math.abs(token.hashCode() % 900000)));
        request.put("user", data.get("account").getAsString());
        return Response.status(302, "").header("Location", request.get("callback") + "?oauth_token=" + token
                + "&oauth_verifier=" + request.get("verifier"));
    }

    private synchronized Response accessToken(Map<String, String> oauth) {
        Map<String, String> request = requestTokens.get(oauth.get("oauth_token"));
        if (request == null || request.get("verifier") == null || !request.get("verifier").equals(oauth.get("oauth_verifier"))) {
            return Response.status(401, "Invalid / expired Token");
        }
        requestTokens.remove(oauth.get("oauth_token"));
        JsonObject user = user(request.get("user"));
        String token = user.get("id").getAsString() + "-" + UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, request.get("user"));
        return Response.text("oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID().toString().replace("-", "")
                + "&user_id=" + user.get("id").getAsString() + "&screen_name=" + request.get("user"));
    }

    private synchronized Response api(Request r) {
        String screenName = accessTokens.get(oauth(r).get("oauth_token"));
        if (screenName == null) {
            return error(401, r, "Could not authenticate you.");
        }
        JsonObject user = user(screenName);
        String path = r.pathAfter("/1/");
        if (path.equals("account/settings.json")) {
            return Response.json(settings(user).toString());
        }
        if (path.equals("account/verify_credentials.json")) {
            return Response.json(user);
        }
        if (path.startsWith("users/profile_image/") && path.endsWith(".json")) {
            JsonObject of = user(path.substring("users/profile_image/".length(), path.length() - ".json".length()));
            if (of == null) {
                return error(404, r, "Not found");
            }
            String size = r.param("size") == null ? "normal" : r.param("size");
            return Response.status(302, "").header("Location",
                    of.get("profile_image_url").getAsString().replace("_normal.", size.equals("original") ? "." : "_" + size + "."));
        }
        if (path.equals("statuses/update.json") && r.method.equals("POST")) {
            return update(r, user, r.param("status"));
        }
        // Twitter's user_timeline reads screen_name, user_id, count and since_id. This stub
        // ignores them and returns every tweet the signed-in user posted through update during
        // this run. It returns none from the data.
        if (path.startsWith("statuses/user_timeline.json")) {
            JsonArray timeline = new JsonArray();
            for (int i = tweets.size() - 1; i >= 0; i--) {
                JsonObject tweet = tweets.get(i).getAsJsonObject();
                if (tweet.getAsJsonObject("user").get("screen_name").getAsString().equals(screenName)) {
                    timeline.add(tweet);
                }
            }
            return Response.json(timeline);
        }
        return error(404, r, "Not found");
    }

    /**
     * Twitter refuses a status that repeats the user's previous one as a duplicate; this stub
     * keeps it as a new tweet.
     */
    private Response update(Request r, JsonObject user, String status) {
        if (status == null || status.isEmpty()) {
            return error(403, r, "Status is empty.");
        }
        if (status.codePointCount(0, status.length()) > 140) {
            return error(403, r, "Status is over 140 characters.");
        }
        JsonObject tweet = new JsonObject();
        tweet.addProperty("id", 20000000000L + tweets.size() + 1);
        tweet.addProperty("text", status);
        tweet.addProperty("source", "web");
        tweet.addProperty("truncated", false);
        tweet.addProperty("favorited", false);
        tweet.addProperty("retweeted", false);
        tweet.addProperty("retweet_count", 0);
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        tweet.addProperty("created_at", format.format(new Date()));
        tweet.add("user", user);
        tweets.add(tweet);
        return Response.json(tweet);
    }

    private static JsonObject settings(JsonObject user) {
        JsonObject sleep = new JsonObject();
        sleep.addProperty("enabled", false);
        sleep.add("start_time", null);
        sleep.add("end_time", null);
        JsonArray trendLocation = new JsonArray();
        trendLocation.add(user.get("trend_location"));
        JsonObject settings = new JsonObject();
        settings.add("sleep_time", sleep);
        settings.add("trend_location", trendLocation);
        settings.add("geo_enabled", user.get("geo_enabled"));
        settings.add("language", user.get("lang"));
        settings.addProperty("screen_name", user.get("screen_name").getAsString());
        return settings;
    }

    private JsonObject user(String screenName) {
        return Data.find(data.getAsJsonArray("users"), "screen_name", screenName);
    }

    /** The OAuth parameters of the request: its form parameters and its Authorization header's. */
    private static Map<String, String> oauth(Request r) {
        Map<String, String> params = new HashMap<>(r.params);
        String header = r.exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher m = OAUTH_PARAM.matcher(header);
            while (m.find()) {
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static Response error(int code, Request r, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("request", r.path);
        answer.addProperty("error", message);
        return Response.status(code, answer.toString());
    }
}
