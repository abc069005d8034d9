/* Part of the stand-in server (see StubServer): one request, its query and form parameters. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads everything at construction: the Host header without its port, the raw path, the body as
 * UTF-8, and query then form parameters, a repeated key keeping its last value.
 */
public final class Request {

    public final String method;
    public final String host;
    public final String path;
    /** The query string's parameters, then a urlencoded body's. */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final String body;
    public final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceAll(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        parse(exchange.getRequestURI().getRawQuery());
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The path after prefix, e.g. the id in /clubs/teams/xml/<id>. */
    public String pathAfter(String prefix) {
        return URLDecoder.decode(path.substring(Math.min(prefix.length(), path.length())), StandardCharsets.UTF_8);
    }
}
