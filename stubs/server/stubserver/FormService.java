/*
 * Part of the stand-in server (see StubServer): the content forms from stubs/data/forms.json.
 * FormService.asmx answers a form's biography (module 2), links (module 9) and store entries
 * (module 13); AppService.asmx/GetAppInfo answers the app-info settings form (module 8). Each
 * answer is the entry of the asked app and form, or the service's "null" when there is none.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FormService implements StubServer.Service {

    static final String PATH = "/service/FormService.asmx/";

    private final JsonObject data = Data.load("forms.json").getAsJsonObject();

    @Override
    public void register(StubServer server) {
        server.on(AppService.HOST, PATH + "GetBiography", r -> answer(r, "biographies", "ImageText"));
        server.on(AppService.HOST, PATH + "GetLinks", r -> answer(r, "links", "Links"));
        server.on(AppService.HOST, PATH + "GetStore", r -> answer(r, "stores", "Store"));
        server.on(AppService.HOST, AppService.PATH + "GetAppInfo", r -> answer(r, "appinfo", "ImageText"));
    }

    /** {key: [...]} of the form in section with the request's iAppID and iFormID. */
    private Response answer(Request r, String section, String key) {
        for (JsonElement e : data.getAsJsonArray(section)) {
            JsonObject form = e.getAsJsonObject();
            if (form.get("AppID").getAsString().equals(r.param("iAppID"))
                    && form.get("FormID").getAsString().equals(r.param("iFormID"))) {
                JsonObject answer = new JsonObject();
                answer.add(key, form.get(key));
                return Response.json(answer);
            }
        }
        return Response.json("null");
    }
}
