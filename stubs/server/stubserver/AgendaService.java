/*
 * Part of the stand-in server (see StubServer): the agenda service, from stubs/data/agenda.json.
 * Event dates lie DaysFromToday days from today, so GetUpcomingAgenda (soonest first) and
 * GetPastAgenda (latest first) split them by now and group them under month keys
 * ("September 2025/2025-09": the title before the "/", the sort key after the space).
 * GetAgendaDetails gives one event; GetAgendaAttendees an event's attendees, latest first, with the
 * time since they signed up and the name and picture the user gave (UserService), or "null" if none;
 * InsertUpdateAgendaAttendees signs a user up (again).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendaService implements StubServer.Service {

    static final String PATH = "/service/AgendaService.asmx/";

    private final JsonObject data = Data.load("agenda.json").getAsJsonObject();
    private final JsonArray events = data.getAsJsonArray("Events");
    private final JsonArray attendees = new JsonArray();

    public AgendaService() {
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("Attendees")) {
            JsonObject a = e.getAsJsonObject();
            a.addProperty("Registered", now - a.get("MinutesAgo").getAsLong() * 60000);
            attendees.add(a);
        }
    }

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, PATH + "GetUpcomingAgenda", r -> agenda(r, true));
        server.on(AppService.HOST, PATH + "GetPastAgenda", r -> agenda(r, false));
        server.on(AppService.HOST, PATH + "GetAgendaDetails", r -> {
            JsonObject e = event(r.param("iAppID"), r.param("iFormID"), r.param("iEventID"));
            if (e == null) {
                return Response.json("null");
            }
            JsonObject info = new JsonObject();
            for (String key : new String[]{"name", "description", "address", "city", "geolat", "geolong", "website",
                    "phonenumber", "flg_CommentsEnabled", "flg_AttendeesEnabled"}) {
                info.add(key, e.get(key));
            }
            info.addProperty("startdate", startdate(e));
            info.addProperty("image", "http://www.appservice.example/images/agenda/" + e.get("id").getAsString() + ".jpg");
            JsonArray list = new JsonArray();
            list.add(info);
            JsonObject answer = new JsonObject();
            answer.add("Agenda/Event", list);
            return Response.json(answer);
        });
        server.on(AppService.HOST, PATH + "GetAgendaAttendees", r -> {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject a : attendees(r.param("iAppID"), r.param("iFormID"), r.param("iEventID"))) {
                JsonObject shown = new JsonObject();
                JsonObject user = UserService.user(r.param("iAppID"), a.get("UserID").getAsString());
                if (a.has("UserName")) {
                    shown.add("UserName", a.get("UserName"));
                    shown.add("User_Icon", a.get("User_Icon"));
                } else if (user != null) {
                    shown.add("UserName", user.get("UserName"));
                    shown.add("User_Icon", user.get("UserIcon"));
                } else {
                    shown.addProperty("UserName", "User " + a.get("UserID").getAsString());
                    shown.addProperty("User_Icon", "");
                }
                shown.addProperty("Passed_Time", passed(now - a.get("Registered").getAsLong()));
                list.add(shown);
            }
            if (list.size() == 0) {
                return Response.json("null");
            }
            JsonObject answer = new JsonObject();
            answer.add("Agenda/Attendees", list);
            return Response.json(answer);
        });
        server.on(AppService.HOST, PATH + "InsertUpdateAgendaAttendees", r -> {
            String appID = r.param("iAppID");
            String formID = r.param("iFormID");
            String eventID = r.param("iAgendaID");
            int userID = Integer.parseInt(r.param("iUserID"));
            if (event(appID, formID, eventID) == null || userID == 0) {
                return Response.json("false");
            }
            signUp(appID, formID, eventID, userID);
            return Response.json("true");
        });
    }

    /** The upcoming or past events of the form asked for, grouped by month, or "null" if none. */
    private Response agenda(Request r, boolean upcoming) {
        long now = System.currentTimeMillis();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : events) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("AppID").getAsString().equals(r.param("iAppID")) && o.get("FormID").getAsString().equals(r.param("iFormID"))
                    && (date(o).getTime() > now) == upcoming) {
                chosen.add(o);
            }
        }
        if (chosen.isEmpty()) {
            return Response.json("null");
        }
        chosen.sort((a, b) -> date(a).compareTo(date(b)));
        if (!upcoming) {
            Collections.reverse(chosen);
        }
        JsonObject months = new JsonObject();
        for (JsonObject o : chosen) {
            Date d = date(o);
            String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(d);
            String key = month + "/" + new SimpleDateFormat("yyyy-MM").format(d);
            if (!months.has(key)) {
                months.add(key, new JsonArray());
            }
            JsonObject row = new JsonObject();
            row.add("id", o.get("id"));
            row.add("name", o.get("name"));
            row.add("eventid", o.get("id"));
            row.addProperty("startdate", startdate(o));
            row.addProperty("datecompute", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(d));
            row.addProperty("group_month", month);
            row.addProperty("flg_Data", "Database");
            months.getAsJsonArray(key).add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add(upcoming ? "Agenda/Future" : "Agenda/Past", months);
        return Response.json(answer);
    }

    private JsonObject event(String appID, String formID, String eventID) {
        for (JsonElement e : events) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("AppID").getAsString().equals(appID) && o.get("FormID").getAsString().equals(formID)
                    && o.get("id").getAsString().equals(eventID)) {
                return o;
            }
        }
        return null;
    }

    /** The event's day and time: DaysFromToday days from today at its Time. */
    private static Date date(JsonObject o) {
        String[] time = o.get("Time").getAsString().split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, o.get("DaysFromToday").getAsInt());
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** E.g. "Saturday 13 September 2025, 20:00". */
    private static String startdate(JsonObject o) {
        return new SimpleDateFormat("EEEE d MMMM yyyy, HH:mm", Locale.ENGLISH).format(date(o));
    }

    private synchronized List<JsonObject> attendees(String appID, String formID, String eventID) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : attendees) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("AppID").getAsString().equals(appID) && a.get("FormID").getAsString().equals(formID)
                    && a.get("EventID").getAsString().equals(eventID)) {
                list.add(a);
            }
        }
        list.sort((a, b) -> Long.compare(b.get("Registered").getAsLong(), a.get("Registered").getAsLong()));
        return list;
    }

    /** Adds the user to the event's attendees, or renews the time of an earlier sign-up. */
    private synchronized void signUp(String appID, String formID, String eventID, int userID) {
        for (JsonObject a : attendees(appID, formID, eventID)) {
            if (a.get("UserID").getAsInt() == userID) {
                a.addProperty("Registered", System.currentTimeMillis());
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("AppID", appID);
        a.addProperty("FormID", formID);
        a.addProperty("EventID", eventID);
        a.addProperty("UserID", userID);
        a.addProperty("Registered", System.currentTimeMillis());
        attendees.add(a);
    }

    /** E.g. "Just now", "1 minute ago", "5 hours ago", "3 days ago". */
    private static String passed(long millis) {
        long minutes = millis / 60000;
        if (minutes < 1) {
            return "Just now";
        }
        long n = minutes < 60 ? minutes : minutes < 1440 ? minutes / 60 : minutes / 1440;
        String unit = minutes < 60 ? "minute" : minutes < 1440 ? "hour" : "day";
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }
}
