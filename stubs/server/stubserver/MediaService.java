/*
 * Part of the stand-in server (see StubServer): the media module (module 3) from stubs/data/media.json.
 * MediaService.asmx answers the albums of a form for its media type (Music, CollectionBasic, Photo,
 * Video), an album's songs or photos (404 for an unknown album), a song's detail tabs and a collection
 * album's discography tabs.
 * gdata.youtube.com (https) answers a playlist's Atom feed in the form VideoList reads; the thumbnails
 * on i.ytimg.com are the server's placeholder images.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MediaService implements StubServer.Service {

    static final String PATH = "/service/MediaService.asmx/";
    static final String PLAYLISTS = "/feeds/api/playlists/";

    private final JsonObject data = Data.load("media.json").getAsJsonObject();

    /** The form of app appID with id formID, or null. */
    private JsonObject form(String appID, String formID) {
        JsonObject form = Data.find(data.getAsJsonArray("forms"), "FormID", formID);
        return form != null && form.get("AppID").getAsString().equals(appID) ? form : null;
    }

    private JsonObject album(Request r, String idParam) {
        JsonObject form = form(r.param("iAppID"), r.param("iFormID"));
        return form == null ? null : Data.find(form.getAsJsonArray("Album"), "AlbumID", r.param(idParam));
    }

    /** The object without the keys that are the server's own nesting. */
    private static JsonObject plain(JsonObject o) {
        JsonObject copy = o.deepCopy();
        for (String key : new String[]{"AlbumMedia", "DiscoDetails", "MediaDetails", "Details"}) {
            copy.remove(key);
        }
        return copy;
    }

    private static JsonObject list(String key, JsonArray items) {
        JsonObject answer = new JsonObject();
        answer.add(key, items);
        return answer;
    }

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, PATH + "GetAlbums", r -> {
            JsonObject form = form(r.param("iAppID"), r.param("iFormID"));
            JsonArray albums = new JsonArray();
            if (form != null && form.get("MediaType").getAsString().equals(r.param("iMediaType"))) {
                for (JsonElement album : form.getAsJsonArray("Album")) {
                    albums.add(plain(album.getAsJsonObject()));
                }
            }
            return Response.json(list("Album", albums));
        });
        server.on(AppService.HOST, PATH + "GetAlbumMedia", r -> {
            JsonObject album = album(r, "iAlbumID");
            if (album == null) {
                return Response.status(404, "Album not found");
            }
            JsonArray media = new JsonArray();
            if (album.has("AlbumMedia")) {
                for (JsonElement item : album.getAsJsonArray("AlbumMedia")) {
                    media.add(plain(item.getAsJsonObject()));
                }
            }
            return Response.json(list("AlbumMedia", media));
        });
        server.on(AppService.HOST, PATH + "GetSingleSongInfo", r -> {
            JsonArray details = new JsonArray();
            JsonObject form = form(r.param("iAppID"), r.param("iFormID"));
            if (form != null) {
                for (JsonElement album : form.getAsJsonArray("Album")) {
                    JsonArray songs = album.getAsJsonObject().getAsJsonArray("AlbumMedia");
                    JsonObject song = songs == null ? null : Data.find(songs, "MediaID", r.param("iMediaID"));
                    if (song == null || !song.has("MediaDetails")) {
                        continue;
                    }
                    for (JsonElement tab : song.getAsJsonArray("MediaDetails")) {
                        JsonObject detail = plain(song);
                        detail.remove("MediaID");
                        detail.add("id", song.get("MediaID"));
                        for (String key : song.getAsJsonObject("Details").keySet()) {
                            detail.add(key, song.getAsJsonObject("Details").get(key));
                        }
                        for (String key : tab.getAsJsonObject().keySet()) {
                            detail.add(key, tab.getAsJsonObject().get(key));
                        }
                        details.add(detail);
                    }
                }
            }
            return Response.json(list("MediaDetails", details));
        });
        server.on(AppService.HOST, PATH + "GetDiscography", r -> {
            JsonObject album = album(r, "iMediaID");
            JsonArray tabs = album != null && album.has("DiscoDetails") ? album.getAsJsonArray("DiscoDetails") : new JsonArray();
            return Response.json(list("DiscoDetails", tabs));
        });
        server.on("gdata.youtube.com", PLAYLISTS, r -> {
            String key = r.pathAfter(PLAYLISTS);
            JsonObject playlist = Data.find(data.getAsJsonArray("playlists"), "ApiGUID", key);
            if (playlist == null) {
                return Response.status(404, "Playlist not found");
            }
            return Response.xml(feed(key, playlist));
        });
    }

    /** The playlist's Atom feed: the feed's id and title, then per video its entry id, title and player URL (none without a VideoID). */
    private static String feed(String key, JsonObject playlist) {
        String base = "http://gdata.youtube.com/feeds/api/playlists/" + key;
        // The feed and its entries carry only an id, a title and a media group, with no updated
        // time or author, unlike the GData playlist feeds, which gave each feed and entry an
        // updated time and an author as Atom requires.
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'>\n"
                + "<id>" + base + "</id>\n<title type='text'>" + esc(playlist.get("Title").getAsString()) + "</title>\n"
                + "<media:group><media:title type='plain'>" + esc(playlist.get("Title").getAsString())
                + "</media:title></media:group>\n");
        for (JsonElement e : playlist.getAsJsonArray("Videos")) {
            JsonObject video = e.getAsJsonObject();
            String title = esc(video.get("Title").getAsString());
            String videoID = video.has("VideoID") ? video.get("VideoID").getAsString() : null;
            xml.append("<entry>\n<id>").append(base).append('/').append(video.get("EntryID").getAsString()).append("</id>\n")
                    .append("<title type='text'>").append(title).append("</title>\n<media:group>\n")
                    .append(videoID == null ? "<media:player/>\n"
                            : "<media:player url='https://www.youtube.com/watch?v=" + videoID + "&amp;feature=youtube_gdata_player'/>\n")
                    .append("<media:title type='plain'>").append(title).append("</media:title>\n")
                    .append("</media:group>\n</entry>\n");
        }
        return xml.append("</feed>\n").toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
    }
}
