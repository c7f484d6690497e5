// Stand-in for the app's web API, which can't be had here: a small HTTPS server on 127.0.0.1:443
// that answers details, listmusic, popular and search from stubs/api/data.json and serves the song
// files in stubs/api/songs. The JVM reaches it as api.example through -Djdk.net.hosts.file.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    private static final Path HOME = Paths.get("stubs", "api");
    private static HttpsServer server;
    public static final Path DATA = HOME.resolve("data.json");
    /** The file that the endpoints answer from: DATA, unless a test names another. */
    public static Path dataFile = DATA;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(HOME.resolve("server.jks").toFile())) {
            keys.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "stubpass".toCharArray());
        // Robolectric puts Conscrypt first among the JVM's providers, beside which the JDK's own TLS
        // server fails: the server takes Conscrypt's TLS, whether started before Robolectric or after.
        SSLContext ssl = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/musicartist/api/", ApiServer::answer);
        server.createContext("/musicartist/songs/", ApiServer::song);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void song(HttpExchange exchange) throws IOException {
        Path file = HOME.resolve("songs").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "audio/mpeg", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
            String endpoint = exchange.getRequestURI().getPath().substring("/musicartist/api/".length());
            JSONObject body;
            if (endpoint.equals("details")) {
                body = data.getJSONObject("details");
            } else if (endpoint.equals("listmusic")) {
                body = new JSONObject().put("result", data.getJSONArray("listmusic"));
            } else if (endpoint.equals("popular")) {
                body = new JSONObject().put("result", data.getJSONArray("tracks"));
            } else if (endpoint.equals("search")) {
                body = new JSONObject().put("result", search(data.getJSONArray("tracks"), query(exchange)));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The tracks whose title or artist holds the query, ignoring case. */
    private static JSONArray search(JSONArray tracks, String query) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            String text = (track.getString("title") + "\n" + track.getString("artist")).toLowerCase(Locale.ROOT);
            if (text.contains(query.toLowerCase(Locale.ROOT))) {
                found.put(track);
            }
        }
        return found;
    }

    private static String query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("query=")) {
                return URLDecoder.decode(pair.substring("query=".length()), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
