/*
 * Stand-in for the app's servers (www.appservice.example, www.media-host.example and the other hosts
 * in stubs/hosts): one in-process HTTP server on port 80, and on 443 with TLS, answering from
 * stubs/data. Each part of the app registers its own paths in a Service of this package.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One part of the stand-in: it registers the paths it answers. */
    public interface Service {
        void register(StubServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final Service[] SERVICES = {
            new AppService(),
            new MediaService(),
            new CommentService(),
            new GraphService(),
            new TwitterService(),
            new UserService(),
            new FormService(),
            new NewsService(),
            new AgendaService(),
            new VoetbalService(),
    };

    private static StubServer running;

    private final List<Object[]> routes = new ArrayList<>();

    /**
     * Starts the server once per JVM, with fresh state from stubs/data. Robolectric may load this
     * class in more than one class loader, so a system property marks the server that runs.
     */
    public static synchronized void start() {
        if (running == null && System.getProperty("stubserver.running") == null) {
            System.setProperty("stubserver.running", "true");
            running = new StubServer();
            for (Service service : SERVICES) {
                service.register(running);
            }
            try {
                running.listen();
            } catch (Exception e) {
                throw new IllegalStateException("stub server could not start", e);
            }
        }
    }

    /** Answers requests to host whose path starts with pathPrefix; the first match wins. */
    public void on(String host, String pathPrefix, Handler handler) {
        routes.add(new Object[]{host, pathPrefix, handler});
    }

    private void listen() throws Exception {
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keystore = System.getProperty("javax.net.ssl.trustStore");
        if (keystore != null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (FileInputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::dispatch);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            response = Response.status(404, "no such path: " + request.host + request.path);
            for (Object[] route : routes) {
                if (request.host.equalsIgnoreCase((String) route[0]) && request.path.startsWith((String) route[1])) {
                    response = ((Handler) route[2]).handle(request);
                    break;
                }
            }
            if (response.code == 404 && request.path.matches("(?i).*\\.(jpg|jpeg|png|gif)$")) {
                response = Response.image(request.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, String.valueOf(e));
        }
        for (String[] header : response.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
