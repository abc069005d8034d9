/*
 * Part of the stand-in server (see StubServer): the news service, from stubs/data/news.json.
 * GetNews gives a news form's messages, each with the form's flags (official tab, Twitter tab);
 * GetTwitterNews the form's Twitter categories; GetTwitterNewsDetail one category's tweets,
 * paged, each dated its age (AgeMinutes in the data) before now or by its TweetDate as it stands; a
 * category with a Reply in the data gets that text with status 503.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsService implements StubServer.Service {

    static final String PATH = "/service/NewsService.asmx/";

    private final JsonObject data = Data.load("news.json").getAsJsonObject();

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, PATH + "GetNews", r -> {
            JsonObject form = form(r.param("iAppID"), r.param("iFormID"));
            if (form == null) {
                return Response.json("null");
            }
            JsonArray news = new JsonArray();
            for (JsonElement e : form.getAsJsonArray("News")) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("link", "");
                m.addProperty("flg_ShowOfficial", form.get("ShowOfficial").getAsBoolean());
                m.addProperty("flg_ShowTwitter", form.get("ShowTwitter").getAsBoolean());
                m.addProperty("datecompute", m.get("pubDate").getAsString());
                m.addProperty("flg_Data", m.get("FeedID").getAsInt() > 0 ? "Feeds" : "Database");
                news.add(m);
            }
            JsonObject answer = new JsonObject();
            answer.add("News", news);
            return Response.json(answer);
        });
        // GetTwitterNewsDetail first: routes match by prefix.
        server.on(AppService.HOST, PATH + "GetTwitterNewsDetail", r -> {
            String tweetID = r.param("iTweetID");
            int page = Integer.parseInt(r.param("intPageNumber"));
            int rows = Integer.parseInt(r.param("intRowsPerPage"));
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long now = System.currentTimeMillis();
            JsonArray tweets = new JsonArray();
            int index = 0;
            for (JsonElement e : data.getAsJsonArray("Tweets")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("FK_NewsTweetID").getAsString().equals(tweetID)) {
                    continue;
                }
                if (t.has("Reply")) {
                    return Response.status(503, t.get("Reply").getAsString());
                }
                if (index >= (page - 1) * rows && index < page * rows) {
                    JsonObject shown = t.deepCopy();
                    shown.remove("AgeMinutes");
                    if (t.has("AgeMinutes")) {
                        shown.addProperty("TweetDate", format.format(new Date(now - t.get("AgeMinutes").getAsLong() * 60000)));
                    }
                    tweets.add(shown);
                }
                index++;
            }
            JsonObject answer = new JsonObject();
            answer.add("TwitterData", tweets);
            return Response.json(answer);
        });
        server.on(AppService.HOST, PATH + "GetTwitterNews", r -> {
            JsonObject form = form(r.param("iAppID"), r.param("iFormID"));
            if (form == null || !form.get("ShowTwitter").getAsBoolean()) {
                return Response.json("null");
            }
            JsonObject answer = new JsonObject();
            answer.add("News", form.getAsJsonArray("TwitterCategories"));
            return Response.json(answer);
        });
    }

    /** The news form formID of app appID, or null. */
    private JsonObject form(String appID, String formID) {
        JsonObject form = Data.find(data.getAsJsonArray("Forms"), "FormID", formID);
        return form != null && form.get("AppID").getAsString().equals(appID) ? form : null;
    }
}
