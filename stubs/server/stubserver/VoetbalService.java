/*
 * Part of the stand-in server (see StubServer): the football clubs of module 14, from
 * stubs/data/voetbal.json. www.sportclub-service.example's GetSportclubData gives a form's club (an
 * RGPO club's website, or a MijnClub club's id); www.wedstrijdprogramma.com/api.php answers the RGPO
 * actions vereniging, teams, wedstrijden and standen, each only to a call that sends back as
 * "response" the challenge the call before it got for the same action; mijnclub.nu answers the
 * MijnClub XML feeds (teams, speelschema, a team's embed with layout uitslagen or standen, and the
 * club's uitslagen). Match days are kept as days from today: programmes lie ahead, results behind.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds each answer as an XML string by hand through el, fields and esc, and esc escapes only &,
 * <, > and double quotes. A date is today plus the entry's dag offset, so the data keeps the same
 * distance from today on any run. RGPO challenges are random non-negative longs in hex, held in a
 * concurrent map. Each challenge is removed on its first answer, whether or not the action
 * matched. A MijnClub id that is not in the data gets a club with empty lists, not an error.
 */
public class VoetbalService implements StubServer.Service {

    private static final String[] STAND = {"naam", "gespeeld", "gewonnen", "gelijk", "verloren", "punten"};

