/* Part of the stand-in server (see StubServer): reads the club's content from stubs/data. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class Data {

    private Data() {
    }

    public static Path dir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    /** Parses stubs/data/name; each call gives a fresh copy that the caller may change and keep. */
    public static JsonElement load(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(dir().resolve(name)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + name, e);
        }
    }

    /** The object in the array array whose field key equals value (as text), or null. */
    public static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }
}
