/*
 * Part of the stand-in server (see StubServer): the comment service, from stubs/data/comments.json.
 * GetFanwall gives a form's fan wall messages (comments on media "-1"), or "null" if there are none,
 * GetMediaComments the comments on a media item (iDataType Database or Feeds) or the replies to a
 * comment (iDataType Comment), newest first, each with its number of replies. InsertComment keeps a
 * posted comment, InsertMediaLike a like; GetMediaLikes counts them. A media item listed as Unavailable
 * gets its Reply with status 503 for its comments, and a stored like count that is no number is served as it is.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentService implements StubServer.Service {

    static final String PATH = "/service/CommentService.asmx/";

    private final JsonObject data = Data.load("comments.json").getAsJsonObject();
    private final JsonArray comments = data.getAsJsonArray("Comments");
    private final JsonArray likes = data.getAsJsonArray("Likes");

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, PATH + "GetFanwall", r -> {
            JsonArray wall = list(r.param("iAppID"), r.param("iFormID"), "-1", 0);
            if (wall.size() == 0) {
                return Response.json("null");
            }
            JsonObject answer = new JsonObject();
            answer.add("FanWall", wall);
            return Response.json(answer);
        });
        server.on(AppService.HOST, PATH + "GetMediaComments", r -> {
            String type = r.param("iDataType");
            JsonArray list;
            if ("Comment".equals(type)) {
                list = list(r.param("iAppID"), null, null, Integer.parseInt(r.param("iGUID")));
            } else if ("Database".equals(type) || "Feeds".equals(type)) {
                JsonObject down = Data.find(data.getAsJsonArray("Unavailable"), "MediaID", r.param("iGUID"));
                if (down != null) {
                    return Response.status(503, down.get("Reply").getAsString());
                }
                list = list(r.param("iAppID"), r.param("iFormID"), r.param("iGUID"), 0);
            } else {
                return Response.json("null");
            }
            JsonObject answer = new JsonObject();
            answer.add("CommentList", list);
            return Response.json(answer);
        });
        server.on(AppService.HOST, PATH + "InsertComment", r -> {
            String text = r.param("iCommentText");
            if (text == null || text.trim().isEmpty()) {
                return Response.json("null");
            }
            return Response.json(String.valueOf(insert(r)));
        });
        server.on(AppService.HOST, PATH + "GetMediaLikes", r -> Response.json(like(r, 0)));
        server.on(AppService.HOST, PATH + "InsertMediaLike", r -> Response.json(like(r, 1)));
    }

    /**
     * The comments of app appID with parent parentID, newest first; with a form and media id only
     * those on that media item of that form.
     */
    private synchronized JsonArray list(String appID, String formID, String mediaID, int parentID) {
        JsonArray list = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            if (c.get("AppID").getAsString().equals(appID) && c.get("CommentParentID").getAsInt() == parentID
                    && (formID == null || (c.get("FormID").getAsString().equals(formID)
                    && c.get("MediaID").getAsString().equals(mediaID)))) {
                JsonObject shown = c.deepCopy();
                shown.addProperty("NumberOfChildComments", replies(c.get("CommentID").getAsInt()));
                list.add(shown);
            }
        }
        return list;
    }

    private int replies(int commentID) {
        int n = 0;
        for (JsonElement e : comments) {
            if (e.getAsJsonObject().get("CommentParentID").getAsInt() == commentID) {
                n++;
            }
        }
        return n;
    }

    private synchronized int insert(Request r) {
        int id = 0;
        for (JsonElement e : comments) {
            id = Math.max(id, e.getAsJsonObject().get("CommentID").getAsInt());
        }
        id++;
        JsonObject c = new JsonObject();
        c.addProperty("CommentID", id);
        c.addProperty("AppID", r.param("iAppID"));
        c.addProperty("FormID", r.param("iFormID"));
        c.addProperty("MediaID", r.param("iMediaID"));
        c.addProperty("FeedID", r.param("iFeedID"));
        c.addProperty("CommentParentID", Integer.parseInt(r.param("iParentID")));
        c.addProperty("UserID", Integer.parseInt(r.param("iUserID")));
        c.addProperty("UserName", r.param("iUserName"));
        c.addProperty("User_Icon", r.param("iUserIcon"));
        c.addProperty("DateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
        c.addProperty("Comment_Text", r.param("iCommentText"));
        comments.add(c);
        return id;
    }

    /** The likes of the media item asked for, after adding add to them. */
    private synchronized String like(Request r, int add) {
        JsonObject entry = null;
        for (JsonElement e : likes) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("AppID").getAsString().equals(r.param("iAppID")) && l.get("FormID").getAsString().equals(r.param("iFormID"))
                    && l.get("MediaID").getAsString().equals(r.param("iMediaID"))) {
                entry = l;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("AppID", r.param("iAppID"));
            entry.addProperty("FormID", r.param("iFormID"));
            entry.addProperty("MediaID", r.param("iMediaID"));
            entry.addProperty("Likes", 0);
            likes.add(entry);
        }
        if (!entry.getAsJsonPrimitive("Likes").isNumber()) {
            return entry.get("Likes").getAsString();
        }
        entry.addProperty("Likes", entry.get("Likes").getAsInt() + add);
        return entry.get("Likes").getAsString();
    }
}