    private final JsonObject data = Data.load("voetbal.json").getAsJsonObject();
    private final JsonObject rgpo = data.getAsJsonObject("rgpo");
    /** Challenges handed out and not yet answered, with the action they were asked for. */
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        server.on("www.sportclub-service.example", "/service/SportclubService1.asmx/GetSportclubData", this::sportclub);
        server.on("www.wedstrijdprogramma.com", "/api.php", this::rgpo);
        server.on("mijnclub.nu", "/clubs/teams/xml/", r -> mijnClubTeams(mijnClub(r.pathAfter("/clubs/teams/xml/"))));
        server.on("mijnclub.nu", "/clubs/speelschema/xml/", r -> {
            // <club>/periode/team/<team name, empty for all teams>
            String[] parts = r.pathAfter("/clubs/speelschema/xml/").split("/periode/team/?", 2);
            return speelschema(mijnClub(parts[0]), parts.length > 1 ? parts[1] : "");
        });
        server.on("mijnclub.nu", "/clubs/teams/embed/", r -> {
            // <club>/team/<team name>?layout=uitslagen|standen&format=xml
            String[] parts = r.pathAfter("/clubs/teams/embed/").split("/team/?", 2);
            return embed(mijnClub(parts[0]), parts.length > 1 ? parts[1] : "", r.param("layout"));
        });
        server.on("mijnclub.nu", "/clubs/uitslagen/xml/", r -> mijnClubUitslagen(mijnClub(r.pathAfter("/clubs/uitslagen/xml/"))));
    }

    /** The club of form iFormID; its Site is the text between the ninth and tenth quote, where the app reads it. */
    private Response sportclub(Request r) {
        JsonArray clubs = new JsonArray();
        JsonObject club = Data.find(data.getAsJsonArray("sportclubs"), "FormID", r.param("iFormID"));
        if (club != null) {
            JsonObject answer = new JsonObject();
            for (String key : new String[]{"SportclubID", "FormID", "Site", "Name"}) {
                answer.add(key, club.get(key));
            }
            clubs.add(answer);
        }
        JsonObject answer = new JsonObject();
        answer.add("Sportclub", clubs);
        return Response.json(answer);
    }

    private Response rgpo(Request r) {
        String action = String.valueOf(r.param("action"));
        String response = r.param("response");
        if (response == null || response.isEmpty()) {
            String challenge = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            challenges.put(challenge, action);
            return xml("<api><challenge>" + challenge + "</challenge></api>");
        }
        if (!action.equals(challenges.remove(response))) {
            return xml("<api><fout>Onjuiste challenge</fout></api>");
        }
        String club = r.param("vereniging_id");
        StringBuilder x = new StringBuilder("<api>");
        switch (action) {
            case "vereniging":
                x.append("<verenigingen>");
                for (JsonElement e : rgpo.getAsJsonArray("verenigingen")) {
                    x.append("<vereniging>");
                    fields(x, e.getAsJsonObject(), "id", "naam", "referer", "knvb_dataservice");
                    x.append("</vereniging>");
                }
                x.append("</verenigingen>");
                break;
            case "teams":
                JsonObject vereniging = Data.find(rgpo.getAsJsonArray("verenigingen"), "id", club);
                x.append("<teams>");
                for (JsonObject team : rgpoTeams(club)) {
                    x.append("<team>");
                    fields(x, team, "id", "naam", "type", "geslacht");
                    el(x, "knvb_dataservice", vereniging.get("knvb_dataservice").getAsString());
                    x.append("</team>");
                }
                x.append("</teams>");
                break;
            case "wedstrijden":
                // The club's programme, or one team's when team_id is given, by day and time.
                List<JsonObject> matches = new ArrayList<>();
                for (JsonElement e : rgpo.getAsJsonArray("wedstrijden")) {
                    JsonObject m = e.getAsJsonObject();
                    String team = m.get("team_id").getAsString();
                    if (rgpoTeam(club, team) != null
                            && (r.param("team_id") == null || r.param("team_id").equals(team))) {
                        matches.add(m);
                    }
                }
                matches.sort(Comparator.comparingInt((JsonObject m) -> m.get("dag").getAsInt()).thenComparing(m -> m.get("aanvang").getAsString()));
                x.append("<wedstrijden>");
                for (JsonObject m : matches) {
                    LocalDate day = day(m);
                    x.append("<wedstrijd>");
                    el(x, "datum", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
                    el(x, "datum_US", day.toString());
                    fields(x, m, "knvb_nr", "aanvang", "vertrek", "team_thuis", "vereniging_thuis", "team_uit", "vereniging_uit",
                            "accomodatie", "veld", "scheidsrechter", "wedstrijd_type", "info");
                    x.append("</wedstrijd>");
                }
                x.append("</wedstrijden>");
                break;
            case "standen":
                // The results and table of the poule of team team_id, when the team is the club's.
                JsonObject team = rgpoTeam(club, r.param("team_id"));
                JsonObject poule = team == null ? null : Data.find(rgpo.getAsJsonArray("poules"), "poule", team.get("poule").getAsString());
                x.append("<standen>");
                if (poule != null) {
                    el(x, "poule", poule.get("poule").getAsString());
                    x.append("<uitslagen>");
                    int nummer = 1;
                    for (JsonElement e : poule.getAsJsonArray("uitslagen")) {
                        JsonObject m = e.getAsJsonObject();
                        x.append("<wedstrijd nummer=\"").append(nummer++).append("\">");
                        el(x, "datum", day(m).format(DateTimeFormatter.ofPattern("dd-MM-yy")));
                        fields(x, m, "team_thuis", "team_uit", "score_thuis", "score_uit");
                        el(x, "uitslag", m.get("score_thuis").getAsString() + "-" + m.get("score_uit").getAsString());
                        x.append("</wedstrijd>");
                    }
                    x.append("</uitslagen>");
                    stand(x, poule.getAsJsonArray("stand"));
                }
                x.append("</standen>");
                break;
            default:
                x.append("<fout>Onbekende actie</fout>");
        }
        return xml(x.append("</api>").toString());
    }

    private List<JsonObject> rgpoTeams(String club) {
        List<JsonObject> teams = new ArrayList<>();
        for (JsonElement e : rgpo.getAsJsonArray("teams")) {
            if (e.getAsJsonObject().get("vereniging_id").getAsString().equals(club)) {
                teams.add(e.getAsJsonObject());
            }
        }
        return teams;
    }

    private JsonObject rgpoTeam(String club, String id) {
        for (JsonObject team : rgpoTeams(club)) {
            if (team.get("id").getAsString().equals(id)) {
                return team;
            }
        }
        return null;
    }

    private void stand(StringBuilder x, JsonArray rows) {
        x.append("<stand>");
        int positie = 1;
        for (JsonElement e : rows) {
            x.append("<team>");
            el(x, "positie", String.valueOf(positie++));
            fields(x, e.getAsJsonObject(), STAND);
            x.append("</team>");
        }
        x.append("</stand>");
    }

    /** The MijnClub club with this id, or an empty one. */
    private JsonObject mijnClub(String id) {
        JsonObject club = Data.find(data.getAsJsonObject("mijnclub").getAsJsonArray("clubs"), "id", id);
        if (club == null) {
            club = new JsonObject();
            for (String list : new String[]{"teams", "speelschema", "uitslagen", "standen"}) {
                club.add(list, new JsonArray());
            }
        }
        return club;
    }

    private Response mijnClubTeams(JsonObject club) {
        StringBuilder x = new StringBuilder("<teams>");
        for (JsonElement e : club.getAsJsonArray("teams")) {
            x.append("<team>");
            fields(x, e.getAsJsonObject(), "id", "naam", "soort", "geslacht");
            x.append("</team>");
        }
        return xml(x.append("</teams>").toString());
    }

    /** The coming matches of one team, or of all teams for an empty name, by day and time. */
    private Response speelschema(JsonObject club, String team) {
        List<JsonObject> matches = ofTeam(club.getAsJsonArray("speelschema"), team);
        matches.sort(Comparator.comparingInt((JsonObject m) -> m.get("dag").getAsInt()).thenComparing(m -> m.get("aanvang").getAsString()));
        StringBuilder x = new StringBuilder("<speelschema>");
        for (JsonObject m : matches) {
            x.append(m.get("afgelast").getAsBoolean() ? "<wedstrijd afgelast=\"ja\">" : "<wedstrijd>");
            el(x, "datum", day(m).toString());
            x.append("<aanvang aanwezig=\"").append(esc(m.get("aanwezig").getAsString())).append("\">")
                    .append(esc(m.get("aanvang").getAsString())).append("</aanvang>");
            fields(x, m, "thuisteam", "uitteam", "soort", "scheidsrechter", "opmerkingen");
            x.append("</wedstrijd>");
        }
        return xml(x.append("</speelschema>").toString());
    }

    /** A team's page as an XML table: its matches under a header row without a class (layout uitslagen) or its league table (layout standen). */
    private Response embed(JsonObject club, String team, String layout) {
        StringBuilder x = new StringBuilder("<table>");
        if ("standen".equals(layout)) {
            x.append("<tr class=\"sectiontableheader\"><th>#</th><th>Team</th><th>GS</th><th>W</th><th>G</th><th>V</th><th>P</th></tr>");
            JsonObject stand = Data.find(club.getAsJsonArray("standen"), "team", team);
            int positie = 1;
            for (JsonElement e : stand == null ? new JsonArray() : stand.getAsJsonArray("stand")) {
                x.append("<tr class=\"sectiontableentry").append((positie + 1) % 2 + 1).append("\"><td>").append(positie++).append("</td>");
                for (String key : STAND) {
                    x.append("<td>").append(esc(e.getAsJsonObject().get(key).getAsString())).append("</td>");
                }
                x.append("</tr>");
            }
        } else {
            x.append("<tr><td>Datum</td><td>Wedstrijd</td><td>Uitslag</td></tr>");
            int row = 0;
            for (JsonObject m : ofTeam(club.getAsJsonArray("uitslagen"), team)) {
                if (m.get("afgelast").getAsBoolean() || team.isEmpty()) {
                    continue;
                }
                x.append("<tr class=\"sectiontableentry").append(row++ % 2 + 1).append("\">")
                        .append("<td nowrap=\"nowrap\">").append(day(m).format(DateTimeFormatter.ofPattern("dd-MM-yy"))).append("</td>")
                        .append("<td>").append(esc(m.get("thuisteam").getAsString())).append("-").append(esc(m.get("uitteam").getAsString())).append("</td>")
                        .append("<td style=\"text-align: center\">").append(esc(m.get("uitslag").getAsString())).append("</td></tr>");
            }
        }
        return xml(x.append("</table>").toString());
    }

    /** All the club's results, called-off matches marked. */
    private Response mijnClubUitslagen(JsonObject club) {
        StringBuilder x = new StringBuilder("<uitslagen>");
        for (JsonObject m : ofTeam(club.getAsJsonArray("uitslagen"), "")) {
            x.append(m.get("afgelast").getAsBoolean() ? "<wedstrijd afgelast=\"ja\">" : "<wedstrijd>");
            el(x, "datum", day(m).toString());
            fields(x, m, "thuisteam", "uitteam", "uitslag");
            x.append("</wedstrijd>");
        }
        return xml(x.append("</uitslagen>").toString());
    }

    /** The entries of team (all for an empty name) in data order. */
    private static List<JsonObject> ofTeam(JsonArray list, String team) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            if (team.isEmpty() || e.getAsJsonObject().get("team").getAsString().equalsIgnoreCase(team)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static LocalDate day(JsonObject match) {
        return LocalDate.now().plusDays(match.get("dag").getAsInt());
    }

    private static void fields(StringBuilder x, JsonObject o, String... keys) {
        for (String key : keys) {
            el(x, key, o.get(key).getAsString());
        }
    }

    private static void el(StringBuilder x, String name, String value) {
        x.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Response xml(String body) {
        return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }
}
