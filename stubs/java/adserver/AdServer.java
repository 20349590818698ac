package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad back end (aggregator remote config, Common API ads, trackers), on loopback
 * only, answering from a data folder:
 * POST /ad with {"symbol": S}: ads/S.json, or a non-zero code and a message when there is none;
 * GET /config/KEY: config/KEY.json, the aggregator's zones for that app key;
 * GET /files/NAME: that file of the folder (the ad images);
 * "${server}" in the JSON files it serves becomes its own address, so the sample ads' image and
 * monitor URLs point back at it;
 * anything else (the tracker hits) is logged, kept in hits and answered 200.
 */
public class AdServer {
    public final List<String> hits = new CopyOnWriteArrayList<>();
    private final File data;
    private final HttpServer server;

    public AdServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                AdServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** The address to point the "zyag.server" setting at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        File file = null;
        if (path.equals("/ad")) {
            String symbol = "";
            try {
                symbol = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("symbol");
            } catch (JSONException e) {
            }
            file = new File(data, "ads/" + symbol + ".json");
            if (!file.isFile()) {
                send(ex, 200, ("{\"code\":404,\"message\":\"no ad for symbol " + symbol + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.startsWith("/config/")) {
            file = new File(data, "config/" + path.substring(8) + ".json");
        } else if (path.startsWith("/files/")) {
            file = new File(data, path.substring(7));
        } else {
            hits.add(ex.getRequestURI().toString());
            System.out.println("[ad server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            send(ex, 200, new byte[0]);
            return;
        }
        if (file.isFile()) {
            byte[] content = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) {
                content = new String(content, StandardCharsets.UTF_8).replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
            }
            send(ex, 200, content);
        } else {
            send(ex, 404, new byte[0]);
        }
    }

    private void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
